/*
 * Sells subscriptions through the in-app billing library. onCreate builds the BillingProcessor and
 * the product rows; once billing is initialized, prices are filled in and a background history
 * query decides whether to offer the free-trial row. Tapping a row goes through selectProduct to
 * selectProductWithClick, which records selectedIndex and animates every row's margin and check
 * mark. purchase maps selectedIndex to a product id, and checkAndThenPurchase reloads owned
 * purchases first so that onPurchaseHistoryRestored can restore an active subscription; it calls
 * subscribe only when none is found. A confirmed purchase or restore stores an expiry in
 * DataManager and leaves for the home flow, and an intro carousel overlay fed by DataManager
 * updates is also hosted here.
 */
package com.drarito.loveislandfitness.activities.account;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.anjlab.android.iab.v3.BillingHistoryRecord;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseState;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.appsflyer.AppsFlyerLib;
import com.bartoszlipinski.viewpropertyobjectanimator.ViewPropertyObjectAnimator;
import com.drarito.loveislandfitness.R;
import com.drarito.loveislandfitness.activities.BaseActivity;
import com.drarito.loveislandfitness.activities.workouts.HomeActivity;
import com.drarito.loveislandfitness.activities.workouts.IntroAdapter;
import com.drarito.loveislandfitness.utils.DataManager;
import com.drarito.loveislandfitness.utils.DataManagerDelegate;
import com.drarito.loveislandfitness.utils.UserInterfaceUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the billing callback handler for bp and as the DataManager delegate whose updated
 * method reloads the intro carousel.
 */
public class PurchaseActivity extends BaseActivity implements BillingProcessor.IBillingHandler, DataManagerDelegate {

    /**
     * When true, billing callbacks echo their raw details as toasts; otherwise they stay silent.
     */
    public static boolean DEBUG_MESSAGES = false;

    @Override
    public void onBillingInitialized() {
        // Row labels are paired with product ids here; setupProduct detects the fifth pairing by
        // the freeTrialPrice field and rewrites its label as trial terms.
        setupProduct("com.drarito.loveislandfitness.subscription1", price1);
        setupProduct("com.drarito.loveislandfitness.subscription2", price2);
        setupProduct("com.drarito.loveislandfitness.subscription3", price3);
        setupProduct("com.drarito.loveislandfitness.subscription4", price4);
        setupProduct("com.drarito.loveislandfitness.subscription_free_trial", freeTrialPrice);

            // Starts with the trial row hidden and reveals it only after the history check finds
            // no earlier trial purchase.
            setupUIForFreeTrial();

    }

