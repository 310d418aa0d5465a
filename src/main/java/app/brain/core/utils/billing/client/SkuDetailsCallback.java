package app.brain.core.utils.billing.client;

/**
 * Marks a screen that asks the billing client for product details (MainActivity); the details
 * arrive through the listener given to BillingManager.querySkuDetailsAsync.
 */
public interface SkuDetailsCallback {
}
