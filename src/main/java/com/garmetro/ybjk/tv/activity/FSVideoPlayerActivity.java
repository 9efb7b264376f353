/*
 * Plays one video full screen in one of two modes picked from the launching intent: URL mode
 * auto-plays EXTRA_URL, while cross mode hands EXTRA_NAME as a channel to crossVideo. Callers
 * start it with startWithUrl or startCross, both using request code 1001. Remote D-pad keys are
 * translated into media keys for the player view, and in cross mode Back returns RESULT_OK
 * carrying the cross flag.
 */
package com.garmetro.ybjk.tv.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import androidx.annotation.Nullable;

import app.util.AppUtils;

import com.owen.focus.FocusBorder;
import com.garmetro.ybjk.tv.R;
import com.garmetro.ybjk.tv.widget.video.CustomVideoView;

/**
 * 全屏视频播放
 */
public class FSVideoPlayerActivity extends BaseActivity {
    public CustomVideoView videoView;

    public String name;
    public String url;
    public boolean isCross;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fs_video_player);
        videoView = findViewById(R.id.video_view);
        name = getIntent().getStringExtra("EXTRA_NAME");
        isCross = getIntent().getBooleanExtra("EXTRA_IS_CROSS", false);
        url = getIntent().getStringExtra("EXTRA_URL");
        if (isCross) {
            videoView.crossVideo(name, true);
        } else {
            // In URL mode an empty or null URL leaves the view idle rather than failing.
            if (!AppUtils.isEmpty(url)) {
                videoView.initVideoAutoPlay(url, name, true);
            }
        }
    }

    @Override
    public FocusBorder.Options getFocusOptions(int id, int oldId) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // release runs only in URL mode; the cross-mode view is not released here.
        if (!isCross) {
            videoView.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.play();
        }
    }

    /**
     * context must be an Activity, because it is cast to start the player for a result; any other
     * Context throws ClassCastException.
     */
    public static void startWithUrl(Context context, String name, String url) {
        Intent intent = new Intent(context, FSVideoPlayerActivity.class);
        intent.putExtra("EXTRA_NAME", name);
        intent.putExtra("EXTRA_URL", url);
        ((Activity) context).startActivityForResult(intent, 1001);
    }

    public static void startCross(Context context, String channel) {
        Intent intent = new Intent(context, FSVideoPlayerActivity.class);
        intent.putExtra("EXTRA_NAME", channel);
        intent.putExtra("EXTRA_IS_CROSS", true);
        ((Activity) context).startActivityForResult(intent, 1001);
    }

    @Override
    public void onBackPressed() {
        // Only cross mode sets a result; in URL mode the caller receives the default
        // RESULT_CANCELED for request 1001.
        if (isCross) {
            Intent intent = new Intent();
            intent.putExtra("EXTRA_IS_CROSS", isCross);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT: { // 快进
                Log.d("AAAA", "right--->");
                if (videoView != null) {
                    // A new KeyEvent with the same action but a media key code is sent to
                    // playerView, so pressing and releasing right becomes a fast-forward press and
                    // release.
                    KeyEvent keyEvent = new KeyEvent(event.getAction(), KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
                    if (videoView.playerView != null) videoView.playerView.dispatchKeyEvent(keyEvent);
                }
                break;
            }
            case KeyEvent.KEYCODE_DPAD_LEFT: { // 快退
                if (videoView != null) {
                    KeyEvent keyEvent = new KeyEvent(event.getAction(), KeyEvent.KEYCODE_MEDIA_REWIND);
                    if (videoView.playerView != null) videoView.playerView.dispatchKeyEvent(keyEvent);
                }
                break;
            }

            case KeyEvent.KEYCODE_DPAD_CENTER: // 中间
            case KeyEvent.KEYCODE_ENTER: { // 回车
                Log.d("AAAA", "enter--->");
                if (videoView != null) {
                    KeyEvent keyEvent = new KeyEvent(event.getAction(), KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
                    if (videoView.playerView != null) videoView.playerView.dispatchKeyEvent(keyEvent);
                }
                break;
            }
            // Back alone is consumed with true; the remapped keys above still fall through to
            // super.onKeyDown, whose result is returned.
            case KeyEvent.KEYCODE_BACK: {
                onBackPressed();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
