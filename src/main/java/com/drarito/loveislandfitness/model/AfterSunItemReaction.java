/*
 * Holds one reaction read from JSON: its id, name, count, user_reacted flag and 2x icon link.
 */
package com.drarito.loveislandfitness.model;

import java.io.Serializable;

import org.json.JSONObject;

public class AfterSunItemReaction implements Serializable {
    public static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public int count;
    public String imageUrl;
    public boolean userReacted;

    /**
     * A missing count or user_reacted becomes 0 or false. A null jo is caught, and every field
     * keeps its default.
     */
    public AfterSunItemReaction(JSONObject jo) {
        try {
            id = jo.optString("id");
            name = jo.optString("name");
            count = jo.optInt("count");
            userReacted = jo.optBoolean("user_reacted");

            if (jo.optJSONObject("icon") != null)
                imageUrl = jo.optJSONObject("icon").optString("@2x");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AfterSunItemReaction() {}
}
