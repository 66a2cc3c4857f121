/*
 * Lists the workouts of one category, passed as the "category" extra, and reloads them on every
 * resume. The "favourites" category takes its list from DataManager. Every other category is
 * fetched from the web service on a background thread, parsed on the UI thread and handed to the
 * adapter. The inner adapter binds each row and handles its taps: a row opens WorkoutActivity and
 * a trainer name opens TrainerActivity. A completed marker needs two taps: the first shows a
 * confirm view, and the second toggles completion in DataManager and refreshes the list.
 */
package com.drarito.loveislandfitness.activities.workouts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarito.loveislandfitness.R;
import com.drarito.loveislandfitness.activities.BaseActivity;
import com.drarito.loveislandfitness.model.IDNameObject;
import com.drarito.loveislandfitness.model.LoveIslandWorkout;
import com.drarito.loveislandfitness.model.WorkoutCategory;
import com.drarito.loveislandfitness.utils.DataManager;
import com.drarito.loveislandfitness.utils.UserInterfaceUtils;
import com.drarito.loveislandfitness.utils.WebService;
import com.drarito.loveislandfitness.views.ObjectRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkoutsCategoryActivity extends BaseActivity {
	
	private ListView listView;
	private WorkoutsCategoryAdapter adapter;
	
	private TextView title;
	
	private WorkoutCategory selectedCategory;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workouts_category);
		
		this.listView = findViewById(R.id.WorkoutsList);
		
		// The adapter serves as the item click listener as well as the data source.
		this.adapter = new WorkoutsCategoryAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);
		
		LayoutInflater inflater = (LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);
		View header = inflater.inflate(R.layout.header_workouts_category, null);
		// The header takes list position 0, so onItemClick shifts every position down by one.
		listView.addHeaderView(header);
		
		View footer = inflater.inflate(R.layout.footer_150, null);
		listView.addFooterView(footer);
		
		this.title = findViewById(R.id.WorkoutsCategoryTitle);
		
		// The category extra is required, because its name and id are used at once and in
		// loadItems.
		this.selectedCategory = (WorkoutCategory)getIntent().getSerializableExtra("category");
		title.setText(selectedCategory.name);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume lets completion and favourite changes made in other screens
		// appear on return.
		this.loadItems();
	}
	
	private void loadItems() {
		
		// Favourites come straight from DataManager's list, with no network request.
		if ("favourites".equals(selectedCategory.id)) {
			adapter.setItems(DataManager.getSharedInstance(this).favouriteWorkouts);
			return;
		}
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				WebService webService = WebService.getInstance();
				// The network call runs off the UI thread; the result is posted back because the
				// adapter and views may only be touched on the UI thread.
				final JSONObject results = webService.getRealtimeWorkouts(WorkoutsCategoryActivity.this, 1, selectedCategory, null, false);
				
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A null result, or a responseCode other than 1 (for example 0), leaves
						// the current list as it is.
						if (results != null) {
							List<LoveIslandWorkout> items = new ArrayList<LoveIslandWorkout>();
							int response = results.optInt("responseCode");
							if (response == 1) {
								JSONArray arr = results.optJSONArray("realtime_workouts");
								
								for (int i = 0; i < arr.length(); i++) {
									// A malformed entry is skipped on its own, so the other
									// workouts are still shown.
									try {
										JSONObject obj = arr.getJSONObject(i);
										items.add(new LoveIslandWorkout(obj));
									}
									catch (Exception ex) {
										ex.printStackTrace();
									}
								}
								
								adapter.setItems(items);
							}
						}
					}
				});
			}
		}).start();
	}
	

	/**
	 * First tap on the completed marker: object1 holds the row's confirm view (set in getView),
	 * which becomes visible.
	 */
	private View.OnClickListener removeCompletedClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ObjectRelativeLayout relLayout = (ObjectRelativeLayout)v;
			((View)relLayout.object1).setVisibility(View.VISIBLE);
		}
	};
	
	/**
	 * Second tap: object1 holds the workout id string. Toggling it and notifying makes getView
	 * recompute whether the marker shows.
	 */
	private View.OnClickListener confirmRemoveCompletedClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ObjectRelativeLayout relLayout = (ObjectRelativeLayout)v;
			DataManager.getSharedInstance(WorkoutsCategoryActivity.this).toggleRealtimeWorkout(WorkoutsCategoryActivity.this, (String)relLayout.object1);
			adapter.notifyDataSetChanged();
		}
	};
	
	private class WorkoutsCategoryAdapter extends BaseAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {
		
		protected LayoutInflater inflater;
		
		public List<LoveIslandWorkout> items = new ArrayList<LoveIslandWorkout>();
		
		
		public WorkoutsCategoryAdapter(Context context) {
			super();
			
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return items.size();
		}
		
		@Override
		public Object getItem(int position) {
			return items.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Keeps the given list without copying it, refreshes the rows and passes the list to
		 * trackList.
		 */
		public void setItems(List<LoveIslandWorkout> items) {
			this.items = items;
			this.notifyDataSetChanged();
			
			WorkoutsCategoryActivity.this.trackList(items);
		}
		
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			LoveIslandWorkout item = this.items.get(position);
			
			// Views are recycled, so every field below is reset for each bind.
			if (view == null) {
				view = inflater.inflate(R.layout.row_home_workout, parent, false);
			}
			
			TextView txtName = view.findViewById(R.id.HomeWorkoutName);
			txtName.setText(item.getName());
			
			TextView txtTrainer = view.findViewById(R.id.HomeWorkoutTrainer);
			// Clears the text and listener a recycled row may carry from an earlier workout that
			// had a trainer.
			txtTrainer.setText("");
			txtTrainer.setOnClickListener(null);
			
			if (item.trainer != null) {
				txtTrainer.setText(item.trainer.name);
				// The tag stores the row position; workoutTrainerClickListener reads it back to
				// find the workout.
				txtTrainer.setTag(position);
				txtTrainer.setOnClickListener(this.workoutTrainerClickListener);
			}
			
			ImageView workoutImage = view.findViewById(R.id.HomeWorkoutImage);
					
			// Clears the recycled row's old bitmap before this item's banner is set.
			workoutImage.setImageBitmap(null);
			UserInterfaceUtils.safeSetImage(WorkoutsCategoryActivity.this, workoutImage, item.imageBanner);
			
			ObjectRelativeLayout removeCompleted = view.findViewById(R.id.HomeWorkoutRemoveCompleted);
			ObjectRelativeLayout remove = view.findViewById(R.id.HomeWorkoutConfirmRemoveCompleted);
			
			// The marker shows only for workouts DataManager reports complete; the confirm view
			// starts hidden on every bind.
			removeCompleted.setVisibility(DataManager.getSharedInstance(WorkoutsCategoryActivity.this).isRealtimeWorkoutComplete(item.id) ? View.VISIBLE : View.GONE);
			remove.setVisibility(View.INVISIBLE);
			
			// Cross-links the pair: the marker points to its confirm view, and the confirm view
			// holds the workout id.
			removeCompleted.object1 = remove;
			remove.object1 = item.id;
			
			removeCompleted.setOnClickListener(removeCompletedClickListener);
			remove.setOnClickListener(confirmRemoveCompletedClickListener);
			
			return view;
		}
		@Override
		public void onClick(View v) {
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Offset for the list header view
			position--;
			
			// Rejects the header and footer. For example, the header (position 0) becomes -1, and
			// the footer (position items.size()+1) becomes items.size(); both return early.
			if (position < 0 || position >= this.items.size())
				return;
			
			LoveIslandWorkout workout = this.items.get(position);
			
			Intent intent = new Intent(WorkoutsCategoryActivity.this, WorkoutActivity.class);
			intent.putExtra("workout", workout);
			startActivity(intent);
		}
		
		private View.OnClickListener workoutTrainerClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position was stored as an Integer tag in getView.
				int position = (Integer)v.getTag();
				
				LoveIslandWorkout workout = items.get(position);
				final IDNameObject trainer = workout.trainer;
				Intent intent = new Intent(WorkoutsCategoryActivity.this, TrainerActivity.class);
				intent.putExtra("trainerToLoad", trainer);
				WorkoutsCategoryActivity.this.startActivity(intent);

			}
		};
	}
}
