package com.drarito.loveislandfitness.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * An id with its display name, as the server sends a workout's trainer.
 */
public class IDNameObject implements Serializable {
    public static final long serialVersionUID = 1L;

    public String id;
    public String name;

    public IDNameObject(JSONObject jo) {
        id = jo.optString("id");
        name = jo.optString("name");
    }

    public IDNameObject(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }
}
