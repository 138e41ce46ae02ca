/* Stand-in for AdMob's RewardedAd (the real library is not loadable by this Maven build):
   serves a blank test video with no network; callbacks run later on the main looper. */
package com.google.android.gms.ads.g;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.e_2;
import com.google.android.gms.ads.l;

/**
 * Loads without network for any non-empty ad unit id, unlike AdMob; once loaded, show always
 * reports opened, one reward of type "reward", then closed.
 */
public class b_2 {
    private final String adUnitId;
    private boolean loaded;

    public b_2(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public boolean a() {
        return loaded;
    }

    public void a(e_2 request, final d_2 callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adUnitId == null || adUnitId.isEmpty()) {
                    callback.a(new l(1, "Invalid ad unit id"));
                    return;
                }
                loaded = true;
                callback.a();
            }
        });
    }

    public void a(Activity activity, final c_2 callback) {
        if (!loaded) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.a(new com.google.android.gms.ads.a_2(0, "Ad not loaded"));
                }
            });
            return;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.a();
                callback.a(new com.google.android.gms.ads.g.a_2("reward", 1));
                callback.b();
            }
        });
    }
}
