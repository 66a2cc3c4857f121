/*
 * Shows a playlist's HTML in a JavaScript-enabled WebView, with the content taken from the shared
 * DataManager. After the first layout pass, it measures the WebView height, converts it with
 * convertPixtoDip and asks the data manager to update the playlist for that height. On resume and
 * on each updated callback, it loads whatever playlist HTML is stored. openInSpotify hands the
 * playlist's URL to showUrl.
 */
package com.drarito.loveislandfitness.activities.aftersun;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.drarito.loveislandfitness.R;
import com.drarito.loveislandfitness.activities.BaseActivity;
import com.drarito.loveislandfitness.model.SpotifyPlaylist;
import com.drarito.loveislandfitness.utils.DataManager;
import com.drarito.loveislandfitness.utils.DataManagerDelegate;

public class WrappedWorkoutTunesActivity extends BaseActivity implements DataManagerDelegate {

    private WebView webView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrapped_workout_tunes);

        webView = findViewById(R.id.TunesWebView);
        WebSettings webviewSettings = webView.getSettings();
        webviewSettings.setJavaScriptEnabled(true);

        final View rootView =findViewById(R.id.RootView);
        ViewTreeObserver vto = rootView.getViewTreeObserver();
        // The WebView's height is only known once layout has run, so the playlist request waits
        // for the first global layout instead of being made in onCreate.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so the playlist update is
                // requested only once. Versions before Jelly Bean use the older method name.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                int frameHeight = convertPixtoDip(webView.getHeight());
                // Passes this activity along with the converted height.
                DataManager.getSharedInstance(WrappedWorkoutTunesActivity.this).updateSpotifyPlaylist(WrappedWorkoutTunesActivity.this, frameHeight);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        setup();
    }

    private void setup() {
        DataManager dataManager = DataManager.getSharedInstance(this);
        SpotifyPlaylist playlist = dataManager.spotifyPlaylist;
        // Until the data manager has a playlist, the WebView is left as it is.
        if (playlist != null) {
            // A null base URL is used and the stored HTML string is loaded directly as UTF-8
            // text/html.
            webView.loadDataWithBaseURL(null, playlist.html, "text/html", "UTF-8", null);
        }
    }

    @Override
    public void updated(DataManager dataManager) {
        setup();
    }

    public void openInSpotify(View sender) {
        DataManager dataManager = DataManager.getSharedInstance(this);
        SpotifyPlaylist playlist = dataManager.spotifyPlaylist;
        // Does nothing when no playlist has been loaded yet.
        if (playlist != null) {
            showUrl(playlist.playlistUrl);
        }
    }
}
