package com.drarito.loveislandfitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.anjlab.android.iab.v3.PurchaseState;
import com.anjlab.android.iab.v3.TestBilling;
import com.drarito.loveislandfitness.model.User;
import com.drarito.loveislandfitness.utils.DataManager;
import com.drarito.loveislandfitness.utils.WebService;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import webservice.StandInServer;

/**
 * Base of the app's tests: the web service stand-in runs, each test starts as a fresh install, and
 * screens are followed as the app starts them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StandInServer server;

    @Before
    public void startFresh() throws Exception {
        server = StandInServer.start();
        setStatic(WebService.class, "BASE_URL", server.getBaseUrl());
        setStatic(WebService.class, "instance", null);
        setStatic(DataManager.class, "sharedInstance", null);
        setStatic(com.google.android.gms.cast.framework.CastContext.class, "sharedInstance", null);
        // androidx's media router keeps the framework router of the test that first made it.
        setStatic(androidx.mediarouter.media.MediaRouter.class, "sGlobal", null);
        com.drarito.loveislandfitness.activities.account.PurchaseActivity.SHOW_POPUP = false;
        TestBilling.reset();
    }

    /**
     * Lets the screens' background requests of this test finish and deliver, so that none reaches
     * the next test.
     */
    @After
    public void tearDown() {
        finishBackground();
        TestBilling.reset();
    }

    /**
     * Waits until the screens' background requests (their unnamed threads) have ended and the main
     * looper has run what they posted.
     */
    protected static void finishBackground() {
        long end = System.currentTimeMillis() + 15000;
        boolean running = true;
        while (running) {
            running = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getName().startsWith("Thread-") && thread.isAlive()) {
                    running = true;
                    try {
                        thread.join(Math.max(1, end - System.currentTimeMillis()));
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            if (running && System.currentTimeMillis() > end) throw new AssertionError("requests still running");
        }
    }

    /** Points the app at a port where nothing listens, so its requests fail. */
    protected static void pointAtClosedPort() throws Exception {
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            setStatic(WebService.class, "BASE_URL", "http://localhost:" + closed.getLocalPort() + "/");
        }
    }

    protected static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Runs the main looper, a frame at a time, until the condition holds, while background
     * requests finish.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("condition not met in time");
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        return controller.get();
    }

    /** Follows the next screen the activity started, checking it is of the given class. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return launch(expected, next);
    }

    protected static Intent nextStarted(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A new account on the server, logged in as the app logs in a registered user. */
    protected User signUpAndLogIn() {
        User user = new User();
        user.setEmail("user-" + UUID.randomUUID() + "@example.com");
        user.setPassword("password123");
        user.setFirstName("Test");
        user.setLastName("User");
        JSONObject reply = WebService.getInstance().register(MyApplication.THIS, user);
        User loggedIn = new User(reply.optJSONObject("loginData"));
        MyApplication.loginUser(loggedIn, MyApplication.THIS);
        return loggedIn;
    }

    /** Test code only: the billing stand-in owns a monthly subscription bought an hour ago. */
    protected static void ownSubscription() {
        TestBilling.own("com.drarito.loveislandfitness.subscription1", new Date(System.currentTimeMillis() - 3600_000L), PurchaseState.PurchasedSuccessfully);
    }

    /** Starts the app as the host does and follows the launcher to the first screen. */
    protected static <T extends Activity> T startApp(Class<T> firstScreen) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        return follow(splash, firstScreen);
    }

    protected static void type(Activity activity, int id, String value) {
        ((android.widget.EditText) activity.findViewById(id)).setText(value);
    }

    /** Adapter rows of a list, without its headers and footers. */
    protected static int rows(android.widget.ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** A new view of the list's adapter row at the position, after the headers. */
    protected static View row(android.widget.ListView list, int position) {
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    /** Scrolls to the last row and reports the scroll as stopped, as the framework does. */
    protected static void scrollToEnd(android.widget.ListView list) throws Exception {
        list.setSelection(list.getCount() - 1);
        waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        stopScroll(list);
    }

    /** Reports the list's scroll as stopped where it is, without running the main looper. */
    protected static void stopScroll(android.widget.ListView list) throws Exception {
        Field field = android.widget.AbsListView.class.getDeclaredField("mOnScrollListener");
        field.setAccessible(true);
        ((android.widget.AbsListView.OnScrollListener) field.get(list)).onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    protected static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }
}
