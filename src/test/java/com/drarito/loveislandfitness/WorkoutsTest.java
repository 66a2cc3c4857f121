/*
 * Runs the workout screens under Robolectric as a subscribed user, against the test server and
 * fixture content from AppTest. Each test launches a screen with the model it needs as an intent
 * extra and waits for background loading to settle. It then checks list rows, the intent of the
 * next activity started, and what DataManager records. Favourites and completed real-time workouts
 * set through DataManager carry from one screen to the next, so the order of steps inside a test
 * matters.
 */
package com.drarito.loveislandfitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarito.loveislandfitness.activities.aftersun.GetTheLookActivity;
import com.drarito.loveislandfitness.activities.workouts.TrainerActivity;
import com.drarito.loveislandfitness.activities.workouts.WorkoutActivity;
import com.drarito.loveislandfitness.activities.workouts.WorkoutExoActivity;
import com.drarito.loveislandfitness.activities.workouts.WorkoutsCategoryActivity;
import com.drarito.loveislandfitness.model.IDNameObject;
import com.drarito.loveislandfitness.model.LoveIslandTrainer;
import com.drarito.loveislandfitness.model.LoveIslandWorkout;
import com.drarito.loveislandfitness.model.WorkoutCategory;
import com.drarito.loveislandfitness.utils.DataManager;


import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The category, trainer and workout screens, for a subscribed user.
 */
public class WorkoutsTest extends AppTest {

    /**
     * Runs before each test, so every screen is opened by a logged-in user who owns a
     * subscription.
     */
    @Before
    public void subscribedUser() {
        signUpAndLogIn();
        ownSubscription();
    }

    /**
     * Builds the model from the same fixture array the server serves, so it matches the data the
     * screens load. Index 3 is Tabata Blast, id w4.
     */
    private LoveIslandWorkout workout(int index) throws Exception {
        return new LoveIslandWorkout(server.content().getJSONArray("workouts").getJSONObject(index));
    }

    @Test
    public void categoryListsItsWorkoutsOrTheFavourites() throws Exception {
        WorkoutsCategoryActivity category = launch(WorkoutsCategoryActivity.class, new Intent().putExtra("category", new WorkoutCategory("c2", "HIIT")));
        ListView list = category.findViewById(R.id.WorkoutsList);
        waitFor(() -> rows(list) == 2);
        // Position 1 holds Tabata Blast here. The same row view is reused below for the trainer
        // link.
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("Tabata Blast", ((TextView) first.findViewById(R.id.HomeWorkoutName)).getText().toString());
        // A row click opens the workout screen with the workout as the "workout" extra.
        list.performItemClick(first, 1, 0);
        assertEquals("Tabata Blast", ((LoveIslandWorkout) nextStarted(category).getSerializableExtra("workout")).name);
        first.findViewById(R.id.HomeWorkoutTrainer).performClick();
        assertEquals("t2", ((IDNameObject) nextStarted(category).getSerializableExtra("trainerToLoad")).id);

        // Toggling workout 5 marks it as a favourite, so the favourites category shows a single
        // row.
        DataManager.getSharedInstance(category).toggleFavourite(category, workout(5));
        WorkoutsCategoryActivity favourites = launch(WorkoutsCategoryActivity.class, new Intent().putExtra("category", new WorkoutCategory("favourites", "Favourites")));
        ListView favouriteList = favourites.findViewById(R.id.WorkoutsList);
        assertEquals(1, rows(favouriteList));
    }

