/*
 * Connects a host app to AppsFlyer, Facebook, Firebase, a billing manager and a backend reached
 * through Retrofit, and reports outcomes to the host's listeners. Network and billing results are
 * packed by messageSender into messages for the static messageHandler, which branches on a code:
 * install tracking, init, login, purchase, logout and overlay. State lives in static fields: the
 * listeners, currentActivity, SdkConfig values and a cached "mfToken". initTracking sets
 * ApiClient.context, the app id and the device id that install tracking and the login requests
 * read, and init3 sets currentActivity, which the login and logout branches use. Login runs
 * autoLogin with a stored token and can fall back to a visitor login that stores a token and
 * reruns autoLogin.
 */
package com.dorvafen.mfsdk.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.Purchase;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.dorvafen.mfsdk.callback.ActionCallback;
import com.dorvafen.mfsdk.callback.LoginCallback;
import com.dorvafen.mfsdk.callback.MarkerCallback;
import com.dorvafen.mfsdk.callback.PurchaseCallback;
import com.dorvafen.mfsdk.callback.StateCallback;
import com.dorvafen.mfsdk.tools.Crypto;
import com.dorvafen.mfsdk.view.MFActivity;

import retrofit2.Call;
import retrofit2.Response;

import app.billing.BillingManager;
import app.cache.file.FileCache;
import sdk.internal.core.common.SdkConfig;
import app.log.DebugLog;
import app.message.MessageSender;
import app.model.ApiResult;
import app.model.LoginData;
import app.net.ApiClient;
import app.net.ApiService;
import app.net.ResponseCallback;
import app.net.util.NetUtils;
import app.sdk.core.widget.LoadingDialog;
import sdk.internal.core.util.DeviceUtil;
import sdk.internal.core.util.InitTask;
import sdk.internal.core.util.TaskListener;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountSdk {

    /**
     * Set by init3 to the FileCache for the activity it was given.
     */
    public static FileCache storage;

    public static LoadingDialog loadingDialog;

    /**
     * Receives init3's outcome: its success path calls this directly, and its failures arrive
     * through handler code 1.
     */
    public static PurchaseCallback initListener;

    /**
     * Set by loginWithListener and notified by handler code 2 after the analytics login events.
     */
    public static LoginCallback loginListener;

    /**
     * Receives billing outcomes that handler code 3 dispatches.
     */
    public static StateCallback purchaseListener;

    /**
     * Called by handler code 4 after the session fields and cached token are cleared.
     */
    public static ActionCallback logoutListener;

    /**
     * The activity last passed to init3; the login branch uses it as the context for analytics
     * events and the logout branch uses it for the token cache.
     */
    public static Activity currentActivity;

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that first initializes AccountSdk, and every listener below is called on that thread. arg1
     * is 0 for success and anything else for failure, arg2 holds the error code and obj the
     * payload string, as messageSender packs them. A branch that finds no listener returns without
     * doing more.
     */
    @SuppressLint("HandlerLeak")
    public static Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // app active (install)
                    Context context = ApiClient.context;
                    // Install tracking needs the application context that initTracking stores;
                    // without it the message is dropped, ActiveApp stays unset, and a later
                    // message can still report the install.
                    if (context == null) {
                        return;
                    }
                    String firstTimeLogin = FileCache.getInstance(context).read("ActiveApp");
                    // ActiveApp is written before the event is sent, so the Install event goes out
                    // at most once while that key is kept, even if the request fails.
                    if (firstTimeLogin == null) {
                        FileCache.getInstance(context).writeString("ActiveApp", "1");
                        String language;
                        // API 24 added the locale list, so newer releases take its first entry and
                        // older ones read the single locale field.
                        if (Build.VERSION.SDK_INT >= 24) {
                            language = context.getResources().getConfiguration().getLocales().get(0).getLanguage();
                        } else {
                            language = context.getResources().getConfiguration().locale.getLanguage();
                        }

                        HashMap<String, Object> installData = new HashMap<>();
                        installData.put("app_id", SdkConfig.appId);
                        installData.put("platform", "android");
                        installData.put("device", SdkConfig.deviceId);
                        installData.put("adid", SdkConfig.adId);
                        installData.put("sdk_version", "1.2.0");
                        installData.put("version", NetUtils.getAppVersion(context));
                        installData.put("package", context.getPackageName());
                        String packageName = context.getPackageName();
                        // title stays null, and is sent as null, when the package name is blank or
                        // the package lookup throws.
                        String title = null;
                        boolean title_empty = (packageName == null || packageName.trim().length() == 0);
                        if (!title_empty) {
                            try {
                                PackageManager manager = context.getPackageManager();
                                PackageInfo info = manager.getPackageInfo(packageName, 0);
                                if (info != null) {
                                    title = info.applicationInfo.loadLabel(manager).toString();
                                }
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                        installData.put("title", title);
                        installData.put("system", "Android " + Build.VERSION.SDK_INT);
                        installData.put("os_version", Build.VERSION.RELEASE);
                        installData.put("dv_brand", Build.BRAND);
                        installData.put("dv_model", Build.MODEL);
                        installData.put("language", language);
                        NetUtils.trackEvent3("Install", installData);
                    }
                    break;
                case 1:
                    // init result
                    PurchaseCallback purchaseCallback = initListener;
                    if (purchaseCallback == null) {
                        return;
                    }
                    // From init3 only failure messages reach this branch, because its success path
                    // calls the listener itself.
                    if (msg.arg1 == 0) {
                        purchaseCallback.onSuccess((String) msg.obj);
                    } else {
                        purchaseCallback.onError(msg.arg2, (String) msg.obj);
                    }
                    break;
                case 2:
                    // login result
                    LoginCallback loginCallback;
                    if (msg.arg1 == 0) {
                        // obj is the signed parameter JSON built by autoLogin; uuid and username
                        // are taken from it and kept in SdkConfig until the logout branch clears
                        // them.
                        JSONObject json = JSON.parseObject((String) msg.obj);

                        SdkConfig.uuid = json.getString("uuid");
                        SdkConfig.username = json.getString("username");

                        // AppsFlyer
                        if (AppsFlyerProperties.getInstance().getString("AppUserId") == null) {
                            AppsFlyerLib.getInstance().setCustomerUserId(SdkConfig.uuid);
                        }

                        // FB
                        AppEventsLogger.setUserID(SdkConfig.uuid);

                        // currentActivity comes from init3; if init3 was never called, these event
                        // calls receive null.
                        Activity activity = AccountSdk.currentActivity;

                        Map<String, Object> eventValue = new HashMap<String, Object>();
                        eventValue.put("AP_LOGIN", "af_login");
                        eventValue.put("af_customer_user_id", "");
                        AppsFlyerLib.getInstance().trackEvent(activity, "af_login", eventValue);

                        AppEventsLogger.newLogger(activity).logEvent("Login");
                        FirebaseAnalytics.getInstance(activity).logEvent("login", null);

                        // The analytics events are sent before the listener check, so they fire
                        // even when no login listener is set.
                        loginCallback = AccountSdk.loginListener;
                        if (loginCallback == null) {
                            return;
                        }
                        loginCallback.onSuccess((String) msg.obj);
                    } else {
                        loginCallback = AccountSdk.loginListener;
                        if (loginCallback == null) {
                            return;
                        }
                        loginCallback.onError(msg.arg2, (String) msg.obj);
                    }
                    break;
                case 3:
                    // purchase result
                    StateCallback transactionCallback = purchaseListener;
                    if (transactionCallback == null) {
                        return;
                    }
                    if (msg.arg1 == 0) {
                        transactionCallback.onSuccess((String) msg.obj);
                    } else {
                        transactionCallback.onError(msg.arg2, (String) msg.obj);
                    }
                    break;
                case 4:
                    // logout
                    SdkConfig.uuid = null;
                    SdkConfig.username = null;
                    FileCache.getInstance(currentActivity).remove("mfToken");
                    ActionCallback logoutCallback = logoutListener;
                    if (logoutCallback == null) {
                        return;
                    }
                    logoutCallback.onComplete();
                    break;
                case 5:
                    getOverlay();
                    break;
            }
        }
    };

    /**
     * Packs a result into a Message: code selects the handler branch, state goes to arg1 (0 for
     * success), subCode to arg2 and log to obj. sendMessage queues the message, so the handler
     * runs later on its own thread even when send is called from a network or billing callback.
     */
    public static MessageSender messageSender = new MessageSender() {
        @Override
        public void send(int code, int state, int subCode, String log) {
            Message message = new Message();
            message.what = code;
            message.arg1 = state;
            message.arg2 = subCode;
            message.obj = log;
            messageHandler.sendMessage(message);
        }
    };

    /**
     * Handler code 5 calls this and discards the result; it returns null.
     */
    public static MarkerCallback getOverlay() {
        return null;
    }

    /**
     * Passed to AppsFlyer by initTracking; each callback only writes the attribution data or the
     * error text to DebugLog.
     */
    public AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
        @Override
        public void onConversionDataSuccess(Map<String, Object> map) {
            for (String attrName : map.keySet())
                DebugLog.log(2, "LOG_TAG", "attribute: " + attrName + " = " + map.get(attrName));
        }

        @Override
        public void onConversionDataFail(String s) {
            DebugLog.log(5, "LOG_TAG", "error getting conversion data: "+s);
        }

        @Override
        public void onAppOpenAttribution(Map<String, String> map) {
            for (String attrName : map.keySet())
                DebugLog.log(2, "LOG_TAG", "attribute: "+ attrName + " = " + map.get(attrName));
        }

        @Override
        public void onAttributionFailure(String s) {
            DebugLog.log(5, "LOG_TAG", "error onAttributionFailure : "+ s);
        }
    };

    /**
     * init3 installs this on the shared BillingManager; it turns consume and error reports into
     * handler code 3 messages.
     */
    public BillingManager.BillingCallback billingListener = new BillingManager.BillingCallback() {
        @Override
        public void onConsumed(String token, int state) {
            MessageSender sender = messageSender;
            if (sender == null) {
                return;
            }

            // A state of 0 counts as consumed. For example, state 3 with token abc sends arg1 1,
            // arg2 3 and the log "PurchaseToken:abc".
            if (state == 0) {
                sender.send(3, 0, state, "success");
            } else {
                String log = "PurchaseToken:" + token;
                sender.send(3, 1, state, log);
            }
        }

        @Override
        public void onError(int response, String error) {
            MessageSender sender = messageSender;
            if (sender == null) {
                return;
            }
            sender.send(3, 1, response, error);
        }

        // Setup and purchase-list events produce no message.
        @Override
        public void onSetupSuccess() {}
        @Override
        public void onPurchasesReceived(List<Purchase> purchases) {}
    };

    /**
     * Initialize sdk with result
     * @param activity Activity
     * @param secret Secret
     * @param params Params
     * @param listener CallBack
     */
    public void init3(Activity activity, String secret, String params, PurchaseCallback listener) {
        // The activity and listener are stored first because handler branches read them when
        // results arrive.
        currentActivity = activity;
        initListener = listener;

        // The secret becomes the app id sent in the init request, replacing any value initTracking
        // set.
        SdkConfig.appId = secret;
        storage = FileCache.getInstance(activity);

        // One BillingManager is created and shared; each later init3 call only replaces its
        // callback.
        if (BillingManager.instance == null) {
            BillingManager.instance = new BillingManager(activity);
        }
        BillingManager.instance.callback = billingListener;

        ResponseCallback<ApiResult<Object>> callback = new ResponseCallback<ApiResult<Object>>() {
            @Override
            public void onFailure(Call<ApiResult<Object>> call, Throwable e) {
                // Network failures reach handler code 1 with error code 101 and the exception
                // message.
                messageSender.send(1, 1, 101, e.getMessage());
            }

            @Override
            public void onResponse(Response<ApiResult<Object>> response) {
                // A non-null body is cached under "init"; data that is non-null but not
                // Serializable makes the cast throw. On success the listener is then called
                // directly with "Success".
                if (response.body() != null) {
                    FileCache.getInstance(activity).writeSerializable("init", (Serializable) response.body().getData());
                    listener.onSuccess("Success");
                } else {
                    messageSender.send(1, 1, 101, "Results is null");
                }
            }
        };
        NetUtils.showLoadingDialog();
        // The init request sends the app id, a literal "0", the host app's version and the SDK
        // version string.
        Call<ApiResult<Object>> call = ApiClient.Holder.INSTANCE.create(ApiService.class).init(SdkConfig.appId, "0", NetUtils.getAppVersion(activity), "1.2.0");
        call.enqueue(callback);
    }

    /**
     * Visitor Login
     * @param activity Activity
     */
    public static void visitorLogin(Activity activity) {
        // NetUtils.sendDeviceInfo makes the request; VisitorLoginCallback stores the returned
        // token and reruns autoLogin.
        ResponseCallback<ApiResult<LoginData>> callback = new VisitorLoginCallback(activity);
        NetUtils.sendDeviceInfo(activity, callback);
    }

    /**
     * AutoLogin
     * @param activity Activity
     * @param useVisitor Boolean
     */
    public static void autoLogin(Activity activity, boolean useVisitor) {
        // A cached "mfToken" decides the path: with one, the token is sent to the server for auto
        // login; without one, useVisitor chooses between a visitor login and the login screen.
        ResponseCallback<ApiResult<Object>> callback;

        String token = FileCache.getInstance(activity).read("mfToken");
        if (token != null) {
            callback = new ResponseCallback<ApiResult<Object>>() {
                @Override
                public void onFailure(Call<ApiResult<Object>> call, Throwable e) {
                    // Every failure, including those that onResponse below raises with a null
                    // call, falls back the same way as a missing token.
                    DebugLog.log("Auto login failure");

                    if (useVisitor) {
                        visitorLogin(activity);
                    } else {
                        openLoginPage(activity);
                    }
                }

                @Override
                public void onResponse(Response<ApiResult<Object>> response) {
                    try {
                        // A null body makes getData throw, and the catch turns that into
                        // onFailure; a null map is handled the same way.
                        Map<String, Object> parameters = NetUtils.toMap(response.body().getData());
                        if (parameters == null) {
                            onFailure(null, null);
                            return;
                        }
                        // The server's signature is dropped and a new one is computed over the map
                        // with the local token added, so the forwarded JSON carries a signature
                        // over all of its other fields.
                        parameters.remove("signature");
                        parameters.put("token", token);
                        parameters.put("signature", Crypto.sign(parameters));
                        // If the login screen is the current activity, it is closed before success
                        // is reported.
                        if (activity instanceof MFActivity) {
                            activity.finish();
                        }
                        notifyLoginSuccess(JSON.toJSONString(parameters));
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailure(null, e);
                    }
                }
            };

            NetUtils.showLoadingDialog();
            // The signature covers only token, dv_id and uaid; the FCM token is sent unsigned, and
            // an empty string replaces a null one.
            HashMap<String, Object> params = new HashMap<>();
            params.put("token", token);
            params.put("dv_id", SdkConfig.deviceId);
            params.put("uaid", SdkConfig.adId);

            ApiService service = ApiClient.Holder.INSTANCE.create(ApiService.class);
            String sign = Crypto.sign(params);
            String fcmToken = FirebaseInstanceId.getInstance().getToken();
            service.autoLogin(token, SdkConfig.deviceId, SdkConfig.adId, sign, fcmToken != null ? fcmToken : "").enqueue(callback);
        } else {
            DebugLog.log(4, null, "Token is null");
            if (useVisitor) {
                visitorLogin(activity);
            } else {
                openLoginPage(activity);
            }
        }
    }

    /**
     * autoLogin starts this screen when visitor fallback is off and there is no usable token.
     */
    public static void openLoginPage(Context context) {
        Intent intent = new Intent(context, MFActivity.class);
        intent.putExtra("V", 101);
        context.startActivity(intent);
    }

    /**
     * autoLogin passes the signed parameter JSON here, and handler code 2 parses it for uuid and
     * username.
     */
    public static void notifyLoginSuccess(String token) {
        MessageSender sender = messageSender;
        if (sender == null) {
            return;
        }
        sender.send(2, 0, 0, token);
    }

    /**
     * VisitorLoginCallback reports its failures here with code 304; they reach loginListener
     * through handler code 2.
     */
    public static void notifyLoginFailure(int code, String log) {
        MessageSender sender = messageSender;
        if (sender == null) {
            return;
        }
        sender.send(2, 1, code, log);
    }

    /**
     * Set hid system ui
     */
    public static void hideSystemUi(Context context) {
        // The context must be an Activity; a failed cast or any other exception is swallowed and
        // the window stays unchanged. API 19 and later get the larger flag value passed to
        // setSystemUiVisibility.
        try {
            int flags;
            if (Build.VERSION.SDK_INT >= 19) {
                flags = 5894;
            } else {
                flags = 1799;
            }
            Activity activity = (Activity)context;
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(flags);
        } catch (Exception e) {

        }

    }

    /**
     * Login with result
     * @param activity Activity
     * @param listener CallBack
     */
    public void loginWithListener(Activity activity, LoginCallback listener) {
        // Visitor fallback is always on here, so a missing or rejected token leads to a visitor
        // login rather than the login screen.
        loginListener = listener;
        autoLogin(activity, true);
    }

    /**
     * Starting the Sdk (Appflyer)
     * @param Application application
     * @param String secret
     */
    public void init2(Application application, String secret) {
        // Delegates with a fixed AppsFlyer dev key string and the given secret as the app id.
        this.initTracking(application, "YOUR_APPSFLYER_DEV_KEY", secret);
    }

    /**
     * Init Tracking (Appflyer)
     * @param application
     * @param afDevKey
     * @param secret
     */
    public void initTracking(Application application, String afDevKey, String secret) {
        // AppsFlyer is configured and started first, with the device id as its Android id and
        // conversionListener for attribution callbacks.
        AppsFlyerLib.getInstance().setDebugLog(true);
        AppsFlyerLib.getInstance().init(afDevKey, conversionListener, application);
        AppsFlyerLib.getInstance().setAndroidIdData(DeviceUtil.getDeviceId(application));
        AppsFlyerLib.getInstance().startTracking(application, afDevKey);

        // Setting ApiClient.context lets handler code 0 report the install; the secret stays the
        // app id until init3 replaces it.
        ApiClient.context = application;
        SdkConfig.appId = secret;

        // FB
        String fbApplicationId = "";
        // Reads the Facebook app id from manifest meta-data. A null metaData bundle or a failed
        // lookup is swallowed and leaves the id empty, while a missing key yields null.
        try {
            ApplicationInfo ai = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            fbApplicationId = bundle.getString("com.facebook.sdk.ApplicationId");
        } catch (Exception e) {
        }
        SdkConfig.facebookAppId = fbApplicationId;

        SdkConfig.deviceId = DeviceUtil.getDeviceId(application);

        TaskListener listener = new SdkListener(this);
        // InitTask runs on a new thread, so its work can finish after this method returns;
        // Firebase is initialized right after, on the calling thread.
        new Thread(new InitTask(application, listener)).start();

        FirebaseApp.initializeApp(application);
    }

    /** Tracking event (We are tracking both AppsFlyer and Facebook Events!
     * @param {object} context
     * @param {string|array} eventName
     */
    public void trackEvent2(Context context, String eventName) {
        // The context must be an Activity or the cast throws; the same event name goes to Facebook
        // (with the manifest app id), AppsFlyer and Firebase.
        Activity activity = (Activity) context;
        AppEventsLogger.newLogger(activity, SdkConfig.facebookAppId).logEvent(eventName);
        AppsFlyerLib.getInstance().trackEvent(activity, eventName, null);
        FirebaseAnalytics.getInstance(activity).logEvent(eventName, null);
    }

    /**
     * Debug
     * @param {Boolean} logEnabled
     */
    public void setLogEnabled(boolean logEnabled) {
        DebugLog.enabled = logEnabled;
    }

    /**
     * @param {String} channel
     */
    public void setChannel(String channel) {
        // A null or empty value keeps the previous SdkConfig value; setSource and setCampaign
        // follow the same rule.
        if (channel != null && !channel.isEmpty()) { SdkConfig.channel = channel; }
    }

    /**
     * @param {String} source
     */
    public void setSource(String source) {
        if (source != null && !source.isEmpty()) { SdkConfig.source = source; }
    }

    /**
     * @param {String} campaign
     */
    public void setCampaign(String campaign) {
        if (campaign != null && !campaign.isEmpty()) { SdkConfig.campaign = campaign; }
    }
}
