package app.net;

import app.sdk.core.widget.LoadingDialog;

import com.dorvafen.mfsdk.account.AccountSdk;

import d.c_2;
import d.z;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Dismisses the loading dialog when a call ends, then hands the result on in the SDK's own form.
 */
public abstract class ResponseCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        dismissLoadingDialog();
        onResponse(new z<>(response));
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        dismissLoadingDialog();
        onFailure(new c_2<>(call, ApiClient.Holder.INSTANCE.callbackExecutor()), t);
    }

    public abstract void onResponse(z<T> response);

    public abstract void onFailure(c_2<T> call, Throwable t);

    private static void dismissLoadingDialog() {
        LoadingDialog loadingDialog = AccountSdk.loadingDialog;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
