package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;

/**
 * The game's activity. It starts the rewarded-video ads; the game script asks for them through the
 * static calls.
 */
public class AppActivity extends Activity {

    /**
     * Set in onCreate. Until then isVideoLoaded returns false, and playVideo must not be called.
     */
    public static AppActivity UseInStaticScope;

    public FaceBookExtend faceBookExtend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UseInStaticScope = this;
        faceBookExtend = new FaceBookExtend();
        // Ads start loading as soon as the activity is created.
        faceBookExtend.initialization(this, 1);
        faceBookExtend.loadRewardedVideoFaceBook();
    }

    /**
     * Called by the game script: whether a Facebook or AdMob video is ready.
     */
    public static boolean isVideoLoaded() {
        return UseInStaticScope != null && UseInStaticScope.faceBookExtend.getisLoaded();
    }

    /**
     * Called by the game script: plays the Facebook video, else the loaded AdMob one.
     */
    public static void playVideo() {
        final FaceBookExtend ad = UseInStaticScope.faceBookExtend;
        // The choice is made on the UI thread, reading the loaded flags there; with neither
        // loaded, nothing plays and no callback follows.
        UseInStaticScope.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ad.isLoaded) {
                    ad.playAdVideo();
                } else if (ad.googleExt.isLoaded) {
                    ad.googleExt.playAdVideo();
                }
            }
        });
    }
}
