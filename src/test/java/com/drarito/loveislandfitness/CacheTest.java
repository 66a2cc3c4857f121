/*
 * Checks that what DataManager holds is read back from storage once its shared instance is
 * dropped. The first test fills the manager through a subscribed user's Home screen and marks a
 * favourite and a completed workout. It then clears the static instance and compares a fresh
 * instance with the old one. The second test stores a list of strings under the "workouts" key and
 * expects the manager to start with no workouts instead of failing.
 */
package com.drarito.loveislandfitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.drarito.loveislandfitness.activities.workouts.HomeActivity;
import com.drarito.loveislandfitness.model.LoveIslandWorkout;
import com.drarito.loveislandfitness.utils.DataManager;
import com.drarito.loveislandfitness.utils.StorageUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

/**
 * DataManager's content survives a restart of the app.
 */
public class CacheTest extends AppTest {

    @Test
    public void contentSurvivesARestart() throws Exception {
        signUpAndLogIn();
        ownSubscription();
        HomeActivity home = launch(HomeActivity.class, new Intent());
        DataManager data = DataManager.getSharedInstance(home);
        // Waits for three workouts, trainers, categories and popular workouts from the test
        // server, plus the push token and expiry, so nothing is still loading when the instance is
        // dropped.
        waitFor(() -> data.workouts.size() == 3 && data.trainers.size() == 3 && data.workoutCategories.size() == 3
                && data.popularWorkouts.size() == 3 && data.getFirebaseToken() != null && data.getExpiry() != null);
        LoveIslandWorkout favourite = data.workouts.get(1);
        data.toggleFavourite(home, favourite);
        data.completeRealtimeWorkout(home, "w2");
        Date expiry = data.getExpiry();

        // Nulling the static field makes the next getSharedInstance build a new manager, which can
        // only get its data from what was stored, much as after a restart.
        setStatic(DataManager.class, "sharedInstance", null);
        DataManager restarted = DataManager.getSharedInstance(home);
        assertEquals(3, restarted.workouts.size());
        assertEquals(3, restarted.popularWorkouts.size());
        assertEquals("Alex Morgan", restarted.trainers.get(0).name);
        assertEquals("HIIT", restarted.workoutCategories.get(1).name);
        assertEquals(3, restarted.equipment.size());
        assertTrue(restarted.isFavourite(favourite));
        assertTrue(restarted.isRealtimeWorkoutComplete("w2"));
        assertEquals(expiry, restarted.getExpiry());
        assertEquals(data.getFirebaseToken(), restarted.getFirebaseToken());
    }

    @Test
    public void aStoredListOfAnotherTypeFallsBackToEmpty() throws Exception {
        Context context = MyApplication.THIS;
        StorageUtils.storeObject(context, new ArrayList<>(Arrays.asList("not", "workouts")), "workouts");
        DataManager data = DataManager.getSharedInstance(context);
        assertTrue(data.workouts.isEmpty());
    }
}
