/*
 * Handles a LoginData reply for LoginFragment2. When the body carries data, it stores the token in
 * FileCache for fragment.o() under "mfToken" and then calls AccountSdk.autoLogin. When data is
 * null, it shows the server message as a short toast and passes the reply's own code and message
 * to AccountSdk.notifyLoginFailure. Network failures are reported with code 306.
 */
package app.account;

import android.widget.Toast;

import app.cache.file.FileCache;
import app.model.ApiResult;
import app.model.LoginData;
import app.net.ResponseCallback;

import com.dorvafen.mfsdk.account.AccountSdk;

import retrofit2.Call;
import retrofit2.Response;

public class AccountCallback extends ResponseCallback<ApiResult<LoginData>> {
    public final LoginFragment2 fragment;
    public AccountCallback(LoginFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call<ApiResult<LoginData>> call, Throwable t) {
        AccountSdk.notifyLoginFailure(306,t.getMessage());
    }

    @Override
    public void onResponse(Response<ApiResult<LoginData>> response) {
        if(response.body().getData() != null){
            FileCache.getInstance(fragment.o()).writeString("mfToken",response.body().getData().token);
            AccountSdk.autoLogin(fragment.o(),false);
        }else{
            Toast.makeText(fragment.o(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
            AccountSdk.notifyLoginFailure(response.body().getCode(),response.body().getMessage());
        }
    }
}
