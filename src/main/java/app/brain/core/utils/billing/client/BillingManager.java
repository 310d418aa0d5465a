/*
 * Wraps the Play Billing client for one activity. The constructor connects at once, and when the
 * setup succeeds it tells the listener and queries the owned purchases. Every store request goes
 * through executeServiceRequest, which runs it right away while serviceConnected is true or
 * reconnects first. Purchases reach onPurchasesUpdated from two places: the client calls it when a
 * purchase flow ends, and queryPurchases calls it with a fresh list. It adds them to the shared
 * purchases list and passes the whole list to the BillingUpdatesListener. destroy ends the
 * connection.
 */
package app.brain.core.utils.billing.client;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.BillingClient.FeatureType;
import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the Play Billing client: connects to the store, queries products and purchases, and starts
 * the purchase flow. Purchases are passed to the BillingUpdatesListener.
 */
public class BillingManager implements PurchasesUpdatedListener {

    /**
     * Log tag for the setup, purchase flow and query warnings below.
     */
    public static final String TAG = "BillingManager";

    /** responseCode until the billing client has finished its setup. */
    public static final int BILLING_MANAGER_NOT_INITIALIZED = -1;

    /** Receives the purchases whenever they are queried or a purchase flow finishes. */
    public interface BillingUpdatesListener {
        /**
         * Called only after a setup that answered OK, just before the first purchases query.
         */
        void onBillingClientSetupFinished();

        /**
         * Receives the whole accumulated purchases list, not only the latest change. It is not
         * called when the user cancels or the store reports an error.
         */
        void onPurchasesUpdated(List<Purchase> purchases);
    }

    public final Activity activity;
    public final BillingUpdatesListener updatesListener;
    /**
     * Filled by onPurchasesUpdated. queryPurchases empties it first, while a finished purchase
     * flow only appends to it.
     */
    public final List<Purchase> purchases = new ArrayList<>();
    public BillingClient billingClient;
    /**
     * Set to true only by a setup that answered OK, and back to false when the service
     * disconnects. executeServiceRequest reads it to decide whether to reconnect.
     */
    public boolean serviceConnected = false;
    /** Response code of the last billing client setup. */
    public int responseCode = BILLING_MANAGER_NOT_INITIALIZED;

    public BillingManager(Activity activity, BillingUpdatesListener updatesListener) {
        this.activity = activity;
        this.updatesListener = updatesListener;
        // The manager registers itself as the client's purchases listener, so a finished purchase
        // flow comes back through onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(activity).setListener(this).build();
        // Once connected, the listener hears of the setup and of the purchases already owned.
        startServiceConnection(() -> {
            this.updatesListener.onBillingClientSetupFinished();
            queryPurchases();
        });
    }

    public void startServiceConnection(final Runnable executeOnSuccess) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int billingResponseCode) {
                // The code is recorded whatever the outcome, so responseCode leaves -1 once the
                // first setup answers.
                responseCode = billingResponseCode;
                if (billingResponseCode == BillingResponse.OK) {
                    serviceConnected = true;
                    if (executeOnSuccess != null) {
                        // A request that waited for this connection runs only after an OK setup.
                        // On any other code it is dropped, and only the warning below is logged.
                        executeOnSuccess.run();
                    }
                } else {
                    Log.w(TAG, "Billing setup finished with code " + billingResponseCode);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                serviceConnected = false;
            }
        });
    }

    /** Runs the request now when connected, otherwise after connecting again. */
    public final void executeServiceRequest(Runnable request) {
        if (serviceConnected) {
            request.run();
        } else {
            // The request waits for the new connection; if that setup fails it never runs.
            startServiceConnection(request);
        }
    }

    public void querySkuDetailsAsync(final String itemType, final List<String> skuList,
                                     final SkuDetailsResponseListener listener) {
        executeServiceRequest(() -> {
            SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(itemType).build();
            billingClient.querySkuDetailsAsync(params, listener);
        });
    }

    public void initiatePurchaseFlow(final String skuId, final String billingType) {
        executeServiceRequest(() -> {
            BillingFlowParams params = BillingFlowParams.newBuilder().setSku(skuId).setType(billingType).build();
            // launchBillingFlow only opens the store's screen. The purchase result arrives later
            // through onPurchasesUpdated.
            int code = billingClient.launchBillingFlow(activity, params);
            if (code != BillingResponse.OK) {
                Log.w(TAG, "launchBillingFlow() code: " + code);
            }
        });
    }

    /** Asks the store for the owned in-app products and subscriptions. */
    public void queryPurchases() {
        executeServiceRequest(() -> {
            List<Purchase> owned = new ArrayList<>();
            Purchase.PurchasesResult inApp = billingClient.queryPurchases(SkuType.INAPP);
            // A failed in-app query is skipped silently, so the list then holds only
            // subscriptions.
            if (inApp.getResponseCode() == BillingResponse.OK && inApp.getPurchasesList() != null) {
                owned.addAll(inApp.getPurchasesList());
            }
            // Subscriptions are queried only where the store supports them; otherwise only in-app
            // purchases are reported.
            if (billingClient.isFeatureSupported(FeatureType.SUBSCRIPTIONS) == BillingResponse.OK) {
                Purchase.PurchasesResult subscriptions = billingClient.queryPurchases(SkuType.SUBS);
                if (subscriptions.getResponseCode() == BillingResponse.OK && subscriptions.getPurchasesList() != null) {
                    owned.addAll(subscriptions.getPurchasesList());
                } else {
                    Log.w(TAG, "Subscriptions query failed: " + subscriptions.getResponseCode());
                }
            }
            // The query replaces what was known before.
            purchases.clear();
            // The freshly queried list goes through the same path as a purchase flow result with
            // an OK code, so the listener gets exactly what the store owns now.
            onPurchasesUpdated(BillingResponse.OK, owned);
        });
    }

    @Override
    public void onPurchasesUpdated(int resultCode, List<Purchase> updatedPurchases) {
        if (resultCode == BillingResponse.OK) {
            // An OK result with a null list still calls the listener, with the list as it already
            // was.
            if (updatedPurchases != null) {
                purchases.addAll(updatedPurchases);
            }
            updatesListener.onPurchasesUpdated(purchases);
        } else if (resultCode == BillingResponse.USER_CANCELED) {
            // A cancel leaves the list alone and skips the listener, so the premium state stays as
            // it was.
            Log.i(TAG, "onPurchasesUpdated() - user cancelled the purchase flow");
        } else {
            Log.w(TAG, "onPurchasesUpdated() got unknown resultCode: " + resultCode);
        }
    }

    public void destroy() {
        // The client is released only when it is ready. A client that never connected is kept and
        // not ended.
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }
}
