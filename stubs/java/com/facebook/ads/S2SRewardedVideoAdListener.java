/* Stand-in for Facebook Audience Network's S2SRewardedVideoAdListener (the real SDK is not loadable by this Maven build). */
package com.facebook.ads;

public interface S2SRewardedVideoAdListener {
    void onRewardedVideoCompleted();

    void onRewardServerSuccess();

    void onRewardServerFailed();

    void onLoggingImpression(Ad ad);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onError(Ad ad, AdError adError);

    void onRewardedVideoClosed();
}
