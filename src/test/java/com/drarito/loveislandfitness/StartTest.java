package com.drarito.loveislandfitness;

import static org.junit.Assert.assertNull;

import com.drarito.loveislandfitness.activities.account.LoginHomeActivity;

import org.junit.Test;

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
}
