// Stand-in for the Google Cast framework (a device, not rebuilt here): one stand-in receiver that keeps what it is sent.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;

/**
 * The stand-in receiver's player: it keeps the queue it is sent and the item it plays.
 */
public final class RemoteMediaClient {
    private MediaQueueItem[] queue = new MediaQueueItem[0];
    private int currentIndex;

    public void queueLoad(MediaQueueItem[] items, int startIndex, long playPosition) {
        queue = items.clone();
        currentIndex = startIndex;
    }

    public MediaInfo getMediaInfo() {
        return currentIndex < queue.length ? queue[currentIndex].getMedia() : null;
    }
}
