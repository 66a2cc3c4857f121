/*
 * Describes a piece of equipment by id, title and image link. It is built either from explicit
 * values or from a JSON object.
 */
package com.drarito.loveislandfitness.model;

import java.io.Serializable;

import org.json.JSONObject;

public class ExerciseEquipment implements Serializable {
    public static final long serialVersionUID = 1L;

    public String id;
    public String imageUrl;
    public String title;

    public ExerciseEquipment(String id, String title, String imageUrl) {
        this.id = id;
        this.title = title;
        this.imageUrl = imageUrl;
    }

    public ExerciseEquipment(JSONObject jo) {
        try {
            id = jo.optString("id");
            // The title is read from the JSON key name, not title.
            title = jo.optString("name");
            // Without an image_banner object, imageUrl stays null.
            if (jo.optJSONObject("image_banner") != null) {
                imageUrl = jo.optJSONObject("image_banner").optString("@2x");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ExerciseEquipment() {

    }

}
