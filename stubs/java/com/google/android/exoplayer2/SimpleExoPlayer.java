// Stand-in for ExoPlayer 2 (a renderer, not rebuilt here): keeps the state the app sets and plays nothing.
package com.google.android.exoplayer2;

import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

/**
 * The position runs on the system clock while prepared and playing, so it moves as time passes.
 */
public class SimpleExoPlayer implements ExoPlayer {
    private boolean playWhenReady;
    private int windowIndex;
    private long positionMs;
    private long playingSince = -1;
    private int repeatMode = REPEAT_MODE_OFF;
    private MediaSource mediaSource;
    private boolean released;

    SimpleExoPlayer() {
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        positionMs = getCurrentPosition();
        this.playWhenReady = playWhenReady;
        updateClock();
    }

    @Override
    public long getCurrentPosition() {
        // In this stub, time counts from the moment a source is set and play is wanted, with no
        // end. The real player advances only once buffered and stops at the media's duration.
        return playingSince < 0 ? positionMs : positionMs + SystemClock.elapsedRealtime() - playingSince;
    }

    @Override
    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    @Override
    public void seekTo(int windowIndex, long positionMs) {
        this.windowIndex = windowIndex;
        this.positionMs = positionMs;
        updateClock();
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public MediaSource getMediaSource() {
        return mediaSource;
    }

    @Override
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        this.mediaSource = mediaSource;
        if (resetPosition) {
            windowIndex = 0;
            positionMs = 0;
        }
        updateClock();
    }

    @Override
    public void stop() {
        positionMs = getCurrentPosition();
        mediaSource = null;
        updateClock();
    }

    public boolean isReleased() {
        return released;
    }

    @Override
    public void release() {
        stop();
        released = true;
    }

    private void updateClock() {
        playingSince = playWhenReady && mediaSource != null && !released ? SystemClock.elapsedRealtime() : -1;
    }
}
