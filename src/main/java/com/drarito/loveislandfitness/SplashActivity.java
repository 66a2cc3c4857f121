package com.drarito.loveislandfitness;

import android.content.Intent;
import android.os.Bundle;

import com.drarito.loveislandfitness.activities.BaseActivity;
import com.drarito.loveislandfitness.activities.account.LoginHomeActivity;

/**
 * Launcher: a new user goes to the login home, a logged-in user without a valid subscription to
 * the purchase screen, a subscribed one to home.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (MyApplication.user == null) {
            clearStackFullyAndShowIntent(new Intent(this, LoginHomeActivity.class));
        } else {
            goToHomeOrPurchase();
        }
    }
}
