/*
 * Handles the HTTP answer to a purchase notification on the OkHttp callback thread. A readable
 * body whose data is non-null leads BillingManager to consume the purchase. A network failure, an
 * unreadable body or a null data field instead sends the purchase and a reason to
 * reportPurchaseError.
 */
package app.billing;

import app.log.DebugLog;
import app.model.ApiResult;

import com.alibaba.fastjson.JSON;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The server's answer to a pay notify: with data the purchase is delivered and is consumed;
 * otherwise, or when the request fails, the purchase goes to the pay log.
 */
public class PayNotifyCallback implements Callback {
    public final BillingManager manager;
    public final Purchase purchase;
    /**
     * Within this class the order id is used only in the log line written on acceptance.
     */
    public final String orderId;

    public PayNotifyCallback(BillingManager manager, Purchase purchase, String orderId) {
        this.manager = manager;
        this.purchase = purchase;
        this.orderId = orderId;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        manager.reportPurchaseError(purchase, e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        ApiResult result = null;
        try {
            // A parse error is caught so that control still reaches the else branch with result
            // null. The reason then falls back to the status code, for example "Pay notify failed:
            // HTTP 500".
            result = JSON.parseObject(response.body().string(), ApiResult.class);
        } catch (RuntimeException e) {
            DebugLog.log(5, "BillingManager", "Pay notify answer unreadable: " + e.getMessage());
        }
        if (result != null && result.getData() != null) {
            DebugLog.log(3, "BillingManager", "Pay notify accepted, order " + orderId);
            manager.consumeAsync(ConsumeParams.c().a(purchase.c()).a(), purchase.a());
        } else {
            manager.reportPurchaseError(purchase, result != null ? result.getMessage() : "Pay notify failed: HTTP " + response.code());
        }
    }
}
