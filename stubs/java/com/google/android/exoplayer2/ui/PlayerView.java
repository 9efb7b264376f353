// Stand-in for ExoPlayer 2 (not served by any registry here): the view a player shows in, here a
// black surface with a PlayerControlView at the bottom; with the controller in use, D-pad keys show
// the controller and the media keys fast-forward (15 s), rewind (5 s) and play/pause its player.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

/**
 * Nothing is rendered here: setPlayer only hands the player to the controller and refreshes its
 * text, whereas ExoPlayer's PlayerView also attaches the player's video output to its surface
 * view.
 */
public class PlayerView extends FrameLayout {
    public static final int FAST_FORWARD_MS = 15000, REWIND_MS = 5000;
    Player player;
    boolean useController = true;
    final PlayerControlView controller;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(0xFF000000);
        controller = new PlayerControlView(context);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public static void switchTargetView(Player player, PlayerView oldPlayerView, PlayerView newPlayerView) {
        if (oldPlayerView == newPlayerView) return;
        if (newPlayerView != null) newPlayerView.setPlayer(player);
        if (oldPlayerView != null) oldPlayerView.setPlayer(null);
    }

    public void setPlayer(Player player) {
        this.player = player;
        controller.player = player;
        controller.refresh();
    }

    public Player getPlayer() {
        return player;
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
        if (!useController) hideController();
    }

    public boolean getUseController() {
        return useController;
    }

    public void showController() {
        if (useController) controller.show();
    }

    public void hideController() {
        controller.hide();
    }

    public void setControllerVisibilityListener(PlayerControlView.VisibilityListener listener) {
        controller.visibilityListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int code = event.getKeyCode();
        boolean media = code == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD || code == KeyEvent.KEYCODE_MEDIA_REWIND
                || code == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || code == KeyEvent.KEYCODE_MEDIA_PLAY || code == KeyEvent.KEYCODE_MEDIA_PAUSE;
        if (player == null || !useController) return super.dispatchKeyEvent(event);
        showController();
        // A D-pad key that brings up the hidden controller is still passed on to the children
        // here, whereas ExoPlayer's PlayerView consumes that first key and only shows the
        // controller.
        if (!media) return super.dispatchKeyEvent(event);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            long position = player.getCurrentPosition();
            if (code == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                player.seekTo(Math.min(position + FAST_FORWARD_MS, Math.max(0, player.getDuration())));
            } else if (code == KeyEvent.KEYCODE_MEDIA_REWIND) {
                player.seekTo(Math.max(0, position - REWIND_MS));
            } else if (code == KeyEvent.KEYCODE_MEDIA_PAUSE
                    || (code == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE && player.getPlayWhenReady() && player.getPlaybackState() != Player.STATE_ENDED)) {
                player.setPlayWhenReady(false);
            } else {
                if (player.getPlaybackState() == Player.STATE_ENDED) player.seekTo(0);
                player.setPlayWhenReady(true);
            }
            controller.refresh();
        }
        return true;
    }
}
