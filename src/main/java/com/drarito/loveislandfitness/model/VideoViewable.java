/*
 * Exposes a title and MP4 and HLS video links for implementing models.
 */
package com.drarito.loveislandfitness.model;

public interface VideoViewable {
    String getTitle();

    String getVideoUrl();

    String getHLSVideoUrl();
}
