// Stand-in for ExoPlayer 2 (a renderer, not rebuilt here): keeps the state the app sets and plays nothing.
package com.google.android.exoplayer2;

import android.content.Context;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context) {
        return new SimpleExoPlayer();
    }
}
