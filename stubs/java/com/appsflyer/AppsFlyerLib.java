/* Stand-in for AppsFlyer's AppsFlyerLib (the real SDK is not loadable by this Maven build):
   logs the calls instead of tracking. */
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import java.util.Map;

/**
 * Only logs each call and sends nothing, unlike AppsFlyer's SDK; the conversion listener given to
 * init is never called.
 */
public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private String androidId;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setDebugLog(boolean debugLog) {
        Log.i(TAG, "setDebugLog: " + debugLog);
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        Log.i(TAG, "init: " + devKey);
        return this;
    }

    public void setAndroidIdData(String androidId) {
        this.androidId = androidId;
        Log.i(TAG, "setAndroidIdData: " + androidId);
    }

    public void startTracking(Application application, String devKey) {
        Log.i(TAG, "startTracking: " + devKey + " android id " + androidId);
    }

    public void setCustomerUserId(String id) {
        AppsFlyerProperties.getInstance().set("AppUserId", id);
        Log.i(TAG, "setCustomerUserId: " + id);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "trackEvent: " + eventName + " " + eventValues);
    }
}
