package com.drarito.loveislandfitness.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.appsflyer.AppsFlyerLib;
import com.drarito.loveislandfitness.MyApplication;
import com.drarito.loveislandfitness.activities.account.PurchaseActivity;
import com.drarito.loveislandfitness.activities.account.RegisterStep1Activity;
import com.drarito.loveislandfitness.activities.help.HelpActivity;
import com.drarito.loveislandfitness.activities.workouts.HomeActivity;
import com.drarito.loveislandfitness.utils.DataManager;
import com.drarito.loveislandfitness.utils.UserInterfaceUtils;
import com.drarito.loveislandfitness.utils.WebService;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The helpers every screen shares: progress, navigation, the subscription check, links, the
 * profile photo, help, list tracking and the push token.
 */
public class BaseActivity extends AppCompatActivity {

    public static final int REQUEST_STORAGE_PERMISSION = 1;
    public static final int REQUEST_TAKE_PHOTO = 2;

    private Dialog progressDialog;

    public void showProgress(String message) {
        progressDialog = UserInterfaceUtils.showProgressDialog(this, message, progressDialog);
        progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows the intent and closes this screen; screens below it stay.
     */
    public void clearStackAndShowIntent(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Shows the intent as the only screen of a new task.
     */
    public void clearStackFullyAndShowIntent(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    public boolean isPurchasedValid() {
        Date expiry = DataManager.getSharedInstance(this).getExpiry();
        return expiry != null && expiry.after(new Date());
    }

    /**
     * After log in or sign up: home with a valid subscription, else the purchase screen.
     */
    public void goToHomeOrPurchase() {
        clearStackFullyAndShowIntent(new Intent(this, isPurchasedValid() ? HomeActivity.class : PurchaseActivity.class));
    }

    /**
     * Sign-up with purchase first: sign up when a valid subscription is held, else purchase, with
     * the intro slides shown once.
     */
    public void goToPurchaseOrSignUp() {
        if (isPurchasedValid()) {
            startActivity(new Intent(this, RegisterStep1Activity.class));
        } else {
            PurchaseActivity.SHOW_POPUP = true;
            startActivity(new Intent(this, PurchaseActivity.class));
        }
    }

    /**
     * After a purchase with purchase first: home when a user is logged in, else sign up.
     */
    public void goToSignUpOrHome() {
        if (MyApplication.user != null) {
            clearStackFullyAndShowIntent(new Intent(this, HomeActivity.class));
        } else {
            clearStackAndShowIntent(new Intent(this, RegisterStep1Activity.class));
        }
    }

    public void showUrl(String url) {
        if (UserInterfaceUtils.isNotBlank(url)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * A view intent with the custom tabs session extra, which asks the browser for a custom tab.
     */
    public void showUrlWithCustomTabs(String url) {
        if (UserInterfaceUtils.isNotBlank(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            Bundle extras = new Bundle();
            extras.putBinder("android.support.customtabs.extra.SESSION", null);
            intent.putExtras(extras);
            startActivity(intent);
        }
    }

    public void showInstagram(View view) {
    }

    public void checkStoragePermissionAndTakePhoto() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
            return;
        }
        // The camera gets a content URI for the file: a file URI may not leave the app.
        File photo = UserInterfaceUtils.getOutputMediaFile(UserInterfaceUtils.MEDIA_TYPE_IMAGE);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photo));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            checkStoragePermissionAndTakePhoto();
        }
    }

    /**
     * The help title and help id of this screen, or null when it has no help.
     */
    public String[] getHelpDetails() {
        return null;
    }

    public void showHelp(View view) {
        String[] details = getHelpDetails();
        if (details != null) {
            Intent intent = new Intent(this, HelpActivity.class);
            intent.putExtra("title", details[0]);
            intent.putExtra("helpId", details[1]);
            startActivity(intent);
        }
    }

    public void trackList(List<?> items) {
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("af_content_type", getClass().getSimpleName());
        eventValues.put("af_quantity", items == null ? 0 : items.size());
        AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "af_list_view", eventValues);
    }

    /**
     * Sends the push token to the server when it differs from the one stored.
     */
    public void checkFirebaseToken() {
        final String token = FirebaseInstanceId.getInstance().getToken();
        DataManager dataManager = DataManager.getSharedInstance(this);
        if (token != null && !token.equals(dataManager.getFirebaseToken())) {
            dataManager.setFirebaseToken(this, token);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    WebService.getInstance().sendFirebaseToken(BaseActivity.this);
                }
            }).start();
        }
    }

    public int convertDiptoPix(int dip) {
        return Math.round(dip * getResources().getDisplayMetrics().density);
    }

    public int convertPixtoDip(int pix) {
        return Math.round(pix / getResources().getDisplayMetrics().density);
    }
}
