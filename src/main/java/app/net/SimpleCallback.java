package app.net;

import android.widget.Toast;

import app.log.DebugLog;
import app.model.ApiResult;
import app.sdk.core.widget.LoadingDialog;

import com.dorvafen.mfsdk.account.AccountSdk;

import d.c_2;
import d.z;

/**
 * Shows the server's message as a toast on the SDK screen that sent the request; a failure is
 * only logged.
 */
public class SimpleCallback extends ResponseCallback<ApiResult> {

    @Override
    public void onResponse(z<ApiResult> response) {
        LoadingDialog loadingDialog = AccountSdk.loadingDialog;
        if (response.b != null && loadingDialog != null) {
            Toast.makeText(loadingDialog.getContext(), response.b.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(c_2<ApiResult> call, Throwable t) {
        DebugLog.log(5, "SimpleCallback", t.getMessage());
    }
}
