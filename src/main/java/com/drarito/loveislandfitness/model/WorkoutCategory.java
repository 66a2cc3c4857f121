/*
 * A workout category's id, name and optional banner image, parsed from server JSON or built from
 * an id and name.
 */
package com.drarito.loveislandfitness.model;

import java.io.Serializable;

import org.json.JSONObject;

public class WorkoutCategory implements Serializable {
    public static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String image;

    /**
     * image stays null when image_banner is absent, as in the other models.
     */
    public WorkoutCategory(JSONObject jo) {
        id = jo.optString("id");
        name = jo.optString("name");
        // Of the banner object, only its @2x entry is kept.
        if (jo.optJSONObject("image_banner") != null)
            image = jo.optJSONObject("image_banner").optString("@2x");
    }

    public WorkoutCategory(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
