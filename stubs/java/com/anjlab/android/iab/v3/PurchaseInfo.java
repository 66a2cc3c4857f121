// Stand-in for the in-app billing library (billing, not to be had here): it answers unpaid, owns nothing and every purchase fails.
package com.anjlab.android.iab.v3;

public class PurchaseInfo {
    public final PurchaseData purchaseData;

    PurchaseInfo(PurchaseData purchaseData) {
        this.purchaseData = purchaseData;
    }
}