    /**
     * Keeps the layout's placeholder text when the listing is missing or its price text is blank.
     * For the trial row, a price text of "9.99" becomes the sentence "...roll over into a 9.99
     * monthly subscription...".
     */
    private void setupProduct(String purchase, TextView price) {
        SkuDetails listingDetails = bp.getSubscriptionListingDetails(purchase);
        if(listingDetails != null && UserInterfaceUtils.isNotBlank(listingDetails.priceText)) {
            price.setText(listingDetails.priceText);
            // Reference comparison against the field, so only the trial row's TextView gets the
            // sentence.
            if(price == freeTrialPrice) {
                price.setText("*The 7 day trial will roll over into a " + listingDetails.priceText + " monthly subscription after the trial end date.");
            }
        }
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {

        if (DEBUG_MESSAGES) UserInterfaceUtils.showToastMessage(this,"Product purchased  " + productId + "  " + details.purchaseInfo.purchaseData.purchaseState);

        // The attribution event is logged for every purchase callback, before the product and
        // state checks below; revenue and currency are added only when the listing can be fetched.
        Map<String, Object> eventValues = new HashMap<String, Object>();
        SkuDetails listingDetails = bp.getSubscriptionListingDetails(productId);
        if(listingDetails != null) {
            eventValues.put("af_revenue", listingDetails.priceValue);
            eventValues.put("af_currency", listingDetails.currency);
        }
        eventValues.put("af_subscription_id", productId);
        AppsFlyerLib.getInstance().logEvent(getApplicationContext(), "af_subscribe", eventValues);

        // Only the five known products in the PurchasedSuccessfully state grant access; any other
        // callback leaves the user on this screen.
        if( ("com.drarito.loveislandfitness.subscription1".equals(productId)
                || "com.drarito.loveislandfitness.subscription2".equals(productId)
                || "com.drarito.loveislandfitness.subscription3".equals(productId)
                || "com.drarito.loveislandfitness.subscription4".equals(productId)
                || "com.drarito.loveislandfitness.subscription_free_trial".equals(productId)
        ) && details.purchaseInfo.purchaseData.purchaseState == PurchaseState.PurchasedSuccessfully) {
            Date expiry = this.getExpiry(details);
            DataManager.getSharedInstance(this).setExpiry(this, expiry);

            goToHome();
        }
    }

    /**
     * With SHOW_PURCHASE_FIRST set, navigation is delegated to the base class's goToSignUpOrHome;
     * otherwise HomeActivity is opened through clearStackFullyAndShowIntent.
     */
    private void goToHome() {
        if(UserInterfaceUtils.SHOW_PURCHASE_FIRST) {
            goToSignUpOrHome();
        } else {
            this.clearStackFullyAndShowIntent(new Intent(this, HomeActivity.class));
        }
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // Billing errors produce no user-visible message unless DEBUG_MESSAGES is on.
        if (DEBUG_MESSAGES) UserInterfaceUtils.showToastMessage(this,"Error "+errorCode+" "+error);
    }

    @Override
    public void onPurchaseHistoryRestored() {
        this.hideProgress();
        if (DEBUG_MESSAGES) UserInterfaceUtils.showToastMessage(this,"Purchase History Restored");

        TransactionDetails details1 = bp.getSubscriptionTransactionDetails("com.drarito.loveislandfitness.subscription1");
        TransactionDetails details2 = bp.getSubscriptionTransactionDetails("com.drarito.loveislandfitness.subscription2");
        TransactionDetails details3 = bp.getSubscriptionTransactionDetails("com.drarito.loveislandfitness.subscription3");
        TransactionDetails details4 = bp.getSubscriptionTransactionDetails("com.drarito.loveislandfitness.subscription4");
        TransactionDetails details5 = bp.getSubscriptionTransactionDetails("com.drarito.loveislandfitness.subscription_free_trial");

        // Checked in this order; the first active subscription stores its expiry, navigates away
        // and ends the method, so a user who already owns one is never sent to subscribe.
        if(checkRestoreSubscription(details1)) return;
        if(checkRestoreSubscription(details2)) return;
        if(checkRestoreSubscription(details3)) return;
        if(checkRestoreSubscription(details4)) return;
        if(checkRestoreSubscription(details5)) return;


        // Reached only when no product is active. A new subscription flow starts only for a call
        // from purchase, which sets both fields; restore clears them, so a plain restore that
        // finds nothing does nothing further.
        if(checkingForPurchase && UserInterfaceUtils.isNotBlank(purchasing)) {
            bp.subscribe(this, purchasing);
        }
    }

    /**
     * Returns true after storing an expiry and navigating, telling the caller to stop. Null
     * details, meaning no transaction for that product, or any other purchase state return false.
     * The "restored" toast appears only during a purchase check, so restore navigates without it.
     */
    private boolean checkRestoreSubscription(TransactionDetails details) {
        if(details != null && details.purchaseInfo.purchaseData.purchaseState == PurchaseState.PurchasedSuccessfully) {
            if (DEBUG_MESSAGES) UserInterfaceUtils.showToastMessage(this,details.toString() + "   " + details.purchaseInfo.purchaseData.purchaseState);

            if (DEBUG_MESSAGES) UserInterfaceUtils.showToastMessage(this,"Product ID: " + details.purchaseInfo.purchaseData.productId);
            if (DEBUG_MESSAGES) UserInterfaceUtils.showToastMessage(this,"Purchase time: " + details.purchaseInfo.purchaseData.purchaseTime);

            Date expiry = getExpiry(details);
            DataManager.getSharedInstance(this).setExpiry(this, expiry);

            if(checkingForPurchase) {
                UserInterfaceUtils.showToastMessage(this,"Subscription restored.");
            }
            goToHome();

            return true;
        }
        return false;
    }

    /**
     * Derives a local expiry from the purchase time rather than from the store. Each product maps
     * to a fixed period: 31 days, 3×31, 6×31 or 365 days, or 21 days for the trial product. With
     * TESTING_5MIN_SUBS set, the period becomes five minutes.
     */
    private Date getExpiry(TransactionDetails details) {
        long timeInMs = 0;

        if("com.drarito.loveislandfitness.subscription1".equals(details.purchaseInfo.purchaseData.productId)) {
            // The int part 31*24*60*60 = 2,678,400 fits before the multiplication by 1000L makes
            // the result a long.
            timeInMs = 31 * 24 * 60 * 60 * 1000L;
        } else if("com.drarito.loveislandfitness.subscription_free_trial".equals(details.purchaseInfo.purchaseData.productId)) {
            timeInMs = 3*7 * 24 * 60 * 60 * 1000L;
        } else if("com.drarito.loveislandfitness.subscription2".equals(details.purchaseInfo.purchaseData.productId)) {
            timeInMs = 31 * 3 * 24 * 60 * 60 * 1000L;
        } else if("com.drarito.loveislandfitness.subscription3".equals(details.purchaseInfo.purchaseData.productId)) {
            timeInMs = 31 * 6 * 24 * 60 * 60 * 1000L;
        } else if("com.drarito.loveislandfitness.subscription4".equals(details.purchaseInfo.purchaseData.productId)) {
            timeInMs = 365 * 24L * 60L * 60L * 1000L;
        }

        if(UserInterfaceUtils.TESTING_5MIN_SUBS) {
            timeInMs = 5 * 60 * 1000;
        }


        // Starts from the store's purchase time, so a renewed subscription is projected forward
        // period by period.
        long time = details.purchaseInfo.purchaseData.purchaseTime.getTime();

        // advance by whole subscription periods until the expiry lies in the future
        do {
            // The do-while always adds at least one period, then keeps adding until the time is
            // past now. For a 31-day product bought 40 days ago, purchase+31 days is still 9 days
            // in the past, so the loop runs again and purchase+62 days, 22 days from now, is
            // returned.
            time += timeInMs;
        } while (time < System.currentTimeMillis());

        return new Date(time);
    }

    /**
     * Created and initialized in onCreate; price listings are read from onBillingInitialized.
     */
    BillingProcessor bp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);

