/*
 * Connection listener for BillingManager: on setup result 0 it sets the connected flag and runs
 * the task it was given, and its a() override clears the flag.
 */
package app.billing;

import app.log.DebugLog;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

public class BillingSetupListener implements BillingClientStateListener {
    public final BillingManager manager;
    public final Runnable runnable;

    public BillingSetupListener(BillingManager manager, Runnable runnable) {
        this.manager = manager;
        this.runnable = runnable;
    }

    // 连接断开
    @Override
    public void a() {
        BillingManager.setConnected(this.manager, false);
    }

    @Override
    public void onBillingSetupFinished(BillingResult result) {
        DebugLog.log(2, "BillingManager", "Setup finished. Response code: " + result.a());
        if (result.a() == 0) {  // 安装成功了
            BillingManager.setConnected(this.manager, true);
            if (this.runnable != null) {
                this.runnable.run();
            }
        }

        // Stored after the task has run and for every result, so a task that reads
        // setupResponseCode still sees the previous value.
        this.manager.setupResponseCode = result.a();
    }
}
