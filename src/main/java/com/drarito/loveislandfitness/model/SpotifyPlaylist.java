/*
 * Carries a playlist's id, link, embed frame height and HTML snippet, all copied as strings from
 * JSON.
 */
package com.drarito.loveislandfitness.model;

import java.io.Serializable;

import org.json.JSONObject;

public class SpotifyPlaylist implements Serializable {
    public static final long serialVersionUID = 1L;

    public String playlistId;
    public String frameHeight;
    public String playlistUrl;
    public String html;

    /**
     * Missing keys become empty strings. frame_height is kept as text, so a numeric value arrives
     * in its string form.
     */
    public SpotifyPlaylist(JSONObject jo) {
        try {
            playlistId = jo.optString("playlist_id");
            playlistUrl = jo.optString("playlist_url");
            frameHeight = jo.optString("frame_height");
            html = jo.optString("html");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SpotifyPlaylist() {

    }
}
