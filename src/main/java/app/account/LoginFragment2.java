/*
 * Shows a login screen whose layout and view ids are looked up by name at runtime, and turns taps
 * into page switches or a signed login request. The inflate method fills resources and
 * packageName, and the view-created method needs both to resolve ids and to register this fragment
 * as click listener on four views. onClick compares the tapped view's id with the stored ids. A
 * login tap shows a loading dialog, signs the app id, account and password, and sends them
 * asynchronously with an AccountCallback that holds this fragment.
 */
package app.account;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.net.ApiClient;
import app.net.ApiService;
import app.model.ApiResult;
import app.model.LoginData;
import sdk.internal.core.common.SdkConfig;
import app.net.util.NetUtils;

import com.dorvafen.mfsdk.tools.Crypto;
import com.dorvafen.mfsdk.view.MFActivity;

import retrofit2.Call;

import java.util.HashMap;

public class LoginFragment2 extends Fragment implements View.OnClickListener {


    /**
     * Set in the inflate method and reused by the view-created method to resolve ids, so inflation
     * must run first.
     */
    public Resources resources;
    public String packageName;

    /**
     * Kept in fields so onClick can tell which registered view was tapped.
     */
    public int backId;
    public int signUpId;
    public int forgotPswId;
    public int loginId;

    public EditText accountET;
    public EditText passwordET;

    public TextView back;
    public Button signUp;
    public TextView forgotPsw;
    public Button login;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (o() == null) {
            return null;
        } else {
            resources = o().getResources();
            packageName = o().getPackageName();
            // getIdentifier returns 0 when the layout name is missing in this package, and
            // inflating id 0 throws.
            return inflater.inflate(resources.getIdentifier("mf_user_login_layout","layout",packageName), null);
        }
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);


        // Returns before touching any view when A() yields null, so the id fields stay 0 and no
        // listener is attached.
        if (A() == null) {
            return;
        }

        backId = resources.getIdentifier("back","id",packageName);
        signUpId = resources.getIdentifier("sign_up","id",packageName);
        forgotPswId = resources.getIdentifier("forgot_psw","id",packageName);
        loginId = resources.getIdentifier("login","id",packageName);

        accountET = A().findViewById(resources.getIdentifier("account","id",packageName));
        passwordET = A().findViewById(resources.getIdentifier("password","id",packageName));
        back = A().findViewById(backId);
        signUp = A().findViewById(signUpId);
        forgotPsw = A().findViewById(forgotPswId);
        login = A().findViewById(loginId);

        back.setOnClickListener(this);
        signUp.setOnClickListener(this);
        forgotPsw.setOnClickListener(this);
        login.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        MFActivity activity;
        int pageIndex;
        // Each page branch casts o() to MFActivity and passes a fixed index: back asks for 101,
        // forgot-password for 106 and sign-up for 103.
        if (v.getId() == backId) {
            activity = (MFActivity) o();
            pageIndex = 101;
            activity.showPage(pageIndex);
        } else if (v.getId() == forgotPswId) {
            activity = (MFActivity) o();
            pageIndex = 106;
            activity.showPage(pageIndex);
        } else if (v.getId() == loginId) {
            // Both values are sent as typed, as sign-up sends them, so the credentials match.
            String account = accountET.getText().toString();
            String password = passwordET.getText().toString();
            AccountCallback callback = new AccountCallback(this);
            NetUtils.showLoadingDialog();

            // Crypto.sign gets the same three values that login() receives, under the keys app_id,
            // account and password.
            HashMap<String, Object> params = new HashMap<>();
            params.put("app_id", SdkConfig.appId);
            params.put("account", account);
            params.put("password", password);
            Call<ApiResult<LoginData>> call = ApiClient.Holder.INSTANCE.create(ApiService.class).login(SdkConfig.appId, account, password, Crypto.sign(params));
            // The request runs asynchronously, and the loading dialog is already showing when
            // AccountCallback gets the result.
            call.enqueue(callback);
        } else if (v.getId() == signUpId) {
            activity = (MFActivity) o();
            pageIndex = 103;
            activity.showPage(pageIndex);
        }
    }
}
