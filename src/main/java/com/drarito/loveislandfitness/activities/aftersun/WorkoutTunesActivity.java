/*
 * Lists workout tracks in a ListView under an inflated header. onCreate fills the inner adapter
 * with a single hard-coded track, and the header's track-count label is refreshed on resume and
 * again whenever the data manager calls updated. The adapter binds each track's name, artist and
 * image into recycled rows. showWorkoutTunes starts another instance of this same activity.
 */
package com.drarito.loveislandfitness.activities.aftersun;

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
import com.drarito.loveislandfitness.model.AfterSunTrack;
import com.drarito.loveislandfitness.utils.DataManager;
import com.drarito.loveislandfitness.utils.DataManagerDelegate;
import com.drarito.loveislandfitness.utils.UserInterfaceUtils;

import java.util.ArrayList;
import java.util.List;

public class WorkoutTunesActivity extends BaseActivity implements DataManagerDelegate {

    private ListView listView;
    private TextView headerTitle;
    private TextView headerTrackCount;
    private ImageView headerImage;

    /**
     * Created once in onCreate; setup reads its items list to build the count label.
     */
    private WorkoutTunesAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workout_tunes);

        // The layout must already be set by setContentView, or this lookup and the later ones find
        // nothing.
        listView = findViewById(R.id.AfterSunList);

        adapter = new WorkoutTunesAdapter(this);
        listView.setAdapter(adapter);

        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View header = inflater.inflate(R.layout.header_workout_tunes,null);
        // The header is registered with the list before the three lookups below, so they can reach
        // views inside the inflated header layout.
        listView.addHeaderView(header);
        headerImage = findViewById(R.id.WorkoutTunesHeaderImage);
        headerTitle = findViewById(R.id.WorkoutTunesHeaderTitle);
        headerTrackCount = findViewById(R.id.WorkoutTunesHeaderTrackCount);

        // The list is handed to the adapter by reference, and setup later reads its size from the
        // adapter.
        List<AfterSunTrack> tracks = new ArrayList<>();
        AfterSunTrack track = new AfterSunTrack();
        track.name = "Track 1";
        track.artist = "David Bowie";
        track.imageUrl = "https://images.example/track-artwork.png";
        tracks.add(track);

        adapter.setItems(tracks);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setup();
    }

    private void setup() {
        // The plural suffix is dropped only for exactly one item: 0 gives "0 tracks", 1 gives "1
        // track" and 3 gives "3 tracks".
        headerTrackCount.setText(adapter.items.size()+" track"+(adapter.items.size() != 1 ? "s" : ""));
    }

    @Override
    public void updated(DataManager dataManager) {
        setup();
    }


    /**
     * Backs the ListView. Rows are inflated once and then reused through convertView, so every
     * field is rebound on each call.
     */
    private class WorkoutTunesAdapter extends BaseAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {

        protected LayoutInflater inflater;

        /**
         * Starts as an empty list rather than null, so getCount and the header count work even
         * before setItems is called.
         */
        public List<AfterSunTrack> items = new ArrayList<>();

        public WorkoutTunesAdapter(Context context) {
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
            // Row ids are simply positions, so an id changes whenever the list is reordered or
            // replaced.
            return position;
        }

        /**
         * Swaps in the caller's list and tells the ListView to re-query the count and redraw the
         * rows.
         */
        public void setItems(List<AfterSunTrack> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AfterSunTrack track = items.get(position);

            // A new row is inflated only when there is no recycled view to reuse.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_workout_tunes, parent, false);
            }

            TextView trackTitle = convertView.findViewById(R.id.AfterSunTrackTitle);
            trackTitle.setText(track.name);

            TextView trackArtist = convertView.findViewById(R.id.AfterSunTrackArtist);
            trackArtist.setText(track.artist);

            ImageView trackImage = convertView.findViewById(R.id.AfterSunTrackImage);
            // Clears the old bitmap first, so a reused row does not go on showing the previous
            // track's picture while this track's image is being set.
            trackImage.setImageBitmap(null);
            UserInterfaceUtils.safeSetImage(WorkoutTunesActivity.this, trackImage, track.imageUrl);

            return convertView;
        }

        @Override
        public void onClick(View v) {
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    }

    public void showWorkoutTunes(View sender) {
        // This targets the activity's own class, so it opens a fresh copy of this screen on top of
        // the current one.
        Intent myIntent = new Intent(this, WorkoutTunesActivity.class);
        startActivity(myIntent);
    }

    public void openInSpotify(View sender) {
    }
}
