// Stand-in for ExoPlayer 2 (a renderer, not rebuilt here): keeps the state the app sets and plays nothing.
package com.google.android.exoplayer2.source;

import android.net.Uri;

/**
 * A source keeps its URI; it reads nothing.
 */
public abstract class BaseMediaSource implements MediaSource {
    private final Uri uri;
    protected BaseMediaSource(Uri uri) {
        this.uri = uri;
    }

    @Override
    public Uri getUri() {
        return uri;
    }
}
