// Stand-in for ExoPlayer 2 (a renderer, not rebuilt here): keeps the state the app sets and plays nothing.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

public interface ExoPlayer {
    int REPEAT_MODE_OFF = 0;
    int REPEAT_MODE_ALL = 2;

    boolean getPlayWhenReady();

    void setPlayWhenReady(boolean playWhenReady);

    long getCurrentPosition();

    int getCurrentWindowIndex();

    void seekTo(int windowIndex, long positionMs);

    void setRepeatMode(int repeatMode);

    void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState);

    void stop();

    void release();
}
