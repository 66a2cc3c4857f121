/*
 * Requests a password-reset email. The email field is sent to the web service on a worker thread,
 * and the JSON reply is handed back to the UI thread. A response code of 1 shows a confirmation
 * and closes the screen, while anything else shows an error. The key and editor-action listeners
 * on the field only hide the soft keyboard and never submit; the request starts only from the
 * login click handler.
 */
package com.drarito.loveislandfitness.activities.account;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.drarito.loveislandfitness.R;
import com.drarito.loveislandfitness.activities.BaseActivity;
import com.drarito.loveislandfitness.utils.UserInterfaceUtils;
import com.drarito.loveislandfitness.utils.WebService;

import org.json.JSONObject;

public class ForgottenPasswordActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener, TextView.OnEditorActionListener
{
    private EditText emailEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forgotten_password);

        emailEditText = this.findViewById(R.id.LoginEmail);
        emailEditText.setOnKeyListener(this);
        emailEditText.setOnEditorActionListener(this);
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
        final String email = emailEditText.getText().toString();

        // Only a zero-length string is rejected here; whitespace-only input is sent as is.
        if (email.isEmpty())
        {
            UserInterfaceUtils.showToastMessage(this, "Please enter your email and password");
        }
        else
        {
            showProgress("Sending...");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The blocking network call stays off the UI thread, and its result, possibly
                    // null, is posted back for completeLogin to handle.
                    final JSONObject results = WebService.getInstance().forgottenPassword(ForgottenPasswordActivity.this, email);
                    ForgottenPasswordActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            completeLogin(results);
                        }
                    });
                }
            }).start();
        }
    }

    private void completeLogin(JSONObject results)
    {
        hideProgress();
        // Null means no usable reply; a missing responseCode reads as 0 through optInt and so
        // lands in the final error branch.
        if (results == null)
        {
            UserInterfaceUtils.showToastMessage(this, "Please check your connection.");
        }
        else if (results.optInt("responseCode") == 1)
        {
            UserInterfaceUtils.showToastMessage(this, "Success, please check your email for instructions.");
            finish();
        }
        else
        {
            UserInterfaceUtils.showToastMessage(this, "Please check your email is correct.");
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        // Only the key code is checked, so both the down and up ENTER events are consumed: the
        // keyboard is hidden and the field never receives ENTER.
        if (keyCode == KeyEvent.KEYCODE_ENTER)
        {
            ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
            return true;
        }
        return false;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Search, Done and a key-down IME_NULL hide the keyboard; returning true for every action
        // consumes it whether or not the keyboard was hidden.
        if ((actionId == EditorInfo.IME_ACTION_SEARCH) || (actionId == EditorInfo.IME_ACTION_DONE) || (actionId == EditorInfo.IME_NULL && event.getAction() == KeyEvent.ACTION_DOWN)) {
            ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return true;
    }
}
