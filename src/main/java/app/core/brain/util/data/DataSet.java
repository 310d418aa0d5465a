package app.core.brain.util.data;

import app.data.prefs.AppSettings;

/**
 * The settings that the result and test screens read: whether premium is active.
 */
public class DataSet {
    public static final String TAG = "DataSet";

    public final PremiumStatus premiumStatus;

    public DataSet(AppSettings settings) {
        premiumStatus = new PremiumStatus(settings);
    }

    /** The premium state as the settings hold it now. */
    public static class PremiumStatus {
        private final AppSettings settings;

        PremiumStatus(AppSettings settings) {
            this.settings = settings;
        }

        public boolean isActive() {
            return settings.isBillingPremium();
        }
    }
}