        // Passing this as the handler routes the billing callbacks to the methods of this
        // activity.
        bp = new BillingProcessor(this, null, this);
        bp.initialize();


        container1 = findViewById(R.id.PurchaseContainer1);
        container2 = findViewById(R.id.PurchaseContainer2);
        container3 = findViewById(R.id.PurchaseContainer3);
        container4 = findViewById(R.id.PurchaseContainer4);
        freeTrialContainer = findViewById(R.id.PurchaseContainerFreeTrial);

        price1 = ((TextView)findViewById(R.id.PurchasePrice1));
        price2 = ((TextView)findViewById(R.id.PurchasePrice2));
        price3 = ((TextView)findViewById(R.id.PurchasePrice3));
        price4 = ((TextView)findViewById(R.id.PurchasePrice4));
        freeTrialPrice = ((TextView)findViewById(R.id.PurchasePriceFreeTrial));

        discount1 = ((TextView)findViewById(R.id.PurchaseDiscount1));
        discount2 = ((TextView)findViewById(R.id.PurchaseDiscount2));
        discount3 = ((TextView)findViewById(R.id.PurchaseDiscount3));
        discount4 = ((TextView)findViewById(R.id.PurchaseDiscount4));
        freeTrialDiscount = ((TextView)findViewById(R.id.PurchaseDiscountFreeTrial));



        selected1 = findViewById(R.id.Selected1);
        selected2 = findViewById(R.id.Selected2);
        selected3 = findViewById(R.id.Selected3);
        selected4 = findViewById(R.id.Selected4);
        freeTrialSelected = findViewById(R.id.SelectedFreeTrial);
        freeTrialOuterContainer = findViewById(R.id.FreeTrialOuterContainer);

