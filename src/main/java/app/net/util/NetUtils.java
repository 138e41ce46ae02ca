/*
 * Static helpers shared by the cache and the network code. One group reads the cache header that
 * FileCache.read checks: a 13-digit millisecond time, a separator byte, a lifetime in seconds, and
 * a space before the body. Another group classifies HTTP methods, rebuilds request paths and turns
 * objects into maps. The account calls build a parameter map only to sign it with Crypto.sign,
 * pass the same values to the Retrofit service and enqueue the call, so results arrive on the
 * caller's callback. The rest send attribution events and read the device advertising id over a
 * binder.
 */
package app.net.util;

import app.log.DebugLog;
import app.net.ApiClient;
import app.net.ApiService;
import app.net.ResponseCallback;
import app.sdk.core.tools.AdIdInfo;
import app.sdk.core.tools.AdServiceConnection;
import app.sdk.core.widget.LoadingDialog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import app.model.ApiResult;
import app.model.LoginData;

import okhttp3.HttpUrl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dorvafen.mfsdk.account.AccountSdk;
import com.dorvafen.mfsdk.tools.Crypto;

import retrofit2.Call;
import retrofit2.Response;

import sdk.internal.core.common.SdkConfig;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NetUtils {
    /**
     * Compares each byte with the char widened to int, so only chars 0 to 127 can ever match.
     * Returns -1 when the char is absent.
     */
    public static int indexOf(byte[] a, char k) {
        for (int i = 0; i < a.length; i++) {
            if (a[i] == k) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Gives only the encoded path plus "?query" when a query exists, with no scheme or host: path
     * /a/b with query x=1 yields /a/b?x=1.
     */
    public static String buildUrl(HttpUrl u) {
        String str = u.encodedPath();
        String b = u.encodedQuery();
        if (b != null) {
            return str + "?" + b;
        }
        return str;
    }

    public static void log2(int level, String tag, String msg) {
        Logger logger = Logger.getLogger(tag);
        // Level 4 logs as INFO; every other value logs as WARNING.
        logger.log(level != 4 ? Level.WARNING : Level.INFO, msg);
    }

    /**
     * Reads only the fields declared on the object's own class, not inherited ones, including
     * private and static fields, by forcing them accessible. A null object gives null.
     */
    public static Map<String, Object> toFieldMap(Object o) throws IllegalAccessException {
        if (o == null) {
            return null;
        }
        Map<String, Object> fieldMap = new HashMap<>();
        Field[] declaredFields = o.getClass().getDeclaredFields();
        for (Field f : declaredFields){
            f.setAccessible(true);
            String key = f.getName();
            fieldMap.put(key, f.get(o));
        }
        return fieldMap;
    }

    /**
     * Flattens data that arrives as a JSON object into a map; null gives null.
     */
    public static Map<String, Object> toMap(Object o) {
        return JSON.parseObject(JSON.toJSONString(o));
    }

    public static boolean hasBody(String str) {
        // The match is exact and case-sensitive, so every method other than "GET" or "HEAD",
        // including "get", counts as having a body.
        return (str.equals("GET") || str.equals("HEAD")) ? false : true;
    }

    public static boolean isStatusLine(byte[] bArr) {
        // Requires more than 15 bytes, the value 45 at index 13, and a first space after index 14,
        // which leaves at least one lifetime digit between the separator and the space.
        return bArr != null && bArr.length > 15 && bArr[13] == 45 && indexOf(bArr, ' ') > 14;
    }

    public static boolean isWriteMethod(String str) {
        return str.equals("POST") || str.equals("PATCH") || str.equals("PUT") || str.equals("DELETE") || str.equals("MOVE");
    }

    /**
     * Returns true once the current time passes the stored time plus the lifetime. Example: a time
     * of 0000000005000 and a lifetime of 60 expire after 5,000 + 60 × 1000 = 65,000 ms. Data
     * without a header never expires.
     */
    public static boolean isExpired(byte[] bArr) {
        String[] split;
        long longValue;
        long j;
        if (isStatusLine(bArr)) {
            split = new String[]{new String(copyRange(bArr, 0, 13)), new String(copyRange(bArr, 14, indexOf(bArr, ' ')))};
        } else {
            split = null;
        }
        if (split != null && split.length == 2) {
            String s;
            // Strips leading zeros from the 13-digit time before parsing it.
            for (s = split[0]; s.startsWith("0"); s = s.substring(1, s.length())) {
            }
            longValue = Long.valueOf(s);
            j = Long.valueOf(split[1]);
            if (System.currentTimeMillis() > longValue + (1000 * j)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a new array of length to - from and copies only what the source holds. For example,
     * a 10-byte source with from 8 and to 12 gives 4 bytes, the last 2 of them zero. Throws when
     * from is greater than to.
     */
    public static byte[] copyRange(byte[] original, int from, int to) {
        if (to - from < 0) {
            throw new IllegalArgumentException(from + " > " + to);
        }
        byte[] bArr = new byte[to - from];
        System.arraycopy(original, from, bArr, 0, Math.min(original.length - from, to - from));
        return bArr;
    }

    /**
     * 上报设备信息
     */
    public static void sendDeviceInfo(Context context,
                                      ResponseCallback<ApiResult<LoginData>> callback) {
        // Shows the loading dialog, then signs the same three values that visitorLogin sends, so
        // the server can check them. The call is asynchronous, and the result reaches the
        // callback.
        showLoadingDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", SdkConfig.appId);
        params.put("device_id", SdkConfig.deviceId);
        params.put("uaid", SdkConfig.adId);
        Call<ApiResult<LoginData>> result = ApiClient.Holder.INSTANCE
                .create(ApiService.class)
                .visitorLogin(
                        SdkConfig.appId,
                        SdkConfig.deviceId,
                        SdkConfig.adId,
                        Crypto.sign(params)
                );
        result.enqueue(callback);
    }

    public static void register(String account, String email, String username,
                                ResponseCallback<ApiResult<LoginData>> callback) {
        showLoadingDialog();

        Map<String, Object> params = new HashMap<>();
        params.put("account", account);
        // The device type "0" goes into both the signed map and the call, so the signature matches
        // what is sent.
        params.put("device_type", "0");
        params.put("email", email);
        params.put("name", username);
        params.put("app_id", SdkConfig.appId);
        params.put("uaid", SdkConfig.adId);
        Call<ApiResult<LoginData>> result = ApiClient.Holder.INSTANCE
                .create(ApiService.class)
                .accountRegister(account,
                        "0",
                        email,
                        username,
                        SdkConfig.appId,
                        SdkConfig.adId,
                        Crypto.sign(params)
                );
        result.enqueue(callback);
    }

    /**
     * 注册归因
     */
    public static void trackRegistration(Context context) {
        // Reports one completed registration to AppsFlyer, the Facebook app-events logger and
        // Firebase Analytics, each under its own standard event name.
        Map<String, Object> params = new HashMap<>();
        params.put("af_registration_method", "all");
        params.put("af_customer_user_id", "");
        AppsFlyerLib.getInstance().trackEvent(context, "af_complete_registration", params);
        // Facebook
        AppEventsLogger logger = AppEventsLogger.newLogger(context, SdkConfig.facebookAppId);
        logger.logEvent("fb_mobile_complete_registration");
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
        analytics.logEvent("sign_up", null);
    }

    /**
     * 打事件点
     */
    public static void trackEvent3(final String type, Map<String, Object> params) {
        // Turns the params into a single JSON string. The same string is signed and sent, so the
        // signature covers exactly the data the server receives.
        JSON object = new JSONObject(params);
        Map<String, Object> sendParams = new HashMap<>();
        sendParams.put("event", type);
        sendParams.put("data", object.toJSONString());
        Call<ApiResult> call = ApiClient.Holder.INSTANCE.create(ApiService.class)
                .trackEvent(type, object.toJSONString(), Crypto.sign(sendParams));
        // The callback only logs the server message or the failure; callers get no result back.
        call.enqueue(new ResponseCallback<ApiResult>() {
            @Override
            public void onResponse(Response<ApiResult> response) {
                if (response.body() != null) {
                    DebugLog.log(3, null, response.body().getMessage());
                }

            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable t) {
                if (t != null) {
                    DebugLog.log(t.getMessage());
                }
            }
        });
    }

    /**
     * Makes blocking binder calls, so it refuses to run on the main thread. If the Play Store
     * package is absent, getPackageInfo throws and that exception reaches the caller.
     */
    public static AdIdInfo getAdvertisingId(Context context) throws Exception {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }

        // Check that the Play Store package is installed on the device.
        try {
            PackageManager pm = context.getPackageManager();
            pm.getPackageInfo("com.android.vending", 0);
        } catch (Exception e) {
            throw e;
        }

        AdServiceConnection adServiceConnection = new AdServiceConnection();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");

        // A false result from bindService means the service could not be reached, and that is
        // reported as an IOException.
        boolean isServiceConnected = context.bindService(intent, adServiceConnection, Context.BIND_AUTO_CREATE);

        if (!isServiceConnected) {
            throw new IOException("Google Play connection failed");
        }

        try {
            IBinder adBinder = adServiceConnection.getBinder();

            String advertisingId = null;
            Parcel data = null;
            Parcel reply = null;

            try {
                data = Parcel.obtain();
                reply = Parcel.obtain();

                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal" +
                        ".IAdvertisingIdService");
                // Transaction 1 sends only the interface token; its reply, after any remote
                // exception, holds the id string.
                adBinder.transact(1, data, reply, 0);
                reply.readException();
                advertisingId = reply.readString();

            } finally {

                // Recycling in finally returns both parcels to the pool even when transact throws.
                reply.recycle();
                data.recycle();
            }

            boolean enabledLat = false;

            try {
                data = Parcel.obtain();
                reply = Parcel.obtain();

                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal" +
                        ".IAdvertisingIdService");
                // Transaction 2 carries the int 1 after the token, and a nonzero int in its reply
                // sets the limit-ad-tracking flag.
                data.writeInt(1);
                adBinder.transact(2, data, reply, 0);
                reply.readException();
                enabledLat = reply.readInt() != 0;

            } finally {
                reply.recycle();
                data.recycle();
            }

            return new AdIdInfo(advertisingId, enabledLat);
        } catch (Exception e) {
            throw e;
        } finally {
            // Unbinding in finally releases the service connection on success and on every
            // exception.
            context.unbindService(adServiceConnection);
        }
    }

    /**
     * Returns null for a blank package name, for a package the manager cannot find, or when it
     * returns no info; otherwise returns its versionName.
     */
    public static String getAppVersion(Context context) {
        String packageName = context.getPackageName();
        String versionName = null;
        if (packageName == null || packageName.trim().length() == 0) return versionName;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            return packageInfo == null ? null : packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return versionName;
        }
    }

    public static void showLoadingDialog() {
        // Does nothing when no dialog is set on AccountSdk.
        LoadingDialog loadingDialog = AccountSdk.loadingDialog;
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }
}
