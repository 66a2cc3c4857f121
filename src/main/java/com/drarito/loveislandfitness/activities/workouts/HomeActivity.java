/*
 * Shows the main screen: a tabbed list of popular workouts, workout categories or trainers, filled
 * from the shared DataManager, along with a subscription check and a message-of-the-day dialog.
 * onCreate builds the list with a header and a footer and selects the home tab. onResume asks
 * DataManager to refresh four data sets. Each updated callback, like every tab change, runs setup,
 * which hands the current tab's list to HomeAdapter. When the stored purchase is not valid,
 * purchases are restored through the billing processor and the first active subscription of four
 * products sets a new expiry; if none is active, the expiry is cleared and the app restarts at the
 * splash screen.
 */
package com.drarito.loveislandfitness.activities.workouts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseState;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.appsflyer.AppsFlyerLib;
import com.drarito.loveislandfitness.MyApplication;
import com.drarito.loveislandfitness.R;
import com.drarito.loveislandfitness.SplashActivity;
import com.drarito.loveislandfitness.activities.BaseActivity;
import com.drarito.loveislandfitness.activities.account.EditProfileActivity;
import com.drarito.loveislandfitness.activities.account.MOTDDialog;
import com.drarito.loveislandfitness.activities.account.PurchaseActivity;
import com.drarito.loveislandfitness.activities.aftersun.AfterSunActivity;
import com.drarito.loveislandfitness.activities.aftersun.GetTheLookActivity;
import com.drarito.loveislandfitness.model.IDNameObject;
import com.drarito.loveislandfitness.model.LoveIslandTrainer;
import com.drarito.loveislandfitness.model.LoveIslandWorkout;
import com.drarito.loveislandfitness.model.MOTD;
import com.drarito.loveislandfitness.model.User;
import com.drarito.loveislandfitness.model.WorkoutCategory;
import com.drarito.loveislandfitness.utils.DataManager;
import com.drarito.loveislandfitness.utils.DataManagerDelegate;
import com.drarito.loveislandfitness.utils.UserInterfaceUtils;
import com.drarito.loveislandfitness.utils.WebService;
import com.drarito.loveislandfitness.views.ObjectRelativeLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the DataManager delegate, so refreshes call updated, and as the billing handler for the
 * purchase restore flow.
 */
public class HomeActivity extends BaseActivity implements DataManagerDelegate, BillingProcessor.IBillingHandler {
	
	private ListView listView;
	
	private Button workoutsButton;
	private Button trainersButton;
	private Button homeButton;
	
	/**
	 * When this is null and the workouts tab is selected, the list shows categories two per row;
	 * otherwise the workouts tab shows DataManager's workouts.
	 */
	private WorkoutCategory selectedCategory;
	
	private View footerIslandersView;
	private View afterSunButton;
	
	/**
	 * Created on the first subscription check and reused by later checks.
	 */
	private BillingProcessor bp;

	/**
	 * Backgrounds for category cells, chosen by item index modulo six, so the seventh category
	 * reuses the first background.
	 */
	private int[] categoryBgs = new int[] {
			R.drawable.rounded_10_home_1,
			R.drawable.rounded_10_home_2,
			R.drawable.rounded_10_home_3,
			R.drawable.rounded_10_home_4,
			R.drawable.rounded_10_home_5,
			R.drawable.rounded_10_home_6,
	};
	
