/*
 * Carries one account's profile, built from a server JSON object, copied field by field, or filled
 * through setters before registering. It is Serializable so it can be stored and read back whole
 * across restarts.
 */
package com.drarito.loveislandfitness.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The logged-in user, read from the server's loginData. The keys are those WebService.register and
 * update send, plus id and session_id.
 */
public class User implements Serializable {
    /**
     * Changing this value makes Java serialization refuse users stored under the old one.
     */
    public static final long serialVersionUID = 1L;

    private String id;
    private String sessionId;
    private String email;
    /**
     * The password is never read from JSON; only setPassword and the copy constructor fill it.
     */
    private String password;
    private String firstName;
    private String lastName;
    private String gender;
    // Unset height and weight are 0: WebService.register cannot send NaN.
    private double height;
    private double weight;
    private boolean dietVegan, dietFish, dietNuts, dietGluten, dietMeat, dietDairy, dietFruit;
    private String fitnessGoal;
    private String fitnessActivity;
    private String workoutLocation;

    /**
     * Leaves strings null, height and weight 0 and the diet flags false until the setters fill
     * email, password and names.
     */
    public User() {
    }

    /**
     * optString yields an empty string, never null, for a missing key, so after parsing every
     * string field except password is non-null. The server's first-name key is first_names,
     * plural.
     */
    public User(JSONObject jo) {
        id = jo.optString("id");
        sessionId = jo.optString("session_id");
        email = jo.optString("email");
        firstName = jo.optString("first_names");
        lastName = jo.optString("last_name");
        gender = jo.optString("gender");
        height = jo.optDouble("height", 0);
        weight = jo.optDouble("weight", 0);
        // A diet flag is true only when the value reads as 1: a JSON 1 or "1" gives true, while
        // "0", "true" or a missing key gives false.
        dietVegan = "1".equals(jo.optString("diet_vegan"));
        dietFish = "1".equals(jo.optString("diet_fish"));
        dietNuts = "1".equals(jo.optString("diet_nuts"));
        dietGluten = "1".equals(jo.optString("diet_gluten"));
        dietMeat = "1".equals(jo.optString("diet_meat"));
        dietDairy = "1".equals(jo.optString("diet_dairy"));
        dietFruit = "1".equals(jo.optString("diet_fruit"));
        // The server's goal and exercise_level keys feed fitnessGoal and fitnessActivity.
        fitnessGoal = jo.optString("goal");
        fitnessActivity = jo.optString("exercise_level");
        workoutLocation = jo.optString("workout_location");
    }

    /**
     * Copies every field, password included. Strings are immutable, so changing the copy through
     * its setters leaves the original as it was.
     */
    public User(User other) {
        id = other.id;
        sessionId = other.sessionId;
        email = other.email;
        password = other.password;
        firstName = other.firstName;
        lastName = other.lastName;
        gender = other.gender;
        height = other.height;
        weight = other.weight;
        dietVegan = other.dietVegan;
        dietFish = other.dietFish;
        dietNuts = other.dietNuts;
        dietGluten = other.dietGluten;
        dietMeat = other.dietMeat;
        dietDairy = other.dietDairy;
        dietFruit = other.dietFruit;
        fitnessGoal = other.fitnessGoal;
        fitnessActivity = other.fitnessActivity;
        workoutLocation = other.workoutLocation;
    }

    public String getId() {
        return id;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getGender() {
        return gender;
    }

    public double getHeightDouble() {
        return height;
    }

    public double getWeightDouble() {
        return weight;
    }

    public boolean isDietVegan() {
        return dietVegan;
    }

    public boolean isDietFish() {
        return dietFish;
    }

    public boolean isDietNuts() {
        return dietNuts;
    }

    public boolean isDietGluten() {
        return dietGluten;
    }

    public boolean isDietMeat() {
        return dietMeat;
    }

    public boolean isDietDairy() {
        return dietDairy;
    }

    public boolean isDietFruit() {
        return dietFruit;
    }

    public String getFitnessGoal() {
        return fitnessGoal;
    }

    public String getFitnessActivity() {
        return fitnessActivity;
    }

    public String getWorkoutLocation() {
        return workoutLocation;
    }
}
