/*
 * Drives the SDK's public flows against the local SdkServer: init, tracker setup with its install
 * report, visitor and token login, logout, event tracking and the setters. Each test calls MFSdk
 * and waits with await until a callback lands in a Results or the server has recorded a request.
 * It then checks the callback line, the static SdkConfig and AccountSdk fields, the FileCache
 * entries and the fields the server received. Tracker calls are checked through ShadowLog lines
 * under each tracker's tag.
 */
package com.dorvafen.mfsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import app.cache.file.FileCache;
import app.log.DebugLog;
import app.net.util.NetUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.appsflyer.AppsFlyerProperties;
import com.dorvafen.mfsdk.account.AccountSdk;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import sdk.internal.core.common.SdkConfig;
import sdkserver.SdkServer;

public class SdkFlowTest extends SdkTestBase {

    @Test
    public void init3CachesTheServersDataAndReportsSuccess() {
        Activity activity = gameActivity();
        Results results = new Results();
        // The callback arrives through the main looper, which await keeps running.
        MFSdk.getInstance().init3(activity, "game-1", "", results);
        await("init", () -> !results.calls.isEmpty());
        // Results records onSuccess as "success " plus its text, here Success.
        assertEquals("success Success", results.last());
        // A successful init stores the server's answer under the "init" cache key.
        assertTrue(FileCache.getInstance(activity).read("init") != null);
        // server.received gives each request's fields for a path; last takes the newest, the one
        // this test sent.
        assertEquals("game-1", last(server.received("rest/v2/init")).get("app_id"));
    }

    @Test
    public void rejectedOrFailedInitReportsCode101() {
        Results results = new Results();
        // An empty app id gets an answer the SDK reports as code 101 with "Results is null".
        MFSdk.getInstance().init3(gameActivity(), "", "", results);
        await("init", () -> !results.calls.isEmpty());
        assertEquals("error 101 Results is null", results.last());

        int port = server.port();
        // The port is kept so a new server takes the address SdkConfig.baseUrl already holds; the
        // finally restores it even when an assertion fails, since later tests share the static
        // server.
        server.stop();
        try {
            MFSdk.getInstance().init3(gameActivity(), "game-1", "", results);
            // Both outcomes go into one Results, so size 2 marks the second answer; a failed
            // connection also reports 101, with a different message.
            await("init without the server", () -> results.calls.size() == 2);
            assertTrue(results.last(), results.last().startsWith("error 101 "));
        } finally {
            server = SdkServer.start(port);
        }
    }

    @Test
    public void initTrackingStartsTheTrackersAndReportsTheInstallOnce() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // Set before initTracking, which takes ANDROID_ID as SdkConfig.deviceId.
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
        MFSdk.getInstance().initTracking(application, "af-key", "game-1");

        assertEquals("device-7", SdkConfig.deviceId);
        assertEquals("YOUR_FACEBOOK_APP_ID", SdkConfig.facebookAppId);
        // Tracker calls show up as log lines under each tracker's tag, matched by prefix.
        assertTrue(logged("AppsFlyer", "startTracking: af-key android id device-7"));
        assertTrue(logged("FirebaseApp", "initializeApp: " + application.getPackageName()));
        // The install report is sent off the main thread; its data field is a JSON string holding
        // the device and app id.
        await("install report", () -> installs().size() == 1);
        JSONObject data = JSON.parseObject(installs().get(0).get("data"));
        assertEquals("device-7", data.getString("device"));
        assertEquals("game-1", data.getString("app_id"));

