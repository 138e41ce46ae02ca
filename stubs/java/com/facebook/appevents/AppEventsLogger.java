/* Stand-in for Facebook's AppEventsLogger (the real SDK is not loadable by this Maven build):
   logs the calls instead of sending app events. */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";

    private final String applicationId;

    private AppEventsLogger(String applicationId) {
        this.applicationId = applicationId;
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(null);
    }

    public static AppEventsLogger newLogger(Context context, String applicationId) {
        return new AppEventsLogger(applicationId);
    }

    public static void setUserID(String userId) {
        Log.i(TAG, "setUserID: " + userId);
    }

    public void logEvent(String eventName) {
        Log.i(TAG, "logEvent: " + eventName + " app " + applicationId);
    }
}
