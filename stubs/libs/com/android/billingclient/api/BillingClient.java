package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play Billing's BillingClient (3.x API; the store isn't rebuilt here). It answers as
 * a store where nothing has been bought: connecting succeeds and subscriptions are supported; a
 * product query lists the asked products of the asked type that its product table holds, and a
 * purchase query no purchase; a purchase flow ends as when the user cancels it (USER_CANCELED);
 * acknowledging answers ITEM_NOT_OWNED. Its callbacks run on the main thread, later, as the
 * library's do. Nothing here ever reports a purchase.
 */
public class BillingClient {

    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int ITEM_NOT_OWNED = 8;

    /** The store's products: id, type, price and price in micros. */
    private static final String[][] PRODUCTS = {
            {"post_app_one_month", "subs", "$1.99", "1990000"},
            {"post_app_three_month", "subs", "$4.99", "4990000"},
            {"post_app_six_month", "subs", "$8.99", "8990000"},
            {"post_app_one_year", "subs", "$14.99", "14990000"},
    };

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {

        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    public void startConnection(BillingClientStateListener listener) {
        mainHandler.post(() -> {
            ready = true;
            listener.onBillingSetupFinished(result(OK));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public BillingResult isFeatureSupported(String feature) {
        return result(OK);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> listed = new ArrayList<>();
        for (String[] product : PRODUCTS) {
            if (params.getSkusList().contains(product[0]) && product[1].equals(params.getSkuType())) {
                try {
                    listed.add(new SkuDetails(new JSONObject().put("productId", product[0]).put("type", product[1])
                            .put("price", product[2]).put("price_amount_micros", Long.parseLong(product[3])).toString()));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(result(OK), listed));
    }

    /** The store's purchase screen opens, and the user leaves it without buying. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result(USER_CANCELED), null));
        return result(OK);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(result(OK), new ArrayList<>());
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(result(ITEM_NOT_OWNED)));
    }
}
