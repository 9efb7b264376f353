// Stand-in for ExoPlayer 2 (not served by any registry here): the playback controller, here one
// line of text ("▶ 00:12 / 03:00") at the bottom of a PlayerView, shown for 5 s at a time and kept
// current while shown.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;

import java.util.Locale;

/**
 * Unlike ExoPlayer's controller, a FrameLayout of buttons whose timeout setShowTimeoutMs can
 * change, this stub is a plain TextView with the timeout fixed at SHOW_TIMEOUT_MS, and its text is
 * redrawn every 500 ms only while it is visible.
 */
public class PlayerControlView extends TextView {
    public interface VisibilityListener {
        void onVisibilityChange(int visibility);
    }

    public static final int SHOW_TIMEOUT_MS = 5000;
    Player player;
    VisibilityListener visibilityListener;

    final Runnable tick = new Runnable() {
        @Override
        public void run() {
            refresh();
            if (isVisible()) postDelayed(this, 500);
        }
    };

    final Runnable hideAction = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public PlayerControlView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setBackgroundColor(0x99000000);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
        setVisibility(GONE);
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        removeCallbacks(hideAction);
        postDelayed(hideAction, SHOW_TIMEOUT_MS);
        if (isVisible()) return;
        setVisibility(VISIBLE);
        if (visibilityListener != null) visibilityListener.onVisibilityChange(VISIBLE);
        removeCallbacks(tick);
        tick.run();
    }

    public void hide() {
        removeCallbacks(hideAction);
        removeCallbacks(tick);
        if (!isVisible()) return;
        setVisibility(GONE);
        if (visibilityListener != null) visibilityListener.onVisibilityChange(GONE);
    }

    void refresh() {
        if (player == null) {
            setText("");
            return;
        }
        setText((player.isPlaying() ? "\u25B6 " : "\u275A\u275A ") + time(player.getCurrentPosition()) + " / " + time(Math.max(0, player.getDuration())));
    }

    static String time(long ms) {
        long s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
