/* Stand-in for Play Billing's PurchasesResponseListener (the real library is not loadable by this Maven build). */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases);
}
