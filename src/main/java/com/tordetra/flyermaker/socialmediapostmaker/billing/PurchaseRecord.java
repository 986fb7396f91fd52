/*
 * Plain record of one purchase, serialized with Gson by BillingManager.
 */
package com.tordetra.flyermaker.socialmediapostmaker.billing;

public class PurchaseRecord {
    public String orderId = "";
    public String token = "";
    public String sku = "";
    public long purchaseTime;

    public PurchaseRecord() {
    }


}
