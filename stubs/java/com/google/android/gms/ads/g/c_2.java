/* Stand-in for AdMob's RewardedAdCallback (the real library is not loadable by this Maven build):
   opened / failed-to-show / closed / reward-earned callbacks. */
package com.google.android.gms.ads.g;

public abstract class c_2 {
    public void a() {
    }

    public void a(com.google.android.gms.ads.a_2 error) {
    }

    public void b() {
    }

    public abstract void a(com.google.android.gms.ads.g.a_2 reward);
}
