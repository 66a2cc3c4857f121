package com.drarito.loveislandfitness;

import android.content.Intent;
import android.os.Bundle;

import com.drarito.loveislandfitness.activities.BaseActivity;
import com.drarito.loveislandfitness.activities.account.LoginHomeActivity;
import com.drarito.loveislandfitness.activities.account.PurchaseActivity;
import com.drarito.loveislandfitness.activities.workouts.HomeActivity;

/**
 * Launcher: a new user goes to the login home, a logged-in user without a valid subscription to
 * the purchase screen, a subscribed one to home.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Class<?> next;
        if (MyApplication.user == null) {
            next = LoginHomeActivity.class;
        } else if (isPurchasedValid()) {
            next = HomeActivity.class;
        } else {
            next = PurchaseActivity.class;
        }
        clearStackFullyAndShowIntent(new Intent(this, next));
    }
}
