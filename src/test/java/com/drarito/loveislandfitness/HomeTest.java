/*
 * Checks Home for a subscribed user. openHome signs up, subscribes, launches Home and waits until
 * DataManager holds three each of popular workouts, trainers, categories and workouts. The tests
 * switch tabs, tap rows and buttons and follow the intents these start. They also mark and unmark
 * a completed workout and check that the push token is sent and stored only once. Finally they
 * check that the message-of-the-day dialog does not return once seen or while the server disables
 * it.
 */
package com.drarito.loveislandfitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.drarito.loveislandfitness.activities.account.EditProfileActivity;
import com.drarito.loveislandfitness.activities.account.MOTDDialog;
import com.drarito.loveislandfitness.activities.aftersun.AfterSunActivity;
import com.drarito.loveislandfitness.activities.aftersun.GetTheLookActivity;
import com.drarito.loveislandfitness.activities.workouts.HomeActivity;
import com.drarito.loveislandfitness.activities.workouts.TrainerActivity;
import com.drarito.loveislandfitness.activities.workouts.WorkoutActivity;
import com.drarito.loveislandfitness.activities.workouts.WorkoutsCategoryActivity;
import com.drarito.loveislandfitness.model.LoveIslandWorkout;
import com.drarito.loveislandfitness.model.MOTD;
import com.drarito.loveislandfitness.model.User;
import com.drarito.loveislandfitness.utils.DataManager;
import com.drarito.loveislandfitness.utils.StorageUtils;
import com.drarito.loveislandfitness.utils.WebService;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Home's tabs, taps, completed marks, push token and message of the day, for a subscribed user.
 */
public class HomeTest extends AppTest {

    private HomeActivity openHome() {
        signUpAndLogIn();
        ownSubscription();
        HomeActivity home = launch(HomeActivity.class, new Intent());
        DataManager data = DataManager.getSharedInstance(home);
        // Waiting on all four lists keeps the tabs from being checked while any of them is still
        // empty.
        waitFor(() -> data.popularWorkouts.size() == 3 && data.trainers.size() == 3 && data.workoutCategories.size() == 3 && data.workouts.size() == 3);
        return home;
    }

    /**
     * These helpers point the shared list helpers at Home's single list, which shows whichever tab
     * is selected.
     */
    private static ListView list(HomeActivity home) {
        return home.findViewById(R.id.HomeList);
    }

    private static int rows(HomeActivity home) {
        return rows(list(home));
    }

    private static View row(HomeActivity home, int position) {
        return row(list(home), position);
    }

    @Test
    public void tabsShowPopularWorkoutsCategoriesAndTrainers() {
        HomeActivity home = openHome();
        assertEquals(3, rows(home));
        assertEquals("Full Body Burn", ((TextView) row(home, 0).findViewById(R.id.HomeWorkoutName)).getText().toString());

        home.selectSection(home.findViewById(R.id.HomeWorkoutsButton));
        // Three categories sit two to a row, so the second row has only one category and its
        // second container is invisible.
        assertEquals(2, rows(home));
        assertEquals("Strength", ((TextView) row(home, 0).findViewById(R.id.HomeCategoryText1)).getText().toString());
        assertEquals(View.INVISIBLE, row(home, 1).findViewById(R.id.HomeCategoryContainer2).getVisibility());

        LoveIslandWorkout favourite = DataManager.getSharedInstance(home).popularWorkouts.get(0);
        DataManager.getSharedInstance(home).toggleFavourite(home, favourite);
        // The section is selected again so the list picks up the new favourite. "Favourites" then
        // takes the first cell and pushes Strength into the second.
        home.selectSection(home.findViewById(R.id.HomeWorkoutsButton));
        assertEquals("Favourites", ((TextView) row(home, 0).findViewById(R.id.HomeCategoryText1)).getText().toString());
        assertEquals("Strength", ((TextView) row(home, 0).findViewById(R.id.HomeCategoryText2)).getText().toString());
        row(home, 0).findViewById(R.id.HomeCategoryContainer1).performClick();
        WorkoutsCategoryActivity category = follow(home, WorkoutsCategoryActivity.class);
        assertEquals("Favourites", text(category, R.id.WorkoutsCategoryTitle));

        home.selectSection(home.findViewById(R.id.HomeTrainersButton));
        // Only the trainers tab is checked to show the MoreIslanders view here.
        assertEquals(View.VISIBLE, home.findViewById(R.id.MoreIslanders).getVisibility());
        assertEquals(3, rows(home));
        View trainerRow = row(home, 0);
        assertEquals("@alex.trains", ((TextView) trainerRow.findViewById(R.id.HomeTrainerInstagram)).getText().toString());
        trainerRow.findViewById(R.id.HomeTrainerInstagram).performClick();
        // The handle "@alex.trains" becomes an Instagram profile link, with the @ dropped and a
        // trailing slash added.
        assertEquals("https://www.instagram.com/alex.trains/", nextStarted(home).getDataString());
        list(home).performItemClick(trainerRow, 1, 0);
        TrainerActivity trainer = follow(home, TrainerActivity.class);
        assertEquals("Alex Morgan", text(trainer, R.id.TrainerName));
    }

