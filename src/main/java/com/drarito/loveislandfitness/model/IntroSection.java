/*
 * Holds one intro screen parsed from JSON: id, title, body text, 2x icon and banner links, and
 * button label.
 */
package com.drarito.loveislandfitness.model;

import java.io.Serializable;

import org.json.JSONObject;

public class IntroSection implements Serializable {
    public static final long serialVersionUID = 2L;

    public String id;
    public String title;
    public String subtitle;
    public String iconUrl;
    public String imageUrl;
    public String buttonText;

    /**
     * title and subtitle read the name and body_text keys, and become empty strings when those
     * keys are missing. iconUrl and imageUrl stay null unless icon or image_banner is an object.
     */
    public IntroSection(JSONObject jo) {
        try {
            id = jo.optString("id");
            title = jo.optString("name");
            subtitle = jo.optString("body_text");

            if (jo.optJSONObject("icon") != null)
                iconUrl = jo.optJSONObject("icon").optString("@2x");

            if (jo.optJSONObject("image_banner") != null)
                imageUrl = jo.optJSONObject("image_banner").optString("@2x");

            buttonText = jo.optString("button_text");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public IntroSection() {

    }
}
