/*
 * Parses a workout video from JSON: identifiers, MP4 and HLS links, 2x images, product group,
 * posting date, orientation, duration, equipment ids and a trainer reference. Video code reads it
 * through VideoViewable. Bean-style getters and setters cover the same public fields, and
 * getVideoUrlToUse chooses between the two stream links.
 */
package com.drarito.loveislandfitness.model;

import com.drarito.loveislandfitness.utils.UserInterfaceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoveIslandWorkout implements Serializable, VideoViewable {
    public static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String imageUrl;
    public String videoUrl;
    public String videoHlsUrl;
    public String imageBanner;
    public String productGroupId;
    public long datePosted;
    public String datePostedString;
    public String videoOrientation;
    /**
     * Starts empty, so getEquipmentIds returns a list even when the JSON has no equipment_ids.
     */
    public List<String> equipmentIds = new ArrayList<>();
    public int time;
    public IDNameObject trainer;

    /**
     * A null jo or any other exception is printed and swallowed. Whatever fields were reached
     * before the failure stay set.
     */
    public LoveIslandWorkout(JSONObject jo) {
        try {
            name = jo.optString("name");
            id = jo.optString("id");
            videoUrl = jo.optString("video_mp4_url");
            videoHlsUrl = jo.optString("video_hls_url");
            productGroupId = jo.optString("product_group_id");

            if (jo.optJSONObject("image_banner") != null)
                imageBanner = jo.optJSONObject("image_banner").optString("@2x");
            if (jo.optJSONObject("image_video_thumbnail") != null)
                imageUrl = jo.optJSONObject("image_video_thumbnail").optString("@2x");

            // -1 when the timestamp is missing or not a number.
            datePosted = jo.optLong("date_posted_timestamp", -1);
            datePostedString = jo.optString("date_posted_formatted");
            videoOrientation = jo.optString("video_orientation");
            // Drops any ids already held before copying the new ones.
            equipmentIds.clear();
            // This local shadows the field, so ids are appended through this.equipmentIds. Each
            // entry is converted with optString.
            JSONArray equipmentIds = jo.optJSONArray("equipment_ids");
            if (equipmentIds != null) {
                for (int i = 0; i < equipmentIds.length(); i++) {
                    this.equipmentIds.add(equipmentIds.optString(i));
                }
            }
            // A missing time gives 0.
            time = jo.optInt("time", 0);

            // trainer stays null unless the JSON holds a trainer object.
            JSONObject trainer = jo.optJSONObject("trainer");
            if (trainer != null) {
                this.trainer = new IDNameObject(trainer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Prefers the HLS link whenever isNotBlank accepts it, and otherwise returns the MP4 link,
     * which may itself be empty.
     */
    public String getVideoUrlToUse() {
        if (UserInterfaceUtils.isNotBlank(videoHlsUrl)) {
            return videoHlsUrl;
        } else {
            return videoUrl;
        }
    }

    public String getTitle() {
        return this.name;
    }

    public String getVideoUrl() {
        return this.videoUrl;
    }

    public String getHLSVideoUrl() {
        return this.videoHlsUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoHlsUrl() {
        return videoHlsUrl;
    }

    public void setVideoHlsUrl(String videoHlsUrl) {
        this.videoHlsUrl = videoHlsUrl;
    }

    public String getImageBanner() {
        return imageBanner;
    }

    public void setImageBanner(String imageBanner) {
        this.imageBanner = imageBanner;
    }

    public long getDatePosted() {
        return datePosted;
    }

    public void setDatePosted(long datePosted) {
        this.datePosted = datePosted;
    }

    public String getDatePostedString() {
        return datePostedString;
    }

    public void setDatePostedString(String datePostedString) {
        this.datePostedString = datePostedString;
    }

    /**
     * Returns the live list, so callers' edits change this workout.
     */
    public List<String> getEquipmentIds() {
        return equipmentIds;
    }

    /**
     * Stores the given list itself rather than copying it.
     */
    public void setEquipmentIds(List<String> equipmentIds) {
        this.equipmentIds = equipmentIds;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    /**
     * Case-insensitive substring match on the orientation; a null or empty orientation gives
     * false.
     */
    public boolean isPortrait() {
        return videoOrientation != null && videoOrientation.toLowerCase().contains("portrait");
    }
}
