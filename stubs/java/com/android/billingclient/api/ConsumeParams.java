/* Stand-in for Play Billing's ConsumeParams (the real library is not loadable by this Maven build):
   holds the purchase token to consume. */
package com.android.billingclient.api;

public class ConsumeParams {
    private final String purchaseToken;

    private ConsumeParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder c() {
        return new Builder();
    }

    /** The purchase token. */
    public String b() {
        return purchaseToken;
    }

    public static class Builder {
        private String purchaseToken;

        /** Sets the purchase token. */
        public Builder a(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        /** Build. */
        public ConsumeParams a() {
            return new ConsumeParams(purchaseToken);
        }
    }
}
