/*
 * Handles the visitor login response. A failed call, or a response without a body or data, reports
 * login failure 304. Otherwise the returned token is cached as "mfToken" and autoLogin runs again
 * so that it can use it.
 */
package com.dorvafen.mfsdk.account;

import android.app.Activity;

import retrofit2.Call;
import retrofit2.Response;

import app.cache.file.FileCache;
import app.model.ApiResult;
import app.model.LoginData;
import app.net.ResponseCallback;
import app.net.util.NetUtils;

public final class VisitorLoginCallback extends ResponseCallback<ApiResult<LoginData>> {

    public final Activity activity;

    public VisitorLoginCallback(Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onFailure(Call<ApiResult<LoginData>> call, Throwable e) {
        AccountSdk.notifyLoginFailure(304,"Visitor login failure");
    }

    @Override
    public void onResponse(Response<ApiResult<LoginData>> response) {
        if (response == null || response.body() == null || response.body().getData() == null) {
            AccountSdk.notifyLoginFailure(304,"Results is null");
            return;
        }
        FileCache.getInstance(activity).writeString("mfToken", response.body().getData().token);
        // A userType of 1 also records a registration before autoLogin reruns with visitor
        // fallback on.
        if (response.body().getData().userType == 1) {
            NetUtils.trackRegistration(activity);
        }
        AccountSdk.autoLogin(activity,true);
    }
}
