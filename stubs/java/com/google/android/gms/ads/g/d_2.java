/* Stand-in for AdMob's RewardedAdLoadCallback (the real library is not loadable by this Maven build):
   loaded / failed-to-load callbacks. */
package com.google.android.gms.ads.g;

import com.google.android.gms.ads.l;

public abstract class d_2 {
    public void a() {
    }

    public void a(l error) {
    }
}
