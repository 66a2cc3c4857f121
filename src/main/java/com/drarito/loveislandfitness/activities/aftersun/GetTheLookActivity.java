/*
 * Lists shop products with name, price and image, each with a button that opens the product's shop
 * page. Products are fetched on a background thread from onResume, and the UI-thread callback
 * replaces the list for page 1 or appends later pages. Load-more paging is set up only when no
 * productGroupId was passed; with one, only page 1 is shown. Launching with fromBanner shows two
 * extra shop buttons, a different title and a full-screen progress while page 1 loads.
 */
package com.drarito.loveislandfitness.activities.aftersun;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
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
import com.drarito.loveislandfitness.model.JDShopProduct;
import com.drarito.loveislandfitness.utils.UserInterfaceUtils;
import com.drarito.loveislandfitness.utils.WebService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetTheLookActivity extends BaseActivity {
    private GetTheLookAdapter adapter;
    /**
     * "#.##" keeps at most two decimals and drops trailing zeros: 25.0 shows as 25, 19.5 as 19.5,
     * and 19.999 rounds to 20.
     */
    private DecimalFormat df = new DecimalFormat("#.##");
    private View visitSiteButton;
    private boolean fromBanner;
    private View shopFitnessButton;
    private TextView title;
    private String productGroupId;

    protected int currentPage = 1;
    protected boolean hasNoMoreToLoad = false;
    protected boolean loadingMore = false;
    protected View loadMoreView;

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Nothing is loaded here; onResume, which follows onCreate, requests page 1.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_get_the_look);
        this.listView = this.findViewById(R.id.AfterSunList);
        this.adapter = new GetTheLookAdapter(this);
        this.listView.setAdapter(this.adapter);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View header = inflater.inflate(R.layout.header_get_the_look, null);
        this.listView.addHeaderView(header);
        this.visitSiteButton = findViewById(R.id.GetTheLookVisitSite);
        this.shopFitnessButton = findViewById(R.id.GetTheLookShopFitness);
        this.title = findViewById(R.id.GetTheLookTitle);
        // fromBanner is false when the extra is absent.
        fromBanner = (getIntent().getBooleanExtra("fromBanner", false));
        productGroupId = getIntent().getExtras().getString("productGroupId");
        // Without a group id the listing is paged. With one, there is no load-more footer or
        // scroll listener, so currentPage stays 1.
        if (UserInterfaceUtils.isBlank(productGroupId)) {
            this.setupInfiniteScroll();
        }
        visitSiteButton.setVisibility(fromBanner? View.VISIBLE: View.GONE);
        shopFitnessButton.setVisibility(fromBanner? View.VISIBLE: View.GONE);
        if (fromBanner) {
            this.title.setText("Workout Fits");
        }
    }

    public void shopFitness(View view) {
        this.showUrl("https://m.jdsports.co.uk/sport/training,fitness,gym/");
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
                // This is the same bottom test as the post list; getLastVisiblePosition also
                // counts the header row here.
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
        currentPage = currentPage+1;
        loadItems();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the screen returns to the foreground. Page 1 replaces the list; later
        // pages are already in it, so they are not requested again.
        if (currentPage == 1) {
            loadItems();
        }
    }

    private void loadItems()  {
        // Captured so the callback applies the result to the page that was requested.
        final int page = currentPage;
        loadingMore = true;
        // Full-screen progress only for the banner entry.
        if (currentPage==1 && fromBanner) {
            showProgress("Loading...");
            // setHasNoMoreToLoad(false) shows the footer spinner when paging is on, so the next
            // line hides it again.
            setHasNoMoreToLoad(false);
            this.findViewById(R.id.progressBar).setVisibility(View.GONE);
        }

        new Thread (new Runnable() {
            @Override
            public void run() {
                // The network call runs off the UI thread; the flags and the adapter are touched
                // only in the runOnUiThread block below.
                final JSONObject results = WebService.getInstance().getJDShopProducts(GetTheLookActivity.this, page, false, false, productGroupId);
                GetTheLookActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        // Progress is hidden whatever the result. A null result leaves the list as
                        // it was, and a later page is requested again at the next stop at the
                        // bottom.
                        hideProgress();
                        loadingMore = false;
                        if (results!=null) {
                            List<JDShopProduct> items = new ArrayList<JDShopProduct>();
                            // Code 1 carries products, and a product that fails to parse is
                            // skipped. Any code other than 1 or 4 leaves items empty, which clears
                            // the list on page 1.
                            if (results.optInt("responseCode")==1) {
                                JSONArray array = results.optJSONArray("products");
                                for (int i = 0; i<array.length(); i++) {
                                    try{
                                        JSONObject obj = array.getJSONObject(i);
                                        items.add(new JDShopProduct(obj));
                                    }
                                    catch (Exception e ) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            else if (results.optInt("responseCode")==4) {
                                setHasNoMoreToLoad(true);
                            }

                            if (page==1) {
                                // Page 1 takes the parsed list itself, and later pages are
                                // appended to that same list.
                                GetTheLookActivity.this.adapter.setItems(items);
                            }
                            else {
                                GetTheLookActivity.this.adapter.items.addAll(items);
                                if(items.size()==0) {
                                    GetTheLookActivity.this.setHasNoMoreToLoad(true);
                                }
                                GetTheLookActivity.this.adapter.notifyDataSetChanged();
                            }
                        }
                        else if (page > 1) {
                            // For example a failed page 3 sets currentPage to 2, and the next
                            // loadMoreItems brings it back to 3.
                            currentPage = page - 1;
                        }
                    }
                });
            }
        }).start();

    }

    public void setHasNoMoreToLoad (boolean b) {
        // The end-of-list views are used only by the paged listing, which has the load-more
        // footer.
        hasNoMoreToLoad = b;
        if (loadMoreView != null) {
            this.findViewById(R.id.NoMoreToLoadText).setVisibility(hasNoMoreToLoad ? View.VISIBLE : View.GONE);
            this.findViewById(R.id.progressBar).setVisibility(hasNoMoreToLoad ? View.GONE : View.VISIBLE);
        }
    }


    private class GetTheLookAdapter extends BaseAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {
        /**
         * Public so that the paging callback and viewClickListener can read it and append to it
         * directly.
         */
        public List<JDShopProduct> items = new ArrayList<JDShopProduct>();
        protected LayoutInflater inflater;

        public GetTheLookAdapter(Context context) {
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

        public void setItems(List<JDShopProduct> items) {
            this.items = items;
            this.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            JDShopProduct item = items.get(position);
            View v = convertView;
            if (v==null) {
                v = inflater.inflate(R.layout.row_get_the_look, parent, false);
            }
            ((TextView)v.findViewById(R.id.GetTheLookName)).setText(item.name);
            TextView priceLabel = v.findViewById(R.id.GetTheLookPrice);
            // A pound sign plus the "#.##" format, so a price of 19.5 gives £19.5.
            String price = "\u00A3"+df.format(item.price);
            priceLabel.setText(price);
            // A previous price above zero makes the label the old price struck through, a bar,
            // then the current price; for example 30 and 19.99 show as a struck £30, then |
            // £19.99.
            if (item.previousPrice>0) {
                priceLabel.setText(Html.fromHtml("<strike>\u00A3"+df.format(item.previousPrice)+"</strike> | "+price));
            }
            ImageView imgView = v.findViewById(R.id.GetTheLookImage);
            imgView.setImageBitmap(null);
            UserInterfaceUtils.safeSetImage(GetTheLookActivity.this, imgView, item.imageUrl);
            View shopButton = (v.findViewById(R.id.ViewOnJDSports));
            // The tag is the adapter index and never passes through list positions, so the header
            // needs no offset here.
            shopButton.setTag(Integer.valueOf(position));
            shopButton.setOnClickListener(viewClickListener);
            return v;
        }

        @Override
        public void onClick(View v) {
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        }
    }

    /**
     * Shared by every row's shop button; the product is found from the index tag set in getView.
     */
    private View.OnClickListener viewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            JDShopProduct item = adapter.items.get((Integer) v.getTag());
            showUrl(item.shopUrl);
        }
    };

    public void showWorkoutTunes(View view){
        startActivity(new Intent(this, WorkoutTunesActivity.class));
    }
}
