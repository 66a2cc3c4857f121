/*
 * Shows a help title and body text, fetching the text from the web service by the helpId intent
 * extra. Each onResume rereads the intent extras, clears the old text, shows a progress indicator
 * and starts a background thread. That thread posts the result back to the UI thread for
 * completeLoadItems, which either fills in the text or shows an error toast and closes the screen.
 */
package com.drarito.loveislandfitness.activities.help;

import android.os.Bundle;
import android.widget.TextView;

import com.drarito.loveislandfitness.R;
import com.drarito.loveislandfitness.activities.BaseActivity;
import com.drarito.loveislandfitness.utils.UserInterfaceUtils;
import com.drarito.loveislandfitness.utils.WebService;

import org.json.JSONObject;

public class HelpActivity extends BaseActivity {

    private TextView titleView;
    private TextView textView;

    /**
     * Falls back to 0 when the intent does not carry this extra.
     */
    private int buttonIndexToHighlight = 0;
    private String helpId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        titleView = findViewById(R.id.HelpTitleView);
        textView = findViewById(R.id.HelpTextView);

        buttonIndexToHighlight = getIntent().getIntExtra("buttonIndexToHighlight", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();

        String title = getIntent().getStringExtra("title");
        titleView.setText(title);
        // The text is cleared first so stale help is not shown while the new request is in flight.
        textView.setText("");

        buttonIndexToHighlight = getIntent().getIntExtra("buttonIndexToHighlight", 0);

        helpId = getIntent().getStringExtra("helpId");

        loadHelp();
    }

    private void loadHelp() {
        showProgress("Loading...");

        Thread thread = new Thread(new Runnable() {
            @Override public void run() {
                // The network call runs off the main thread. Its result may be null, which
                // completeLoadItems treats as a connection failure.
                final JSONObject result = WebService.getInstance().getHelp(helpId, HelpActivity.this);
                // Views may only be changed on the UI thread, so the result is handed back there.
                HelpActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        completeLoadItems(result);
                    }
                });
            }
        });
        thread.start();
    }

    private void completeLoadItems(JSONObject result) {
        // Progress is hidden before checking the result, so it is dismissed on both success and
        // failure.
        hideProgress();

        boolean success = false;
        if (result != null) {
            // optInt returns 0 when the key is missing, so a response without responseCode counts
            // as a failure. Only a value of 1 counts as success.
            int responseCode = result.optInt("responseCode");
            if (responseCode == 1) {
                success = true;
                // optString gives an empty string if help_text is absent, so a successful response
                // can still show blank text.
                String helpText = result.optString("help_text");
                textView.setText(helpText);
            }
        }

        if (!success) {
            // a missing result means no connection; otherwise the server rejected the request
            UserInterfaceUtils.showToastMessage(this, result != null ? "Error, please try again." : "Error, please check your connection.");
            // On any failure the screen closes, because it has nothing to show.
            finish();
        }
    }

}
