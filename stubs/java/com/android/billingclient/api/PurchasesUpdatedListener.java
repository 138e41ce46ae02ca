/* Stand-in for Play Billing's PurchasesUpdatedListener (the real library is not loadable by this Maven build). */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
}
