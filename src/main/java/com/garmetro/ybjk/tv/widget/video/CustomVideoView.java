/*
 * Wraps a card view holding a PlayerView, loading and error views, a name label and a cover image
 * around one player shared through the PlayerManager singleton. initVideoAutoPlay prepares a new
 * HTTP stream on that player, while crossVideo moves the existing player into this view without
 * preparing a new source. play, pause, restart, retry and getCurrentPosition act on whatever
 * player the manager holds, doing nothing or returning 0 when it is null. Each instance keeps one
 * listener that it re-registers on the shared player whenever it takes that player over.
 */
package com.garmetro.ybjk.tv.widget.video;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import app.util.AppUtils;

import app.update.PlayerManager;
import video.core.media.lib.event.listener.PlayerEventListener;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.garmetro.ybjk.tv.R;
import com.tencent.bugly.crashreport.BuglyLog;

public class CustomVideoView extends CardView {

    public PlayerView playerView;
    public TextView loadingText;
    public View errorContainer;
    public Context context;
    public TextView nameText;
    public ImageView coverView;

    public boolean playbackEnded;
    public boolean playbackFailed;
    public Player.EventListener eventListener;

    public CustomVideoView(@NonNull Context context) {
        this(context, null);
    }


    public CustomVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 将当前播放器切换到本视图继续播放
     */
    public void crossVideo(String name, boolean useController) {
        BuglyLog.d("video", "CustomVideoView crossVideo()：name=" + name);
        // Sets the label and controller before taking over the player; crossing never shows a
        // cover because the cover URL is null.
        bindVideo(name, null, useController);
        PlayerManager playerManager = PlayerManager.getInstance();
        playerManager.initPlayer(context);
        // The view that played until now stops listening; its PlayerView sits directly in it.
        if (playerManager.playerView != null && playerManager.playerView.getParent() instanceof CustomVideoView) {
            playerManager.player.removeListener(((CustomVideoView) playerManager.playerView.getParent()).eventListener);
        }
        // Moves the player's output from the previously attached view into this one, so playback
        // goes on without preparing the source again.
        PlayerView.switchTargetView(playerManager.player, playerManager.playerView, playerView);
        // Recording this view lets the next crossVideo find it as the view whose listener must be
        // detached.
        playerManager.playerView = playerView;
        // Removing before adding keeps this listener from being registered twice when the player
        // was already attached here.
        playerManager.player.removeListener(eventListener);
        playerManager.player.addListener(eventListener);
    }

    public void initVideoAutoPlay(String videoUrl, String name, boolean useController) {
        BuglyLog.d("video", "CustomVideoView initVideoAutoPlay()：url=" + videoUrl + " " + "name=" + name);
        bindVideo(name, null,useController);
        PlayerManager playerManager = PlayerManager.getInstance();
        // Unlike crossVideo, the manager's previous player is released before initPlayer, and the
        // source below is prepared on what initPlayer leaves in place.
        playerManager.release();
        playerManager.initPlayer(context);
        playerManager.playerView = playerView;
        playerView.setPlayer(playerManager.player);
        playerManager.player.removeListener(eventListener);
        playerManager.player.addListener(eventListener);
        // Connect and read timeouts of 8000 ms each; the last argument allows redirects that
        // switch between http and https.
        HttpDataSource.BaseFactory factory = new DefaultHttpDataSourceFactory(playerManager.getUserAgent(context), 8000, 8000, true);
        // Every request for this stream carries the same fixed Referer header.
        factory.getDefaultRequestProperties().set("Referer", "http://app.example/");
        ProgressiveMediaSource source = new ProgressiveMediaSource.Factory(factory).createMediaSource(Uri.parse(videoUrl));
        playerManager.player.prepare(source);
        playerManager.player.setPlayWhenReady(true);
    }

    public void release() {
        BuglyLog.d("video", "CustomVideoView release()");
        // Detaching this view before the shared player is released leaves no PlayerView pointing
        // at that player.
        playerView.setPlayer(null);
        PlayerManager.getInstance().release();
    }

    public long getCurrentPosition() {
        SimpleExoPlayer player = PlayerManager.getInstance().player;
        if (player != null) {
            return player.getCurrentPosition();
        }
        return 0;
    }


    public void retry() {
        SimpleExoPlayer player = PlayerManager.getInstance().player;
        if (player != null) {
            player.retry();
        }
    }

    public CustomVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.widget_custom_video_view, this);
        playerView = findViewById(R.id.player_view);
        loadingText = findViewById(R.id.tv_loading);
        errorContainer = findViewById(R.id.loading_error_container);
        nameText = findViewById(R.id.tv_video_name);
        coverView = findViewById(R.id.iv_cover);
        BuglyLog.d("video", "CustomVideoView init()");
        // Created once per view; this is the object crossVideo and initVideoAutoPlay remove from
        // and add to the shared player.
        eventListener = new PlayerEventListener(this);
    }


    public void restart() {
        PlayerManager playerManager = PlayerManager.getInstance();
        SimpleExoPlayer player = playerManager.player;
        if (player != null) {
            // Seeking to 0 and then setting play-when-ready plays a finished or paused video again
            // from its start.
            player.seekTo(0);
            player.setPlayWhenReady(true);
        }
    }

    /**
     * When useController is true the controller is enabled and the name follows its visibility;
     * otherwise both stay hidden.
     */
    public final void bindVideo(String name, String coverUrl, boolean useController) {
        nameText.setText(name);
        playerView.setUseController(useController);
        if (useController) {
            nameText.setVisibility(View.VISIBLE);
            playerView.showController();
        } else {
            nameText.setVisibility(View.GONE);
            playerView.hideController();
        }
        // A new listener is set on each bind and replaces the one before; it copies controller
        // visibility onto the name only when the controller is in use.
        playerView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                if (useController) {
                    nameText.setVisibility(visibility);
                }
            }
        });
        // When AppUtils.isEmpty reports the URL empty the cover is hidden; otherwise the image
        // loads with the same placeholder used for both loading and error.
        if (AppUtils.isEmpty(coverUrl)) {
            coverView.setVisibility(GONE);
        } else {
            AppUtils.loadImage(context, coverUrl, coverView, R.drawable.img_video_holder, R.drawable.img_video_holder);
            coverView.setVisibility(View.VISIBLE);
        }
    }

    public void play() {
        SimpleExoPlayer player = PlayerManager.getInstance().player;
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    public void pause() {
        SimpleExoPlayer player = PlayerManager.getInstance().player;
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

}
