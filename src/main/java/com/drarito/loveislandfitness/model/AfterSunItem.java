/*
 * Builds a serializable video entry from a JSON object: name, id, MP4 and HLS links, 2x banner and
 * thumbnail links, posting date, orientation, and one AfterSunItemReaction per key of its
 * reactions object. Through VideoViewable, the title and URL getters return these parsed fields
 * unchanged.
 */
package com.drarito.loveislandfitness.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class AfterSunItem implements Serializable, VideoViewable {
    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    public static final long serialVersionUID = 2L;

    public String id;
    public String name;
    public String videoUrl;
    public String videoHlsUrl;
    public String imageBanner;
    public String imageUrl;
    public long datePosted;
    public String datePostedString;
    public String videoOrientation;
    public List<AfterSunItemReaction> reactions = new ArrayList<>();

    /**
     * Any exception, including one from a null jo, is printed and swallowed. Fields set before the
     * failure keep their values and the rest stay at their defaults.
     */
    public AfterSunItem(JSONObject jo) {
        try {
            name = jo.optString("name");
            id = jo.optString("id");
            videoUrl = jo.optString("video_mp4_url");
            videoHlsUrl = jo.optString("video_hls_url");

            if (jo.optJSONObject("image_banner") != null)
                imageBanner = jo.optJSONObject("image_banner").optString("@2x");
            if (jo.optJSONObject("image_video_thumbnail") != null)
                imageUrl = jo.optJSONObject("image_video_thumbnail").optString("@2x");

            // -1 marks a timestamp that is missing or not numeric.
            datePosted = jo.optLong("date_posted_timestamp", -1);
            datePostedString = jo.optString("date_posted_formatted");
            videoOrientation = jo.optString("video_orientation");

            JSONObject reactionsJson = jo.optJSONObject("reactions");
            if (reactionsJson != null) {
                // The keys are collected before any reaction is built. If a key's value is not an
                // object, the reaction constructor receives null and keeps its default fields.
                List<String> keys = new ArrayList<>();
                for (Iterator<String> iter = reactionsJson.keys(); iter.hasNext(); ) {
                    keys.add(iter.next());
                }
                for (String key : keys) {
                    reactions.add(new AfterSunItemReaction(reactionsJson.optJSONObject(key)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AfterSunItem() {}

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getVideoUrl() {
        return videoUrl;
    }

    @Override
    public String getHLSVideoUrl() {
        return videoHlsUrl;
    }

    /**
     * Case-insensitive substring test, so "Portrait" and "portrait_video" both count; an empty
     * orientation gives false.
     */
    public boolean isPortrait() {
        return videoOrientation != null && videoOrientation.toLowerCase().contains("portrait");
    }
}
