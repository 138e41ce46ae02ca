/* Stand-in for Play Billing's ConsumeResponseListener (the real library is not loadable by this Maven build). */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult result, String purchaseToken);
}
