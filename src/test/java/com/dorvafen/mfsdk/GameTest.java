/*
 * Checks the game-side pieces under Robolectric. The rewarded video loads when AppActivity is
 * created, plays through the static calls, and reports its close to the game script, which is
 * checked in the JavaScript bridge log. A Facebook load error switches play to the Google fallback
 * held in googleExt. AlertService posts a notification whose own sound and whose channel's sound
 * are the same internal ringtone.
 */
package com.dorvafen.mfsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.facebook.ads.AdError;

import org.cocos2dx.javascript.AlertService;
import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.robolectric.Robolectric;

public class GameTest extends SdkTestBase {
    /**
     * The script call expected in the bridge log after a video is closed.
     */
    private static final String AD_CLOSED = "window.ActivyWithApp.onAdClosed()";

    @Test
    public void facebookVideoLoadsPlaysAndTellsTheScriptAfterTheReward() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // idle lets the posted ad load, and later the runOnUiThread playback, run to completion.
        idle();
        assertTrue(activity.faceBookExtend.isLoaded);
        assertTrue(AppActivity.isVideoLoaded());

        AppActivity.playVideo();
        idle();
        assertTrue(logged("Cocos2dxJavascriptJavaBridge", AD_CLOSED));
        assertFalse(activity.faceBookExtend.isPlaying);
    }

    @Test
    public void facebookErrorFallsBackToAdMob() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
        // Calls the ad listener's onError directly to simulate a failed Facebook load; the null is
        // the ad argument.
        activity.faceBookExtend.onError(null, new AdError(1001, "No fill"));
        assertFalse(activity.faceBookExtend.isLoaded);
        idle();
        assertTrue(activity.faceBookExtend.googleExt.isLoaded);
        assertTrue(AppActivity.isVideoLoaded());

        AppActivity.playVideo();
        idle();
        assertTrue(logged("Cocos2dxJavascriptJavaBridge", AD_CLOSED));
        assertFalse(activity.faceBookExtend.googleExt.isPlaying);
    }

    @Test
    public void alertServicePostsTheRingtone() {
        AlertService service = Robolectric.setupService(AlertService.class);
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(AlertService.NOTIFICATION_ID);
        // Builds the URI the service is expected to use, so the equality checks name the exact
        // sound.
        Uri ringtone = Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "20");
        assertEquals(ringtone, notification.sound);
        assertNotNull(notification.getSmallIcon());
        // Notification channels carry their own sound, so the channel's sound is checked as well
        // as the notification's.
        assertEquals(ringtone, manager.getNotificationChannel(String.valueOf(notification.getChannelId())).getSound());
    }
}
