/*
 * Drives the Play billing flow against the server held by SdkTestBase. buy starts the bridge
 * activity for a SKU, and deliver feeds hand-built Purchase objects straight into
 * BillingManager.onPurchasesUpdated. Outcomes are read from a Results listener installed as
 * AccountSdk.purchaseListener and from the form fields the server recorded for each endpoint. The
 * cases are a cancelled flow, an unknown SKU, a fresh purchase that is notified and consumed,
 * stale or orderless purchases reported to the pay log, and the owned-purchase query after setup.
 */
package com.dorvafen.mfsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.billing.BillingManager;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.dorvafen.mfsdk.account.AccountSdk;
import com.dorvafen.mfsdk.google.GPBridgeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class BillingTest extends SdkTestBase {
    /**
     * Collects each purchase answer as a string such as "success success" or "error 1 User
     * canceled".
     */
    private final Results results = new Results();

    @Before
    public void initSdk() {
        // Init gets its own Results object, so its answer is not counted in the list the
        // assertions read.
        MFSdk.getInstance().init3(gameActivity(), "game-1", "", new Results());
        AccountSdk.purchaseListener = results;
    }

    @Test
    public void unpaidFlowIsCancelledAndADeliveredPurchaseIsNotifiedThenConsumed() throws Exception {
        buy("gems_100", "order-1");
        await("cancelled flow", () -> !results.calls.isEmpty());
        assertEquals("error 1 User canceled", results.last());

        // The purchase time is now, well inside the age limit that the expiry test crosses.
        deliver(purchase("gems_100", System.currentTimeMillis(), ""));
        await("consumed", () -> results.calls.size() == 2);
        assertEquals("success success", results.last());
        // the purchase has no order id of its own: the one the game passed for the SKU is sent
        assertEquals("order-1", last(server.received("rest/v2/pay/notify/GooglePlay")).get("order_id"));
    }

    @Test
    public void unknownSkuIsAnError() {
        buy("", "order-2");
        await("refusal", () -> !results.calls.isEmpty());
        assertEquals("error 4 Item unavailable", results.last());
    }

    @Test
    public void expiredAndOrderlessPurchasesGoToThePayLogAndAreConsumed() throws Exception {
        // Records how many pay-log posts already exist, so only the two from this test are
        // examined.
        int logs = server.received("rest/v2/pay/log").size();
        // 49 hours back, that is 176,400,000 ms, which is old enough for the "GPNotify Time out"
        // report asserted below.
        long tooOld = System.currentTimeMillis() - 49 * 3600 * 1000L;
        deliver(purchase("old_pack", tooOld, "order-3"), purchase("lost_pack", System.currentTimeMillis(), ""));
        await("pay logs", () -> server.received("rest/v2/pay/log").size() == logs + 2);
        List<String> details = new ArrayList<>();
        // The order of the two posts is not fixed, so the details are checked with containsAll.
        for (Map<String, String> log : server.received("rest/v2/pay/log").subList(logs, logs + 2)) {
            details.add(log.get("error_detail"));
        }
        assertTrue(details.containsAll(Arrays.asList("GPNotify Time out", "Order id do not exist")));
        // the server's 10770 answer lets each purchase be consumed
        await("consumed", () -> results.calls.size() == 2);
        assertEquals(Arrays.asList("success success", "success success"), results.calls);
    }

    @Test
    public void ownedPurchasesAreQueriedOnceBillingIsSetUp() {
        List<String> seen = new ArrayList<>();
        // The callback is swapped in before await lets pending work run, so it records both the
        // setup notice and the query result, in that order.
        BillingManager.instance.callback = new BillingManager.BillingCallback() {
            @Override
            public void onSetupSuccess() {
                seen.add("setup");
            }

            @Override
            public void onPurchasesReceived(List<Purchase> purchases) {
                seen.add("purchases " + purchases);
            }

            @Override
            public void onConsumed(String purchaseToken, int responseCode) {
            }

            @Override
            public void onError(int responseCode, String message) {
            }
        };
        await("query", () -> seen.size() == 2);
        // The test billing client owns nothing, so the query delivers an empty list.
        assertEquals(Arrays.asList("setup", "purchases []"), seen);
    }

    private static void buy(String sku, String extraData) {
        // The bridge activity reads the sku and extraData extras; setup() takes it through create,
        // start and resume.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GPBridgeActivity.class)
                .putExtra("sku", sku).putExtra("extraData", extraData);
        Robolectric.buildActivity(GPBridgeActivity.class, intent).setup();
    }

    private static void deliver(Purchase... purchases) {
        // Response code 0 is the billing OK code, the same code QueryInventoryRunnable checks
        // before forwarding.
        BillingManager.instance.onPurchasesUpdated(new BillingResult(0, ""), Arrays.asList(purchases));
    }

    private static Purchase purchase(String sku, long time, String orderId) throws JSONException {
        // The token and signature are derived from the SKU, for example token-gems_100 and
        // signature-gems_100.
        JSONObject json = new JSONObject().put("productId", sku).put("purchaseTime", time)
                .put("purchaseToken", "token-" + sku).put("purchaseState", 1).put("orderId", orderId);
        return new Purchase(json.toString(), "signature-" + sku);
    }
}