        termsCheckbox = (Switch)findViewById(R.id.PurchaseTermsCheckbox);
        termsText = (TextView) findViewById(R.id.PurchaseTermsText);
        setupTerms(termsText);

        // Preselects the first row without animation; hasClicked stays false, so later trial
        // visibility changes can still move the default.
        selectProductWithClick(0, false);

        setupUIForFreeTrial(false);

        introRecyclerView = ((RecyclerView)findViewById(R.id.HomeIntroRecyclerView));
        introAdapter = new IntroAdapter(this, new ArrayList<>());
        introAdapter.activity = this;
        introRecyclerView.setAdapter(introAdapter);
        // Shows the intros DataManager holds now; updateIntros at the end of onCreate receives
        // this activity, whose updated method reloads the adapter.
        introAdapter.setItems(DataManager.getSharedInstance(PurchaseActivity.this).intros);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        introRecyclerView.setLayoutManager(layoutManager);

        introView = findViewById(R.id.HomeIntroContainer);
        closeIntroButton = findViewById(R.id.HomeIntroClose);

        // The overlay stays hidden until onResume finds SHOW_POPUP set.
        introView.setVisibility(View.GONE);

        // Makes the horizontal list settle on one intro page at a time.
        PagerSnapHelper helper = new PagerSnapHelper();
        helper.attachToRecyclerView(introRecyclerView);

