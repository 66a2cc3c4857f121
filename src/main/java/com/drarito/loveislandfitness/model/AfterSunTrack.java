/*
 * Holds a track's id, name, artist and 2x thumbnail link, all read from a JSON object.
 */
package com.drarito.loveislandfitness.model;

import java.io.Serializable;

import org.json.JSONObject;

public class AfterSunTrack implements Serializable {
    public static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String imageUrl;
    public String artist;

    /**
     * imageUrl stays null unless image_video_thumbnail is an object. Any exception is printed, and
     * the fields not yet reached stay unset.
     */
    public AfterSunTrack(JSONObject jo) {
        try {
            name = jo.optString("name");
            id = jo.optString("id");
            artist = jo.optString("artist");

            if (jo.optJSONObject("image_video_thumbnail") != null)
                imageUrl = jo.optJSONObject("image_video_thumbnail").optString("@2x");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AfterSunTrack() {

    }
}
