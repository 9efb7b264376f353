// Stand-in for ExoPlayer 2 (not served by any registry here): what a player is prepared with.
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
