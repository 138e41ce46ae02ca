/* Stand-in for Play Billing's SkuDetails (the real library is not loadable by this Maven build):
   just a SKU and its type ("inapp" or "subs"). */
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String type;

    public SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    /** The SKU. */
    public String c() {
        return sku;
    }

    public String getType() {
        return type;
    }
}
