/*
 * Wraps a Play Billing client: it connects on construction, and each successful setup fetches
 * product details and existing purchases, stores both as Gson JSON in shared preferences and
 * reports readiness, purchases and errors to a BillingListener. Every request goes through
 * executeServiceRequest, which runs it at once while the ready flag is set or otherwise opens a
 * connection and runs it once setup succeeds. Product details are fetched in two chained steps,
 * subscriptions then in-app, that share one map, and only the last response writes it. Purchases
 * reach handlePurchases from both queryPurchases and onPurchasesUpdated, and each batch is saved
 * and acknowledged.
 */
package com.tordetra.flyermaker.socialmediapostmaker.billing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.gson.Gson;
import com.tordetra.flyermaker.socialmediapostmaker.R;
import com.tordetra.flyermaker.socialmediapostmaker.baseclass.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles all the interactions with Play Store (via Billing library), maintains connection to
 * it through BillingClient and caches temporary states/data if needed
 */

public class BillingManager implements PurchasesUpdatedListener {

    private static final String TAG = "com.tordetra.flyermaker.socialmediapostmaker.f.j";
    /**
     * Purchases recorded by handlePurchase; cleared at the start of each queryPurchases, and it is
     * this list, not the incoming batch, that savePurchases writes.
     */
    private final List<Purchase> purchases = new ArrayList<>();
    private BillingClient billingClient;
    private Context context;
    /**
     * Set only by the connection listener: true after a setup with code 0, false after a
     * disconnect; executeServiceRequest reads it to choose between running a request now and
     * connecting first.
     */
    private boolean ready;
    PrefsStore prefs;
    private BillingListener listener;
    /**
     * One editor slot reassigned by savePurchases, saveSkuDetails and handlePurchase;
     * handlePurchase commits whichever editor was assigned last.
     */
    SharedPreferences.Editor prefsEditor;

    /**
     * Building the client registers this object as the purchases listener, and setup is started
     * right away, so listener callbacks can arrive soon after construction.
     */
    public BillingManager(Context context, BillingListener listener) {
        this.context = context;
        prefs = new PrefsStore(context);
        this.listener = listener;
        // Create the instance of the Billing client with context and listener
        BaseActivity.printLog(TAG, "Creating Billing client.");
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        // Start setup. This is asynchronous and the specified listener will be called
        // once setup completes.
        // It also starts to report all the new purchases through onPurchasesUpdated() callback.
        connectToPlayBillingService();
    }

    /**
     * Code 0 with a non-null list goes to handlePurchases; anything else, including code 0 with a
     * null list, is read as a plain result by handleBillingResult, which turns code 0 into
     * onBillingReady(true).
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        BaseActivity.printLog(TAG, "onPurchasesUpdate() responseCode: " + billingResult.getResponseCode());
        if (billingResult.getResponseCode() == 0 && purchases != null) {
            handlePurchases(purchases);
        } else {
            handleBillingResult(billingResult);
        }
    }

    // Response codes follow the Play Billing response codes (0 = OK)
    private void handleBillingResult(BillingResult result) {
        int errorCode = result.getResponseCode();
        switch (errorCode) {
            case 0:
                BaseActivity.printLog(TAG, "Setup successful!");
                listener.onBillingReady(true);
                break;
            // -1 (service disconnected) reports an error and reconnects;
            // connectToPlayBillingService starts a connection only if the client is not ready.
            case -1:
                listener.onBillingError(context.getString(R.string.err_service_disconnected));
                connectToPlayBillingService();
                break;
            // 7 (item already owned) re-reads purchases so the owned item is handled like a fresh
            // purchase.
            case 7:
                BaseActivity.printLog(TAG, "Failure to purchase since item is already owned");
                queryPurchasesAsync();
                break;
            case 2:
                listener.onBillingError(context.getString(R.string.err_no_internet));
                break;
            // 3 and 5 (billing unavailable, developer error) report not ready without an error
            // message.
            case 3:
            case 5: {
                BaseActivity.printLog(TAG, "Billing unavailable. Make sure your Google Play app is setup correctly");
                listener.onBillingReady(false);
                break;
            }
            // This and the following known codes are only logged and call no listener method.
            case 4:
                BaseActivity.printLog(TAG, "Product is not available for purchase");
                break;
            case 1:
                BaseActivity.printLog(TAG, "User has cancelled Purchase!");
                break;
            case 6:
                BaseActivity.printLog(TAG, "fatal error during API action");
                break;
            case -2:
                BaseActivity.printLog(TAG, "Billing feature is not supported on your device");
                break;
            case 8:
                BaseActivity.printLog(TAG, "Failure to consume since item is not owned");
                break;
            case -3:
                BaseActivity.printLog(TAG, "Billing service timeout occurred");
                break;
            // Unknown codes report not ready.
            default:
                listener.onBillingReady(false);
                BaseActivity.printLog(TAG, "Billing unavailable. Please check your device");
        }
    }

    /**
     * Only state 1 (purchased) items are recorded and reported; state 2 (pending) is only logged,
     * yet every item in the batch is still sent for acknowledgement.
     */
    private void handlePurchases(List<Purchase> newPurchases) {
        if (newPurchases.size() > 0) {
            BaseActivity.printLog(TAG, "purchase list size: " + newPurchases.size());
        }
        for (Purchase purchase : newPurchases) {
            if (purchase.getPurchaseState() == 1) {
                handlePurchase(purchase);
            } else if (purchase.getPurchaseState() == 2) {
                BaseActivity.printLog(TAG, "Received a pending purchase of SKU: " + purchase.getSku());
            }
        }
        // Writes the accumulated field rather than newPurchases, so purchases recorded since the
        // last queryPurchases clear all stay in the stored list.
        savePurchases(purchases);
        for (Purchase p : newPurchases) {
            acknowledgePurchaseSafely(p);
        }
    }

