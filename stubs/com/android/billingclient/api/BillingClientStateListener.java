/*
 * Stand-in for Play Billing's com.android.billingclient.api.BillingClientStateListener (the Play
 * Billing library is not served by any registry).
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
