/*
 * Launches the Play purchase screen on the manager's activity for one SkuDetails, which is wrapped
 * in BillingFlowParams.
 */
package app.billing;

import app.log.DebugLog;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

public class PurchaseFlowRunnable implements Runnable {
    public final BillingManager manager;
    public final SkuDetails skuDetails;
    /**
     * Used only in the log line. checkSku passes null, so for those flows the log prints false.
     */
    public final ArrayList oldSkus;

    public PurchaseFlowRunnable(BillingManager manager, ArrayList oldSkus, SkuDetails skuDetails) {
        this.manager = manager;
        this.oldSkus = oldSkus;
        this.skuDetails = skuDetails;
    }

    @Override
    public void run() {
        DebugLog.log(2, "BillingManager", "Launching in-app purchase flow. Replace old SKU? " + (this.oldSkus != null));


        BillingFlowParams purchaseParams = BillingFlowParams.l().setSkuDetails(this.skuDetails).a();
        // The manager's activity is passed as the host for the purchase screen.
        this.manager.billingClient.launchBillingFlow(this.manager.activity, purchaseParams);
    }
}
