package app.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.log.DebugLog;
import app.net.logging.LoggingInterceptor;
import app.sdk.core.widget.LoadingDialog;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.dorvafen.mfsdk.account.AccountSdk;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import sdk.internal.core.common.SdkConfig;

public class ApiClient {

    /**
     * The application context, set by initTracking; the install report needs it.
     */
    public static Context context;

    /**
     * Built on first use from SdkConfig.baseUrl; its logging follows DebugLog.enabled at that
     * moment. Callbacks run on the main thread, each once the loading dialog is dismissed.
     */
    public static class Holder {
        /**
         * Built on first access of Holder, reading baseUrl and DebugLog.enabled once; later
         * changes to either have no effect. Retrofit needs baseUrl to end in '/'.
         */
        public static final Retrofit INSTANCE = new Retrofit.Builder()
                .baseUrl(SdkConfig.baseUrl)
                .client(new OkHttpClient.Builder()
                        .addInterceptor(new LoggingInterceptor.Builder().setEnabled(DebugLog.enabled).build())
                        .build())
                .addConverterFactory(Retrofit2ConverterFactory.create())
                .callbackExecutor(new Executor() {
                    // Callbacks go to the main thread, where the dialog and toasts may be touched.
                    final Handler handler = new Handler(Looper.getMainLooper());

                    @Override
                    public void execute(final Runnable runnable) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Read when the callback runs, not when it is posted, so the
                                // current dialog is dismissed; the callback may then show a new
                                // one.
                                LoadingDialog loadingDialog = AccountSdk.loadingDialog;
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                runnable.run();
                            }
                        });
                    }
                })
                .build();
    }
}
