/*
 * Stand-in for the Play Store's billing service behind BillingClient (no registry serves Play
 * Billing, and there is no store here). Its catalogue holds the app's three subscriptions at
 * made-up prices; it holds no purchases, so it answers "unpaid". Only a test's own calls change
 * that: addPurchase(...) records an owned product, approvePurchases(true) makes the purchase flow
 * succeed.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class StandInBillingService {

    /** Response code of BillingClient.startConnection; 0 (OK) by default. */
    public static int setupResponseCode = BillingClient.BillingResponse.OK;
    public static boolean approvePurchases = false;

    static final List<SkuDetails> products = new ArrayList<>();
    private static final List<Purchase> purchases = new ArrayList<>();
    private static final List<String> purchaseTypes = new ArrayList<>();

    static {
        stock();
    }

    private StandInBillingService() {
    }

    public static void approvePurchases(boolean approve) {
        approvePurchases = approve;
    }

    /** The products the app sells (BillingManager's subscriptions), on sale from the start. */
    private static void stock() {
        addProduct("brain_one_month", "subs", "4.99 EUR");
        addProduct("brain_three_months", "subs", "12.99 EUR");
        addProduct("brain_twelve_months", "subs", "39.99 EUR");
    }

    private static SkuDetails addProduct(String sku, String skuType, String price) {
        try {
            JSONObject json = new JSONObject();
            json.put("productId", sku);
            json.put("type", skuType);
            json.put("price", price);
            json.put("title", sku);
            SkuDetails details = new SkuDetails(json.toString());
            products.add(details);
            return details;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static Purchase addPurchase(String sku, String skuType) {
        try {
            JSONObject json = new JSONObject();
            json.put("productId", sku);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseToken", "token-" + sku + "-" + (purchases.size() + 1));
            Purchase purchase = new Purchase(json.toString(), "");
            purchases.add(purchase);
            purchaseTypes.add(skuType);
            return purchase;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static void reset() {
        setupResponseCode = BillingClient.BillingResponse.OK;
        approvePurchases = false;
        products.clear();
        purchases.clear();
        purchaseTypes.clear();
        stock();
    }

    static SkuDetails findProduct(String sku, String skuType) {
        for (SkuDetails product : products) {
            if (product.getSku().equals(sku) && product.getType().equals(skuType)) {
                return product;
            }
        }
        return null;
    }

    static boolean owns(String sku) {
        for (Purchase purchase : purchases) {
            if (purchase.getSku().equals(sku)) {
                return true;
            }
        }
        return false;
    }

    static List<Purchase> purchasesOf(String skuType) {
        List<Purchase> result = new ArrayList<>();
        for (int i = 0; i < purchases.size(); i++) {
            if (purchaseTypes.get(i).equals(skuType)) {
                result.add(purchases.get(i));
            }
        }
        return result;
    }
}
