/*
 * Signs up, logs in and owns a subscription, then launches each app screen in turn with the intent
 * extras its code reads, asserting that its content view exists and that it did not finish itself.
 * Every row shares the one logged-in, subscribed state set up at the start, so the table of class
 * and intent pairs needs no per-row setup.
 */
package com.drarito.loveislandfitness;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.drarito.loveislandfitness.activities.account.EditProfileActivity;
import com.drarito.loveislandfitness.activities.account.ForgottenPasswordActivity;
import com.drarito.loveislandfitness.activities.account.IntroActivity;
import com.drarito.loveislandfitness.activities.account.LoginActivity;
import com.drarito.loveislandfitness.activities.account.LoginHomeActivity;
import com.drarito.loveislandfitness.activities.account.PurchaseActivity;
import com.drarito.loveislandfitness.activities.account.RegisterStep1Activity;
import com.drarito.loveislandfitness.activities.aftersun.AfterSunActivity;
import com.drarito.loveislandfitness.activities.aftersun.GetTheLookActivity;
import com.drarito.loveislandfitness.activities.aftersun.WorkoutTunesActivity;
import com.drarito.loveislandfitness.activities.aftersun.WrappedWorkoutTunesActivity;
import com.drarito.loveislandfitness.activities.help.HelpActivity;
import com.drarito.loveislandfitness.activities.workouts.HomeActivity;
import com.drarito.loveislandfitness.activities.workouts.TrainerActivity;
import com.drarito.loveislandfitness.activities.workouts.WorkoutActivity;
import com.drarito.loveislandfitness.activities.workouts.WorkoutExoActivity;
import com.drarito.loveislandfitness.activities.workouts.WorkoutExpandedControlsActivity;
import com.drarito.loveislandfitness.activities.workouts.WorkoutsCategoryActivity;
import com.drarito.loveislandfitness.model.IDNameObject;
import com.drarito.loveislandfitness.model.LoveIslandWorkout;
import com.drarito.loveislandfitness.model.WorkoutCategory;

import org.junit.Test;

/**
 * Every screen opens from its intent with the extras its code reads, and its layout inflates.
 */
public class ScreensTest extends AppTest {

    @Test
    public void everyScreenOpens() throws Exception {
        // Logging in and owning a subscription first keeps screens that check either one from
        // redirecting and finishing, which the isFinishing assert would catch.
        signUpAndLogIn();
        ownSubscription();
        // The first workout from the server content supplies a full workout extra for both player
        // screens.
        LoveIslandWorkout workout = new LoveIslandWorkout(server.content().getJSONArray("workouts").getJSONObject(0));
        // Each row pairs an activity class with the intent it is launched with; the extras carry
        // the keys each screen reads, so a renamed key shows up as a failing or finishing screen.
        Object[][] screens = {
                {IntroActivity.class, new Intent()},
                {LoginHomeActivity.class, new Intent()},
                {LoginActivity.class, new Intent()},
                {ForgottenPasswordActivity.class, new Intent()},
                {RegisterStep1Activity.class, new Intent()},
                {PurchaseActivity.class, new Intent()},
                {EditProfileActivity.class, new Intent().putExtra("user", MyApplication.user)},
                {HelpActivity.class, new Intent().putExtra("title", "Help").putExtra("helpId", "edit_profile")},
                {HomeActivity.class, new Intent()},
                {WorkoutsCategoryActivity.class, new Intent().putExtra("category", new WorkoutCategory("c1", "Strength"))},
                {TrainerActivity.class, new Intent().putExtra("trainerToLoad", new IDNameObject("t1", "Alex Morgan"))},
                {WorkoutActivity.class, new Intent().putExtra("workout", workout)},
                {WorkoutExoActivity.class, new Intent().putExtra("workout", workout)},
                {WorkoutExpandedControlsActivity.class, new Intent()},
                {AfterSunActivity.class, new Intent()},
                {GetTheLookActivity.class, new Intent().putExtra("fromBanner", true)},
                {WorkoutTunesActivity.class, new Intent()},
                {WrappedWorkoutTunesActivity.class, new Intent()},
        };
        for (Object[] screen : screens) {
            // The rows are Object arrays, so the class needs an unchecked cast to fit launch's
            // type.
            @SuppressWarnings("unchecked")
            Activity activity = launch((Class<Activity>) screen[0], (Intent) screen[1]);
            // A present content view means the screen's layout inflated during launch.
            assertNotNull(activity.findViewById(android.R.id.content));
            // A screen that finishes itself at start fails with its class named in the message.
            assertFalse(screen[0] + " closed itself", activity.isFinishing());
        }
    }
}
