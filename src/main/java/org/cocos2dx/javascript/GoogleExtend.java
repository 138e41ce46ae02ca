/*
 * Manages a Google rewarded-ad slot. loadRewardedAdGoogle builds the ad object and registers load
 * callbacks that set isLoaded, or clear it on failure. playAdVideo shows the ad with callbacks
 * that track opening, reward and close. The reward callback sets isPlayCompleted, and the close
 * callback reads it before resetting all flags, so JavaScript's onAdClosed runs only after a
 * reward was earned.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.e_2;
import com.google.android.gms.ads.g.b_2;
import com.google.android.gms.ads.g.c_2;
import com.google.android.gms.ads.g.d_2;
import com.google.android.gms.ads.l;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class GoogleExtend extends AdVideoExtend {

    public b_2 rewardedAd;

    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    public void loadRewardedAdGoogle() {

        Log.v("GoogleExtend", "GoogleExtend.loadRewardedAdGoogle: +++++++++++++++++++++++++++"+id);

        // A new object is built only if none exists or its a() returns false; otherwise the
        // current one is kept and nothing is loaded.
        if (rewardedAd == null || !rewardedAd.a()) {
            rewardedAd = new b_2(_mainActivity, AD_UNIT_ID);
            isLoading = true;

            final GoogleExtend self = this;
            rewardedAd.a( new e_2.a_2().a(), new d_2() {

                @Override
                public void a() {

                    // The no-argument a() sets the loaded state, and the overload a(l) clears it
                    // and logs errorCode.a(); both clear isLoading so that later loads are not
                    // blocked.
                    self.isLoaded = true;
                    self.isLoading = false;

                    Log.v("GoogleExtend", "GoogleExtend.onRewardedAdLoaded: +++++++++++++++++++++++++++  "+ self.id);

                }

                @Override
                public void a(l errorCode) {

                    self.isLoaded = false;
                    self.isLoading = false;
                    Log.v("GoogleExtend", "GoogleExtend.onRewardedAdFailedToLoad ++++++++++++++++  "+ self.id + "  ++++++" + errorCode.a());
                }
            });

        }
    }

    private void showRewardedVideoGoogle(){

        // Nothing is shown and no flag changes unless rewardedAd.a() returns true.
        if(rewardedAd.a()) {

            final GoogleExtend self = this;
            final c_2 adCallback = new c_2() {
                @Override
                public void a() {
                    // Only isPlaying is set here; the static VideoIsPlaying is left as it was,
                    // since super.playAdVideo is not called.
                    self.isPlaying = true;
                    Log.i( "GoogleExtend" + self.id, "GoogleExtend showRewardedVideoGoogle onRewardedAdOpened +++++++++++++++++   result true   id:  "+ self.id) ;
                    Log.i( "GoogleExtend" + self.id , "GoogleExtend playAdVideo +++++++++++++++++   " + self.isPlaying +"   id:  "+ id) ;
                }

                @Override
                public void a(a_2 adError) {

                }

                @Override
                public void b() {
                    // AdMob ad is closed.
                        if(self.isPlayCompleted){
                            // The JavaScript is evaluated on the GL thread, not on the thread of
                            // this callback.
                            Cocos2dxHelper.runOnGLThread(new Runnable() {
                                public void run() {


                                    Cocos2dxJavascriptJavaBridge.evalString("window.ActivyWithApp.onAdClosed()");
                                }
                            });
                        }

                    self.reSetState();
                }

                @Override
                public void a(com.google.android.gms.ads.g.a_2 rewardItem) {
                    // User earned reward.
                    Log.v("GoogleExtend","GoogleExtend.onUserEarnedReward: +++++++++++++++++++++++++++" + rewardItem.a());
                    self.isPlayCompleted = true;
                }
            };

            // The callback is passed with AppActivity.UseInStaticScope rather than the stored
            // _mainActivity.
            rewardedAd.a(AppActivity.UseInStaticScope, adCallback);
        }

    }

    public  void playAdVideo(){
        showRewardedVideoGoogle();
    }
}
