package app.brain.core.utils.billing.client;

import com.android.billingclient.api.BillingClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The product ids sold in the store, by type. The subscription ids must match the ones
 * MainActivity reads prices for and buys.
 */
public final class SkuDetailsRequest {

    private static final String[] SUBSCRIPTION_SKUS = {"brain_one_month", "brain_three_months", "brain_twelve_months"};

    private SkuDetailsRequest() {
    }

    public static List<String> getSkuList(String billingType) {
        if (BillingClient.SkuType.SUBS.equals(billingType)) {
            return new ArrayList<>(Arrays.asList(SUBSCRIPTION_SKUS));
        }
        return new ArrayList<>();
    }
}
