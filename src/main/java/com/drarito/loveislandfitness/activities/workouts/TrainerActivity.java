/*
 * Shows one trainer's name, image and HTML bio above a paged list of that trainer's workouts. Both
 * the trainer details and the workouts come from the web service on background threads, and the
 * results are applied on the UI thread. The trainer arrives either complete in the "trainer" extra
 * or as an id-and-name in "trainerToLoad"; in the second case the details are fetched on each
 * resume until they arrive. Workouts are requested page by page: onResume restarts at page 1, and
 * stopping the scroll at the bottom asks for the next page until the service reports no more.
 * Tapping a row opens WorkoutActivity, and rows for completed workouts offer a two-tap removal of
 * the completed mark.
 */
package com.drarito.loveislandfitness.activities.workouts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.drarito.loveislandfitness.MyApplication;
import com.drarito.loveislandfitness.R;
import com.drarito.loveislandfitness.activities.BaseActivity;
import com.drarito.loveislandfitness.model.IDNameObject;
import com.drarito.loveislandfitness.model.LoveIslandTrainer;
import com.drarito.loveislandfitness.model.LoveIslandWorkout;
import com.drarito.loveislandfitness.utils.DataManager;
import com.drarito.loveislandfitness.utils.UserInterfaceUtils;
import com.drarito.loveislandfitness.utils.WebService;
import com.drarito.loveislandfitness.views.ObjectRelativeLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrainerActivity extends BaseActivity
{
    private ListView listView;
    private TrainerAdapter adapter;
    /**
     * Id-and-name reference from the intent; its id drives both the detail request and every
     * workout page request.
     */
    private IDNameObject trainerToLoad;
    /**
     * Full trainer record, either passed in or built from the detail response; null until one of
     * those happens.
     */
    private LoveIslandTrainer trainer;

    private TextView trainerName;
    private ImageView trainerImage;
    private WebView bioText;
    private View instagramButton;

    /**
     * Next page to request, starting at 1; page 1 replaces the list and later pages are appended
     * to it.
     */
    protected int currentPage = 1;
    protected View loadMoreView;
    /**
     * Set when the service answers with response code 4 or a later page comes back empty; it
     * blocks further scroll-triggered loads until a page-1 load clears it.
     */
    protected boolean hasNoMoreToLoad = false;
    /**
     * True from the moment a request starts until its result is applied, so a second scroll stop
     * cannot start an overlapping request.
     */
    protected boolean loadingMore = false;

    /**
     * The activity's own running list of loaded workouts; the adapter keeps a separate copy handed
     * to it through setWorkouts.
     */
    protected List<LoveIslandWorkout> workouts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trainer);

        listView = findViewById(R.id.ListView);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The header holds the trainer views and sits at list position 0, which is why the click
        // handler subtracts one.
        View header = inflater.inflate(R.layout.header_trainer, null);
        listView.addHeaderView(header);
        adapter = new TrainerAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
        instagramButton = findViewById(R.id.TrainerInstagramButton);
        setupInfiniteScroll();

        // Either extra may be absent; onResume fetches the details when "trainer" is missing.
        trainerToLoad = (IDNameObject) getIntent().getSerializableExtra("trainerToLoad");
        trainer = (LoveIslandTrainer) getIntent().getSerializableExtra("trainer");

        trainerName = findViewById(R.id.TrainerName);
        trainerImage = findViewById(R.id.TrainerImage);
        bioText = findViewById(R.id.RecipeText);

        // The analytics event prefers the full trainer and falls back to the reference; with
        // neither, the event is logged with an empty map.
        Map<String, Object> eventValue = new HashMap<String, Object>();
        if (trainer != null)
        {
        	eventValue.put("af_content_id", trainer.id);
        	eventValue.put("af_content", trainer.name);
        }
        else if (trainerToLoad != null)
        {
        	eventValue.put("af_content_id", trainerToLoad.id);
        	eventValue.put("af_content", trainerToLoad.name);
        }
        
        AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "af_content_view", eventValue);
    }

    @Override
    public void showInstagram(View view)
    {
        // Opens only when a trainer is loaded and its instagram value is non-blank; otherwise the
        // tap does nothing.
        if (trainer != null && UserInterfaceUtils.isNotBlank(trainer.instagram))
        {
            showUrlWithCustomTabs(trainer.instagram);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Fills the views from whatever trainer is already known; while it is still null this
        // returns early, and the detail fetch below fills them later.
        setupTrainer();

        if (trainer == null)
            loadTrainerDetails();

        // The list is reloaded from page 1, which replaces it, so no page is appended twice.
        currentPage = 1;
        loadItems();
    }

    private void loadTrainerDetails()
    {
        // The progress indicator is hidden in completeLoadTrainerDetails, which runs on the UI
        // thread once the request returns.
        showProgress("Loading...");

        new Thread(new Runnable()
        {
            public void run()
            {
                final JSONObject results = WebService.getInstance().getTrainerDetails(TrainerActivity.this, trainerToLoad.getId());

                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                    	completeLoadTrainerDetails(results);
                    }
                });
            }
        }).start();

    }

    private void completeLoadTrainerDetails(JSONObject results)
    {
        hideProgress();
        boolean worked = true;

        // Success is response code 1, and the first element of "trainers" becomes the trainer. Any
        // other code, or a null response, shows a toast and closes the activity.
        if (results != null && results.optInt("responseCode") == 1)
        {
            JSONArray trainers = results.optJSONArray("trainers");
            trainer = new LoveIslandTrainer(trainers.optJSONObject(0));
            setupTrainer();
        }
        else
            worked = false;

        if (!worked)
        {
            UserInterfaceUtils.showToastMessage(this, "Please check your connection.");
            finish();
        }
    }

    private void setupTrainer()
    {
        if (trainer == null)
           return;

        trainerName.setText(trainer.name);
        Picasso.with(MyApplication.THIS).load(trainer.imageDetail).into(trainerImage);

        // The bio is wrapped in a minimal page that declares the bundled gothic font in normal and
        // bold weights and a white body with a 30px margin.
        String text = "<html><head><style type='text/css'>";
        text += "    @font-face\n" +
                "    {\n" +
                "        font-family: 'century-gothic';\n" +
                "        font-weight: normal;\n" +
                "        src: url(\"file:///android_asset/fonts/li_gothic.ttf\");\n" +
                "    }\n" +
                "    @font-face\n" +
                "    {\n" +
                "        font-family: 'century-gothic';\n" +
                "        font-weight: bold;\n" +
                "        src: url(\"file:///android_asset/fonts/li_gothic_bold.ttf\");\n" +
                "    }\n";
        text += " body { background-color:#ffffff; color:#000000; font-size:12pt; font-family: 'century-gothic', Avenir; margin:30px; } ";
        text += "</style></head><body><div style=\"color:#000000; background-color:#ffffff\">";
        text += "<div style=\"background:#ffffff;-webkit-border-radius: 5px;\"><h3  style=\"margin-top: 0;\">";
        // The bio text is inserted as it stands, so any markup it contains is rendered by the
        // WebView.
        text += trainer.bio + "</div>";
        text += "</body></html>";

        bioText.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
        // A transparent background lets the layout behind the WebView show through.
        bioText.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Records the end-of-list state and swaps visibility between the "no more" text and the
     * progress bar, showing exactly one of them.
     */
    public void setHasNoMoreToLoad(boolean value)
    {
        hasNoMoreToLoad = value;
        findViewById(R.id.NoMoreToLoadText).setVisibility(hasNoMoreToLoad ? View.VISIBLE : View.GONE);
        findViewById(R.id.progressBar).setVisibility(hasNoMoreToLoad ? View.GONE : View.VISIBLE);
    }

    // Infinite Scroll
    private void loadItems()
    {
        loadingMore = true;
        // The first page uses the full-screen progress instead, so the progress bar that
        // setHasNoMoreToLoad(false) just showed is hidden again.
        if (currentPage == 1)
        {
            showProgress("Loading...");
            setHasNoMoreToLoad(false);
            findViewById(R.id.progressBar).setVisibility(View.GONE);
        }

        // The page is captured here so the result is matched to the page that was requested, even
        // if currentPage changes before the response arrives.
        final int page = currentPage;

        new Thread(new Runnable()
        {
            public void run()
            {
                final JSONObject results = WebService.getInstance().getRealtimeWorkouts(
                        TrainerActivity.this,  page, null, trainerToLoad.getId(), false);

                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                    	completeLoadItems(results,	page);
                    }
                });
            }
        }).start();
    }

    private void scrollToTop()
    {
        try
        {
            // Position 0 is the header, so this returns the view to the trainer details.
            listView.setSelection(0);
        }
        catch (Exception e)
        {
            // ignored
        }
    }

    private void setupInfiniteScroll()
    {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View footerView = layoutInflater.inflate(R.layout.footer_listview_loadmore, null);
        loadMoreView = footerView.findViewById(R.id.progressBar);
        loadMoreView.setVisibility(View.GONE);
        listView.addFooterView(footerView);

        // Set On Scroll on Listview
        listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i)
            {
                switch (i)
                {
                    case SCROLL_STATE_IDLE:
                        // lastVisiblePosition counts the header too. With 10 workouts (header at
                        // 0, rows 1–10, footer at 11), the check passes once position 9 or later
                        // is the last one visible. Loads start only when the scroll comes to rest,
                        // not while it is moving.
                        if (listView.getLastVisiblePosition() >= adapter.getCount() - 1 && !hasNoMoreToLoad && !loadingMore)
                        {
                            loadMoreView.setVisibility(View.VISIBLE);
                            loadMoreItems();
                        }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
            }
        });
    }

    private void loadMoreItems()
    {
        // The page is advanced before the request, and completeLoadItems steps it back if the
        // response is null.
        currentPage++;
        loadItems();
    }

    private void completeLoadItems(JSONObject results, int page)
    {
        hideProgress();
        loadMoreView.setVisibility(View.GONE);
        // Cleared for every outcome, including failure, so a later scroll stop can retry.
        loadingMore = false;

        // A null result leaves the list and the end-of-list state unchanged, and a later page is
        // requested again at the next stop at the bottom.
        if (results != null)
        {
            List<LoveIslandWorkout> newWorkouts = new ArrayList<LoveIslandWorkout>();
            boolean worked = false;
            if (results.optInt("responseCode") == 1)
            {
                worked = true;

                JSONArray workouts = results.optJSONArray("realtime_workouts");
                // An entry that fails to parse is logged and skipped, so one bad entry does not
                // drop the rest of the page.
                for (int i = 0; i < workouts.length(); i++)
                {
                    try
                    {
                        JSONObject workoutDic = workouts.getJSONObject(i);
                        LoveIslandWorkout workout = new LoveIslandWorkout(workoutDic);
                        newWorkouts.add(workout);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            else if (results.optInt("responseCode") == 4)
            {
                // Code 4 means no more results; on page 1 it also tells the user that no workouts
                // were found.
                setHasNoMoreToLoad(true);

                if (page == 1)
                    UserInterfaceUtils.showToastMessage(this, "No workouts found.");
            }

            // For page 1 the list is replaced even when the response code was neither 1 nor 4,
            // which leaves it empty; only a successful load scrolls back to the header.
            if (page == 1)
            {
                workouts = newWorkouts;
                adapter.setWorkouts(newWorkouts);
                if (worked)
                    scrollToTop();
            }
            else
            {
                // Later pages are appended to the activity list, and the adapter receives a fresh
                // copy of the whole list; an empty later page marks the end.
                workouts.addAll(newWorkouts);
                adapter.setWorkouts(workouts);
                if (newWorkouts.size() == 0)
                    setHasNoMoreToLoad(true);
            }
        }
        else if (page > 1)
            currentPage = page - 1;
    }

    // Remove Completed
    private View.OnClickListener removeCompletedClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // First tap of the two-step removal: getView stores the row's confirm view in object1,
            // and this tap only reveals it.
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
            // Second tap: object1 here holds the workout id. Toggling its completion and then
            // refreshing the list rebinds every row, which hides the button for a workout that is
            // no longer complete and resets the confirm view to invisible.
            ObjectRelativeLayout layout = (ObjectRelativeLayout) v;
            String id = (String) layout.object1;
            DataManager.getSharedInstance(TrainerActivity.this).toggleRealtimeWorkout(TrainerActivity.this, id);

            adapter.notifyDataSetChanged();
        }
    };
    
    // Adapter
    public class TrainerAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
    {
        /**
         * The adapter's own list; setWorkouts replaces it with a new copy, so later changes to the
         * caller's list do not reach it until they are passed in again.
         */
        protected List<LoveIslandWorkout> workouts = new ArrayList<>();
        protected LayoutInflater inflater;

        public TrainerAdapter(Context context)
        {
            inflater = LayoutInflater.from(context);
        }

        public int getCount()
        {
            return workouts.size();
        }

        public boolean isEmpty()
        {
            // Reports non-empty regardless of how many workouts are held.
            return false;
        }

        public Object getItem(int position)
        {
            return workouts.get(position);
        }

        public long getItemId(int position)
        {
            // The row position serves as the item id.
            return position;
        }

        public void setWorkouts(List<LoveIslandWorkout> newWorkouts)
        {
            workouts = new ArrayList<>(newWorkouts);
            notifyDataSetChanged();
        }

        public void addWorkouts(List<LoveIslandWorkout> newWorkouts)
        {
            workouts.addAll(newWorkouts);
            notifyDataSetChanged();
        }

        public View getView(int position, View row, ViewGroup parent)
        {
            // Rows are recycled, so every view below is reset for the current workout rather than
            // set only when a value is present.
            if (row == null)
                row = inflater.inflate(R.layout.row_trainer_workout, parent, false);

            LoveIslandWorkout workout = workouts.get(position);
            TextView title = row.findViewById(R.id.RealTimeWorkoutTitle);
            title.setText(workout.getName());

            TextView date = row.findViewById(R.id.RealTimeWorkoutDate);
            // Cleared first so a recycled row does not keep the previous workout's trainer name
            // when this workout has no trainer.
            date.setText("");

            if (workout.trainer != null)
                date.setText(workout.trainer.name);

            ImageView imageView = row.findViewById(R.id.RealTimeWorkoutImage);
            // Cleared so a recycled row does not show the old image while Picasso loads the new
            // one.
            imageView.setImageBitmap(null);
            Picasso.with(MyApplication.THIS).load(workout.getImageBanner()).into(imageView);

            ObjectRelativeLayout removeCompletedButton = row.findViewById(R.id.TrainerRemoveCompleted);
            ObjectRelativeLayout confirmRemoveCompletedButton = row.findViewById(R.id.TrainerConfirmRemoveCompleted);

            // The remove button appears only for workouts recorded as complete, and its confirm
            // view starts hidden on every bind.
            removeCompletedButton.setVisibility(DataManager.getSharedInstance(TrainerActivity.this).isRealtimeWorkoutComplete(workout.id) ? View.VISIBLE : View.GONE);
            confirmRemoveCompletedButton.setVisibility(View.INVISIBLE);

            removeCompletedButton.object1 = confirmRemoveCompletedButton;
            confirmRemoveCompletedButton.object1 = workout.id;

            removeCompletedButton.setOnClickListener(removeCompletedClickListener);
            confirmRemoveCompletedButton.setOnClickListener(confirmRemoveCompletedClickListener);

            return row;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // List positions include the header at 0, so position 1 maps to workout 0. The
            // footer's position, workouts.size() + 1, maps past the end and is ignored: with 3
            // workouts, position 4 gives offset 3, which fails the bound check.
            int offsetPosition = position-1;
            if (offsetPosition >= 0 && offsetPosition < workouts.size())
            {
                Intent intent = new Intent(TrainerActivity.this, WorkoutActivity.class);
                intent.putExtra("workout", workouts.get(offsetPosition));

                startActivity(intent);
            }
        }
    }
}