        // a second start of the app reports nothing new
        AccountSdk.messageSender.send(0, 0, 0, null);
        // A later event is awaited so the server has had time to receive any second Install report
        // before installs() is counted again.
        NetUtils.trackEvent3("After", Collections.<String, Object>emptyMap());
        await("later event", () -> server.received("rest/v2/trackEvent").stream().anyMatch(e -> "After".equals(e.get("event"))));
        assertEquals(1, installs().size());
    }

    @Test
    public void loginWithoutTokenLogsInAsVisitorThenWithTheCachedToken() throws Exception {
        Activity activity = gameActivity();
        Results results = new Results();
        // With no mfToken cached, this login goes to rest/v2/visitorLogin.
        MFSdk.getInstance().loginWithListener(activity, results);
        await("visitor login", () -> !results.calls.isEmpty());

        // Cutting off "success " leaves the login JSON.
        JSONObject login = JSON.parseObject(results.last().substring("success ".length()));
        // Login stores its token under mfToken, and the callback must carry the same one.
        String token = FileCache.getInstance(activity).read("mfToken");
        assertEquals(token, login.getString("token"));
        assertEquals(SdkConfig.uuid, login.getString("uuid"));
        assertEquals(SdkConfig.username, login.getString("username"));
        // The signature is the lowercase MD5 of token, username, uuid and the MFSDK_SIGN_KEY
        // value, joined in that order.
        assertEquals(md5(token + login.getString("username") + login.getString("uuid") + System.getenv("MFSDK_SIGN_KEY")),
                login.getString("signature"));
        // The uuid is handed on as the user id to AppsFlyer and Facebook's logger, and Firebase
        // gets a login event.
        assertEquals(SdkConfig.uuid, AppsFlyerProperties.getInstance().getString("AppUserId"));
        assertTrue(logged("AppEventsLogger", "setUserID: " + SdkConfig.uuid));
        assertTrue(logged("FirebaseAnalytics", "logEvent: login"));

        // Counted before the second login; an unchanged count shows the cached token was used
        // instead.
        int visitorLogins = server.received("rest/v2/visitorLogin").size();
        MFSdk.getInstance().loginWithListener(activity, results);
        await("token login", () -> results.calls.size() == 2);
        // 8 is the length of "success ".
        assertEquals(login.getString("uuid"), JSON.parseObject(results.last().substring(8)).getString("uuid"));
        assertEquals(visitorLogins, server.received("rest/v2/visitorLogin").size());

        // a token the server refuses falls back to the visitor login
        FileCache.getInstance(activity).writeString("mfToken", "expired-token");
        // The same uuid afterwards shows the fallback returns the same account, and the cached
        // token is overwritten.
        MFSdk.getInstance().loginWithListener(activity, results);
        await("login after a refused token", () -> results.calls.size() == 3);
        assertEquals(login.getString("uuid"), JSON.parseObject(results.last().substring(8)).getString("uuid"));
        assertNotEquals("expired-token", FileCache.getInstance(activity).read("mfToken"));
    }

    @Test
    public void logoutClearsTheSessionAndTellsTheGame() {
        Activity activity = gameActivity();
        // Logout works on a current activity and an existing session, set here by hand instead of
        // by logging in.
        AccountSdk.currentActivity = activity;
        FileCache.getInstance(activity).writeString("mfToken", "token-1");
        SdkConfig.uuid = "uuid-1";
        SdkConfig.username = "player";
        boolean[] completed = {false};
        AccountSdk.logoutListener = () -> completed[0] = true;

        // Message code 4 on messageSender starts the logout; await polls the listener's flag.
        AccountSdk.messageSender.send(4, 0, 0, null);
        await("logout", () -> completed[0]);
        // The session is gone from the static uuid and username and from the cached mfToken.
        assertNull(SdkConfig.uuid);
        assertNull(SdkConfig.username);
        assertNull(FileCache.getInstance(activity).read("mfToken"));
    }

    @Test
    public void eventsGoToEveryTrackerAndTheServer() {
        Activity activity = gameActivity();
        // Set so the Facebook log line shows it as "app fb-1".
        SdkConfig.facebookAppId = "fb-1";
        // All three tracker lines are checked right away with no await; AppsFlyer gets null
        // values.
        MFSdk.getInstance().trackEvent2(activity, "level_up");
        assertTrue(logged("AppEventsLogger", "logEvent: level_up app fb-1"));
        assertTrue(logged("AppsFlyer", "trackEvent: level_up null"));
        assertTrue(logged("FirebaseAnalytics", "logEvent: level_up"));

        // trackEvent3 posts to the server, sending the value map as JSON in data together with a
        // sign field.
        NetUtils.trackEvent3("purchase", Collections.<String, Object>singletonMap("gems", 5));
        await("event", () -> server.received("rest/v2/trackEvent").stream().anyMatch(e -> "purchase".equals(e.get("event"))));
        Map<String, String> event = last(server.received("rest/v2/trackEvent"));
        assertEquals(5, JSON.parseObject(event.get("data")).getIntValue("gems"));
        assertNotNull(event.get("sign"));
    }

    @Test
    public void settingsIgnoreNullAndEmptyValues() {
        MFSdk sdk = MFSdk.getInstance();
        // Each setter ignores null and empty strings, so the first value given stays.
        sdk.setChannel("store");
        sdk.setChannel(null);
        sdk.setChannel("");
        sdk.setSource("ads");
        sdk.setSource("");
        sdk.setCampaign("spring");
        sdk.setCampaign(null);
        assertEquals("store", SdkConfig.channel);
        assertEquals("ads", SdkConfig.source);
        assertEquals("spring", SdkConfig.campaign);

        // Toggles the static DebugLog.enabled; resetSdk turns it back on before the next test.
        sdk.setLogEnabled(false);
        assertFalse(DebugLog.enabled);
        sdk.setLogEnabled(true);
        assertTrue(DebugLog.enabled);
    }

    /**
     * Narrows the server's recorded trackEvent requests to those whose event is Install.
     */
    private static List<Map<String, String>> installs() {
        List<Map<String, String>> events = server.received("rest/v2/trackEvent");
        events.removeIf(e -> !"Install".equals(e.get("event")));
        return events;
    }
}
