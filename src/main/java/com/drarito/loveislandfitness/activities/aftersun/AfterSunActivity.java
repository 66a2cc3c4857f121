/*
 * Shows a scrolling list of posts, each with a banner image, an optional play button and up to
 * three reaction counters, loaded one page at a time. loadItems fetches the page held in
 * currentPage on a background thread. It passes the raw text back on the UI thread to
 * completeLoadItems, which replaces the list for page 1 or appends later pages. The scroll
 * listener moves to the next page when the list settles at the bottom, and the loadingMore and
 * hasNoMoreToLoad flags hold it back while a page is loading and after the last page. Tapping a
 * reaction posts it in the background and, on success, moves the user's one reaction to it in
 * memory.
 */
package com.drarito.loveislandfitness.activities.aftersun;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarito.loveislandfitness.R;
import com.drarito.loveislandfitness.activities.BaseActivity;
import com.drarito.loveislandfitness.activities.workouts.WorkoutExoActivity;
import com.drarito.loveislandfitness.model.AfterSunItem;
import com.drarito.loveislandfitness.model.AfterSunItemReaction;
import com.drarito.loveislandfitness.utils.DataManager;
import com.drarito.loveislandfitness.utils.DataManagerDelegate;
import com.drarito.loveislandfitness.utils.UserInterfaceUtils;
import com.drarito.loveislandfitness.utils.WebService;
import com.drarito.loveislandfitness.views.LoveIslandButton;
import com.drarito.loveislandfitness.views.ObjectButton;
import com.plattysoft.leonids.ParticleSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AfterSunActivity extends BaseActivity implements DataManagerDelegate{
    private AfterSunAdapter adapter;
    private ListView listView;
    private View tunesButton;
    /**
     * Three shared listeners, one per reaction slot. Each row's buttons carry the row's index as
     * their tag, so one listener per slot serves every row.
     */
    private ReactionClickListener item1Listener = new ReactionClickListener(0),
        item2Listener = new ReactionClickListener(1), item3Listener = new ReactionClickListener(2);

    /**
     * Static, so both maps outlive this activity and are shared by every instance in the process.
     * Both are keyed by page number: one holds the raw response text last received for that page,
     * the other the items parsed from it.
     */
    static Map<Integer, String> responseCache = new HashMap<Integer, String>();
    static Map<Integer, List<AfterSunItem>> responseItems = new HashMap<Integer, List<AfterSunItem>>();

    /**
     * The page the next loadItems call requests. It starts at 1 and goes back by one only when a
     * later page's text fails to parse.
     */
    protected int currentPage = 1;
    protected boolean hasNoMoreToLoad = false;
    /**
     * Set from the start of a request until its result is handled; the scroll listener won't start
     * another page while it is set.
     */
    protected boolean loadingMore = false;
    protected View loadMoreView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_after_sun);
        this.listView = this.findViewById(R.id.AfterSunList);
        this.adapter = new AfterSunAdapter(this);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this.adapter);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View header = inflater.inflate(R.layout.header_after_sun, null);
        // The header takes list position 0, which is why onItemClick subtracts one before indexing
        // items.
        this.listView.addHeaderView(header);
        View footer = inflater.inflate(R.layout.footer_150, null);
        this.listView.addFooterView(footer);
        this.tunesButton = findViewById(R.id.TunesButton);
        // The load-more footer is added after the fixed footer, so it sits at the very bottom of
        // the list.
        setupInfiniteScroll();
        loadItems();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadItems(){
        final int page = currentPage;
        loadingMore = true;
        if (currentPage==1) {
            showProgress("Loading...");
            // setHasNoMoreToLoad(false) makes the footer spinner visible, so the next line hides
            // it again; the full-screen progress covers the first page instead.
            setHasNoMoreToLoad(false);
            this.findViewById(R.id.progressBar).setVisibility(View.GONE);
        }
        new Thread(new Runnable() {
            public void run() {
                // The network call runs off the UI thread. Its text comes back through
                // runOnUiThread because completeLoadItems touches views and the adapter.
                final String resultsString = WebService.getInstance().getAfterSunItems(AfterSunActivity.this, page, null);
                runOnUiThread(new Runnable() {
                    public void run() {
                        completeLoadItems(resultsString, page);
                    }
                });
            }
        }).start();
    }

    private void scrollToTop() {
        try {
            // Position 0 is the header, so this shows the top of the list; any exception is
            // ignored.
            this.listView.setSelection(0);
        }
        catch (Exception e){}
    }

    private void setupInfiniteScroll() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View footer = inflater.inflate(R.layout.footer_listview_loadmore,null);
        loadMoreView = footer.findViewById(R.id.progressBar);
        loadMoreView.setVisibility(View.GONE);
        listView.addFooterView(footer);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getLastVisiblePosition counts header and footer rows as well as adapter items.
                if (scrollState == SCROLL_STATE_IDLE && listView.getLastVisiblePosition() >= adapter.getCount() - 1 && !hasNoMoreToLoad && !loadingMore) {
                    //Bottom List View Reached(In this case Last Item Reached).
                    loadMoreView.setVisibility(View.VISIBLE);
                    loadMoreItems();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });
    }

    private void loadMoreItems() {
        // Every idle stop at the bottom, while no page is loading, advances to the next page until
        // hasNoMoreToLoad is set.
        currentPage = currentPage+1;
        loadItems();
    }

    /**
     * Text that is not valid JSON leaves the list untouched, and a later page is requested again
     * at the next stop at the bottom. Response code 1 carries posts and code 4 means there are
     * none left.
     */
    private void completeLoadItems(String resultsString, int page) {
        // Both run before parsing, so a bad response still clears the progress and lets the next
        // stop at the bottom start a request.
        hideProgress();
        loadingMore = false;
        JSONObject json = null;
        try{
            json = (new JSONObject(resultsString));
        }
        catch (Exception e) {}
        if (json != null) {
            List<AfterSunItem> items = new ArrayList<AfterSunItem>();
            boolean isFirst = false;
            // Only code 1 sets isFirst, so page 1 jumps back to the top only when posts came back.
            // A post that fails to parse is skipped and the rest still load.
            if (json.optInt("responseCode")==1) {
                JSONArray array = json.optJSONArray("blog_posts");
                for (int i = 0; i<array.length(); i++) {
                    try{
                        JSONObject obj = array.getJSONObject(i);
                        items.add(new AfterSunItem(obj));
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                isFirst = true;
            }
            else if (json.optInt("responseCode")==4) {
                // Any code other than 1 or 4 leaves items empty. That clears the list on page 1
                // and ends paging on a later page.
                setHasNoMoreToLoad(true);
                if (page==1) {
                    UserInterfaceUtils.showToastMessage(this, "No workouts found.");
                }
            }
            // When a page returns exactly the same text as last time, the item objects parsed then
            // are reused instead of the fresh copies. In-memory changes to them, such as counts
            // updated by completePost, therefore carry over.
            if (responseCache.get(page)!=null && responseCache.get(page).equals(resultsString)) {
                items = responseItems.get(page);
             }
            responseCache.put(page, resultsString);
            responseItems.put(page, items);

            if (page==1) {
                // copy so that later pages appended to the adapter don't end up in the page 1 cache
                this.adapter.setItems(new ArrayList<AfterSunItem>(items));
                if (isFirst) {
                    this.scrollToTop();
                }
            }
            else {
                // Appends to whatever list the adapter currently holds. An empty later page means
                // the end was reached.
                this.adapter.items.addAll(items);
                this.adapter.notifyDataSetChanged();
                if(items.size()==0) {
                    this.setHasNoMoreToLoad(true);
                }
            }
        }
        else if (page > 1) {
            // For example a failed page 3 sets currentPage to 2, and the next loadMoreItems brings
            // it back to 3.
            currentPage = page - 1;
        }

    }

    public void setHasNoMoreToLoad (boolean b) {
        hasNoMoreToLoad = b;
        // Shows exactly one of the end-of-list text and the footer spinner.
        this.findViewById(R.id.NoMoreToLoadText).setVisibility(hasNoMoreToLoad? View.VISIBLE : View.GONE);
        this.findViewById(R.id.progressBar).setVisibility(hasNoMoreToLoad? View.GONE : View.VISIBLE);
    }

    private void setup() {
        // Replaces the listed posts with the shared DataManager's list whenever it reports an
        // update, whatever page the list was on.
        this.adapter.setItems(DataManager.getSharedInstance(this).afterSunItems);
    }

    @Override
    public void updated(DataManager dm){
        setup();
    }

    private class AfterSunAdapter extends BaseAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {
        /**
         * Public and read or appended to directly by the activity and the reaction listener.
         * setItems swaps the reference rather than copying it.
         */
        public List<AfterSunItem> items = new ArrayList<AfterSunItem>();
        protected LayoutInflater inflater;

        public AfterSunAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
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

        public void setItems(List<AfterSunItem> items) {
            this.items = items;
            this.notifyDataSetChanged();
            // trackList is a BaseActivity method. It gets every list set here, including the
            // DataManager list from setup.
            AfterSunActivity.this.trackList(items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AfterSunItem item = items.get(position);
            View v = convertView;
            if (v==null) {
                v = inflater.inflate(R.layout.row_after_sun, parent, false);
            }
            ((TextView)v.findViewById(R.id.AfterSunName)).setText(item.name);
            TextView item1Count = v.findViewById(R.id.AfterSunEmoji1);
            TextView item2Count = v.findViewById(R.id.AfterSunEmoji2);
            TextView item3Count = v.findViewById(R.id.AfterSunEmoji3);
            // Every field of a recycled row is reset first. Without this, a post with fewer than
            // three reactions would show counts or emoji left over from the post the row last
            // displayed.
            item1Count.setText("");
            item2Count.setText("");
            item3Count.setText("");
            ImageView item1Image = v.findViewById(R.id.AfterSunEmoji1Image);
            ImageView item2Image = v.findViewById(R.id.AfterSunEmoji2Image);
            ImageView item3Image = v.findViewById(R.id.AfterSunEmoji3Image);
            ObjectButton item1ImageBg = v.findViewById(R.id.AfterSunEmoji1ImageBg);
            ObjectButton item2ImageBg = v.findViewById(R.id.AfterSunEmoji2ImageBg);
            ObjectButton item3ImageBg = v.findViewById(R.id.AfterSunEmoji3ImageBg);
            // object1 links each button to its emoji image, so ReactionClickListener can reach the
            // drawable for the particle burst.
            item1ImageBg.object1 = item1Image;
            item2ImageBg.object1 = item2Image;
            item3ImageBg.object1 = item3Image;
            item1Image.setImageBitmap(null);
            item2Image.setImageBitmap(null);
            item3Image.setImageBitmap(null);
            // The tag is the adapter index, not the list position, so the listeners index items
            // without the header offset.
            item1ImageBg.setTag(position);
            item2ImageBg.setTag(position);
            item3ImageBg.setTag(position);
            item1ImageBg.setOnClickListener(item1Listener);
            item2ImageBg.setOnClickListener(item2Listener);
            item3ImageBg.setOnClickListener(item3Listener);
            // Only the first three reactions are shown. The one the user chose gets a bold count
            // and a pink-bordered background.
            if (item.reactions.size()>0) {
                AfterSunItemReaction reaction = item.reactions.get(0);
                UserInterfaceUtils.safeSetImage(AfterSunActivity.this, item1Image, reaction.imageUrl, false);
                item1Count.setText(""+reaction.count);
                item1Count.setTypeface(reaction.userReacted? LoveIslandButton.GOTHIC_BOLD: LoveIslandButton.GOTHIC);
                item1ImageBg.setBackgroundResource(reaction.userReacted ? R.drawable.rounded_30_white_pink_border : R.drawable.rounded_30_white);
            }
            if (item.reactions.size()>1) {
                AfterSunItemReaction reaction = item.reactions.get(1);
                UserInterfaceUtils.safeSetImage(AfterSunActivity.this, item2Image, reaction.imageUrl, false);
                item2Count.setText(""+reaction.count);
                item2Count.setTypeface(reaction.userReacted? LoveIslandButton.GOTHIC_BOLD: LoveIslandButton.GOTHIC);
                item2ImageBg.setBackgroundResource(reaction.userReacted ? R.drawable.rounded_30_white_pink_border: R.drawable.rounded_30_white);
            }
            if (item.reactions.size()>2) {
                AfterSunItemReaction reaction = item.reactions.get(2);
                UserInterfaceUtils.safeSetImage(AfterSunActivity.this, item3Image, reaction.imageUrl, false);
                item3Count.setText(""+reaction.count);
                item3Count.setTypeface(reaction.userReacted? LoveIslandButton.GOTHIC_BOLD: LoveIslandButton.GOTHIC);
                item3ImageBg.setBackgroundResource(reaction.userReacted ? R.drawable.rounded_30_white_pink_border: R.drawable.rounded_30_white);
            }
            ImageView imgView = v.findViewById(R.id.AfterSunImage);
            imgView.setImageBitmap(null);
            UserInterfaceUtils.safeSetImage(AfterSunActivity.this, imgView, item.imageBanner);
            View playButton = v.findViewById(R.id.AfterSunPlayImage);
            playButton.setVisibility(View.VISIBLE);
            // The play icon is hidden only when both the plain and the HLS video URLs are blank;
            // onItemClick uses the same test.
            if (UserInterfaceUtils.isBlank(item.videoUrl) && UserInterfaceUtils.isBlank(item.videoHlsUrl)) {
                playButton.setVisibility(View.GONE);
            }
            return v;
        }

        @Override
        public void onClick(View v) {
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            // pos counts the header row, so pos 1 is items[0]. The header (pos 0) and the footers
            // fail the range check and are ignored.
            int index = pos-1;
            if (index>=0 && index<this.items.size()) {
                AfterSunItem item = this.items.get(index);
                // Tapping a row without any video does nothing.
                if (UserInterfaceUtils.isNotBlank(item.videoUrl) || UserInterfaceUtils.isNotBlank(item.videoHlsUrl)) {
                    Intent intent = new Intent(AfterSunActivity.this, WorkoutExoActivity.class);
                    intent.putExtra("forPortrait", item.isPortrait());
                    intent.putExtra("workout", item);
                    AfterSunActivity.this.startActivity(intent);
                }
            }
        }
    }

    private class ReactionClickListener implements  View.OnClickListener {
        /**
         * Which reaction slot this listener handles, 0 to 2.
         */
        private int index = 0;

        public ReactionClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View view) {
            // The view is one of the ObjectButtons set up in getView: object1 is its emoji image
            // and the tag is the post's adapter index.
            ImageView iconView = (ImageView) ((ObjectButton) view).object1;
            final AfterSunItem post = adapter.items.get((Integer) view.getTag());
            final AfterSunItemReaction reactionToToggle;

            // Tapping an empty slot or the reaction the user already chose does nothing, so a
            // reaction can't be taken back here.
            if (this.index<post.reactions.size()) {
                reactionToToggle = post.reactions.get(this.index);
                if (reactionToToggle.userReacted) { // Already reacted
                    return;
                }
            }
            else {
                return;
            }

            if (iconView.getDrawable()!=null) {
                // Fires 20 particles drawn with the emoji, each living 4000 ms and fading over
                // 3000 ms, with speeds 0.075 to 0.2 and angles 225 to 315. It is skipped while the
                // image has not loaded.
                new ParticleSystem(AfterSunActivity.this, 20, iconView.getDrawable(), 4000)
                        .setFadeOut(3000)
                        .setRotationSpeedRange(-160, 160)
                        .setSpeedModuleAndAngleRange(0.075f, 0.2f, 225, 315)
                        .oneShot(view, 20);
            }

            new Thread(new Runnable() {
                public void run() {
                    // post and reactionToToggle are final captures, so the result is applied to
                    // the objects that were tapped even if the list has changed since.
                    final JSONObject results = WebService.getInstance().postReaction(AfterSunActivity.this,post, reactionToToggle);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            completePost(results, post, reactionToToggle);
                        }
                    });
                }
            }).start();
        }

        private void completePost(JSONObject results, AfterSunItem post, AfterSunItemReaction reactionToToggle) {
            // On code 1 the user's single reaction moves. For example, counts 5 (the user's), 2, 0
            // with the third slot tapped become 4, 2, 1, with only the third slot marked. Any
            // other result leaves the counts as they were.
            if (results!=null && results.optInt("responseCode")==1) {
                for (AfterSunItemReaction reaction : post.reactions) {
                    if (reaction.userReacted) {
                        reaction.count--;
                    }
                    reaction.userReacted = false;
                }
                reactionToToggle.userReacted =true;
                reactionToToggle.count++;
                AfterSunActivity.this.adapter.notifyDataSetChanged();
            }
        }
    }

    public void showWorkoutTunes(View view){
        startActivity(new Intent(this, WrappedWorkoutTunesActivity.class));
    }
}
