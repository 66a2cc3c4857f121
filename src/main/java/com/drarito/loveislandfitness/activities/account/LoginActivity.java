/*
 * Signs a user in. login checks that email and password are both non-empty, calls the web service
 * on a worker thread and passes its JSON reply to completeLogin on the UI thread. A response code
 * of 1 builds a User from "loginData", registers it with MyApplication and moves on through
 * goToHomeOrPurchase; anything else shows a message. When UserInterfaceUtils.TESTING_WEB_SERVICES
 * is set, the network path is skipped entirely.
 */
package com.drarito.loveislandfitness.activities.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.drarito.loveislandfitness.MyApplication;
import com.drarito.loveislandfitness.R;
import com.drarito.loveislandfitness.activities.BaseActivity;
import com.drarito.loveislandfitness.model.User;
import com.drarito.loveislandfitness.utils.UserInterfaceUtils;
import com.drarito.loveislandfitness.utils.WebService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener, TextView.OnEditorActionListener
{
    private EditText emailEditText;
    private EditText passwordEditText;
    private View signInButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        emailEditText = this.findViewById(R.id.LoginEmail);
        passwordEditText = this.findViewById(R.id.LoginPassword);
        emailEditText.setOnKeyListener(this);
        passwordEditText.setOnKeyListener(this);
        emailEditText.setOnEditorActionListener(this);
        passwordEditText.setOnEditorActionListener(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onClick(View view)
    {
    }

    public void login(View view)
    {
        // With the testing flag on, no request is made: a User with only a first name is logged
        // in, and the method returns before the fields are read.
        if (UserInterfaceUtils.TESTING_WEB_SERVICES)
        {
            User user = new User();
            user.setFirstName("Sam");
            MyApplication.loginUser(user, this);
            this.goToHomeOrPurchase();
            return;
        }

        final String email = emailEditText.getText().toString();
        final String password = passwordEditText.getText().toString();

        if (email.isEmpty() || password.isEmpty())
        {
            UserInterfaceUtils.showToastMessage(this, "Please enter your email and password");
        }
        else
        {
            showProgress("Logging in...");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final JSONObject results = WebService.getInstance().login(LoginActivity.this, email, password);
                    LoginActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            completeLogin(results);
                        }
                    });
                }
            }).start();
        }
    }

    public void forgottenPassword(View view)
    {
        // This screen finishes as the reset screen opens, so closing the reset screen returns to
        // whatever launched login rather than to this form.
        this.startActivity(new Intent(this, ForgottenPasswordActivity.class));
        this.finish();
    }

    private void completeLogin(JSONObject results)
    {
        hideProgress();
        // Null signals that no reply was obtained; optInt gives 0 for a missing code, which shows
        // the email-and-password message like any other failure.
        if (results == null)
        {
            UserInterfaceUtils.showToastMessage(this, "Please check your connection.");
        }
        else if (results.optInt("responseCode") == 1)
        {
            User user = new User(results.optJSONObject("loginData"));
            MyApplication.loginUser(user, this);
            this.goToHomeOrPurchase();

            // Logged login
            Map<String, Object> eventValue = new HashMap<String, Object>();
            AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "af_login", eventValue);
        }
        else
        {
            UserInterfaceUtils.showToastMessage(this, "Please check your email and password.");
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        // Only the key code is checked, so both the down and up ENTER events are consumed and
        // neither field ever receives ENTER.
        if (keyCode == KeyEvent.KEYCODE_ENTER)
        {
            ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
            return true;
        }
        return false;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Search, Done and a key-down IME_NULL hide the keyboard. The true return consumes every
        // action, including others, so no default editor action such as moving focus to the next
        // field runs.
        if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_NULL && event.getAction() == KeyEvent.ACTION_DOWN)) {
            ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return true;
    }
}
