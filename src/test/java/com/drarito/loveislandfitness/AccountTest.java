/*
 * Drives the account screens against the local web service that AppTest starts for each test,
 * checking each refusal message and each next screen. Accounts come from signUpAndLogIn with the
 * password password123. The screens run their requests on background threads, so checks that
 * follow a request use waitFor or waitForToast while the main looper runs. Screen handlers are
 * called directly with a null view, as a click would call them.
 */
package com.drarito.loveislandfitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;

import com.appsflyer.AppsFlyerLib;
import com.drarito.loveislandfitness.activities.account.EditProfileActivity;
import com.drarito.loveislandfitness.activities.account.ForgottenPasswordActivity;
import com.drarito.loveislandfitness.activities.account.LoginActivity;
import com.drarito.loveislandfitness.activities.account.LoginHomeActivity;
import com.drarito.loveislandfitness.activities.account.PurchaseActivity;
import com.drarito.loveislandfitness.activities.account.RegisterStep1Activity;
import com.drarito.loveislandfitness.activities.help.HelpActivity;
import com.drarito.loveislandfitness.activities.workouts.HomeActivity;
import com.drarito.loveislandfitness.model.User;
import com.drarito.loveislandfitness.utils.WebService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * Log in, forgotten password, sign up and edit profile, each from the app's start.
 */
public class AccountTest extends AppTest {

    /**
     * Starts from the launcher, which routes to the login home only while no user is stored, so
     * callers log out first.
     */
    private LoginActivity openLogin() {
        LoginHomeActivity home = startApp(LoginHomeActivity.class);
        home.login(null);
        return follow(home, LoginActivity.class);
    }

    /**
     * Fills both fields and submits; each call overwrites what the previous attempt typed.
     */
    private void login(LoginActivity screen, String email, String password) {
        type(screen, R.id.LoginEmail, email);
        type(screen, R.id.LoginPassword, password);
        screen.login(null);
    }

    @Test
    public void logInStoresTheUserAndGoesToPurchase() {
        // Logging out after sign-up leaves a real account with a known password for the login to
        // match.
        User user = signUpAndLogIn();
        MyApplication.logoutUser(MyApplication.THIS);
        LoginActivity screen = openLogin();
        login(screen, user.getEmail(), "password123");
        waitFor(() -> MyApplication.user != null);
        assertEquals(user.getId(), MyApplication.user.getId());
        // The next screen must be the purchase screen, as this test owns no subscription.
        follow(screen, PurchaseActivity.class);
    }