    private void queryPurchasesAsync() {
        // Routed through executeServiceRequest so a disconnected client reconnects before
        // queryPurchases runs; when ready, it runs synchronously.
        Runnable queryToExecute = this::queryPurchases;
        executeServiceRequest(queryToExecute);
    }

    private void querySubscriptionDetails() {
        // One fresh map is shared by both steps; the subscription step's callback runs
        // queryInAppSkus with it. SkuList.getSkus returns the same four ids for either type, so an
        // id found by both queries ends up with the in-app entry.
        Map<String, SkuDetails> skuMap = new HashMap<>();
        List<String> subskuList = SkuList.getSkus("subs");
        final SkuDetailsParams.Builder subParams =
                SkuDetailsParams.newBuilder();
        subParams.setSkusList(subskuList).setType("subs");

        Runnable queryInAppRequest = () -> queryInAppSkus(skuMap);
        querySkuDetailsAsync(skuMap, subParams, "subs", queryInAppRequest);
    }

    private void querySkuDetailsAsync(Map<String, SkuDetails> skuMap, SkuDetailsParams.Builder params, String type, Runnable callback) {
        // Exceptions from issuing the request are printed and swallowed, which ends the chain
        // without saving anything.
        Runnable queryRequest = () -> querySkuDetails(params, type, skuMap, callback);
        try {
            executeServiceRequest(queryRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On code 0, onReady runs before handleBillingResult, so requests tied to this connection are
     * issued before the listener hears onBillingReady(true); on any other code onReady is dropped
     * and only handleBillingResult reacts.
     */
    private void startConnection(Runnable onReady) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                BaseActivity.printLog(TAG, "Setup finished");
                // The billing client is ready. You can query purchases here.
                if (billingResult.getResponseCode() == 0) {
                    ready = true;
                    if (onReady != null) {
                        onReady.run();
                    }
                }
                handleBillingResult(billingResult);
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only clears the flag; the next executeServiceRequest opens a new connection.
                ready = false;
            }
        });
    }

    /**
     * Replaces the stored purchase list wholesale under billingPurchaseDetailsList with each
     * purchase's order id, token, SKU and time; an empty list is stored as "[]". commit writes
     * synchronously on the calling thread.
     */
    private void savePurchases(List<Purchase> purchasesList) {
        List<PurchaseRecord> purchases = new ArrayList<>();
        prefsEditor = prefs.getPreferences().edit();
        for (Purchase purchase : purchasesList) {
            PurchaseRecord rec = new PurchaseRecord();
            rec.orderId = purchase.getOrderId();
            rec.token = purchase.getPurchaseToken();
            rec.sku = purchase.getSku();
            rec.purchaseTime = purchase.getPurchaseTime();
            purchases.add(rec);
        }
        Gson gson = new Gson();
        String jsonArticles = gson.toJson(purchases);
        prefsEditor.putString("billingPurchaseDetailsList", jsonArticles);
        prefsEditor.commit();
    }

    /**
     * Stores every non-null entry under billingSkuDetailsList; the original JSON is kept so
     * InAppDialogFragment can rebuild SkuDetails from it.
     */
    private void saveSkuDetails(Map<String, SkuDetails> skuDetailsMap) {
        prefsEditor = prefs.getPreferences().edit();
        List<SkuInfo> skuInfoList = new ArrayList<>();
        for (String key : skuDetailsMap.keySet()) {
            SkuDetails sku = skuDetailsMap.get(key);
            if (sku != null) {
                SkuInfo info = new SkuInfo();
                info.sku = sku.getSku();
                // Any type other than subs is stored as inapp.
                info.type = sku.getType().equals("subs") ? "subs" : "inapp";
                info.price = sku.getPrice();
                // Micros as a decimal string, e.g. a price of 1.99 is stored as "1990000";
                // SkuInfo.compareTo parses it back as a long.
                info.priceMicros = String.valueOf(sku.getPriceAmountMicros());
                info.description = sku.getDescription();
                info.json = sku.getOriginalJson();
                skuInfoList.add(info);
            }
        }
        Gson gson = new Gson();
        String skuJson = gson.toJson(skuInfoList);
        prefsEditor.putString("billingSkuDetailsList", skuJson);
        prefsEditor.commit();
    }


    private void acknowledgePurchaseSafely(Purchase purchase) {
        try {
            Runnable acknowledgeRequest = () -> acknowledgePurchase(purchase);
            executeServiceRequest(acknowledgeRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Besides returning the answer, sends an error to the listener when the feature check fails,
     * which InAppDialogFragment turns into a dismiss; a null client returns false with no listener
     * call.
     */
    private boolean areSubscriptionsSupported2() {
        if (billingClient == null) {
            BaseActivity.printLog(TAG, "Billing client was null and quitting");
            return false;
        }
        BillingResult billingResult = billingClient.isFeatureSupported("subscriptions");
        if (billingResult.getResponseCode() != 0) {
            BaseActivity.printLog(TAG, "areSubscriptionsSupported() got an error response: " + billingResult.getResponseCode());
            listener.onBillingError(context.getString(R.string.err_subscription_not_supported));
        }
        return billingResult.getResponseCode() == 0;
    }

    /**
     * Does nothing while the client is ready; otherwise connects and, on a successful setup, runs
     * queryInventory.
     */
    private void connectToPlayBillingService() {
        BaseActivity.printLog(TAG, "connectToPlayBillingService");
        if (!billingClient.isReady()) {
            startConnection(this::queryInventory);
        }
    }

    /**
     * When not ready, the runnable runs only if the new setup returns code 0; the catch also
     * swallows exceptions thrown by the request itself when it runs immediately.
     */
    private void executeServiceRequest(Runnable runnable) {
        try {
            if (ready) {
                runnable.run();
            } else {
                // If billing service was disconnected, we try to reconnect 1 time.
                startConnection(runnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the purchase and reports it to the listener whatever its SKU.
     */
    private void handlePurchase(Purchase purchase) {
        BaseActivity.printLog(TAG, "Got a purchase: " + purchase);
        purchases.add(purchase);

        if (purchase.getPurchaseState() == 1) {
            BaseActivity.printLog(TAG, "state" + purchase.getSku());
            prefsEditor = prefs.getPreferences().edit();
            if (purchase.getSku().equals("post_app_one_month")
                    || purchase.getSku().equals("post_app_three_month")
                    || purchase.getSku().equals("post_app_six_month")
                    || purchase.getSku().equals("post_app_one_year")) {
                // Known subscription SKU: nothing extra is stored
            }
        } else {
            long subtime = purchase.getPurchaseTime();

            if (purchase.getSku().equals("post_app_one_month")) {
                subtime += SubscriptionPeriods.oneMonthMillis;
            } else if (
                    purchase.getSku().equals("post_app_three_month")) {
                subtime += SubscriptionPeriods.threeMonthMillis;
            } else if (purchase.getSku().equals("post_app_six_month")) {
                subtime += SubscriptionPeriods.sixMonthMillis;
            } else if (purchase.getSku().equals("post_app_one_year")) {
                subtime += SubscriptionPeriods.oneYearMillis;
            }
            SubscriptionPeriods.isExpired(subtime);

        }

        prefsEditor.commit();

        // The listener gets the fixed text "successful", not the SKU, once per purchased item, so
        // purchases already owned and found on each connection are reported again.
        listener.onPurchaseSuccess("successful");

    }

    private void acknowledgePurchase(Purchase purchase) {
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getOrderId())
                .build();
        // The acknowledgement result is only logged; nothing is retried or passed to the listener.
        billingClient.acknowledgePurchase(params, billingResult -> {
            if (billingResult.getResponseCode() == 0) {
                BaseActivity.printLog(TAG, "onAcknowledgePurchaseResponse: " + billingResult.getResponseCode());
            } else {
                BaseActivity.printLog(TAG, "onAcknowledgePurchaseResponse: " + billingResult.getDebugMessage());
            }
        });
    }

    private void queryInventory() {
        // Runs after each successful connection opened by connectToPlayBillingService: refreshes
        // the cached product details, then the purchase list.
        BaseActivity.printLog(TAG, "Setup successful. Querying inventory.");
        querySubscriptionDetails();
        queryPurchasesAsync();
    }

    /**
     * Starts the billing flow to buy ana item
     *
     * @param skuDetail Sku detail of the item to purchase
     */
    public void launchBillingFlow(Activity activity, SkuDetails skuDetail) {
        // A failed subscriptions feature check stops here with an onBillingError instead of a
        // purchase screen; the outcome of the flow arrives later in onPurchasesUpdated.
        if (areSubscriptionsSupported2()) {
            Runnable purchaseFlowRequest = () -> launchPurchaseFlow(skuDetail, activity);
            executeServiceRequest(purchaseFlowRequest);
        }
    }

    private void launchPurchaseFlow(SkuDetails skuDetail, Activity activity) {
        BaseActivity.printLog(TAG, "Launching in-app purchase flow.");
        BillingFlowParams purchaseParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetail).build();
        billingClient.launchBillingFlow(activity, purchaseParams);
    }

    /**
     * Queries the billing library for the list of purchases with <code>@BillingClient.SkuType.INAPP</code>
     * <p>
     * This will give the list of subs and in-app items bought by a user
     */
    private void queryPurchases() {
        // Clearing first means the stored list afterwards holds what this query finds plus
        // purchases handled later.
        purchases.clear();
        // The library's synchronous query of cached purchases; subscription results are appended
        // to the in-app list so one handlePurchases call covers both types.
        Purchase.PurchasesResult purchaseResult = billingClient.queryPurchases("inapp");
        if (purchaseResult != null) {
            if (areSubscriptionsSupported2()) {
                Purchase.PurchasesResult subResult =
                        billingClient.queryPurchases("subs");
                if (subResult != null && subResult.getPurchasesList() != null) {
                    BaseActivity.printLog(TAG, "Querying subscriptions result code: "
                            + subResult.getResponseCode()
                            + " res: " + subResult.getPurchasesList().size());
                }

                if (subResult.getResponseCode() == 0) {
                    try {
                        if (purchaseResult.getPurchasesList() != null && subResult.getPurchasesList() != null) {
                            purchaseResult.getPurchasesList().addAll(subResult.getPurchasesList());
                        }
                    } catch (NullPointerException ex) {
                        ex.printStackTrace();
                    }
                } else {
                    BaseActivity.printLog(TAG, "Got an error response trying to query subscription purchases");
                }
            } else if (purchaseResult.getResponseCode() == 0) {
                BaseActivity.printLog(TAG, "Skipped subscription purchases query since they are not supported");
            }
            if (purchaseResult.getPurchasesList() != null) {
                handlePurchases(purchaseResult.getPurchasesList());
            }
        }
    }

    /**
     * Query InApp skus
     */
    private void queryInAppSkus(Map<String, SkuDetails> skuMap) {
        // Last step of the chain: it passes no callback, so its response is the one that saves the
        // map.
        List<String> skuList = SkuList.getSkus("inapp");
        final SkuDetailsParams.Builder params =
                SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType("inapp");
        querySkuDetailsAsync(skuMap, params, "inapp", null);
    }

    private void querySkuDetails(SkuDetailsParams.Builder skuDetailsParamsBuilder, String type, Map<String, SkuDetails> skuMap, Runnable callback) {
        billingClient.querySkuDetailsAsync(
                skuDetailsParamsBuilder.build(),
                (billingResult, skuDetailsList) -> onSkuDetailsResponse(type, skuMap, callback, billingResult, skuDetailsList)
        );
    }

    private void onSkuDetailsResponse(String type, Map<String, SkuDetails> skuMap, Runnable callback, BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        // A failed query is only logged and the chain still continues, so the cache gets whatever
        // the other query returned.
        int responseCode = billingResult.getResponseCode();
        switch (responseCode) {
            case 0:
                if (skuDetailsList != null && skuDetailsList.size() > 0) {
                    for (SkuDetails details : skuDetailsList) {
                        // Keyed by SKU id, so a repeated id overwrites the earlier entry.
                        skuMap.put(details.getSku(), details);
                    }
                }
                break;
            default:
                BaseActivity.printLog(TAG, "Unsuccessful query for type: " + type + ". Error code: " + responseCode);
        }

        if (callback != null) {
            callback.run();
        } else {
            // All queries done: cache the SKU details locally
            if (skuMap.size() == 0) {
                // An empty map leaves the previously stored SKU list untouched.
                BaseActivity.printLog(TAG, "sku error: " + context.getString(R.string.err_no_sku));
            } else {
                BaseActivity.printLog(TAG, "storing sku list locally");
                saveSkuDetails(skuMap);
            }
        }
    }


    /**
     * Clear the resources
     */
    public void destroy() {
        // The client is ended and nulled only when it is ready; after that, calls that use
        // billingClient would throw NullPointerException.
        BaseActivity.printLog(TAG, "Destroying the manager.");

        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }
}
