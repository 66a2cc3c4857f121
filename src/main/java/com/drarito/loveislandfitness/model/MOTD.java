/*
 * Holds a message with a title, body text, 2x image and optional button, built from explicit
 * values or from a JSON object. Until the JSON sets it, enabled is false.
 */
package com.drarito.loveislandfitness.model;

import java.io.Serializable;

import org.json.JSONObject;

public class MOTD implements Serializable {
    public static final long serialVersionUID = 1L;

    public String id;
    public String image;
    public String title;
    public String text;
    public String buttonText = "";
    public String buttonAction = "";
    public boolean enabled = false;

    public MOTD(String id, String subtitle, String imageUrl, String title, String text) {
        this.id = id;
        this.image = imageUrl;
        this.title = title;
        this.text = text;
    }

    /**
     * This constructor has no try block, so a null jo throws. id is read from the button_action_id
     * key, and image stays null without an image object.
     */
    public MOTD(JSONObject jo) {
        enabled = jo.optBoolean("enabled");
        title = jo.optString("title");
        text = jo.optString("body_text");

        if (jo.optJSONObject("image") != null)
            image = jo.optJSONObject("image").optString("@2x");

        buttonText = jo.optString("button_text");
        buttonAction = jo.optString("button_action");
        id = jo.optString("button_action_id");
    }
}
