/*
 * Builds the login screen and routes its four buttons. The view method inflates "mf_login_layout".
 * Setup resolves view ids by name, applies optional branding from Constants, shows the version
 * text and registers this fragment as the click listener. onClick starts the Intent from the
 * MFActivity's googleSignInClient with request code 1009, or starts Facebook login with a
 * FacebookLoginCallback. It can also switch to page 102, or send device info with a
 * VisitorLoginCallback for visitor login.
 */
package app.account;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.net.util.Constants;
import app.net.util.NetUtils;
import app.log.DebugLog;
import app.util.ResourceUtils;
import com.facebook.login.m;
import com.dorvafen.mfsdk.view.MFActivity;

import java.util.Arrays;

public class LoginFragment extends androidx.fragment.app.Fragment implements View.OnClickListener {

    /**
     * Also used as the DebugLog tag by FacebookLoginCallback and FacebookProfileCallback.
     */
    public static final String TAG = "f";

    public Resources resources;
    public String packageName;

    /**
     * Set in setup from com.facebook.e.a_2.a() and handed to m.a().a together with the
     * FacebookLoginCallback on each Facebook click.
     */
    public com.facebook.e callbackManager;
    public int facebookLoginId;
    public int googleLoginId;
    public int accountLoginId;
    public int visitorLoginId;
    public int versionId;
    public int rootLayoutId;
    public int topLogoId;
    public int logoId;
    public int contentId;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No view is created when o() is null, because resources and packageName are read from it.
        if (o() == null) return null;
        resources = o().getResources();
        packageName = o().getPackageName();
        return inflater.inflate(resources.getIdentifier("mf_login_layout", "layout", packageName), null);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        // Setup stops here when A() is null, leaving every id at 0 and no click listeners
        // registered.
        if (A() == null) {
            return;
        }
        callbackManager = com.facebook.e.a_2.a();
        rootLayoutId = resources.getIdentifier("root_login", "id", packageName);
        googleLoginId = resources.getIdentifier("login_google", "id", packageName);
        facebookLoginId = resources.getIdentifier("login_facebook", "id", packageName);
        accountLoginId = resources.getIdentifier("login_more_fun", "id", packageName);
        visitorLoginId = resources.getIdentifier("login_visitor", "id", packageName);
        versionId = resources.getIdentifier("version", "id", packageName);
        topLogoId = resources.getIdentifier("login_top", "id", packageName);
        logoId = resources.getIdentifier("login_my_logo", "id", packageName);
        contentId = resources.getIdentifier("login_my_content", "id", packageName);
        // Each branding step runs only when its Constants value is non-empty. One try covers all
        // four, so an exception in one step (for example a failed lookup) skips the steps after
        // it. The version text and listeners below are still set.
        try {
            if (!Constants.UI_DESIGN_ACTIVITY_ROOT_LOGIN_BACKGROUND.isEmpty()) {
                FrameLayout rootContainer = A().findViewById(rootLayoutId);
                rootContainer.setBackgroundResource(ResourceUtils.getDrawableId(o(),Constants.UI_DESIGN_ACTIVITY_ROOT_LOGIN_BACKGROUND));
            }

            if(!Constants.UI_DESIGN_LOGIN_TOP_LOGO.isEmpty()) {
                ImageView topLog = A().findViewById(topLogoId);
                topLog.setImageResource(ResourceUtils.getDrawableId(o(), Constants.UI_DESIGN_LOGIN_TOP_LOGO));
            }
            if(!Constants.UI_DESIGN_LOGIN_DIVIDE_LOGO.isEmpty()){
                ImageView divideLogo = A().findViewById(logoId);
                divideLogo.setImageResource(ResourceUtils.getDrawableId(o(),Constants.UI_DESIGN_LOGIN_DIVIDE_LOGO));
            }
            if(!Constants.UI_DESIGN_LOGIN_MODULE_SPLIT_TEXT.isEmpty()){
                TextView moduleSplitText = A().findViewById(contentId);
                moduleSplitText.setText(ResourceUtils.getString(o(),Constants.UI_DESIGN_LOGIN_MODULE_SPLIT_TEXT));
            }
        }catch (Exception e){
            DebugLog.log(e.getMessage());
        }

        // The same version literal appears in the text and the log line, so both must change
        // together.
        TextView version = A().findViewById(versionId);
        version.setText("1.2.0");
        Log.e("SDK", "SDK VERSION:" + "1.2.0");

        A().findViewById(googleLoginId).setOnClickListener(this);
        A().findViewById(facebookLoginId).setOnClickListener(this);
        A().findViewById(accountLoginId).setOnClickListener(this);
        A().findViewById(visitorLoginId).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == googleLoginId) {
            // The sign-in result is delivered to the activity under request code 1009.
            Intent signInIntent = ((MFActivity) o()).googleSignInClient.a();
            o().startActivityForResult(signInIntent, 1009);
        } else if (view.getId() == facebookLoginId) {
            m.a().b();
            // The calls run in order: b(), then registration of callbackManager with a fresh
            // FacebookLoginCallback, then a(o(), ...) asking for public_profile and email. The
            // email permission is what supplies the email field FacebookProfileCallback reads.
            m.a().a(callbackManager, new FacebookLoginCallback(this));
            m.a().a(o(), Arrays.asList("public_profile", "email"));
        } else if (view.getId() == accountLoginId) {
            ((MFActivity) o()).showPage(102);
        } else if (view.getId() == visitorLoginId) {
            // Every visitor click sends the device info again with a new VisitorLoginCallback.
            NetUtils.sendDeviceInfo(o(), new VisitorLoginCallback(this));

        }
    }
}
