/*
 * Edits the signed-in user's account. The User passed in the launching intent's extras under
 * "user" fills the email, password and name fields. next validates those fields, copies them onto
 * that same User and sends the update from a worker thread, and completeRegister handles the JSON
 * reply on the UI thread. A response code of 1 replaces the logged-in user and restarts at the
 * home screen; any other result only shows a message, while logout clears the web service cache
 * and returns to the splash screen.
 */
package com.drarito.loveislandfitness.activities.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.drarito.loveislandfitness.MyApplication;
import com.drarito.loveislandfitness.R;
import com.drarito.loveislandfitness.SplashActivity;
import com.drarito.loveislandfitness.activities.BaseActivity;
import com.drarito.loveislandfitness.activities.workouts.HomeActivity;
import com.drarito.loveislandfitness.model.User;
import com.drarito.loveislandfitness.utils.DataManager;
import com.drarito.loveislandfitness.utils.UserInterfaceUtils;
import com.drarito.loveislandfitness.utils.WebService;

import org.json.JSONObject;

public class EditProfileActivity extends BaseActivity
{
    private User user;
    private EditText email, password, firstName, lastName;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_profile);

        email = this.findViewById(R.id.RegisterStep1Email);
        password = this.findViewById(R.id.RegisterStep1Password);
        firstName = this.findViewById(R.id.RegisterStep1FirstName);
        lastName = this.findViewById(R.id.RegisterStep1LastName);

        // The intent must carry a Serializable User under "user"; the extras bundle and the User
        // are both dereferenced without checks.
        Bundle b = getIntent().getExtras();
        this.user = (User) b.getSerializable("user");

        email.setText(user.getEmail());
        password.setText(user.getPassword());
        firstName.setText(user.getFirstName());
        lastName.setText(user.getLastName());
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    public void takePhoto(View view)
    {
        this.checkStoragePermissionAndTakePhoto();
    }

    public void next(View view)
    {
        // This is an alias, not a copy: the setters below change this.user itself before the
        // request runs, so this.user keeps the edited values even when the update fails.
        final User newUser = this.user;
        boolean passwordPopulated = !UserInterfaceUtils.isBlank(password.getText().toString());
        // Checks run in order and the first failure wins. A blank password is accepted and skips
        // the length check, while a non-blank one needs 8 or more characters; with a filled email,
        // "abc" gives the password message before the names are checked.
        String error =
                (UserInterfaceUtils.isBlank(email.getText().toString())) ? "Please fill in your email" :
                        ((passwordPopulated && password.getText().length() < 8) ? "Please choose a password with at least 8 characters" :
                        ((UserInterfaceUtils.isBlank(firstName.getText().toString())) ? "Please fill in your first name" :
                        ((UserInterfaceUtils.isBlank(lastName.getText().toString())) ? "Please fill in your surname" :
                         null)));

        if (error != null)
        {
            UserInterfaceUtils.showToastMessage(this, error);
        }
        else
        {
            // Set variables
            newUser.setEmail(email.getText().toString());
            newUser.setPassword(password.getText().toString());
            newUser.setFirstName(firstName.getText().toString());
            newUser.setLastName(lastName.getText().toString());

            showProgress("Updating...");
            // The web service call blocks, so it runs off the UI thread; runOnUiThread brings the
            // result back because completeRegister touches views and the progress indicator.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final JSONObject results = WebService.getInstance().update(EditProfileActivity.this, newUser);
                    EditProfileActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            completeRegister(results);
                        }
                    });
                }
            }).start();
        }
    }

    private void completeRegister(JSONObject results)
    {
        hideProgress();
        // A null result is treated as a connection failure; optInt returns 0 when "responseCode"
        // is missing, which falls through to the unknown-error branch.
        if (results == null)
        {
            UserInterfaceUtils.showToastMessage(this, "Please check your connection.");
        }
        else if (results.optInt("responseCode") == 1)
        {
            WebService.getInstance().clearCache();
            User user = new User(results.optJSONObject("loginData"));
            // MyApplication.user is read before loginUser is called with the new user, so a
            // changed workout location resets the saved workouts; with no previous user nothing is
            // reset.
            if (MyApplication.user != null && !TextUtils.equals(MyApplication.user.getWorkoutLocation(), user.getWorkoutLocation())) DataManager.getSharedInstance(this).resetWorkouts(this);
            MyApplication.loginUser(user, this);
            this.clearStackAndShowIntent(new Intent(this, HomeActivity.class));
        }
        else if (results.optInt("responseCode") == 2)
        {
            UserInterfaceUtils.showToastMessage(this, "This email address is already in use.");
        }
        else if (results.optInt("responseCode") == 3)
        {
            UserInterfaceUtils.showToastMessage(this, "Password too weak.");
        }
        else
        {
            UserInterfaceUtils.showToastMessage(this, "Unknown error, please try again.");
        }
    }

    public void logout(View view)
    {
        WebService.getInstance().clearCache();
        MyApplication.logoutUser(this);
        this.clearStackAndShowIntent(new Intent(this, SplashActivity.class));
    }

    @Override
    public String[] getHelpDetails()
    {
        return new String[]{"Edit Profile", "edit_profile"};
    }
}