    @Test
    public void trainerFetchesDetailsAndPagesWorkouts() throws Exception {
        // Built through a controller instead of launch so the test can pause and resume the screen
        // later.
        ActivityController<TrainerActivity> controller = Robolectric.buildActivity(TrainerActivity.class,
                new Intent().putExtra("trainerToLoad", new IDNameObject("t1", "Alex Morgan"))).setup();
        TrainerActivity trainer = controller.get();
        ListView list = trainer.findViewById(R.id.ListView);
        // Waits for both the trainer details and the first page of three rows.
        waitFor(() -> "Alex Morgan".equals(text(trainer, R.id.TrainerName)) && rows(list) == 3);
        scrollToEnd(list);
        // Reaching the end loads another page, giving four rows. A second scroll finds no more,
        // shows the end text and leaves four.
        waitFor(() -> rows(list) == 4);
        scrollToEnd(list);
        waitFor(() -> trainer.findViewById(R.id.NoMoreToLoadText).getVisibility() == View.VISIBLE);
        assertEquals(4, rows(list));

        LoveIslandWorkout first = (LoveIslandWorkout) list.getAdapter().getItem(1);
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.TrainerRemoveCompleted).getVisibility());
        // Completing the workout at position 1 and resuming reloads the list. Four rows drop to
        // three, and the remove-completed control in row 0 appears.
        DataManager.getSharedInstance(trainer).completeRealtimeWorkout(trainer, first.id);
        controller.pause().resume();
        finishBackground();
        assertEquals(3, rows(list));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.TrainerRemoveCompleted).getVisibility());
        // Scrolling again brings the count back to four.
        scrollToEnd(list);
        waitFor(() -> rows(list) == 4);

        // Handlers are called directly with a null view. The Instagram link opens as a Custom Tab,
        // which the session extra shows.
        trainer.showInstagram(null);
        Intent instagram = nextStarted(trainer);
        assertEquals("https://www.instagram.com/alex.trains/", instagram.getDataString());
        assertTrue(instagram.hasExtra("android.support.customtabs.extra.SESSION"));
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        assertEquals(WorkoutActivity.class.getName(), nextStarted(trainer).getComponent().getClassName());

        // The server knows no t9, so the screen finishes after the failed fetch and shows the
        // connection toast.
        TrainerActivity unknown = launch(TrainerActivity.class, new Intent().putExtra("trainerToLoad", new IDNameObject("t9", "Nobody")));
        waitFor(unknown::isFinishing);
        assertTrue(ShadowToast.showedToast("Please check your connection."));

        JSONObject json = new JSONObject().put("id", "t9").put("name", "New Trainer").put("bio", "Joining soon.");
        // With a full trainer passed as an extra, the name shows from it, and the empty list ends
        // in the no-workouts toast instead.
        TrainerActivity empty = launch(TrainerActivity.class, new Intent().putExtra("trainer", new LoveIslandTrainer(json))
                .putExtra("trainerToLoad", new IDNameObject("t9", "New Trainer")));
        waitForToast("No workouts found.");
        assertEquals("New Trainer", text(empty, R.id.TrainerName));
    }

    @Test
    public void workoutDetailsEquipmentFavouriteAndStart() throws Exception {
        LoveIslandWorkout tabata = workout(3);
        // The equipment catalogue in DataManager, here three items, is loaded first so the workout
        // screen can show its equipment.
        DataManager.getSharedInstance(MyApplication.THIS).updateWorkouts(launch(WorkoutsCategoryActivity.class,
                new Intent().putExtra("category", new WorkoutCategory("c1", "Strength"))));
        waitFor(() -> DataManager.getSharedInstance(MyApplication.THIS).equipment.size() == 3);

        WorkoutActivity screen = launch(WorkoutActivity.class, new Intent().putExtra("workout", tabata));
        assertEquals("Tabata Blast", text(screen, R.id.WorkoutName));
        assertEquals("Sam Lee", text(screen, R.id.WorkoutTrainer));
        RecyclerView equipment = screen.findViewById(R.id.WorkoutEquipment);
        assertEquals(2, equipment.getAdapter().getItemCount());
        // The adapter count is known at once, but the rows exist only after layout, hence the
        // wait.
        waitFor(() -> equipment.getChildCount() == 2);
        assertEquals("Kettlebell", ((TextView) equipment.getChildAt(0).findViewById(R.id.ClassRowSubTitle)).getText().toString());
        assertEquals("JD Sports", ((TextView) equipment.getChildAt(1).findViewById(R.id.ClassRowTitle)).getText().toString());
        // Clicking the JD Sports row opens GetTheLookActivity with product group g1.
        equipment.getChildAt(1).performClick();
        Intent look = nextStarted(screen);
        assertEquals(GetTheLookActivity.class.getName(), look.getComponent().getClassName());
        assertEquals("g1", look.getStringExtra("productGroupId"));

        WorkoutActivity legDay = launch(WorkoutActivity.class, new Intent().putExtra("workout", workout(2)));
        RecyclerView none = legDay.findViewById(R.id.WorkoutEquipment);
        waitFor(() -> none.getChildCount() == 2);
        // A workout with no equipment still gets two rows, the first reading None.
        assertEquals("None", ((TextView) none.getChildAt(0).findViewById(R.id.ClassRowSubTitle)).getText().toString());

        Button favourite = screen.findViewById(R.id.FavouriteButton);
        assertEquals("Save to favourites", favourite.getText().toString());
        screen.toggleFavourite(null);
        assertEquals("Remove from favourites", favourite.getText().toString());
        assertTrue(DataManager.getSharedInstance(screen).isFavourite(tabata));

        screen.showTrainer(null);
        assertEquals("t2", ((IDNameObject) nextStarted(screen).getSerializableExtra("trainerToLoad")).id);

        // Starting the workout opens the portrait video screen and marks w4 complete right away,
        // which the next screen relies on.
        screen.startWorkout(null);
        Intent video = nextStarted(screen);
        assertEquals(WorkoutExoActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getBooleanExtra("forPortrait", false));
        assertTrue(DataManager.getSharedInstance(screen).isRealtimeWorkoutComplete("w4"));

        WorkoutActivity done = launch(WorkoutActivity.class, new Intent().putExtra("workout", tabata));
        assertEquals(View.VISIBLE, done.findViewById(R.id.WorkoutRemoveCompleted).getVisibility());
        // Removal takes two taps, remove then confirm. Afterwards w4 is no longer complete and the
        // control hides.
        done.findViewById(R.id.WorkoutRemoveCompleted).performClick();
        done.findViewById(R.id.WorkoutConfirmRemoveCompleted).performClick();
        assertFalse(DataManager.getSharedInstance(done).isRealtimeWorkoutComplete("w4"));
        assertEquals(View.GONE, done.findViewById(R.id.WorkoutRemoveCompleted).getVisibility());
    }
}
