package video.core.media.lib.event.listener;

import android.view.View;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.garmetro.ybjk.tv.widget.video.CustomVideoView;

/**
 * Listens on the shared player for one CustomVideoView: the loading text shows while buffering,
 * the error container on error, and the cover goes once playback runs. It keeps the view's flags:
 * playbackFailed while the player is in error (OK then retries), playbackEnded once playback has
 * ended (OK then restarts, and position 0 is saved).
 */
public class PlayerEventListener implements Player.EventListener {
    public final CustomVideoView videoView;

    public PlayerEventListener(CustomVideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        videoView.loadingText.setVisibility(playbackState == Player.STATE_BUFFERING ? View.VISIBLE : View.GONE);
        if (playbackState == Player.STATE_BUFFERING || playbackState == Player.STATE_READY) {
            videoView.errorContainer.setVisibility(View.GONE);
            videoView.playbackFailed = false;
        }
        // Without play (the non-VIP cover) the cover stays over the prepared video.
        if (playbackState == Player.STATE_READY && playWhenReady) {
            videoView.coverView.setVisibility(View.GONE);
        }
        videoView.playbackEnded = playbackState == Player.STATE_ENDED;
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        videoView.loadingText.setVisibility(View.GONE);
        videoView.errorContainer.setVisibility(View.VISIBLE);
        videoView.playbackFailed = true;
    }
}
