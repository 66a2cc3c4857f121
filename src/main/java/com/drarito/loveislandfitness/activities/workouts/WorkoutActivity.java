/*
 * Shows a single workout passed in the "workout" extra: its title, banner image, trainer name, a
 * horizontal equipment strip, a favourite toggle and a remove-completed control. setupWorkout
 * builds these views from the workout and the shared DataManager state. It runs again after a
 * completion is removed, so the screen picks up the changed state. Starting the workout records it
 * as complete and opens WorkoutExoActivity. Tapping the trainer opens TrainerActivity with only
 * the trainer reference, so that screen fetches the full details itself.
 */
package com.drarito.loveislandfitness.activities.workouts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appsflyer.AppsFlyerLib;
import com.drarito.loveislandfitness.R;
import com.drarito.loveislandfitness.activities.BaseActivity;
import com.drarito.loveislandfitness.activities.aftersun.GetTheLookActivity;
import com.drarito.loveislandfitness.model.ExerciseEquipment;
import com.drarito.loveislandfitness.model.LoveIslandWorkout;
import com.drarito.loveislandfitness.utils.DataManager;
import com.drarito.loveislandfitness.views.ObjectRelativeLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkoutActivity extends BaseActivity
{
    private LoveIslandWorkout workout;

    private TextView titleText;
    private TextView trainerName;
    private ImageView imageView;
    private Button favouriteButton;
    private RecyclerView equipmentRecyclerView;

    private EquipmentAdapter equipmentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workout);

        titleText = findViewById(R.id.WorkoutName);
        trainerName = findViewById(R.id.WorkoutTrainer);
        imageView = findViewById(R.id.WorkoutImage);
        workout = (LoveIslandWorkout) getIntent().getSerializableExtra("workout");
        favouriteButton = findViewById(R.id.FavouriteButton);

        equipmentRecyclerView = findViewById(R.id.WorkoutEquipment);

        // The adapter starts empty and is filled by setupWorkout. This override reacts only to the
        // entry with id "jd", opening GetTheLookActivity with the workout's product group id; it
        // ignores taps on other entries.
        equipmentAdapter = new EquipmentAdapter(WorkoutActivity.this, new ArrayList<ExerciseEquipment>())
        {
            @Override
            protected void showEquipment(ExerciseEquipment equipment)
            {
                if ("jd".equalsIgnoreCase(equipment.id))
                {
                    Intent intent = new Intent(WorkoutActivity.this, GetTheLookActivity.class);
                    intent.putExtra("productGroupId", workout.productGroupId);
                    startActivity(intent);
                }
            }
        };

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        equipmentRecyclerView.setLayoutManager(layoutManager);
        equipmentRecyclerView.setAdapter(equipmentAdapter);

        setupWorkout();

        Map<String, Object> eventValue = new HashMap<String, Object>();
       	// The workout is read here without a null check, so the "workout" extra is required.
       	eventValue.put("af_content_id", workout.id);
       	eventValue.put("af_content", workout.name);
       	
       	AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "af_content_view", eventValue);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    private void setupWorkout()
    {
        titleText.setText(workout.name);
        Picasso.with(this).load(workout.imageBanner).into(imageView);

        List<ExerciseEquipment> equipment = DataManager.getSharedInstance(this).getEquipmentByIds(workout.equipmentIds);

        // An empty equipment list gets a "None" placeholder so the strip is never blank.
        if (equipment.isEmpty())
        {
            ExerciseEquipment none = new ExerciseEquipment();
            none.title = "None";
            none.id = "none";
            equipment.add(none);
        }

        // The shop entry is appended in every case, so the strip always ends with it; with no
        // equipment the strip holds exactly "None" followed by this entry.
        ExerciseEquipment jdButton = new ExerciseEquipment();
        jdButton.title = "JD Sports";
        jdButton.id = "jd";
        equipment.add(jdButton);

        trainerName.setText("");

        if (workout.trainer != null)
            trainerName.setText(workout.trainer.name);

        equipmentAdapter.setItems(equipment);

        setupFavourite();

        // Remove Completed Button
        ObjectRelativeLayout removeCompletedButton = findViewById(R.id.WorkoutRemoveCompleted);
        ObjectRelativeLayout confirmRemoveCompletedButton = findViewById(R.id.WorkoutConfirmRemoveCompleted);

        // The remove button shows only while the workout is recorded as complete; after
        // confirmation, the rerun of setupWorkout hides it.
        removeCompletedButton.setVisibility(DataManager.getSharedInstance(this).isRealtimeWorkoutComplete(workout.id) ? View.VISIBLE : View.GONE);
        confirmRemoveCompletedButton.setVisibility(View.INVISIBLE);

        removeCompletedButton.object1 = confirmRemoveCompletedButton;
        confirmRemoveCompletedButton.object1 = workout.id;

        removeCompletedButton.setOnClickListener(removeCompletedClickListener);
        confirmRemoveCompletedButton.setOnClickListener(confirmRemoveCompletedClickListener);
    }

    public void showTrainer(View view)
    {
        Intent intent = new Intent(this, TrainerActivity.class);
        // TrainerActivity reads this extra as an IDNameObject. With no "trainer" extra, it loads
        // the details and workouts from the service.
        intent.putExtra("trainerToLoad", workout.trainer);
        startActivity(intent);
    }

    public void toggleFavourite(View view)
    {
        // After the toggle, the favourite state is read back so the button label matches what is
        // stored.
        DataManager.getSharedInstance(this).toggleFavourite(this, workout);
        setupFavourite();
    }

    private void setupFavourite()
    {
        boolean isFavourite = DataManager.getSharedInstance(this).isFavourite(workout);
        favouriteButton.setText(isFavourite ? "Remove from favourites" : "Save to favourites");
    }

    public void startWorkout(View view)
    {
        Intent intent = new Intent(this, WorkoutExoActivity.class);
        intent.putExtra("forPortrait", workout.isPortrait());
        intent.putExtra("workout", workout);

        // Completion is recorded as soon as the workout starts, before the player activity opens.
        DataManager.getSharedInstance(this).completeRealtimeWorkout(this, workout.id);
        startActivity(intent);
    }

    // Remove Completed
    private View.OnClickListener removeCompletedClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // First tap only reveals the confirm view stored in object1.
            ObjectRelativeLayout layout = (ObjectRelativeLayout) v;
            View confirmView = (View) layout.object1;
            confirmView.setVisibility(View.VISIBLE);
        }
    };

    private View.OnClickListener confirmRemoveCompletedClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            ObjectRelativeLayout layout = (ObjectRelativeLayout) v;
            String id = (String) layout.object1;
            // Second tap toggles completion for the stored id and rebuilds the screen, which
            // resets both buttons.
            DataManager.getSharedInstance(WorkoutActivity.this).toggleRealtimeWorkout(WorkoutActivity.this, id);

            setupWorkout();
        }
    };
    
}