        DataManager.getSharedInstance(this).updateIntros(this);
    }



    /**
     * Toggles the trial row while keeping the selection consistent: hiding it while the trial
     * (index 4) is selected falls back to row 0. Before any user tap, showing the trial preselects
     * it and hiding it preselects row 0; after a tap, the user's choice is kept.
     */
    public void setupUIForFreeTrial(boolean show) {
        freeTrialOuterContainer.setVisibility(show?View.VISIBLE:View.GONE);
        freeTrialPrice.setVisibility(show?View.VISIBLE:View.GONE);
        if(!show && selectedIndex == 4) {
            selectProductWithClick(0, false);
        } else {
            if(!hasClicked) {
                if(show) {
                    selectProductWithClick(4, false);
                } else {
                    selectProductWithClick(0, false);
                }
            }
        }
    }

    /**
     * Hides the trial first, then checks purchase history on a worker thread and applies the
     * result on the UI thread. Any exception leaves show true. The row appears only if no history
     * record names the trial product and the trial has no current transaction details.
     */
    private void setupUIForFreeTrial() {
        setupUIForFreeTrial(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean show = true;
                try {

                    // If history is unsupported, show stays true and only the owned-transaction
                    // check below decides.
                    if (bp.isRequestBillingHistorySupported("subs")) {

                        List<BillingHistoryRecord> records = bp.getPurchaseHistory("subs", new Bundle());
                        if (records != null)
                            for (BillingHistoryRecord record : records) {
                                if("com.drarito.loveislandfitness.subscription_free_trial".equals(record.productId)) {
                                    show = false;
                                }
                            }

                    }
                } catch (Exception ex) {}

                final boolean finalShow = show;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TransactionDetails subscriptionTransactionDetails = bp.getSubscriptionTransactionDetails("com.drarito.loveislandfitness.subscription_free_trial");
                        if(subscriptionTransactionDetails == null && finalShow) {
                            //hasn't purchased it
                            setupUIForFreeTrial(true);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Builds the consent sentence with two tappable phrases, drawn underlined in the brand pink,
     * each opening its page through showUrl. The arrays are paired by position: "Privacy Policy"
     * goes with privacyClicker and "terms of use" with termsClicker.
     */
    private void setupTerms(TextView termsText) {
        ClickableSpan termsClicker = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showTsCs(null);
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.color_loveisland_pink));
                ds.setUnderlineText(true);
            }
        };
        ClickableSpan privacyClicker = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showPrivacy(null);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.color_loveisland_pink));
                ds.setUnderlineText(true);
            }
        };
        UserInterfaceUtils.createLinks(termsText, "I have read the Privacy Policy and the terms of use and by signing up to the app I accept these.", new String[] {"Privacy Policy", "terms of use"},
                new ClickableSpan[] {privacyClicker, termsClicker});
    }

    /**
     * The View parameter matches the layout onClick signature; the span calls it with null.
     */
    public void showPrivacy(View v) {
        showUrl("https://www.app-site.example/privacy-policy/");
    }

    public void showTsCs(View v) {
        showUrl("https://www.app-site.example/terms-and-conditions/");
    }


    /**
     * purchasing and checkingForPurchase are set by checkAndThenPurchase and cleared by restore;
     * onPurchaseHistoryRestored reads both to decide whether to start subscribe.
     */
    private String purchasing;
    private boolean checkingForPurchase;
    public void purchase(View v) {
        // Rejects no selection (-1) and a selected trial whose row is hidden, then requires the
        // terms switch before any billing work.
        if(selectedIndex < 0 || (selectedIndex == 4 && freeTrialOuterContainer.getVisibility() != View.VISIBLE)) {
            UserInterfaceUtils.showToastMessage(this, "Please select a subscription.");
            return;
        }
        if(!termsCheckbox.isChecked()) {
            UserInterfaceUtils.showToastMessage(this, "Please agree to the terms and conditions.");
            return;
        }

        // With TESTING_REAL_PURCHASE off, billing is skipped and access is granted for 60*60*1000
        // = 3,600,000 ms, one hour from now.
        if(!UserInterfaceUtils.TESTING_REAL_PURCHASE) {
            DataManager.getSharedInstance(this).setExpiry(this, new Date(System.currentTimeMillis() + (60*60*1000)));
            goToHome();
            return;
        }
        int index = selectedIndex;
        // Maps index 0 to subscription1, 1 to subscription2, 2 to subscription3, 3 to
        // subscription4 and 4 to the trial; any other value falls to subscription1.
        String productId = index == 4? "com.drarito.loveislandfitness.subscription_free_trial" : (index == 3) ? "com.drarito.loveislandfitness.subscription4" :  (index == 2 ? "com.drarito.loveislandfitness.subscription3" : (index == 1 ? "com.drarito.loveislandfitness.subscription2" : "com.drarito.loveislandfitness.subscription1"));

        checkAndThenPurchase(productId);

    }

    /**
     * Stores the product before reloading owned purchases, because onPurchaseHistoryRestored reads
     * it to decide whether to subscribe. A failed load leaves the fields set and shows a retry
     * toast.
     */
    private void checkAndThenPurchase(String productId) {
        this.purchasing  = productId;
        checkingForPurchase = true;

        boolean loadBillingKeySuccess = bp.loadOwnedPurchasesFromGoogle();
        if (loadBillingKeySuccess) {
            onPurchaseHistoryRestored();
        } else {
            UserInterfaceUtils.showToastMessage(this,"Error loading, please try again.");
        }
    }

    /**
     * Uses the same one-hour shortcut as purchase in test mode; otherwise it clears the pending
     * product so the restore pass can only restore, never start a purchase.
     */
    public void restore(View v) {
        if(!UserInterfaceUtils.TESTING_REAL_PURCHASE) {
            DataManager.getSharedInstance(this).setExpiry(this, new Date(System.currentTimeMillis() + (60*60*1000)));
            goToHome();
            return;
        }
        this.purchasing = null;
        this.checkingForPurchase = false;
        boolean loadBillingKeySuccess = bp.loadOwnedPurchasesFromGoogle();
        if (loadBillingKeySuccess) {
            onPurchaseHistoryRestored();
        } else {
            UserInterfaceUtils.showToastMessage(this,"Error loading, please try again.");
        }
    }

    /**
     * -1 means nothing is selected, 0 to 3 are the paid rows and 4 is the trial row.
     */
    private int selectedIndex = -1;
    /**
     * Set by the first user tap; from then on, setupUIForFreeTrial stops changing the selection
     * except when hiding a selected trial.
     */
    private boolean hasClicked = false;

    /**
     * Layout click handlers mapping the five rows to indices 0 to 4; each counts as a user tap.
     */
    public void selectProduct1(View v) {
        selectProduct(0);
    }
    public void selectProduct2(View v) {
        selectProduct(1);
    }
    public void selectProduct3(View v) {
        selectProduct(2);
    }
    public void selectProduct4(View v) {
        selectProduct(3);
    }
    public void selectProduct5(View v) {
        selectProduct(4);
    }


    private RecyclerView introRecyclerView;
    private IntroAdapter introAdapter;

    private View introView;
    private View closeIntroButton;
    @Override
    protected void onResume() {
        super.onResume();
        if(SHOW_POPUP) {
            SHOW_POPUP = false;
            introView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A static flag, read and cleared in onResume.
     */
    public static boolean SHOW_POPUP = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Offers activity results to the billing library first, so its purchase flow can complete;
        // unhandled results go to the superclass.
        if (!bp.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Scrolls to one position after the first visible intro, moving one page forward.
     */
    public void next() {
        LinearLayoutManager lm = ((LinearLayoutManager) introRecyclerView.getLayoutManager());
        int firstItem = lm.findFirstVisibleItemPosition();

        introRecyclerView.smoothScrollToPosition(firstItem + 1);
    }

    /**
     * Scrolls to one position before the first visible intro.
     */
    public void previous() {
        LinearLayoutManager lm = ((LinearLayoutManager) introRecyclerView.getLayoutManager());
        int firstItem = lm.findFirstVisibleItemPosition();

        introRecyclerView.smoothScrollToPosition(firstItem - 1);
    }

    /**
     * Hides the overlay without touching SHOW_POPUP.
     */
    public void done(View view) {
        introView.setVisibility(View.GONE);
    }

    @Override
    public void updated(DataManager manager) {
        introAdapter.setItems(DataManager.getSharedInstance(this).intros);
        // The close button is hidden while the adapter has at least one intro and shown when it is
        // empty.
        closeIntroButton.setVisibility(introAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }

    public void selectProduct(int i) {
        selectProductWithClick(i, true);
    }
    /**
     * Updates all five rows on every call, so at most one row shows as selected; click decides
     * both whether hasClicked is set and whether the change animates.
     */
    public void selectProductWithClick(int i, boolean click) {
        if(click) hasClicked = true;
        selectedIndex = i;
        setupContainer(container1, selected1, selectedIndex == 0, click);
        setupContainer(container2, selected2, selectedIndex == 1, click);
        setupContainer(container3, selected3, selectedIndex == 2, click);
        setupContainer(container4, selected4, selectedIndex == 3, click);
        setupContainer(freeTrialContainer, freeTrialSelected, selectedIndex == 4, click);
    }

    /**
     * The selected row gets a 20 dp right margin and the others 120 dp. Unselected check marks are
     * hidden at once; when animating, the selected mark fades in over 150 ms only after its 150 ms
     * margin animation ends. Without animation, both changes apply immediately with zero duration.
     */
    private void setupContainer(View container, View selected, boolean isSelected, boolean animate) {
        int margin = convertDiptoPix(isSelected ? 20 : 120);

        if(!isSelected) {
            selected.setAlpha(isSelected ? 1 : 0);
        }
        if(!animate) {
            ViewPropertyObjectAnimator.animate(container).rightMargin(margin).setDuration(0).start();
            selected.setAlpha(isSelected ? 1 : 0);
        } else {
            ViewPropertyObjectAnimator.animate(container).rightMargin(margin).setDuration(150).addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    ViewPropertyObjectAnimator.animate(selected).alpha(isSelected ? 1 : 0).setDuration(150).start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            }).start();
        }
    }

    /**
     * All views are bound in onCreate; billing callbacks that use them assume onCreate has run.
     */
    private View container1, container2, container3, container4, freeTrialContainer, freeTrialOuterContainer;
    private View selected1, selected2, selected3, selected4, freeTrialSelected;
    private TextView price1, price2, price3, price4, freeTrialPrice, freeTrialDiscount;
    private TextView discount1, discount2, discount3, discount4;
    private Switch termsCheckbox;
    private TextView termsText;


}
