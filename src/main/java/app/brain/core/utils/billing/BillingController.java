package app.brain.core.utils.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.greenrobot.eventbus.EventBus;

import app.brain.core.utils.billing.client.BillingManager;
import app.brain.core.utils.billing.client.SkuDetailsRequest;
import app.data.prefs.AppSettings;
import app.device.event.MenuReloadEvent;

import java.util.List;

import pl.valdedor.brain.App;

/**
 * Keeps the premium state of the app. The store's answers about purchases decide it: premium while
 * one of the subscriptions is owned. The state is kept in the BILLING_IS_PREMIUM preference, which
 * the other screens read as well.
 */
public class BillingController {

    public final Activity activity;
    public final AppSettings prefs;
    public boolean premium;

    public final BillingManager.BillingUpdatesListener updatesListener = new BillingManager.BillingUpdatesListener() {
        @Override
        public void onBillingClientSetupFinished() {
            // The purchases are queried right after the setup; they set the state.
        }

        @Override
        public void onPurchasesUpdated(List<Purchase> purchases) {
            List<String> subscriptions = SkuDetailsRequest.getSkuList(BillingClient.SkuType.SUBS);
            boolean subscribed = false;
            for (Purchase purchase : purchases) {
                if (subscriptions.contains(purchase.getSku())) {
                    subscribed = true;
                }
            }
            prefs.setBillingPremium(subscribed);
            premium = subscribed;
            // The main screen reloads its premium state and options menu.
            EventBus.getDefault().postSticky(new MenuReloadEvent());
        }
    };

    public BillingController(Activity activity) {
        this.activity = activity;
        this.prefs = ((App) activity.getApplication()).getSharedPrefs();
        this.premium = prefs.isBillingPremium();
    }

    /**
     * Reads the premium state synchronously: the one stored from the store's last answer (or set
     * since by the app, e.g. cleared by lite mode).
     */
    public void queryPurchases() {
        premium = prefs.isBillingPremium();
    }
}
