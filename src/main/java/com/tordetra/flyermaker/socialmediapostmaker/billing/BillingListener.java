/*
 * Callbacks through which BillingManager reports readiness, completed purchases and errors.
 */
package com.tordetra.flyermaker.socialmediapostmaker.billing;

public interface BillingListener {
    void onBillingReady(boolean ready);
    void onPurchaseSuccess(String purchasedItem);
    void onBillingError(String message);
}