    @Test
    public void logInRefusals() throws Exception {
        User user = signUpAndLogIn();
        MyApplication.logoutUser(MyApplication.THIS);
        LoginActivity screen = openLogin();

        // Keeps the last login request so that assertSame can show the empty-password attempt sent
        // nothing and was refused on the screen.
        JSONObject before = server.lastRequest("ws_user_login.php");
        login(screen, user.getEmail(), "");
        assertEquals("Please enter your email and password", lastToast());
        assertSame(before, server.lastRequest("ws_user_login.php"));

        // A server refusal and a failed connection give different messages. After
        // pointAtClosedPort, the requests of this test fail.
        login(screen, user.getEmail(), "wrong-password");
        waitForToast("Please check your email and password.");
        assertNull(MyApplication.user);

        pointAtClosedPort();
        login(screen, user.getEmail(), "password123");
        waitForToast("Please check your connection.");

        screen.forgottenPassword(null);
        assertEquals(ForgottenPasswordActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void forgottenPassword() {
        User user = signUpAndLogIn();
        // Launched directly; its login handler sends the reset request, and an empty email gives
        // the same message as the login screen.
        ForgottenPasswordActivity screen = launch(ForgottenPasswordActivity.class, new Intent());
        screen.login(null);
        assertEquals("Please enter your email and password", lastToast());
        type(screen, R.id.LoginEmail, "nobody@example.com");
        screen.login(null);
        waitForToast("Please check your email is correct.");
        type(screen, R.id.LoginEmail, user.getEmail());
        screen.login(null);
        waitForToast("Success, please check your email for instructions.");
        // A successful reset closes the screen.
        assertTrue(screen.isFinishing());
    }

    /**
     * The password goes into both password fields, so the mismatch case is checked separately
     * below.
     */
    private void fillSignUp(RegisterStep1Activity screen, String email, String confirmEmail, String password, String first, String last) {
        type(screen, R.id.RegisterStep1Email, email);
        type(screen, R.id.RegisterStep1ConfirmEmail, confirmEmail);
        type(screen, R.id.RegisterStep1Password, password);
        type(screen, R.id.RegisterStep1ConfirmPassword, password);
        type(screen, R.id.RegisterStep1FirstName, first);
        type(screen, R.id.RegisterStep1LastName, last);
        screen.next(null);
    }

    @Test
    public void signUpChecksInOrderThenRegistersAndLogsIn() {
        RegisterStep1Activity screen = launch(RegisterStep1Activity.class, new Intent());
        JSONObject before = server.lastRequest("ws_user_signup.php");
        // Columns are email, confirm email, password, first name, surname and expected toast. Each
        // row breaks one rule and keeps all earlier rules, so the toasts show the check order.
        // "short" has 5 characters, under 8, and a single space counts as an empty first name.
        String[][] refusals = {
                {"", "", "password123", "A", "B", "Please fill in your email"},
                {"a@example.com", "a@example.com", "", "A", "B", "Please fill in your password"},
                {"a@example.com", "a@example.com", "short", "A", "B", "Please choose a password with at least 8 characters"},
                {"a@example.com", "b@example.com", "password123", "A", "B", "Please ensure your emails match"},
                {"a@example.com", "a@example.com", "password123", " ", "B", "Please fill in your first name"},
                {"a@example.com", "a@example.com", "password123", "A", "", "Please fill in your surname"},
        };
        for (String[] r : refusals) {
            fillSignUp(screen, r[0], r[1], r[2], r[3], r[4]);
            assertEquals(r[5], lastToast());
        }
        // The fields still hold the last row, with its empty surname, so the password message
        // shows that passwords are compared before the surname is checked.
        type(screen, R.id.RegisterStep1ConfirmPassword, "password124");
        screen.next(null);
        assertEquals("Please ensure your passwords match", lastToast());
        // None of the refusals sent a sign-up request.
        assertSame(before, server.lastRequest("ws_user_signup.php"));

        // nanoTime makes the email new to the server on each run.
        String email = "new-" + System.nanoTime() + "@example.com";
        fillSignUp(screen, email, email, "password123", "Ann", "Lee");
        waitFor(() -> MyApplication.user != null);
        assertEquals("Ann", MyApplication.user.getFirstName());
        // The registration event must reach the log that Robolectric's ShadowLog records.
        assertTrue(ShadowLog.getLogsForTag(AppsFlyerLib.TAG).stream().anyMatch(l -> l.msg.startsWith("af_complete_registration")));
        follow(screen, PurchaseActivity.class);

        // Registering the same email again must be refused by the server.
        RegisterStep1Activity again = launch(RegisterStep1Activity.class, new Intent());
        fillSignUp(again, email, email, "password123", "Ann", "Lee");
        waitForToast("This email address is already in use.");
    }

    /**
     * Signs up a new account and gives it a subscription, then launches the home screen directly
     * and follows its edit profile link.
     */
    private EditProfileActivity openEditProfile() {
        signUpAndLogIn();
        ownSubscription();
        HomeActivity home = launch(HomeActivity.class, new Intent());
        home.editProfile(null);
        return follow(home, EditProfileActivity.class);
    }

    @Test
    public void editProfileUpdatesTheUser() throws Exception {
        // openEditProfile signs up a second account, so me is that one and other holds an email
        // already taken.
        User other = signUpAndLogIn();
        EditProfileActivity screen = openEditProfile();
        User me = MyApplication.user;
        assertEquals(me.getEmail(), text(screen, R.id.RegisterStep1Email));
        // Test is the first name signUpAndLogIn registers.
        assertEquals("Test", text(screen, R.id.RegisterStep1FirstName));

        type(screen, R.id.RegisterStep1Email, other.getEmail());
        screen.next(null);
        waitForToast("This email address is already in use.");

        type(screen, R.id.RegisterStep1Email, me.getEmail());
        type(screen, R.id.RegisterStep1FirstName, "Renamed");
        screen.next(null);
        waitFor(() -> "Renamed".equals(MyApplication.user.getFirstName()));
        assertEquals(HomeActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertTrue(server.lastRequest("ws_user_update.php").has("first_names"));
        // Logging in again from the test thread shows that the server stored the new name, not
        // just the app's copy.
        JSONObject relogin = WebService.getInstance().login(screen, me.getEmail(), "password123");
        assertEquals(1, relogin.optInt("responseCode"));
        assertEquals("Renamed", relogin.getJSONObject("loginData").getString("first_names"));
    }

    @Test
    public void editProfilePhotoHelpAndLogOut() {
        EditProfileActivity screen = openEditProfile();

        screen.takePhoto(null);
        // The first photo request only asks for storage permission. Request code 1 is
        // REQUEST_STORAGE_PERMISSION, and the granted result runs the check again, which then
        // starts the camera.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(screen).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // FileProvider gives a content URI for the output file.
        assertEquals("content", ((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());

        screen.showHelp(null);
        HelpActivity help = follow(screen, HelpActivity.class);
        waitFor(() -> text(help, R.id.HelpTextView).startsWith("Change your name"));
        assertEquals("Edit Profile", text(help, R.id.HelpTitleView));

        // An unknown help id must close the help screen with the error toast.
        HelpActivity unknown = launch(HelpActivity.class, new Intent().putExtra("title", "?").putExtra("helpId", "nope"));
        waitFor(unknown::isFinishing);
        assertEquals("Error, please try again.", lastToast());

        // After logout the launcher finds no user and routes on to the login home.
        screen.logout(null);
        assertNull(MyApplication.user);
        SplashActivity splash = follow(screen, SplashActivity.class);
        follow(splash, LoginHomeActivity.class);
    }
}
