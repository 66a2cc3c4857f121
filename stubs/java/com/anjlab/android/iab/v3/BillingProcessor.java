// Stand-in for the in-app billing library (billing, not to be had here): it answers unpaid, owns nothing and every purchase fails.
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Owned subscriptions and the purchase history are package-private and empty: nothing outside this
 * package adds to them.
 */
public class BillingProcessor {
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    static final Map<String, TransactionDetails> ownedSubscriptions = new HashMap<>();
    static final List<BillingHistoryRecord> purchaseHistory = new ArrayList<>();

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    private final IBillingHandler handler;

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.handler = handler;
    }

    /**
     * Like the real service binding, the handler hears of it once the caller's current work on the
     * main thread is done.
     */
    public void initialize() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.onBillingInitialized();
            }
        });
    }

    public boolean loadOwnedPurchasesFromGoogle() {
        return true;
    }

    public TransactionDetails getSubscriptionTransactionDetails(String productId) {
        return ownedSubscriptions.get(productId);
    }

    public boolean isRequestBillingHistorySupported(String type) {
        return true;
    }

    public List<BillingHistoryRecord> getPurchaseHistory(String type, Bundle extraParams) {
        return new ArrayList<>(purchaseHistory);
    }

    public SkuDetails getSubscriptionListingDetails(String productId) {
        return null;
    }

    public boolean subscribe(Activity activity, String productId) {
        handler.onBillingError(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, null);
        return false;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
