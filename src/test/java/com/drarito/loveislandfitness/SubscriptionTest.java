/*
 * Drives the purchase screen, restore, the intro slides and home's subscription check through
 * TestBilling, which owns nothing unless a test adds history or ownership. Each test signs up
 * first, opens its screen, then calls settle after each action, so looper work and background jobs
 * have both finished before asserts; several tests launch a second screen to see state that must
 * persist beyond one instance.
 */
package com.drarito.loveislandfitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.anjlab.android.iab.v3.PurchaseState;
import com.anjlab.android.iab.v3.TestBilling;
import com.drarito.loveislandfitness.activities.account.LoginHomeActivity;
import com.drarito.loveislandfitness.activities.account.PurchaseActivity;
import com.drarito.loveislandfitness.activities.account.RegisterStep1Activity;
import com.drarito.loveislandfitness.activities.workouts.HomeActivity;
import com.drarito.loveislandfitness.utils.DataManager;

import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The purchase screen, restore, the intro slides and the subscription check, against the billing
 * stand-in (paid only where a test makes it so).
 */
public class SubscriptionTest extends AppTest {
    /**
     * One day in milliseconds, 24 × 3600 × 1000 = 86,400,000; the long literal keeps 62 * DAY,
     * about 5.36 billion, from overflowing int.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    /**
     * Signs up and logs in before opening the screen, then settles so background loading has
     * finished and is shown before any assert.
     */
    private PurchaseActivity openPurchase() {
        signUpAndLogIn();
        PurchaseActivity screen = startApp(PurchaseActivity.class);
        settle();
        return screen;
    }

    /**
     * Idles the main looper one second on each side of finishBackground, so main-thread work
     * posted before the background jobs and anything posted once they end both run.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        finishBackground();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The right margin marks selection: the chosen box sits at 20dp and the free-trial box moves
     * to 120dp when another plan is chosen.
     */
    private static int rightMargin(PurchaseActivity screen, int id) {
        return ((ViewGroup.MarginLayoutParams) screen.findViewById(id).getLayoutParams()).rightMargin;
    }

    @Test
    public void planChoiceAndFreeTrialRule() {
        PurchaseActivity screen = openPurchase();
        // With no trial in the billing history, the free trial shows and starts selected.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.FreeTrialOuterContainer).getVisibility());
        assertEquals(screen.convertDiptoPix(20), rightMargin(screen, R.id.PurchaseContainerFreeTrial));
        assertEquals(1f, screen.findViewById(R.id.SelectedFreeTrial).getAlpha(), 0f);

        // Choosing plan 2 moves both the 20dp margin and the full-alpha indicator from the trial
        // box to plan 2.
        screen.selectProduct2(null);
        settle();
        assertEquals(screen.convertDiptoPix(20), rightMargin(screen, R.id.PurchaseContainer2));
        assertEquals(screen.convertDiptoPix(120), rightMargin(screen, R.id.PurchaseContainerFreeTrial));
        assertEquals(1f, screen.findViewById(R.id.Selected2).getAlpha(), 0f);
        assertEquals(0f, screen.findViewById(R.id.SelectedFreeTrial).getAlpha(), 0f);

        // Once the trial product is in the purchase history, a fresh screen hides the trial box
        // and selects plan 1 instead.
        TestBilling.addHistory("com.drarito.loveislandfitness.subscription_free_trial");
        PurchaseActivity again = launch(PurchaseActivity.class, new Intent());
        settle();
        View trialBox = again.findViewById(R.id.FreeTrialOuterContainer);
        assertEquals(View.GONE, trialBox.getVisibility());
        // The roll-over note under the trial box goes with it.
        ViewGroup form = (ViewGroup) trialBox.getParent();
        // The note is taken as the sibling right after the trial box, so the check also pins that
        // layout order.
        View note = form.getChildAt(form.indexOfChild(trialBox) + 1);
        assertSame(note, again.findViewById(R.id.PurchasePriceFreeTrial));
        assertEquals(View.GONE, note.getVisibility());
        assertEquals(1f, again.findViewById(R.id.Selected1).getAlpha(), 0f);
    }

    @Test
    public void purchaseIsRefusedOrFailsUnpaid() {
        PurchaseActivity screen = openPurchase();
        // With the trial in history, plan 5 is not a valid choice, so purchase only shows the
        // select-a-subscription toast.
        TestBilling.addHistory("com.drarito.loveislandfitness.subscription_free_trial");
        screen = launch(PurchaseActivity.class, new Intent());
        settle();
        screen.selectProduct5(null);
        screen.purchase(null);
        assertEquals("Please select a subscription.", lastToast());

        // A valid plan still needs the terms switch on before purchase goes ahead.
        screen.selectProduct3(null);
        screen.purchase(null);
        assertEquals("Please agree to the terms and conditions.", lastToast());

        ((Switch) screen.findViewById(R.id.PurchaseTermsCheckbox)).setChecked(true);
        // With terms agreed but nothing paid, purchase starts no screen, keeps this one open and
        // stores no expiry.
        screen.purchase(null);
        settle();
        assertNull(nextStarted(screen));
        assertFalse(screen.isFinishing());
        assertNull(DataManager.getSharedInstance(screen).getExpiry());
    }

