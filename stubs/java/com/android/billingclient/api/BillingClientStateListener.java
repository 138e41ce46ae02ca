/* Stand-in for Play Billing's BillingClientStateListener (the real library is not loadable by this Maven build). */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    /** Service disconnected. */
    void a();

    void onBillingSetupFinished(BillingResult result);
}
