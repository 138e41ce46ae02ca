package app.net;

import android.widget.Toast;

import app.log.DebugLog;
import app.model.ApiResult;
import app.sdk.core.widget.LoadingDialog;

import com.dorvafen.mfsdk.account.AccountSdk;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Shows the server's message as a toast on the SDK screen that sent the request; a failure is
 * only logged.
 */
public class SimpleCallback extends ResponseCallback<ApiResult> {

    @Override
    public void onResponse(Response<ApiResult> response) {
        LoadingDialog loadingDialog = AccountSdk.loadingDialog;
        // With no body (an error status) or no dialog, nothing is shown; the dialog's context puts
        // the toast on the SDK screen.
        if (response.body() != null && loadingDialog != null) {
            Toast.makeText(loadingDialog.getContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(Call<ApiResult> call, Throwable t) {
        // Priority 5 is Log.WARN, seen only while DebugLog is enabled.
        DebugLog.log(5, "SimpleCallback", t.getMessage());
    }
}