    @Test
    public void termsLinksOpenTheirPages() {
        PurchaseActivity screen = openPurchase();
        TextView terms = screen.findViewById(R.id.PurchaseTermsText);
        Spanned text = (Spanned) terms.getText();
        // The terms text holds clickable spans in text order; the first covers "Privacy Policy",
        // and each click starts a view intent for its page, read back with nextStarted.
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("Privacy Policy", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        spans[0].onClick(terms);
        assertEquals("https://www.app-site.example/privacy-policy/", nextStarted(screen).getDataString());
        spans[1].onClick(terms);
        assertEquals("https://www.app-site.example/terms-and-conditions/", nextStarted(screen).getDataString());
    }

    @Test
    public void restoreWithAnOwnedSubscriptionSetsTheExpiryAndGoesHome() {
        PurchaseActivity screen = openPurchase();
        // Worked numbers: bought 40 days ago, the restored expiry is purchase time plus 62 days,
        // about 22 days ahead, and restore moves on to home.
        long bought = System.currentTimeMillis() - 40 * DAY;
        TestBilling.own("com.drarito.loveislandfitness.subscription1", new Date(bought), PurchaseState.PurchasedSuccessfully);
        screen.restore(null);
        assertEquals(new Date(bought + 62 * DAY), DataManager.getSharedInstance(screen).getExpiry());
        follow(screen, HomeActivity.class);

        // After logout, buying with terms agreed leads to registration step 1, not home.
        MyApplication.logoutUser(screen);
        PurchaseActivity firstPurchase = launch(PurchaseActivity.class, new Intent());
        ((Switch) firstPurchase.findViewById(R.id.PurchaseTermsCheckbox)).setChecked(true);
        firstPurchase.purchase(null);
        follow(firstPurchase, RegisterStep1Activity.class);
    }

    @Test
    public void signUpShowsTheIntroSlidesOnce() {
        LoginHomeActivity home = startApp(LoginHomeActivity.class);
        home.signup(null);
        PurchaseActivity screen = follow(home, PurchaseActivity.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.HomeIntroContainer).getVisibility());
        RecyclerView slides = screen.findViewById(R.id.HomeIntroRecyclerView);
        // waitFor polls until the three slides have loaded; the close button stays hidden during
        // sign-up.
        waitFor(() -> slides.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, screen.findViewById(R.id.HomeIntroClose).getVisibility());
        settle();
        LinearLayoutManager layout = (LinearLayoutManager) slides.getLayoutManager();
        assertEquals(0, layout.findFirstVisibleItemPosition());

        // Next scrolls forward one slide and previous scrolls back, read as the first fully
        // visible position.
        slides.getChildAt(0).findViewById(R.id.IntroNextButton).performClick();
        settle();
        assertEquals(1, layout.findFirstCompletelyVisibleItemPosition());
        slides.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.IntroPreviousButton).performClick();
        settle();
        assertEquals(0, layout.findFirstCompletelyVisibleItemPosition());

        // Only the last slide shows the finish container, and finishing hides the whole intro.
        slides.scrollToPosition(2);
        settle();
        View last = slides.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(View.VISIBLE, last.findViewById(R.id.IntroFinishContainer).getVisibility());
        last.findViewById(R.id.IntroFinishButton).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.HomeIntroContainer).getVisibility());

        // A later launch keeps the intro hidden, so finishing it is remembered beyond this screen
        // instance.
        PurchaseActivity later = launch(PurchaseActivity.class, new Intent());
        assertEquals(View.GONE, later.findViewById(R.id.HomeIntroContainer).getVisibility());
    }

    @Test
    public void homeChecksTheSubscriptionBothWays() {
        // Logged in but unpaid, home stores no expiry, shows no dialog and hands over to splash,
        // which goes on to purchase.
        signUpAndLogIn();
        HomeActivity unpaid = launch(HomeActivity.class, new Intent());
        settle();
        assertNull(DataManager.getSharedInstance(unpaid).getExpiry());
        assertNull(ShadowDialog.getLatestDialog());
        SplashActivity splash = follow(unpaid, SplashActivity.class);
        follow(splash, PurchaseActivity.class);

        // Once a subscription is owned, home finds an expiry in the future and stays open.
        ownSubscription();
        HomeActivity paid = launch(HomeActivity.class, new Intent());
        settle();
        assertTrue(DataManager.getSharedInstance(paid).getExpiry().after(new Date()));
        assertFalse(paid.isFinishing());
    }
}
