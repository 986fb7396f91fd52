/*
 * Gson-stored details of one product, ordered by price in micros, with the raw JSON kept for
 * rebuilding SkuDetails.
 */
package com.tordetra.flyermaker.socialmediapostmaker.billing;

public class SkuInfo implements Comparable<SkuInfo> {
    public String sku = "";
    public String type = "";
    public String price = "";
    public String priceMicros = "";
    public String description = "";
    public String json = "";

    @Override
    public int compareTo(SkuInfo o) {

        // priceMicros must parse as a long; an empty or non-numeric value makes Long.valueOf throw
        // NumberFormatException.
        long thisPrice = Long.valueOf(priceMicros);
        long thatPrice = Long.valueOf(o.getPriceMicros());
        return thisPrice < thatPrice ? -1 : (thisPrice == thatPrice ? 0 : 1);
    }


    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceMicros() {
        return priceMicros;
    }

}