    @Test
    public void workoutTapsAndCompletedMarks() {
        HomeActivity home = openHome();
        View first = row(home, 0);
        list(home).performItemClick(first, 1, 0);
        WorkoutActivity workout = follow(home, WorkoutActivity.class);
        assertEquals("Full Body Burn", text(workout, R.id.WorkoutName));
        first.findViewById(R.id.HomeWorkoutTrainer).performClick();
        assertEquals(TrainerActivity.class.getName(), nextStarted(home).getComponent().getClassName());

        // The remove-completed mark stays hidden until the workout is completed.
        assertEquals(View.GONE, first.findViewById(R.id.HomeWorkoutRemoveCompleted).getVisibility());
        DataManager.getSharedInstance(home).completeRealtimeWorkout(home, "w1");
        // Row 0 is fetched again after completing "w1". Removing takes two taps: the mark reveals
        // the confirm view, and the confirm clears the completion.
        View marked = row(home, 0);
        View mark = marked.findViewById(R.id.HomeWorkoutRemoveCompleted);
        View confirm = marked.findViewById(R.id.HomeWorkoutConfirmRemoveCompleted);
        assertEquals(View.VISIBLE, mark.getVisibility());
        assertEquals(View.INVISIBLE, confirm.getVisibility());
        mark.performClick();
        assertEquals(View.VISIBLE, confirm.getVisibility());
        confirm.performClick();
        assertFalse(DataManager.getSharedInstance(home).isRealtimeWorkoutComplete("w1"));
    }

    @Test
    public void bannerButtonsOpenTheirScreens() {
        HomeActivity home = openHome();
        home.editProfile(null);
        EditProfileActivity profile = follow(home, EditProfileActivity.class);
        assertEquals(MyApplication.user.getEmail(), text(profile, R.id.RegisterStep1Email));
        home.showAfterSun(null);
        assertEquals(AfterSunActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        home.showGetTheLook(null);
        Intent look = nextStarted(home);
        assertEquals(GetTheLookActivity.class.getName(), look.getComponent().getClassName());
        assertTrue(look.getBooleanExtra("fromBanner", false));
        // Checks that an AppsFlyer ad-click event, a log line starting with "af_ad_click", was
        // written under the library's tag during these taps.
        assertTrue(ShadowLog.getLogsForTag(AppsFlyerLib.TAG).stream().anyMatch(l -> l.msg.startsWith("af_ad_click")));
    }

    @Test
    public void pushTokenIsSentOnceAndTheServiceIsRegistered() throws Exception {
        HomeActivity home = openHome();
        String token = FirebaseInstanceId.getInstance().getToken();
        // Waits until a user-update request carries the current Firebase token.
        waitFor(() -> server.lastRequest("ws_user_update.php") != null
                && token.equals(server.lastRequest("ws_user_update.php").optString("firebase_registration_token")));
        assertEquals(token, DataManager.getSharedInstance(home).getFirebaseToken());
        User user = MyApplication.user;
        // The token is also saved in the stored login data of the user.
        JSONObject stored = WebService.getInstance().retrieveUser(home, user).getJSONObject("loginData");
        assertEquals(token, stored.getString("firebase_registration_token"));

        JSONObject sent = server.lastRequest("ws_user_update.php");
        home.checkFirebaseToken();
        finishBackground();
        // Calling checkFirebaseToken again with an unchanged token sends no new update request.
        assertSame(sent, server.lastRequest("ws_user_update.php"));

        List<android.content.pm.ResolveInfo> services = home.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(home.getPackageName()), 0);
        // The app's own FirebaseMessagingService must be the first service that answers the
        // MESSAGING_EVENT action in this package.
        assertEquals(com.drarito.loveislandfitness.utils.FirebaseMessagingService.class.getName(), services.get(0).serviceInfo.name);
    }

    /** Starts Home again and waits until its message-of-the-day request has been answered. */
    private void relaunchHome() {
        JSONObject before = server.lastRequest("ws_fit_motd.php");
        launch(HomeActivity.class, new Intent());
        // The wait compares with the previous request by identity, so it ends only once this
        // launch's request has arrived.
        waitFor(() -> server.lastRequest("ws_fit_motd.php") != before);
        finishBackground();
    }

    @Test
    public void messageOfTheDayShowsOnceADay() throws Exception {
        HomeActivity home = openHome();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MOTDDialog);
        MOTDDialog dialog = (MOTDDialog) ShadowDialog.getLatestDialog();
        assertEquals("New workout", dialog.title.getText().toString());
        assertEquals("Try today's Tabata Blast.", dialog.textView.getText().toString());
        assertEquals("Show me", dialog.viewButton.getText().toString());
        dialog.viewButton.performClick();
        assertFalse(dialog.isShowing());
        // "Show me" closes the dialog and records "w4" as the last viewed message id.
        assertEquals("w4", StorageUtils.retrieveObject(home, MOTDDialog.LAST_VIEWED_ID));

        // A dialog built straight from the server's motd checks that the skip button also closes
        // it.
        MOTDDialog skipped = new MOTDDialog(home, new MOTD(server.content().getJSONObject("motd")));
        skipped.show();
        skipped.skipButton.performClick();
        assertFalse(skipped.isShowing());

        ShadowDialog.reset();
        // After resetting the shadow dialogs and relaunching, no dialog appears, because the
        // message has already been viewed.
        relaunchHome();
        assertNull(ShadowDialog.getLatestDialog());

        // Both stored markers are overwritten with empty strings. The dialog can then only be kept
        // hidden by "enabled" being false, which the finally block sets back to true.
        StorageUtils.storeObject(home, "", MOTDDialog.TRACKING_KEY);
        StorageUtils.storeObject(home, "", MOTDDialog.LAST_VIEWED_ID);
        JSONObject motd = server.content().getJSONObject("motd");
        motd.put("enabled", false);
        try {
            relaunchHome();
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            motd.put("enabled", true);
        }
    }
}
