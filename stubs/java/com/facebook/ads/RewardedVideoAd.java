/* Stand-in for Facebook Audience Network's RewardedVideoAd (the real SDK is not loadable by this Maven build):
   serves a blank test video without network; callbacks come later on the main looper. */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Loads without network and succeeds after a main-looper post for any non-empty placement id;
 * builder options other than the listener are ignored.
 */
public class RewardedVideoAd implements Ad {
    private final String placementId;
    private boolean loaded;
    private boolean destroyed;
    private S2SRewardedVideoAdListener listener;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public class RewardedVideoAdLoadConfigBuilder {
        private S2SRewardedVideoAdListener listener;

        public RewardedVideoAdLoadConfigBuilder withAdListener(S2SRewardedVideoAdListener listener) {
            this.listener = listener;
            return this;
        }

        public RewardedVideoAdLoadConfigBuilder withFailOnCacheFailureEnabled(boolean enabled) {
            return this;
        }

        public RewardedVideoAdLoadConfigBuilder withRewardData(RewardData rewardData) {
            return this;
        }

        public RewardedVideoLoadAdConfig build() {
            return new RewardedVideoLoadAdConfig(listener);
        }
    }

    public class RewardedVideoLoadAdConfig {
        private final S2SRewardedVideoAdListener listener;

        RewardedVideoLoadAdConfig(S2SRewardedVideoAdListener listener) {
            this.listener = listener;
        }
    }

    public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() {
        return new RewardedVideoAdLoadConfigBuilder();
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
        listener = config.listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (placementId == null || placementId.isEmpty()) {
                    listener.onError(RewardedVideoAd.this, new AdError(1002, "Invalid placement id"));
                    return;
                }
                loaded = true;
                listener.onAdLoaded(RewardedVideoAd.this);
            }
        });
    }

    public boolean show() {
        if (!loaded || destroyed) {
            return false;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                // Show fires impression, completed and closed in that order but never
                // onRewardServerSuccess or onRewardServerFailed, unlike Audience Network's
                // server-side reward flow.
                listener.onLoggingImpression(RewardedVideoAd.this);
                listener.onRewardedVideoCompleted();
                listener.onRewardedVideoClosed();
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }
}
