/*
 * Shows a message of the day as a full-screen dialog with a title, body text, an image loaded by
 * Picasso and a view button labelled from the message. Two stored values decide whether it appears
 * again. The constructor stores today's date string joined to the message id under TRACKING_KEY,
 * and tapping view stores the id under LAST_VIEWED_ID. shouldShow reads both, so an offer
 * suppresses the message for the rest of that day, and a view suppresses it until another
 * message's view replaces the stored id.
 */
package com.drarito.loveislandfitness.activities.account;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarito.loveislandfitness.R;
import com.drarito.loveislandfitness.activities.BaseActivity;
import com.drarito.loveislandfitness.model.MOTD;
import com.drarito.loveislandfitness.utils.StorageUtils;
import com.drarito.loveislandfitness.utils.UserInterfaceUtils;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MOTDDialog extends Dialog implements android.view.View.OnClickListener
{
    private MOTD motd;

    public static String LAST_VIEWED_ID = "LastViewedId";
    public static String TRACKING_KEY = "TrackingKey";
    /**
     * The format is per day, so the tracking value changes when the date does, and a message
     * skipped today is offered again on a later day; for id "7" the value is that day's dd-MM-yyyy
     * text with 7 appended.
     */
    public static SimpleDateFormat dateFormatter = UserInterfaceUtils.getSimpleDateFormat("dd-MM-yyyy");

    public Dialog d;
    public Button viewButton;
    public Button skipButton;
    public TextView title;
    public TextView textView;
    public ImageView imageView;
    public BaseActivity activity;

    public MOTDDialog(BaseActivity activity, MOTD motd)
    {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.motd = motd;
        this.activity = activity;

        // Remember that this message was offered today.
        String key = dateFormatter.format(new Date()) + this.motd.id;
        // The date-and-id string is the stored value and TRACKING_KEY the storage key; only one
        // such value exists, so offering a different message overwrites this one's record.
        StorageUtils.storeObject(activity, key, TRACKING_KEY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_motd);

        skipButton = this.findViewById(R.id.ChallengeSkipButton);
        skipButton.setOnClickListener(this);

        viewButton = this.findViewById(R.id.ChallengeViewButton);
        viewButton.setOnClickListener(this);
        viewButton.setText(motd.buttonText);

        title = this.findViewById(R.id.ChallengeTitle);
        title.setText(motd.title);

        textView = this.findViewById(R.id.ChallengeText);
        textView.setText(motd.text);

        this.imageView = this.findViewById(R.id.ChallengeImageView);
        Picasso.with(activity).load(this.motd.image).into(this.imageView);
    }

    @Override
    public void onClick(View v)
    {
        // Skip only closes the dialog, leaving no record beyond the offer value stored at
        // construction.
        if (v == skipButton)
        {
            this.dismiss();
        }
        else if (v == this.viewButton)
        {
            // The button is disabled first so a second tap before the dismissal takes effect
            // cannot record the view again.
            this.viewButton.setEnabled(false);
            // Remember the id of the message the user viewed.
            StorageUtils.storeObject(this.activity, this.motd.id, LAST_VIEWED_ID);
            this.dismiss();
        }
    }

    /**
     * Returns false when the user viewed this message or today's offer key for this id is already
     * stored, otherwise motd.enabled.
     * Call this before constructing the dialog, since the constructor stores that key.
     */
    public static boolean shouldShow(Context context, MOTD motd)
    {
        String lastViewed = (String)StorageUtils.retrieveObject(context, LAST_VIEWED_ID);
        String lastAttempted = dateFormatter.format(new Date()) + motd.id;

        if (lastViewed != null && lastViewed.equals(motd.id))
        {
            // User has seen this.
            return false;
        }

        String lastResult = (String)StorageUtils.retrieveObject(context, TRACKING_KEY);
        // A missing value maps to an empty string, which never matches because lastAttempted
        // always contains the date.
        if (lastAttempted.equals((lastResult == null) ? "" : lastResult))
        {
            // User has attempted today.
            return false;
        }

        if (motd.enabled)
        {
            return true;
        }

        return false;
    }
}
