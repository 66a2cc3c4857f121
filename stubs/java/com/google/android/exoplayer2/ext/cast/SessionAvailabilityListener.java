// Stand-in for ExoPlayer 2 Cast extension (a device, not rebuilt here): hands items to the Cast stand-in receiver.
package com.google.android.exoplayer2.ext.cast;

public interface SessionAvailabilityListener {
    void onCastSessionAvailable();

    void onCastSessionUnavailable();
}
