/*
 * Exercises DataManager's rules directly on the shared instance, with no screen involved:
 * equipment looked up by id, favourites matched by id without regard to case, and the ordered list
 * of completed workouts.
 */
package com.drarito.loveislandfitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drarito.loveislandfitness.model.ExerciseEquipment;
import com.drarito.loveislandfitness.model.LoveIslandWorkout;
import com.drarito.loveislandfitness.utils.DataManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/**
 * DataManager's rules for equipment, favourites and completed workouts.
 */
public class DataManagerTest extends AppTest {

    private static List<String> titles(List<ExerciseEquipment> equipment) {
        List<String> titles = new ArrayList<>();
        for (ExerciseEquipment e : equipment) titles.add(e.title);
        return titles;
    }

    @Test
    public void equipmentByIds() {
        DataManager data = DataManager.getSharedInstance(MyApplication.THIS);
        data.setEquipment(MyApplication.THIS, Arrays.asList(new ExerciseEquipment("e1", "Mat", null), new ExerciseEquipment("e2", "Rope", null)));
        // Results follow the order of the ids asked for, a repeated id gives a repeated item, and
        // unknown or null ids are dropped: "e2", "x", null, "e1", "e2" yield Rope, Mat, Rope.
        assertEquals(Arrays.asList("Rope", "Mat", "Rope"), titles(data.getEquipmentByIds(Arrays.asList("e2", "x", null, "e1", "e2"))));
        assertTrue(data.getEquipmentByIds(null).isEmpty());
    }

    @Test
    public void favouritesAndCompletedWorkouts() throws Exception {
        DataManager data = DataManager.getSharedInstance(MyApplication.THIS);
        LoveIslandWorkout workout = new LoveIslandWorkout(new JSONObject().put("id", "W1"));
        LoveIslandWorkout sameIdOtherCase = new LoveIslandWorkout(new JSONObject().put("id", "w1"));
        data.toggleFavourite(MyApplication.THIS, workout);
        assertTrue(data.isFavourite(sameIdOtherCase));
        // Toggling the lower-case copy removes the favourite set through the upper-case one, so
        // the id comparison ignores case.
        data.toggleFavourite(MyApplication.THIS, sameIdOtherCase);
        assertFalse(data.isFavourite(workout));

        data.completeRealtimeWorkout(MyApplication.THIS, "a");
        data.completeRealtimeWorkout(MyApplication.THIS, "b");
        data.completeRealtimeWorkout(MyApplication.THIS, "a");
        // Completing "a" a second time moves it behind "b" instead of adding a duplicate, giving
        // [b, a].
        assertEquals(Arrays.asList("b", "a"), data.completedWorkouts);
        data.toggleRealtimeWorkout(MyApplication.THIS, "b");
        assertFalse(data.isRealtimeWorkoutComplete("b"));
        data.toggleRealtimeWorkout(MyApplication.THIS, "b");
        // Toggling "b" off and then on again puts it back at the end, so the order follows the
        // latest completion.
        assertEquals(Arrays.asList("a", "b"), data.completedWorkouts);
    }
}