	/**
	 * Serves both as the list's adapter and as its item click listener.
	 */
	private HomeAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_home);

		workoutsButton = findViewById(R.id.HomeWorkoutsButton);
		trainersButton = findViewById(R.id.HomeTrainersButton);
		homeButton = findViewById(R.id.HomeHomeButton);
		listView = findViewById(R.id.HomeList);
		adapter = new HomeAdapter (this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.header_home, null);
		// The header takes list position 0, which is why onItemClick subtracts one from the
		// position.
		listView.addHeaderView(view);

		view = inflater.inflate(R.layout.footer_50_home, null);
		listView.addFooterView(view);
		
		footerIslandersView = findViewById(R.id.MoreIslanders);
		afterSunButton = findViewById(R.id.AfterSunButton);
		
		// Selecting home first styles the buttons and, through setup, fills the list with popular
		// workouts.
		selectSection(homeButton);

		setup();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Each refresh reports back through updated, which rebuilds the list for the current tab.
		DataManager.getSharedInstance(this).updateWorkouts(this);
		DataManager.getSharedInstance(this).updateWorkoutCategories(this);
		DataManager.getSharedInstance(this).updateTrainers(this);
		DataManager.getSharedInstance(this).updatePopularWorkouts(this);

		checkFirebaseToken();

		checkExpiry();

		showMOTDIfNeeded();
		
	}
	
	private void checkExpiry() {
		// The billing store is queried only when isPurchasedValid reports false.
		if (!isPurchasedValid()) {
			checkSubscription();
		}
	}
	
	private void checkSubscription() {
    	if (bp == null) {
	    	// The first check creates the processor with no license key, and loading continues in
	    	// onBillingInitialized; later checks only reload owned purchases.
	    	bp = new BillingProcessor(this, null, this);
    		bp.initialize();
    	} else {
    		bp.loadOwnedPurchasesFromGoogle();
    	}
	}

	@Override
	public void onBillingError(int errorCode, Throwable error) {
		if (PurchaseActivity.DEBUG_MESSAGES) UserInterfaceUtils.showToastMessage(this, "Error " + errorCode + " " + error);
	}

	@Override
	public void onBillingInitialized() {
		// Purchases are reloaded and then checked at once by calling onPurchaseHistoryRestored
		// directly.
		bp.loadOwnedPurchasesFromGoogle();
		onPurchaseHistoryRestored();
	}

	@Override
	public void onProductPurchased(String productId, TransactionDetails details) {
		
	}

	@Override
	public void onPurchaseHistoryRestored() {
		hideProgress();
		
		if (PurchaseActivity.DEBUG_MESSAGES) UserInterfaceUtils.showToastMessage(this, "Purchase History Restored");

		// The four products are checked in order and the first active one decides the expiry, so a
		// user holding two subscriptions gets the expiry of the lower-numbered one.
		TransactionDetails details1 = bp.getSubscriptionTransactionDetails("com.drarito.loveislandfitness.subscription1");
		TransactionDetails details2 = bp.getSubscriptionTransactionDetails("com.drarito.loveislandfitness.subscription2");
		TransactionDetails details3 = bp.getSubscriptionTransactionDetails("com.drarito.loveislandfitness.subscription3");
		TransactionDetails details4 = bp.getSubscriptionTransactionDetails("com.drarito.loveislandfitness.subscription4");
		
		if (checkRestoreSubscription(details1)) return;
		if (checkRestoreSubscription(details2)) return;
		if (checkRestoreSubscription(details3)) return;
		if (checkRestoreSubscription(details4)) return;

		// Reached only when none of the four products is active: the stored expiry is cleared and
		// the task stack is replaced by the splash screen.
		DataManager.getSharedInstance(this).setExpiry(this, null);

		clearStackFullyAndShowIntent(new Intent(this, SplashActivity.class));
	}
	
	private boolean checkRestoreSubscription(TransactionDetails details) {
		// A product counts only when details exist and its purchase state is
		// PurchasedSuccessfully; any other state falls through to the next product.
		if (details != null && details.purchaseInfo.purchaseData.purchaseState == PurchaseState.PurchasedSuccessfully) {
			if (PurchaseActivity.DEBUG_MESSAGES) UserInterfaceUtils.showToastMessage(this, details.toString() + "   " + details.purchaseInfo.purchaseData.purchaseState);
			if (PurchaseActivity.DEBUG_MESSAGES) UserInterfaceUtils.showToastMessage(this, "Product ID: " + details.purchaseInfo.purchaseData.productId);
			if (PurchaseActivity.DEBUG_MESSAGES) UserInterfaceUtils.showToastMessage(this, "Purchase time: " + details.purchaseInfo.purchaseData.purchaseTime);
			
			Date expiry = getExpiry(details);
			
			DataManager.getSharedInstance(this).setExpiry(this, expiry);
			
			return true;
		}
		
		return false;
	}
	
	private Date getExpiry(TransactionDetails details) {
		// The period in milliseconds is chosen by product id: 31, 93, 186 or 365 days.
		long millis = 0;

		if ("com.drarito.loveislandfitness.subscription1".equals(details.purchaseInfo.purchaseData.productId)) {
			// The long literal 1000l makes the last multiplication long; for example, 365 days is
			// 31,536,000,000 ms, which is beyond the int range.
			millis = 31 * 24 * 3600 * 1000l;
		} else if ("com.drarito.loveislandfitness.subscription2".equals(details.purchaseInfo.purchaseData.productId)) {
			millis = 93 * 24 * 3600 * 1000l;
		} else if ("com.drarito.loveislandfitness.subscription3".equals(details.purchaseInfo.purchaseData.productId)) {
			millis = 186 * 24 * 3600 * 1000l;
		} else if ("com.drarito.loveislandfitness.subscription4".equals(details.purchaseInfo.purchaseData.productId)) {
			millis = 365 * 24 * 3600 * 1000l;
		}
		
		// With the testing flag on, every product uses a five-minute period of 300,000 ms.
		if (UserInterfaceUtils.TESTING_5MIN_SUBS) {
			millis = 5 /*mins*/ * 60 * 1000l;
		}
		
		long time = details.purchaseInfo.purchaseData.purchaseTime.getTime();
		
		// advance by whole subscription periods until the expiry is in the future
		do {
			// Example: a 31-day product bought 100 days ago steps to 31, 62, 93 and then 124 days
			// after purchase, the first point past now, so the expiry lies 24 days ahead. The
			// do-while adds at least one period even to a purchase made moments ago.
			time += millis;
		} while (time < System.currentTimeMillis());
		
		Date date = new Date(time);
		
		return date;
	}
	
    /**
     * Picks the list for whichever tab button is selected and passes it to the adapter; only the
     * category grid is passed without tracking.
     */
    private void setup() {
    	if (workoutsButton.isSelected()) {
    		if (selectedCategory == null) {
    			// fake category for favourites
    			List<WorkoutCategory> items = new ArrayList<WorkoutCategory>();
    			// Categories are copied into a new list, so adding the Favourites entry leaves
    			// DataManager's own list unchanged.
    			items.addAll(DataManager.getSharedInstance(this).workoutCategories);
    			// The Favourites entry is added only when favourite workouts exist, and it is put
    			// first, so it lands in the left cell of the first row.
    			if (!DataManager.getSharedInstance(this).favouriteWorkouts.isEmpty()) {
    				items.add(0, new WorkoutCategory("favourites", "Favourites"));
    			}
    			adapter.setItems(items, false);
    		} else {
    			adapter.setItems(DataManager.getSharedInstance(this).workouts, true);
    		}
    	} else if (trainersButton.isSelected()) {
    		adapter.setItems(DataManager.getSharedInstance(this).trainers, true);
    	} else if (homeButton.isSelected()) {
    		adapter.setItems(DataManager.getSharedInstance(this).popularWorkouts, true);
    	}
    }

    /**
     * Makes the given button the only selected tab, restyles all three buttons from their new
     * state, shows the islanders footer only on the trainers tab, and reloads the list for that
     * tab.
     */
    public void selectSection(View view) {
    	workoutsButton.setSelected(false);
    	trainersButton.setSelected(false);
    	homeButton.setSelected(false);
    	view.setSelected(true);

    	footerIslandersView.setVisibility(view == trainersButton ? View.VISIBLE : View.INVISIBLE);

    	workoutsButton.setBackgroundResource(workoutsButton.isSelected() ? R.drawable.rounded_30_teal : R.drawable.rounded_30_white);
    	trainersButton.setBackgroundResource(trainersButton.isSelected() ? R.drawable.rounded_30_pink : R.drawable.rounded_30_white);
    	homeButton.setBackgroundResource(homeButton.isSelected() ? R.drawable.rounded_30_purple : R.drawable.rounded_30_white);

    	workoutsButton.setTextColor(workoutsButton.isSelected() ? Color.WHITE : Color.BLACK);
    	trainersButton.setTextColor(trainersButton.isSelected() ? Color.WHITE : Color.BLACK);
    	homeButton.setTextColor(homeButton.isSelected() ? Color.WHITE : Color.BLACK);

		setup();
    }
    
	@Override
	public void updated(DataManager dataManager) {
		setup();
	}

	public void editProfile(View view) {
		Intent intent = new Intent(HomeActivity.this, EditProfileActivity.class);
		// The profile screen receives a User built from the application's current user.
		intent.putExtra("user", new User(MyApplication.user));
		startActivity(intent);
		
	}

	public void showAfterSun(View view) {
		Intent intent = new Intent(this, AfterSunActivity.class);
		startActivity(intent);
	}

	public void showGetTheLook(View view) {
		HashMap<String, Object> eventValue = new HashMap<String, Object>();
        // An AppsFlyer ad-click event with an empty value map is logged before the look screen
        // opens, flagged as coming from the banner.
        AppsFlyerLib.getInstance().logEvent(getApplicationContext(),"af_ad_click", eventValue);

        Intent intent = new Intent(this, GetTheLookActivity.class);
		intent.putExtra("fromBanner", true);
		startActivity(intent);
	}
	
	// MOTD
	
	private void showMOTDIfNeeded() {
		// The message is fetched on a new background thread so that the network call stays off the
		// UI thread; the result is then handled on the UI thread, where a dialog can be shown.
		new Thread(new Runnable() { public void run() {
			final JSONObject results = WebService.getInstance().getMOTD(HomeActivity.this);

			HomeActivity.this.runOnUiThread(new Runnable() { public void run() {
				// A screen that is closing, such as after the redirect to the splash screen, shows none.
				if (!isFinishing() && !isDestroyed() && results != null && results.optInt("responseCode") == 1 && results.has("motd_data")) {

					MOTD motd = new MOTD(results.optJSONObject("motd_data"));
					
					if (MOTDDialog.shouldShow(HomeActivity.this, motd)) {

						// show dialog;
						
						MOTDDialog dialog = new MOTDDialog(HomeActivity.this, motd);
						// The window background is made transparent and the content behind the
						// dialog is blurred, so only the dialog's own layout is drawn.
						dialog.getWindow().setBackgroundDrawable(null);
						dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
						dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
						dialog.show();
					}
				}
			}});

		}}).start();

	}

	/**
	 * Binds the current items list to three row layouts and handles taps on rows. Its click
	 * listeners find their item through the list index stored in each view's tag, so they read
	 * whichever list is current when the tap happens.
	 */
	private class HomeAdapter extends BaseAdapter implements OnClickListener, OnItemClickListener {

        /**
         * Replaced as a whole by setItems; it holds workouts, categories or trainers depending on
         * the tab.
         */
        public List<?> items = new ArrayList<Object>();
        protected LayoutInflater inflater;

        public HomeAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }
        
        /**
         * One view type per kind of row lets the ListView recycle each layout only into rows of
         * the same kind.
         */
        public int getViewTypeCount() {
			return 3;
		}
        
        public int getItemViewType(int position) {
        	Object obj = items.get(position);
        	if (obj instanceof LoveIslandWorkout) {
        		return 0;
        	} else if (obj instanceof WorkoutCategory) {
        		return 1;
        	}
        	return 2;
        }

        @Override
        public int getCount() {
        	// In the category grid each row holds two categories, so five categories give ceil(5 /
        	// 2) = 3 rows.
        	if (workoutsButton.isSelected() && selectedCategory == null) {
        		return (int) Math.ceil((double) items.size() / 2.0);
        	}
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
        
        public void setItems(List<?> items, boolean track) {
        	this.items = items;
        	
        	notifyDataSetChanged();
        	
        	// The list is passed to trackList only after the refresh has been requested.
        	if (track) trackList(items);
        }
        
        private OnClickListener workoutTrainerClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
	            // The tag holds the row position set in getView, which indexes into items.
	            int index = (Integer) v.getTag();
	            LoveIslandWorkout workout = (LoveIslandWorkout)items.get(index);
	            IDNameObject selectedTrainer = workout.trainer;
	    		Intent intent = new Intent(HomeActivity.this, TrainerActivity.class);
	    		intent.putExtra("trainerToLoad", selectedTrainer);
	    		startActivity(intent);
			}
		};
		
        
		private OnClickListener removeCompletedClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
                // The first tap only reveals the confirmation layout stored on this view in
                // getView; nothing is removed yet.
                View confirmLayout = (View) ((ObjectRelativeLayout)v).object1;
            	confirmLayout.setVisibility(View.VISIBLE);
			}
		};
		
		private OnClickListener confirmRemoveCompletedClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
                String workoutId = (String) ((ObjectRelativeLayout)v).object1;
                // The confirmation toggles the workout's realtime completion by its id. Refreshing
                // the list then rebinds the rows, which hides the confirmation again and sets the
                // remove control from the new completion state.
                DataManager.getSharedInstance(HomeActivity.this).toggleRealtimeWorkout(HomeActivity.this, workoutId);
                adapter.notifyDataSetChanged();
			}
		};
		
        
		private OnClickListener trainerClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = (Integer) v.getTag();
				LoveIslandTrainer trainer = (LoveIslandTrainer)items.get(index);
				// Tapping a trainer's handle opens that trainer's instagram value through showUrl.
				showUrl(trainer.instagram);
			}
		};
		
		/**
		 * Each category cell carries its own item index, position * 2 or position * 2 + 1, so one
		 * listener serves both cells.
		 */
		private OnClickListener categoryClickListener = new OnClickListener() { 
			public void onClick(View v) {
				int index = (Integer) v.getTag();
				WorkoutCategory category = (WorkoutCategory) items.get(index);
	    		Intent intent = new Intent(HomeActivity.this, WorkoutsCategoryActivity.class);
	    		intent.putExtra("category", category);
	    		startActivity(intent);
			};
		};
        
		@Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            Object object = items.get(position);

        	// In the category grid, row p shows items p * 2 and p * 2 + 1.
        	if (workoutsButton.isSelected() && selectedCategory == null) {
                object = items.get(position * 2);
        	}

        	if (object instanceof LoveIslandWorkout) {
        		LoveIslandWorkout workout = (LoveIslandWorkout)object;

            	if (convertView == null) {
            		convertView = inflater.inflate(R.layout.row_home_workout, viewGroup, false);
            	}
            	((TextView)convertView.findViewById(R.id.HomeWorkoutName)).setText(workout.getName());
            	TextView trainerTextView = convertView.findViewById(R.id.HomeWorkoutTrainer);
            	// Recycled rows keep their old text, listener and image, so each one is cleared
            	// before the new workout is bound.
            	trainerTextView.setText("");
            	trainerTextView.setOnClickListener(null);
            	if (workout.trainer != null) {
            		trainerTextView.setText(workout.trainer.name);
            		trainerTextView.setTag(position);
            		trainerTextView.setOnClickListener(workoutTrainerClickListener);
            	}
            	
            	ImageView imageView = convertView.findViewById(R.id.HomeWorkoutImage);
            	imageView.setImageBitmap(null);
            	UserInterfaceUtils.safeSetImage(HomeActivity.this, imageView, workout.imageBanner);
            	
            	ObjectRelativeLayout layout = convertView.findViewById(R.id.HomeWorkoutRemoveCompleted);

            	ObjectRelativeLayout confirmLayout = convertView.findViewById(R.id.HomeWorkoutConfirmRemoveCompleted);
            	
            	// The remove control appears only for workouts marked complete, and its
            	// confirmation always starts hidden.
            	layout.setVisibility(DataManager.getSharedInstance(HomeActivity.this).isRealtimeWorkoutComplete(workout.id) ? View.VISIBLE : View.GONE);

            	confirmLayout.setVisibility(View.INVISIBLE);

            	// Each layout carries what its listener needs: the remove control holds the
            	// confirmation view, and the confirmation holds the workout id.
            	layout.object1 = confirmLayout;
            	confirmLayout.object1 = workout.id;

            	layout.setOnClickListener(removeCompletedClickListener);
            	confirmLayout.setOnClickListener(confirmRemoveCompletedClickListener);

        	} else if (object instanceof LoveIslandTrainer) {
        		LoveIslandTrainer trainer = (LoveIslandTrainer)object;

            	if (convertView == null) {
            		convertView = inflater.inflate(R.layout.row_home_trainer, viewGroup, false);
            	}
            	((TextView)convertView.findViewById(R.id.HomeTrainerName)).setText(trainer.name);
            	TextView instagramTextView = convertView.findViewById(R.id.HomeTrainerInstagram);
            	instagramTextView.setText("@" + trainer.getInstagramHandle());
            	instagramTextView.setTag(position);
            	instagramTextView.setOnClickListener(trainerClickListener);
            	ImageView imageView = convertView.findViewById(R.id.HomeTrainerImage);
            	imageView.setImageBitmap(null);
            	UserInterfaceUtils.safeSetImage(HomeActivity.this, imageView, trainer.imageUrl);

        	} else if (object instanceof WorkoutCategory) {
        		WorkoutCategory category = (WorkoutCategory)object;

        		if (convertView == null) {
            		convertView = inflater.inflate(R.layout.row_home_category, viewGroup, false);
            	}

        		View container = convertView.findViewById(R.id.HomeCategoryContainer);
        		// Rows are sized from the list width: with a 1080 px list and 70 dp equal to 210
        		// px, each row is (1080 - 210) / 2 = 435 px high.
        		container.getLayoutParams().height = (listView.getWidth() - convertDiptoPix(70)) / 2;
        		
        		View view1 = convertView.findViewById(R.id.HomeCategoryContainer1);
        		// Row 3 starts at item 6, whose background index is 6 % 6 = 0, so the first
        		// background repeats.
        		view1.setBackgroundResource(categoryBgs[(position * 2) % categoryBgs.length]);
        		view1.setTag(position * 2);
        		view1.setOnClickListener(categoryClickListener);
        		
        		View view2 = convertView.findViewById(R.id.HomeCategoryContainer2);
        		view2.setTag(position * 2 + 1);
        		view2.setOnClickListener(categoryClickListener);
        		
        		ImageView imageView1 = convertView.findViewById(R.id.HomeCategoryImage1);
        		ImageView imageView2 = convertView.findViewById(R.id.HomeCategoryImage2);

        		TextView textView1 = convertView.findViewById(R.id.HomeCategoryText1);
        		TextView textView2 = convertView.findViewById(R.id.HomeCategoryText2);
        		
        		// The Favourites entry made in setup uses a bundled drawable in place of a loaded
        		// image.
        		if ("favourites".equals(category.id)) {
        			imageView1.setImageResource(R.drawable.fav);
        		} else {
        			UserInterfaceUtils.safeSetImage(HomeActivity.this, imageView1, category.image, false);
        		}
        		
        		textView1.setText(category.name);

        		// The right cell stays hidden unless a second item exists; with five categories,
        		// row 2 shows item 4 alone.
        		view2.setVisibility(View.INVISIBLE);
        		if (items.size() > position * 2 + 1) {
            		category = (WorkoutCategory)items.get(position * 2 + 1);
                	
            		view2.setVisibility(View.VISIBLE);
            		
            		UserInterfaceUtils.safeSetImage(HomeActivity.this, imageView2, category.image, false);
                	
                	textView2.setText(category.name);
                	
            		view2.setBackgroundResource(categoryBgs[(position * 2 + 1) % categoryBgs.length]);
        		}
        		
        	} else {
            	// Any other object gets an empty workout row, so a view is always returned.
            	if (convertView == null) {
            		convertView = inflater.inflate(R.layout.row_home_workout, viewGroup, false);
            	}
        	}

            return convertView;
        }

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int relPosition, long id) {

			// relPosition counts the header as 0, so item i sits at i + 1; positions outside that
			// range are the header or the footer.
			if (relPosition < 1 || relPosition - 1 >= items.size()) {
				// header, footer etc
				return;
			}
			
			Object obj = items.get(relPosition - 1);
			
			if (obj instanceof LoveIslandWorkout) {
				Intent intent = new Intent(HomeActivity.this, WorkoutActivity.class);
				intent.putExtra("workout", (LoveIslandWorkout) obj);
				startActivity(intent);
			} else if (obj instanceof LoveIslandTrainer) {
				LoveIslandTrainer trainer = (LoveIslandTrainer) obj;
	    		Intent intent = new Intent(HomeActivity.this, TrainerActivity.class);
	    		intent.putExtra("trainer", trainer);
	    		// A tapped trainer row passes both the full trainer and an id-and-name pair.
	    		intent.putExtra("trainerToLoad", new IDNameObject(trainer.id, trainer.name));
	    		startActivity(intent);
			}
		}

		@Override
		public void onClick(View v) {
		}

    }

}
