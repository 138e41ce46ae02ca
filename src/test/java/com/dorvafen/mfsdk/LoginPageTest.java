/*
 * Drives the SDK login screen under Robolectric against the base class's server. loginPage builds
 * MFActivity with page extra 101 and installs a Results object as AccountSdk.loginListener.
 * Buttons are found and pressed by resource name through view and click. Each outcome is read from
 * the listener's "success {json}" or "error code message" strings, the latest toast, the form
 * fields the server recorded, and log lines. The tests cover visitor, account, Facebook and Google
 * login, sign-up, the agreement and forgot-password pages, and the rule that only one page
 * fragment is visible at a time.
 */
package com.dorvafen.mfsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.account.AgreementFragment;
import app.account.ForgotPasswordFragment;
import app.account.LoginFragment2;
import app.account.SignUpFragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorvafen.mfsdk.account.AccountSdk;
import com.dorvafen.mfsdk.view.MFActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class LoginPageTest extends SdkTestBase {
    private final Results results = new Results();

    @Test
    public void openLoginPageShowsPage101WithVersionAndFourButtons() {
        Activity game = gameActivity();
        // openLoginPage only starts the activity, so the test reads the recorded intent to check
        // its target and its V extra, then builds the activity from that intent.
        AccountSdk.openLoginPage(game);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(MFActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(101, intent.getIntExtra("V", -1));

        MFActivity activity = Robolectric.buildActivity(MFActivity.class, intent).setup().get();
        assertTrue(activity.loginFragment.isVisible());
        assertEquals("1.2.0", ((TextView) view(activity.loginFragment, "version")).getText().toString());
        // The button name is passed as the assertion message, so a failure names the button that
        // is hidden or has no label.
        for (String name : new String[]{"login_google", "login_facebook", "login_more_fun", "login_visitor"}) {
            Button button = (Button) view(activity.loginFragment, name);
            assertTrue(name, button.isShown() && button.getText().length() > 0);
        }
    }

    @Test
    public void visitorButtonLogsInAndClosesTheScreen() {
        MFActivity activity = loginPage();
        view(activity.loginFragment, "login_visitor").performClick();
        // Checked right after the click, before await runs the response, to show the dialog is up
        // while the request is in flight; ApiClient's callback executor dismisses it before the
        // result is delivered.
        assertTrue(AccountSdk.loadingDialog.isShowing());
        await("login", () -> !results.calls.isEmpty());
        assertTrue(results.last().startsWith("success {"));
        assertFalse(AccountSdk.loadingDialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void accountLoginRefusesAWrongPasswordThenLogsIn() {
        server.addAccount("alice", "secret", "alice@example.com");
        MFActivity activity = loginPage();
        click(activity.loginFragment, "login_more_fun");
        LoginFragment2 page = activity.accountLoginFragment;
        page.accountET.setText("alice");
        page.passwordET.setText("wrong");
        // A wrong password must answer with code 1001, show the server's message as a toast and
        // leave the screen open for another try.
        page.login.performClick();
        await("refusal", () -> !results.calls.isEmpty());
        assertEquals("error 1001 Wrong account or password", results.last());
        assertEquals("Wrong account or password", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // The retry reuses the same page instance, so its fields and listener stay in place.
        page.passwordET.setText("secret");
        page.login.performClick();
        await("login", () -> results.calls.size() == 2);
        // login() parses what follows the "success " prefix, so the username checked here comes
        // from the server's JSON answer.
        assertEquals("alice", login().getString("username"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signUpRegistersANewAccountAndRefusesATakenOne() {
        MFActivity activity = loginPage();
        signUp(activity, "carol");
        await("sign up", () -> !results.calls.isEmpty());
        assertEquals("carol", login().getString("username"));
        // The registration is also reported as a tracking event, which is found here in the log.
        assertTrue(logged("AppsFlyer", "trackEvent: af_complete_registration"));
        assertTrue(activity.isFinishing());

        // The second sign-up uses a fresh page; its refusal is the second call the listener
        // receives.
        MFActivity again = loginPage();
        signUp(again, "carol");
        await("refusal", () -> results.calls.size() == 2);
        assertEquals("error 1002 Account already exists", results.last());
        assertEquals("Account already exists", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void agreementPageLoadsTheAgreementAndGoesBackToSignUp() {
        MFActivity activity = loginPage();
        // showPage(104) opens the agreement page directly; idle lets the fragment transaction and
        // the page load run.
        activity.showPage(104);
        idle();
        AgreementFragment page = activity.agreementFragment;
        assertEquals("https://sdk.example/mobile/v1/faq/agreement", shadowOf(page.webView).getLastLoadedUrl());
        click(page, "back");
        assertOnlyShown(activity, activity.signUpFragment);
    }

    @Test
    public void forgotPasswordShowsTheServersAnswer() {
        server.addAccount("dave", "pw", "dave@example.com");
        MFActivity activity = loginPage();
        activity.showPage(106);
        idle();
        ForgotPasswordFragment page = activity.forgotPasswordFragment;
        // The address is typed with surrounding spaces, while the expected toast shows it without
        // them.
        page.emailInput.setText(" dave@example.com ");
        click(page, "find_psw");
        // The wait is on the toast text rather than on the listener, because the server's message
        // is checked only as a toast.
        await("answer", () -> "A reset link was sent to dave@example.com".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void buttonsShowOnePageAtATime() {
        MFActivity activity = loginPage();
        // Presses every navigation button in turn and checks after each click that only the target
        // fragment is visible.
        assertOnlyShown(activity, activity.loginFragment);
        click(activity.loginFragment, "login_more_fun");
        assertOnlyShown(activity, activity.accountLoginFragment);
        click(activity.accountLoginFragment, "forgot_psw");
        assertOnlyShown(activity, activity.forgotPasswordFragment);
        click(activity.forgotPasswordFragment, "back");
        assertOnlyShown(activity, activity.accountLoginFragment);
        click(activity.accountLoginFragment, "sign_up");
        assertOnlyShown(activity, activity.signUpFragment);
        click(activity.signUpFragment, "rule");
        assertOnlyShown(activity, activity.agreementFragment);
        // Back from the agreement returns to sign-up, and sign-up's own back then leads to account
        // login, not to the first page.
        click(activity.agreementFragment, "back");
        click(activity.signUpFragment, "back");
        assertOnlyShown(activity, activity.accountLoginFragment);
        click(activity.accountLoginFragment, "back");
        assertOnlyShown(activity, activity.loginFragment);
        // An unknown page number leaves the first login page showing.
        activity.showPage(999);
        idle();
        assertOnlyShown(activity, activity.loginFragment);
    }

    @Test
    public void facebookLoginRegistersTheProfileAndACancelIsOnlyLogged() {
        MFActivity activity = loginPage();
        click(activity.loginFragment, "login_facebook");
        // The Facebook step is simulated by answering the activity started for a result with id,
        // name and email extras.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra("id", "fb-100").putExtra("name", "Erin").putExtra("email", "erin@example.com"));
        await("login", () -> !results.calls.isEmpty());
        assertEquals("Erin", login().getString("username"));
        // The profile's email must be forwarded in the accountRegister form.
        assertEquals("erin@example.com", last(server.received("rest/v2/accountRegister")).get("email"));

        MFActivity again = loginPage();
        click(again.loginFragment, "login_facebook");
        request = shadowOf(again).getNextStartedActivityForResult().intent;
        // A cancel carries no data: it is only logged, the listener count stays at one and the
        // screen stays open.
        shadowOf(again).receiveResult(request, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(logged("FB_LOGIN", "cancel"));
        assertEquals(1, results.calls.size());
        assertFalse(again.isFinishing());
    }

    @Test
    public void googleLoginRegistersTheAccountAndAFailedSignInIsCode309() {
        MFActivity activity = loginPage();
        click(activity.loginFragment, "login_google");
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The Google sign-in is started with request code 1009, and the result must come back with
        // that code.
        assertEquals(1009, request.requestCode);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("id", "g-1").putExtra("email", "gina@example.com").putExtra("displayName", "Gina"));
        await("login", () -> !results.calls.isEmpty());
        assertEquals("Gina", login().getString("username"));
        assertTrue(activity.isFinishing());

        MFActivity again = loginPage();
        click(again.loginFragment, "login_google");
        shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, new Intent());
        await("failure", () -> results.calls.size() == 2);
        assertEquals("error 309 Google sign in failed", results.last());

        MFActivity third = loginPage();
        click(third.loginFragment, "login_google");
        // An empty id with RESULT_OK counts as no result and is answered with code 308.
        shadowOf(third).receiveResult(shadowOf(third).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("id", "").putExtra("email", "gina@example.com"));
        await("refusal", () -> results.calls.size() == 3);
        assertEquals("error 308 Results is null", results.last());
    }

    private MFActivity loginPage() {
        // Set before the activity is built, so the page's answers land in this test's Results
        // object.
        AccountSdk.loginListener = results;
        // Extra V selects the first page; 101 is the main login page, the same value openLoginPage
        // sends.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MFActivity.class).putExtra("V", 101);
        return Robolectric.buildActivity(MFActivity.class, intent).setup().get();
    }

    private void signUp(MFActivity activity, String account) {
        // Opens sign-up directly, fills in matching passwords and an address built from the
        // account name, then submits.
        activity.showPage(103);
        idle();
        SignUpFragment page = activity.signUpFragment;
        page.accountET.setText(account);
        page.passwordET.setText("pw1");
        page.confirmPasswordET.setText("pw1");
        page.emailET.setText(account + "@example.com");
        click(page, "sign_up");
    }

    private JSONObject login() {
        // Strips the "success " prefix; the rest of the string must be a JSON object.
        return JSON.parseObject(results.last().substring("success ".length()));
    }

    private static View view(Fragment fragment, String name) {
        // Resolves the view id by name in the app's package, the same way the SDK's layouts are
        // addressed; an unknown name gives id 0.
        return fragment.A().findViewById(fragment.getResources().getIdentifier(name, "id", fragment.o().getPackageName()));
    }

    private static void click(Fragment fragment, String name) {
        view(fragment, name).performClick();
        // idle runs the fragment switch or other posted work the click causes, so the next check
        // sees its result.
        idle();
    }

    private static void assertOnlyShown(MFActivity activity, Fragment shown) {
        Fragment[] pages = {activity.loginFragment, activity.accountLoginFragment, activity.signUpFragment,
                activity.agreementFragment, activity.forgotPasswordFragment};
        for (Fragment page : pages) {
            // Pages not yet created are null and are skipped, so a fragment is checked only once
            // it exists.
            if (page != null) {
                // Each created page must be visible exactly when it is the expected one; its class
                // name labels a failing assertion.
                assertEquals(page.getClass().getSimpleName(), page == shown, !page.isHidden());
            }
        }
    }
}
