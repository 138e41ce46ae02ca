/*
 * Shows a registration screen and submits a signed sign-up request, then either starts an
 * automatic login or reports the failure. As on the login screen, the inflate method resolves
 * resources and packageName, and the view-created method needs both to look up four input fields
 * and three clickable views by name. onClick either switches page or reads all four fields, signs
 * them together with SdkConfig's app id, device id and adId, and enqueues the register call. Its
 * callback either caches the returned token under mfToken, tracks the registration and calls
 * AccountSdk.autoLogin, or shows the server message and passes it to AccountSdk.
 */
package app.account;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.net.ApiClient;
import app.net.ApiService;
import app.net.ResponseCallback;
import app.cache.file.FileCache;
import app.model.ApiResult;
import app.model.LoginData;
import sdk.internal.core.common.SdkConfig;
import app.net.util.NetUtils;

import com.dorvafen.mfsdk.account.AccountSdk;
import com.dorvafen.mfsdk.tools.Crypto;
import com.dorvafen.mfsdk.view.MFActivity;

import retrofit2.Call;
import retrofit2.Response;

import java.util.HashMap;

public class SignUpFragment extends Fragment implements View.OnClickListener {


    public Resources resources;
    public String packageName;

    public int backId;
    public int signUpId;
    public int ruleId;


    public EditText accountET;
    public EditText passwordET;
    public EditText confirmPasswordET;
    public EditText emailET;

    /**
     * Snapshots of the input fields, overwritten on every sign-up tap before the request is built.
     */
    public String accountText;
    public String passwordText;
    public String confirmPasswordText;
    public String emailText;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        resources = o().getResources();
        packageName = o().getPackageName();
        return inflater.inflate(resources.getIdentifier("mf_sign_up_layout","layout",packageName), null);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {

        // The ids are stored for onClick. Only the three clickable views get this fragment as
        // listener, and the text fields are only read.
        backId = resources.getIdentifier("back","id",packageName);
        signUpId = resources.getIdentifier("sign_up","id",packageName);
        ruleId = resources.getIdentifier("rule","id",packageName);

        accountET = A().findViewById(resources.getIdentifier("account","id",packageName));
        passwordET = A().findViewById(resources.getIdentifier("password","id",packageName));
        confirmPasswordET = A().findViewById(resources.getIdentifier("re_password","id",packageName));
        emailET = A().findViewById(resources.getIdentifier("email","id",packageName));

        A().findViewById(backId).setOnClickListener(this);
        A().findViewById(signUpId).setOnClickListener(this);
        A().findViewById(ruleId).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        MFActivity activity;
        int pageIndex;
        // Back switches to page 102 and the rule view to page 104, each by casting o() to
        // MFActivity.
        if (v.getId() == backId) {

            activity = (MFActivity) o();
            pageIndex = 102;
            activity.showPage(pageIndex);

        } else if (v.getId() == signUpId) {

            accountText = accountET.getText().toString();
            passwordText = passwordET.getText().toString();
            confirmPasswordText = confirmPasswordET.getText().toString();
            emailText = emailET.getText().toString();

            // 注册
            String account = accountText;
            String password = passwordText;
            String confirmPassword = confirmPasswordText;
            String email = emailText;
            // onFailure passes the fixed code 305 and the throwable's message to
            // AccountSdk.notifyLoginFailure.
            ResponseCallback<ApiResult<LoginData>> callback = new ResponseCallback<ApiResult<LoginData>>() {
                @Override
                public void onFailure(Call<ApiResult<LoginData>> call, Throwable t) {
                    AccountSdk.notifyLoginFailure(305, t.getMessage());
                }

                @Override
                public void onResponse(Response<ApiResult<LoginData>> response) {
                    // A non-null data object counts as success whatever the code is. Otherwise the
                    // server's message is shown in a short toast and also passed, with its code,
                    // to notifyLoginFailure.
                    if (response.body().getData() != null) {
                        // The token is cached before trackRegistration and autoLogin run, so both
                        // calls come after the write.
                        FileCache.getInstance(o()).writeString("mfToken", response.body().getData().token);
                        NetUtils.trackRegistration(o());
                        AccountSdk.autoLogin(o(), false);

                    } else {
                        Toast.makeText(o(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        AccountSdk.notifyLoginFailure(response.body().getCode(), response.body().getMessage());
                    }
                }
            };
            NetUtils.showLoadingDialog();

            // The signed map mirrors the register arguments: app_id, account, password,
            // confirm_password, email, device_id, and uaid, which takes its value from
            // SdkConfig.adId.
            HashMap<String, Object> params = new HashMap<>();
            params.put("app_id", SdkConfig.appId);
            params.put("account", account);
            params.put("password", password);
            params.put("confirm_password", confirmPassword);
            params.put("email", email);
            params.put("device_id", SdkConfig.deviceId);
            params.put("uaid", SdkConfig.adId);
            Call<ApiResult<LoginData>> call = ApiClient.Holder.INSTANCE.create(ApiService.class).register(SdkConfig.appId, account, password, confirmPassword, email, SdkConfig.deviceId, SdkConfig.adId, Crypto.sign(params));
            // The loading dialog is shown before the call is enqueued, so it is already up when
            // either callback method runs.
            call.enqueue(callback);

        } else if (v.getId() == ruleId) {
            activity = (MFActivity) o();
            pageIndex = 104;
            activity.showPage(pageIndex);
        }
    }
}
