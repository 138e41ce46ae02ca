/* Stand-in for AdMob's RewardItem (the real library is not loadable by this Maven build):
   a reward type and amount. */
package com.google.android.gms.ads.g;

public class a_2 {
    private final String type;
    private final int amount;

    public a_2(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public String a() {
        return type;
    }

    public int b() {
        return amount;
    }
}
