/* Stand-in for Play Billing's SkuDetailsResponseListener (the real library is not loadable by this Maven build). */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult result, List<SkuDetails> detailsList);
}
