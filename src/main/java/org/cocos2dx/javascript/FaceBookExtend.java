/*
 * Loads and shows a Facebook rewarded video and keeps a GoogleExtend, created at initialization,
 * as a fallback. A Facebook load error starts a Google load, and getisLoaded is true when either
 * ad is ready. A successful load schedules a reload on the main looper after a delay. On close,
 * the JavaScript side is told only if the video finished, and then the flags are reset.
 * loadRewardedVideoFaceBook must run before the load callbacks and playAdVideo, because it creates
 * the ad object and the handler they use.
 */
package org.cocos2dx.javascript;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardData;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.S2SRewardedVideoAdListener;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class FaceBookExtend extends AdVideoExtend implements S2SRewardedVideoAdListener {

    public GoogleExtend googleExt;
    private FaceBookExtend fbInstance;
    private RewardedVideoAd rewardedVideoAd;

    public boolean getisLoaded(){
        return isLoaded || googleExt.isLoaded;
    }

    public void initialization(AppActivity ad, int adId){
        super.initialization(ad,adId);
        googleExt = new GoogleExtend();
        googleExt.initialization(ad,adId);

        fbInstance = this;
    }

    private Handler mHandler;
    /**
     * Posted by onAdLoaded; it goes through fbInstance, which initialization sets.
     */
    Runnable myTask = new Runnable() {
        @Override
        public void run() {
            fbInstance.loadRewardedVideoFaceBook();
        }
    };
    
    public void loadRewardedVideoFaceBook() {

        Log.v("FaceBookExtend", "FaceBookExtend.loadRewardedVideoFaceBook  ++++++++++++++++++++++++++  "+ isLoading + "  googleExt.isLoading   "+ googleExt.isLoading);

        // Returns early while either network is loading, so repeated calls and the delayed reload
        // never start overlapping requests.
        if(isLoading || googleExt.isLoading)
            return;

        Log.v("", "Facebook Rewarded video ad after to load:  ");

        isLoading = true;
        // The previous ad is destroyed before it is replaced, so only one Facebook ad object is
        // alive at a time.
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
        rewardedVideoAd = new RewardedVideoAd(_mainActivity, "YOUR_PLACEMENT_ID");
        RewardedVideoAd.RewardedVideoLoadAdConfig loadAdConfig = rewardedVideoAd.buildLoadAdConfig()
                .withAdListener(this)
                .withFailOnCacheFailureEnabled(true)
                .withRewardData(new RewardData("YOUR_USER_ID", "YOUR_REWARD", 10))
                .build();
        rewardedVideoAd.loadAd(loadAdConfig);

        if(googleExt == null)
            googleExt = new GoogleExtend();

        if(mHandler == null)
            mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onRewardedVideoCompleted() {
        isPlayCompleted = true;
    }

    @Override
    public void onRewardServerSuccess() {

    }

    @Override
    public void onRewardServerFailed() {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onAdLoaded(Ad ad) {
        Log.i( id+"", " FaceBookExtend onAdLoaded:++++++++++++++++++++++++++++++   "+ id);
        isLoaded = true;
        isLoading = false;

        // 2400000 ms is 40 minutes; after that, myTask loads a fresh ad unless a load is already
        // running.
        mHandler.postDelayed(myTask, 2400000);

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {

        Log.v("FaceBookExtend", "FaceBookExtend.onError   : ++++++++++++++++++++++++++   "+ id + "   ++++"+adError.getErrorMessage());
        // Failure hands over to Google, and getisLoaded then reflects the Google ad.
        googleExt.loadRewardedAdGoogle();

        isLoaded = false;
        isLoading = false;

    }

    @Override
    public void onRewardedVideoClosed() {

        if(isPlayCompleted) {
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("window.ActivyWithApp.onAdClosed()");
                    }

            });
        }

        // This also clears isLoaded, so a new load is needed before the next show.
        reSetState();

        Log.v("FaceBookExtend", "FaceBookExtend reset +++++++++++++++++++++++++: ");
    }

    public void playAdVideo(){

        // Only a successful show marks the slot as playing; the result is logged either way.
        boolean result = rewardedVideoAd.show();
        if(result){
            super.playAdVideo();
        }
        super.invokePlayVideo(result);
    }
}
