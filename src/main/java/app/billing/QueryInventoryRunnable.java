package app.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

/**
 * Queries the in-app purchases the user still owns and hands them to the manager, as if just
 * bought.
 */
public class QueryInventoryRunnable implements Runnable {
    public final BillingManager manager;

    public QueryInventoryRunnable(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // Only when result.a() is 0 are the purchases passed on, through the same path a new
        // purchase takes.
        manager.billingClient.queryPurchasesAsync("inapp", new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
                // Any other result.a() drops the answer without a report.
                if (result.a() == 0) {
                    manager.onPurchasesUpdated(result, purchases);
                }
            }
        });
    }
}
