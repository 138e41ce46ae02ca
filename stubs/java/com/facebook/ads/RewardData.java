/* Stand-in for Facebook Audience Network's RewardData (the real SDK is not loadable by this Maven build). */
package com.facebook.ads;

public class RewardData {
    private final String userId;
    private final String currency;
    private final int amount;

    public RewardData(String userId, String currency, int amount) {
        this.userId = userId;
        this.currency = currency;
        this.amount = amount;
    }
}
