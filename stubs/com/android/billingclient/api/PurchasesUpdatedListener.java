/*
 * Stand-in for Play Billing's com.android.billingclient.api.PurchasesUpdatedListener (the Play
 * Billing library is not served by any registry).
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
