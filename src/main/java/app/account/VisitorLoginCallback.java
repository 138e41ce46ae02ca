/*
 * Handles the reply to NetUtils.sendDeviceInfo from LoginFragment's visitor button. A reply with a
 * body and data stores the token under "mfToken", calls trackRegistration when userType is 1, and
 * starts AccountSdk.autoLogin. A null response, body or data, or a network failure, is reported
 * through notifyLoginFailure with code 304.
 */
package app.account;

import app.cache.file.FileCache;
import app.model.ApiResult;
import app.model.LoginData;
import app.net.ResponseCallback;
import app.net.util.NetUtils;

import com.dorvafen.mfsdk.account.AccountSdk;

import retrofit2.Call;
import retrofit2.Response;

public class VisitorLoginCallback extends ResponseCallback<ApiResult<LoginData>> {
    public final LoginFragment fragment;
    public VisitorLoginCallback(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call<ApiResult<LoginData>> call, Throwable t) {
        AccountSdk.notifyLoginFailure(304,"Visitor login failure");
    }

    @Override
    public void onResponse(Response<ApiResult<LoginData>> response) {
        if(response!= null&& response.body()!=null && response.body().getData()!= null){
            FileCache.getInstance(fragment.o()).writeString("mfToken",response.body().getData().token);
            if(response.body().getData().userType == 1){
                NetUtils.trackRegistration(fragment.o());
            }
            AccountSdk.autoLogin(fragment.o(),false);
        }else{
            AccountSdk.notifyLoginFailure(304,"Results is null");
        }
    }
}
