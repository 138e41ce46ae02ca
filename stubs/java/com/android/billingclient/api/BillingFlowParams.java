/* Stand-in for Play Billing's BillingFlowParams (the real library is not loadable by this Maven build):
   holds the SkuDetails to buy. */
package com.android.billingclient.api;

public class BillingFlowParams {
    private final SkuDetails skuDetails;

    private BillingFlowParams(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    public static Builder l() {
        return new Builder();
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public static class Builder {
        private SkuDetails skuDetails;

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        /** Build. */
        public BillingFlowParams a() {
            return new BillingFlowParams(skuDetails);
        }
    }
}
