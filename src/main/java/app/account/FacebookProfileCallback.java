/*
 * Turns the profile JSON given to a into a backend registration. It passes id, email and name to
 * NetUtils.register. On a reply with data it stores the token under "mfToken", calls
 * NetUtils.trackRegistration when userType is 1, and starts AccountSdk.autoLogin. A JSON or
 * register exception, or a reply with a null body or data, reports code 307. A network failure
 * reports 307 only when AccountSdk.messageSender is non-null.
 */
package app.account;

import com.facebook.p;
import com.facebook.s;

import app.cache.file.FileCache;
import app.model.ApiResult;
import app.model.LoginData;
import app.net.ResponseCallback;
import app.net.util.NetUtils;
import app.log.DebugLog;

import com.dorvafen.mfsdk.account.AccountSdk;

import retrofit2.Call;
import retrofit2.Response;

import org.json.JSONObject;

public class FacebookProfileCallback implements p.c_2 {
    public final FacebookLoginCallback loginCallback;

    public FacebookProfileCallback(FacebookLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void a(JSONObject jsonObject, s response) {
        try {
            // id and name are required: getString throws JSONException if either is absent, and
            // the catch below reports that as a login failure with code 307. email is optional and
            // defaults to "".
            String id = jsonObject.getString("id");
            String email = jsonObject.optString("email", "");
            String name = jsonObject.getString("name");
            NetUtils.register(id, email, name, new ResponseCallback<ApiResult<LoginData>>() {
                @Override
                public void onFailure(Call<ApiResult<LoginData>> call, Throwable t) {
                    if (AccountSdk.messageSender != null) {
                        AccountSdk.notifyLoginFailure(307, t.getMessage());
                    }
                }

                @Override
                public void onResponse(Response<ApiResult<LoginData>> response) {
                    if (response.body() != null && response.body().getData() != null) {
                        FileCache.getInstance(loginCallback.fragment.o()).writeString("mfToken", response.body().getData().token);
                        // userType comes from the JSON key "new" (see LoginData), and only the
                        // value 1 triggers trackRegistration before autoLogin.
                        if (response.body().getData().userType == 1) {
                            NetUtils.trackRegistration(loginCallback.fragment.o());
                        }
                        AccountSdk.autoLogin(loginCallback.fragment.o(), false);
                    } else {
                        AccountSdk.notifyLoginFailure(307, "Results is null");
                    }
                }
            });
        } catch (Exception e) {
            // This catch only sees exceptions thrown synchronously, for example a null jsonObject
            // or a throw inside register. Failures arriving later in the callbacks are handled
            // there.
            DebugLog.log(5, LoginFragment.TAG, "--------" + e.getMessage());
            AccountSdk.notifyLoginFailure(307, e.getMessage());
        }
    }
}
