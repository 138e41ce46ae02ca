package sdk.internal.core.util;

import android.content.Context;

import app.log.DebugLog;
import app.net.util.NetUtils;

import com.dorvafen.mfsdk.account.AccountSdk;

import sdk.internal.core.common.SdkConfig;

/**
 * Runs off the main thread: reads the advertising id into SdkConfig.adId when it can be had, then
 * sends message code 0, which reports the install once.
 */
public class InitTask implements Runnable {
    public final Context context;
    public final TaskListener listener;

    public InitTask(Context context, TaskListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Any exception, a null result included, leaves adId unchanged and is only logged, so the
        // install report below still goes out.
        try {
            SdkConfig.adId = NetUtils.getAdvertisingId(context).id;
        } catch (Exception e) {
            DebugLog.log(5, "InitTask", "No advertising id: " + e);
        }
        AccountSdk.messageSender.send(0, 0, 0, null);
    }
}
