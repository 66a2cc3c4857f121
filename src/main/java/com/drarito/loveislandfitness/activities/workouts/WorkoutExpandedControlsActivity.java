package com.drarito.loveislandfitness.activities.workouts;

import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;

/**
 * The Cast expanded controls, opened from the media notification and after a cast starts.
 */
public class WorkoutExpandedControlsActivity extends ExpandedControllerActivity {
}
