/*
 * Collects the sign-up form, validates it in a fixed order and shows only the first failing rule
 * as a toast. A valid form is copied into profile and sent by WebService.register on a worker
 * thread, and the JSON result is passed to completeRegister on the UI thread. Success logs in the
 * returned user, logs an attribution event and continues through goToHomeOrPurchase; a null
 * response and response codes 2 and 3 each get their own message.
 */
package com.drarito.loveislandfitness.activities.account;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.appsflyer.AppsFlyerLib;
import com.drarito.loveislandfitness.MyApplication;
import com.drarito.loveislandfitness.R;
import com.drarito.loveislandfitness.activities.BaseActivity;
import com.drarito.loveislandfitness.model.User;
import com.drarito.loveislandfitness.utils.UserInterfaceUtils;
import com.drarito.loveislandfitness.utils.WebService;

import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.json.JSONObject;

public class RegisterStep1Activity extends BaseActivity {

    private SimpleDateFormat dateFormatter = UserInterfaceUtils.getSimpleDateFormat("dd-MM-yyyy");
    /**
     * Reused across attempts; each valid submit overwrites its email, password and names before
     * sending.
     */
    private User profile = new User();

    private EditText email;
    private EditText confirmEmail;
    private EditText password;
    private EditText confirmPassword;
    private EditText firstName;
    private EditText lastName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_step1);

        email = findViewById(R.id.RegisterStep1Email);
        confirmEmail = findViewById(R.id.RegisterStep1ConfirmEmail);
        password = findViewById(R.id.RegisterStep1Password);
        confirmPassword = findViewById(R.id.RegisterStep1ConfirmPassword);
        firstName = findViewById(R.id.RegisterStep1FirstName);
        lastName = findViewById(R.id.RegisterStep1LastName);

    }

    /**
     * The order of the checks matters: with an empty email and a short password, only the email
     * message appears. The length check uses the raw text length and runs before the confirmation
     * checks, so a mismatched confirmation is reported only after the password reaches 8
     * characters.
     */
    public void next(View v) {
        User toRegister = profile;
        String error = null;

        if (UserInterfaceUtils.isBlank(email.getText().toString())) {
            error = "Please fill in your email";
        } else if (UserInterfaceUtils.isBlank(password.getText().toString())) {
            error = "Please fill in your password";
        } else if (password.getText().length() < 8) {
            error = "Please choose a password with at least 8 characters";
        } else if (!email.getText().toString().equals(confirmEmail.getText().toString())) {
            error = "Please ensure your emails match";
        } else if (!password.getText().toString().equals(confirmPassword.getText().toString())) {
            error = "Please ensure your passwords match";
        } else if (UserInterfaceUtils.isBlank(firstName.getText().toString())) {
            error = "Please fill in your first name";
        } else if (UserInterfaceUtils.isBlank(lastName.getText().toString())) {
            error = "Please fill in your surname";
        }

        if (error != null) {
            UserInterfaceUtils.showToastMessage(this, error);
        } else {
            toRegister.setEmail(email.getText().toString());

            toRegister.setPassword(password.getText().toString());

            toRegister.setFirstName(firstName.getText().toString());
            toRegister.setLastName(lastName.getText().toString());

            showProgress("Registering...");
            // The network call runs off the UI thread; the progress dialog stays until
            // completeRegister hides it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final JSONObject response = WebService.getInstance().register(RegisterStep1Activity.this, toRegister);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            completeRegister(response);
                        }
                    });
                }
            }).start();
        }

    }

    /**
     * Hides the progress dialog first so every branch dismisses it. A null response is treated as
     * a connection failure. optInt returns 0 for a missing key, so a response without responseCode
     * falls through to the unknown-error message.
     */
    private void completeRegister(JSONObject response) {
        hideProgress();
        if(response == null) {
            UserInterfaceUtils.showToastMessage(this, "Please check your connection.");
        } else if(response.optInt("responseCode") == 1) {
            // The logged-in user is built from the server's loginData, not from the submitted
            // form.
            JSONObject loginData = response.optJSONObject("loginData");
            User user = new User(loginData);
            MyApplication.loginUser(user, this);

            HashMap<String, Object> eventValues = new HashMap<String, Object>();
            AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "af_complete_registration", eventValues);

            goToHomeOrPurchase();
        } else {
            if(response.optInt("responseCode") == 2) {
                UserInterfaceUtils.showToastMessage(this, "This email address is already in use.");
            } else if(response.optInt("responseCode") == 3) {
                UserInterfaceUtils.showToastMessage(this, "Password too weak.");
            } else {
                UserInterfaceUtils.showToastMessage(this, "Unknown error, please try again.");
            }
        }
    }

}
