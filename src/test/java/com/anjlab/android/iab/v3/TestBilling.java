/*
 * Lets tests set the billing library's owned subscriptions and purchase history directly through
 * BillingProcessor's static collections. reset empties both, so each test starts with nothing
 * owned.
 */
package com.anjlab.android.iab.v3;

import java.util.Date;

/**
 * Test code only: gives the billing stand-in an owned subscription, or takes it away.
 */
public final class TestBilling {
    private TestBilling() {
    }

    public static void own(String productId, Date purchaseTime, PurchaseState state) {
        PurchaseData data = new PurchaseData();
        data.productId = productId;
        data.purchaseTime = purchaseTime;
        data.purchaseState = state;
        // Keyed by product id, so owning the same product again replaces the earlier purchase.
        BillingProcessor.ownedSubscriptions.put(productId, new TransactionDetails(new PurchaseInfo(data)));
    }

    public static void addHistory(String productId) {
        BillingHistoryRecord record = new BillingHistoryRecord();
        record.productId = productId;
        BillingProcessor.purchaseHistory.add(record);
    }

    public static void reset() {
        BillingProcessor.ownedSubscriptions.clear();
        BillingProcessor.purchaseHistory.clear();
    }
}
