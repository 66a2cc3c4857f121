package com.drarito.loveislandfitness;

import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.drarito.loveislandfitness.activities.account.LoginHomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start, as the host starts it: the launcher intent of the manifest. README's start
 * command runs this test.
 */
public class StartTest extends AppTest {

    @Test
    public void newUserStartsAtLoginHome() {
        assertNull(MyApplication.user);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        follow(splash, LoginHomeActivity.class);
    }
}
