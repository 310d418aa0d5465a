/*
 * Stand-in for Play Billing's com.android.billingclient.api.SkuDetailsResponseListener (the Play
 * Billing library is not served by any registry).
 */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList);
}
