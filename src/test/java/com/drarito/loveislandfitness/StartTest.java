package com.drarito.loveislandfitness;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drarito.loveislandfitness.activities.account.LoginHomeActivity;
import com.drarito.loveislandfitness.activities.account.PurchaseActivity;
import com.drarito.loveislandfitness.activities.workouts.HomeActivity;
import com.drarito.loveislandfitness.utils.DataManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, as the host starts it: the launcher intent of the manifest. README's start
 * command runs this test.
 */
public class StartTest extends AppTest {

    @Test
    public void newUserStartsAtLoginHome() {
        assertNull(MyApplication.user);
        startApp(LoginHomeActivity.class);
    }

    @Test
    public void storedSubscribedUserStartsAtHome() throws Exception {
        signUpAndLogIn();
        ownSubscription();
        PurchaseActivity purchase = startApp(PurchaseActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        purchase.restore(null);
        follow(purchase, HomeActivity.class);

        // A restart: a new process reads the stored user and the stored expiry.
        MyApplication.user = null;
        setStatic(DataManager.class, "sharedInstance", null);
        ((MyApplication) RuntimeEnvironment.getApplication()).onCreate();
        assertNotNull(MyApplication.user);
        startApp(HomeActivity.class);
    }
}
