// Stand-in for ExoPlayer 2 (not served by any registry here): the common base of players.
package com.google.android.exoplayer2;

public abstract class BasePlayer implements Player {
    @Override
    public final boolean isPlaying() {
        return getPlaybackState() == STATE_READY && getPlayWhenReady();
    }
}
