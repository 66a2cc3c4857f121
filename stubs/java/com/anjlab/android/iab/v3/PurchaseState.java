// Stand-in for the in-app billing library (billing, not to be had here): it answers unpaid, owns nothing and every purchase fails.
package com.anjlab.android.iab.v3;

public enum PurchaseState {
    PurchasedSuccessfully
}
