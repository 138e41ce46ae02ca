package com.dorvafen.mfsdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import app.billing.BillingManager;
import app.log.DebugLog;
import app.net.ApiClient;

import com.dorvafen.mfsdk.account.AccountSdk;
import com.dorvafen.mfsdk.callback.LoginCallback;
import com.dorvafen.mfsdk.callback.PurchaseCallback;
import com.dorvafen.mfsdk.callback.StateCallback;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.logging.Logger;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import sdk.internal.core.common.SdkConfig;
import sdkserver.SdkServer;

/**
 * Starts the server stand-in once, points the SDK at it, and clears the SDK's shared state before
 * each test, since the sandbox keeps static fields from one test to the next.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected static SdkServer server;
    /** The HTTP log's logger, kept so it keeps its setting; tests read it with their own handler. */
    protected static final Logger HTTP_LOG = Logger.getLogger("LoggingI");

    @Before
    public void resetSdk() {
        // The server and the logger setup survive between tests as statics, so both are done only
        // once.
        if (server == null) {
            server = SdkServer.start();
            SdkConfig.baseUrl = server.baseUrl();
            // Stops the HTTP log lines going to the parent's output; only the tests' own handlers
            // see them.
            HTTP_LOG.setUseParentHandlers(false);
        }
        // Shared SDK state is reset before every test, because statics carry over.
        DebugLog.enabled = true;
        SdkConfig.appId = "game-1";
        SdkConfig.uuid = null;
        SdkConfig.username = null;
        AccountSdk.initListener = null;
        AccountSdk.loginListener = null;
        AccountSdk.purchaseListener = null;
        AccountSdk.logoutListener = null;
        AccountSdk.currentActivity = null;
        AccountSdk.loadingDialog = null;
        BillingManager.instance = null;
        ApiClient.context = null;
    }

    protected static <T> T last(List<T> list) {
        // Throws on an empty list.
        return list.get(list.size() - 1);
    }

    protected static Activity gameActivity() {
        // Runs the activity through create, start and resume.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    protected static void idle() {
        // Runs the tasks already posted to the main looper; callbacks posted there wait until this
        // is called.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; network answers arrive on other threads. */
    protected static void await(String what, BooleanSupplier condition) {
        // Gives up after 10 s and polls every 5 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure, so callers need no throws clause.
                throw new AssertionError(e);
            }
        }
    }

    /** Whether a stand-in logged a line starting with the message under the tag. */
    protected static boolean logged(String tag, String message) {
        // Matches on the start of a message, unlike loggedLine, which matches anywhere in a line.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.startsWith(message));
    }

    protected static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        // Read as a positive number and padded to 32 lowercase hex digits, so a digest that starts
        // with a zero byte keeps its leading "00".
        return String.format("%032x", new BigInteger(1, digest));
    }

    /** Records what the SDK reports to a game's callbacks, one line a call. */
    protected static class Results implements LoginCallback, PurchaseCallback, StateCallback {
        public final List<String> calls = new ArrayList<>();

        @Override
        public void onError(int code, String message) {
            calls.add("error " + code + " " + message);
        }

        @Override
        public void onSuccess(String result) {
            calls.add("success " + result);
        }

        public String last() {
            // Gives null instead of throwing when nothing has been reported yet.
            return calls.isEmpty() ? null : calls.get(calls.size() - 1);
        }
    }
}
