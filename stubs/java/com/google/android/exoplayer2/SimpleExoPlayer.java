// Stand-in for ExoPlayer 2 (not served by any registry here): a player without decoding. It keeps
// the playback state (idle, buffering, ready, ended), playWhenReady and a position that runs with
// SystemClock.uptimeMillis while playing, over a fixed duration; a looping source wraps around,
// any other source ends. prepare goes to buffering, then (posted) to ready. Listeners hear of every
// change on the main looper.
package com.google.android.exoplayer2;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer extends BasePlayer {
    /**
     * Every source reports this same three-minute length, whereas the real player gives the
     * duration of the loaded media.
     */
    public static final long DURATION_MS = 180_000;
    static final long BUFFERING_MS = 300;

    public static final class Builder {
        final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer(context);
        }
    }

    final Context context;
    final Handler handler = new Handler(Looper.getMainLooper());
    final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    MediaSource source;
    boolean looping, playWhenReady, released;
    int state = STATE_IDLE;
    long basePosition, baseTime;

    final Runnable ready = new Runnable() {
        @Override
        public void run() {
            for (EventListener l : listeners) l.onLoadingChanged(false);
            change(playWhenReady, STATE_READY);
        }
    };

    final Runnable end = new Runnable() {
        @Override
        public void run() {
            basePosition = DURATION_MS;
            baseTime = SystemClock.uptimeMillis();
            change(playWhenReady, STATE_ENDED);
        }
    };

    SimpleExoPlayer(Context context) {
        this.context = context;
    }

    @Override
    public void addListener(EventListener listener) {
        if (listener != null) listeners.addIfAbsent(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void prepare(MediaSource mediaSource) {
        if (released) return;
        handler.removeCallbacks(ready);
        source = mediaSource;
        looping = mediaSource instanceof LoopingMediaSource;
        MediaSource media = looping ? ((LoopingMediaSource) mediaSource).childSource : mediaSource;
        Uri uri = media instanceof ProgressiveMediaSource ? ((ProgressiveMediaSource) media).uri : null;
        basePosition = 0;
        try {
            // Only a missing or empty URI, or a raw resource that fails to open, raises an error;
            // other URIs are never fetched, so an unreachable file or network URI still reaches
            // ready, unlike the real player.
            if (uri == null || uri.toString().isEmpty()) throw new IOException("No media URI");
            if (RawResourceDataSource.RAW_RESOURCE_SCHEME.equals(uri.getScheme())) {
                new RawResourceDataSource(context).open(new DataSpec(uri));
            }
        } catch (IOException e) {
            change(playWhenReady, STATE_IDLE);
            ExoPlaybackException error = ExoPlaybackException.createForSource(e);
            for (EventListener l : listeners) l.onPlayerError(error);
            return;
        }
        for (EventListener l : listeners) l.onLoadingChanged(true);
        change(playWhenReady, STATE_BUFFERING);
        // Ready follows after a fixed delay with nothing loaded; the real player becomes ready
        // only once media has actually buffered.
        handler.postDelayed(ready, BUFFERING_MS);
    }

    /** Prepares the last source again after an error left the player idle. */
    public void retry() {
        if (state == STATE_IDLE && source != null) prepare(source);
    }

    public void stop() {
        handler.removeCallbacks(ready);
        change(playWhenReady, STATE_IDLE);
    }

    public void release() {
        handler.removeCallbacks(ready);
        handler.removeCallbacks(end);
        listeners.clear();
        released = true;
        state = STATE_IDLE;
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) change(playWhenReady, state);
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        basePosition = Math.max(0, Math.min(positionMs, DURATION_MS));
        baseTime = SystemClock.uptimeMillis();
        if (state == STATE_ENDED && basePosition < DURATION_MS) change(playWhenReady, STATE_READY);
        else scheduleEnd();
        for (EventListener l : listeners) l.onSeekProcessed();
    }

    @Override
    public long getCurrentPosition() {
        long position = basePosition + (isPlaying() ? SystemClock.uptimeMillis() - baseTime : 0);
        return looping ? position % DURATION_MS : Math.min(position, DURATION_MS);
    }

    @Override
    public long getDuration() {
        return source == null ? -9223372036854775807L : DURATION_MS;
    }

    /** Moves to a new playWhenReady/state, keeping the position, and tells the listeners. */
    void change(boolean playWhenReady, int state) {
        boolean wasPlaying = isPlaying();
        basePosition = getCurrentPosition();
        baseTime = SystemClock.uptimeMillis();
        boolean changed = this.playWhenReady != playWhenReady || this.state != state;
        this.playWhenReady = playWhenReady;
        this.state = state;
        scheduleEnd();
        if (changed) for (EventListener l : listeners) l.onPlayerStateChanged(playWhenReady, state);
        if (wasPlaying != isPlaying()) for (EventListener l : listeners) l.onIsPlayingChanged(isPlaying());
    }

    void scheduleEnd() {
        handler.removeCallbacks(end);
        if (isPlaying() && !looping) handler.postDelayed(end, DURATION_MS - basePosition);
    }
}
