/*
 * Holds the state of one rewarded-video slot. initialization stores the activity and id and clears
 * the flags, subclasses set isLoading, isLoaded, isPlaying and isPlayCompleted from their ad
 * callbacks, and reSetState clears them again after a close.
 */
package org.cocos2dx.javascript;

import android.util.Log;

public class AdVideoExtend {
    public int id;
    public boolean isLoaded = false;
    public boolean isLoading = false;
    public boolean isPlayCompleted = false;

    /**
     * Static, so every instance shares it, and any instance's reSetState clears it even while
     * another instance is playing.
     */
    public static boolean VideoIsPlaying = false;

    protected AppActivity _mainActivity;
    public boolean isPlaying = false;

    AdVideoExtend(){

    }

    public void initialization(AppActivity ac,int adId)
    {
        this.id = adId;
        this._mainActivity = ac;

        reSetState();
    }

    public void invokePlayVideo(boolean bSuccess)
    {
        Log.i( id+"", "AdVideoExtend invokePlayVideo +++++++++++++++++ result  " + bSuccess +"   id:  "+ id) ;
    }

    public void playAdVideo(){

        isPlaying = true;
        VideoIsPlaying = true;
        Log.i( id+"", "AdVideoExtend playAdVideo +++++++++++++++++   " + isPlaying +"   id:  "+ id) ;
    }

    public void reSetState(){
        isPlayCompleted = false;
        isLoading = false;
        isLoaded = false;
        isPlaying = false;
        VideoIsPlaying = false;

        Log.i( id+"", "AdVideoExtend reSetState +++++++++++++++++ isPlaying  " + isPlaying +"   id:" + id);
    }

}
