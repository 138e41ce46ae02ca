/*
 * Shows, in order, the calls a game makes. It points SdkConfig.baseUrl at a local SdkServer,
 * initialises tracking and the SDK, logs in, records an event, then opens the login page and reads
 * its version label, printing each answer. Callbacks are posted to the main looper, so
 * waitForAnswers idles that looper until the expected number of answers has arrived or ten seconds
 * pass. Each step therefore starts only after the previous one has answered.
 */
package com.dorvafen.mfsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorvafen.mfsdk.callback.LoginCallback;
import com.dorvafen.mfsdk.callback.PurchaseCallback;
import com.dorvafen.mfsdk.view.MFActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sdk.internal.core.common.SdkConfig;
import sdkserver.SdkServer;

/**
 * The SDK as a game uses it, with Robolectric as the Android host and a plain activity as the
 * game: mvn -q test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    private final List<String> answers = new ArrayList<>();

    @Test
    public void run() {
        SdkServer server = SdkServer.start();
        // Must be set before the first request, because ApiClient.Holder reads baseUrl once, when
        // it is first used.
        SdkConfig.baseUrl = server.baseUrl();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();

        MFSdk sdk = MFSdk.getInstance();
        sdk.initTracking(game.getApplication(), "YOUR_APPSFLYER_DEV_KEY", "example-game");
        sdk.init3(game, "example-game", "", new PurchaseCallback() {
            @Override
            public void onSuccess(String result) {
                answer("init: " + result);
            }

            @Override
            public void onError(int code, String message) {
                answer("init failed: " + code + " " + message);
            }
        });
        waitForAnswers(1);

        sdk.loginWithListener(game, new LoginCallback() {
            @Override
            public void onSuccess(String result) {
                // Re-serialises the login JSON with pretty formatting for the printout.
                answer("login: " + JSON.toJSONString(JSON.parseObject(result), true));
            }

            @Override
            public void onError(int code, String message) {
                answer("login failed: " + code + " " + message);
            }
        });
        waitForAnswers(2);

        sdk.trackEvent2(game, "tutorial_complete");
        System.out.println("event: tutorial_complete");

        MFSdk.openLoginPage(game);
        // Robolectric records a started intent instead of launching it, so the page is built by
        // hand from that intent.
        Intent asked = shadowOf(game).getNextStartedActivity();
        MFActivity page = Robolectric.buildActivity(MFActivity.class, asked).setup().get();
        TextView version = page.findViewById(page.getResources().getIdentifier("version", "id", page.getPackageName()));
        System.out.println("login page version: " + version.getText());
        server.stop();
    }

    private void answer(String text) {
        System.out.println(text);
        answers.add(text);
    }

    private void waitForAnswers(int count) {
        // The ten-second limit keeps a missing answer from hanging the run; the loop exits without
        // failing, so a missing answer shows only as absent output.
        long end = System.currentTimeMillis() + 10000;
        while (answers.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }
}
