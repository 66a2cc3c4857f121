/*
 * Keeps the logged-in user in a static field. onCreate reloads it from storage under the key user,
 * loginUser sets and stores it, and logoutUser clears it and deletes the app file of that name.
 */
package com.drarito.loveislandfitness;

import android.app.Application;
import android.content.Context;

import com.drarito.loveislandfitness.model.User;
import com.drarito.loveislandfitness.utils.StorageUtils;

/**
 * Holds the logged-in user, stored in app storage so that it survives a restart.
 */
public class MyApplication extends Application {

    public static MyApplication THIS;
    public static User user;

    private static final String USER_KEY = "user";

    @Override
    public void onCreate() {
        super.onCreate();
        THIS = this;
        user = (User) StorageUtils.retrieveObject(this, USER_KEY);
    }

    public static void loginUser(User newUser, Context context) {
        user = newUser;
        StorageUtils.storeObject(context, newUser, USER_KEY);
    }

    public static void logoutUser(Context context) {
        user = null;
        context.deleteFile(USER_KEY);
    }
}
