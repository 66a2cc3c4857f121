/*
 * Holds a trainer profile read from JSON: banner and detail image links, bio and an Instagram
 * link, from which a bare handle is derived.
 */
package com.drarito.loveislandfitness.model;

import java.io.Serializable;

import org.json.JSONObject;

public class LoveIslandTrainer implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String imageUrl;
    public String imageDetail;
    public String bio;
    public String instagram;

    /**
     * Strips the profile URL prefix and every slash, so ".../fit_coach/" becomes "fit_coach".
     * Returns an empty string when instagram was never set.
     */
    public String getInstagramHandle() {
        if (instagram != null) {
            return instagram.replace("https://www.instagram.com/", "").replace("/", "");
        } else {
            return "";
        }
    }

    /**
     * The image fields and instagram stay null when their JSON objects are absent. Exceptions are
     * printed and swallowed.
     */
    public LoveIslandTrainer(JSONObject jo) {
        try {
            name = jo.optString("name");
            id = jo.optString("id");
            if (jo.optJSONObject("image_banner") != null)
                imageUrl = jo.optJSONObject("image_banner").optString("@2x");
            if (jo.optJSONObject("detail_image") != null)
                imageDetail = jo.optJSONObject("detail_image").optString("@2x");
            bio = jo.optString("bio");
            if (jo.optJSONObject("social_profiles") != null)
                instagram = jo.optJSONObject("social_profiles").optString("instagram");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
