/*
 * Wraps a Google Play BillingClient for one activity: it connects, queries the inventory after
 * setup, starts purchase flows for a SKU, reports each purchase to the server, and consumes a
 * purchase after a successful error-log upload. Every client operation goes through
 * runWhenConnected, which runs the task at once when the connected flag is set and otherwise
 * starts a connection whose BillingSetupListener runs it after a successful setup.
 * onPurchasesUpdated sends each purchase either to a signed POST handled by PayNotifyCallback, to
 * reportPurchaseError or to checkSku. checkSku saves the order id under the SKU in default
 * SharedPreferences, where the other two paths later read it back.
 */
package app.billing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.net.ApiClient;
import app.net.ApiService;
import app.net.ResponseCallback;
import app.log.DebugLog;
import app.message.MessageSender;
import app.model.ApiResult;
import sdk.internal.core.common.SdkConfig;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.dorvafen.mfsdk.account.AccountSdk;
import com.dorvafen.mfsdk.tools.Crypto;

import retrofit2.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class BillingManager implements PurchasesUpdatedListener {

    public final Activity activity;
    public BillingClient billingClient;
    public BillingCallback callback;
    /**
     * Tokens whose consume answered 0. The set is created lazily on the first consumeAsync call,
     * and later calls skip any token already in it.
     */
    public Set<String> consumingTokens;
    /**
     * Updated by BillingSetupListener through setConnected: true after a setup result of 0, false
     * when its a() override runs.
     */
    public boolean connected;
    /**
     * Holds the last setup result from BillingSetupListener, stored whether or not setup
     * succeeded.
     */
    public int setupResponseCode;

    public BillingManager(final Activity activity) {
        DebugLog.print("BillingManager", "Creating Billing client.");
        this.activity = activity;
        // Registering this object as the listener routes every purchase update to
        // onPurchasesUpdated.
        this.billingClient = BillingClient.newBuilder(activity).setListener(this).a().b();
        DebugLog.print("BillingManager", "Starting setup."); // 开始安装
        // callback is dereferenced once setup succeeds, so it has to be assigned before the
        // connection finishes. Only after onSetupSuccess is the inventory query started.
        this.connect(new Runnable() {
            public void run() {
                BillingManager.this.callback.onSetupSuccess();
                DebugLog.log(2, "BillingManager", "Setup successful. Querying inventory."); // 设置成功。库存查询
                BillingManager manager = BillingManager.this;
                manager.runWhenConnected(new QueryInventoryRunnable(manager));
            }
        });
    }//BillingManager 构造

    /**
     * The write goes through apply, which is asynchronous, so true means default preferences were
     * obtained, not that the value is on disk.
     */
    public static boolean savePreference(BillingManager manager, String key, String value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(manager.activity);
        boolean saved = false;
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.apply();
            saved = true;
        }

        return saved;
    }

    /**
     * Returns the value it stored, so a caller can use the call inline.
     */
    public static boolean setConnected(BillingManager manager, boolean connected) {
        manager.connected = connected;
        return connected;
    }


    // 购买完成回调
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchaseList) {
        // Result 0 with a non-null list is handled per purchase. Result 0 with a null list falls
        // to the last else branch and reaches onError.
        int responseCode = result.a();
        if (responseCode == 0 && purchaseList != null) {
            Iterator<Purchase> iterator = purchaseList.iterator();

            while(iterator.hasNext()) {

                Purchase purchase = iterator.next();
                DebugLog.log(2, "BillingManager", "HandlePurchase : Got a purchase: " + purchase);
                // purchases persists across calls and is de-duplicated by equals. After the loop,
                // the whole accumulated list goes to onPurchasesReceived.
                if (!this.purchases.contains(purchase)) {
                    this.purchases.add(purchase);
                }


                // Only purchases whose d() is 1 are reported to the server. For any other value,
                // checkSku stores e() under the SKU and starts a new purchase flow for that SKU.
                if (purchase.d() == 1) {
                    // 购买时间在 48 小时以内
                    boolean inTime = purchase.b() + 172800000L > (new Date()).getTime();


                    String timeoutMessage = "GPNotify Time out";
                    if (inTime) {
                        DebugLog.log(3, "BillingManager", "chaseTime: " + (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())).format(new Date(purchase.b())));
                        DebugLog.log(3, "BillingManager", "Start deal pay success");
                        // When f() is true, continue skips this purchase entirely, so it is
                        // neither uploaded nor reported.
                        if (purchase.f()) {
                            DebugLog.log(3, "BillingManager", "Purchase was already scheduled to be consumed...");
                            continue;
                        }

                        String orderId = purchase.e();
                        // When e() is null or empty, the order id that checkSku saved under the
                        // same SKU is used. An empty fallback leads to the "Order id do not exist"
                        // report.
                        if (orderId == null || orderId.isEmpty()) {
                            // 从本地获取
                            String sku = purchase.a();
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
                            orderId = prefs != null ? prefs.getString(sku, "") : "";
                        }

                        if (orderId != null && !orderId.isEmpty()) {

                            // 上传 支付凭据
                            PayNotifyCallback notifyCallback = new PayNotifyCallback(this, purchase, orderId);

                            String originalJson = purchase.g();
                            String signatures = purchase.h();

                            // The map given to Crypto.sign holds the same five fields as the form
                            // body, and the resulting signature is added to the body as a sixth
                            // field, sign.
                            HashMap<String, Object> params = new HashMap<>();
                            params.put("originalJson", originalJson);
                            params.put("signatures", signatures);
                            params.put("order_id", orderId);
                            params.put("s", "1.2.0");
                            params.put("app_id", SdkConfig.appId);
                            OkHttpClient client = new OkHttpClient.Builder().build();
                            FormBody.Builder builder = new FormBody.Builder(null);
                            builder.add("originalJson", originalJson);
                            builder.add("signatures", signatures);
                            builder.add("order_id", orderId);
                            builder.add("s", "1.2.0");
                            builder.add("app_id", SdkConfig.appId);
                            builder.add("sign", Crypto.sign(params));
                            // The POST goes to SdkConfig.baseUrl plus the GooglePlay notify path.
                            // PayNotifyCallback receives this manager, the purchase and the order
                            // id that was used.
                            Request request = new Request.Builder().method("POST", builder.build()).url(SdkConfig.baseUrl + "rest/v2/pay/notify/GooglePlay").build();
                            Call call = client.newCall(request);
                            call.enqueue(notifyCallback);

                        } else {
                            String errorMessage = "Order id do not exist";
                            this.reportPurchaseError(purchase, errorMessage);
                        }

                    } else {
                        DebugLog.log(3, "BillingManager", "Start upload log");
                        this.reportPurchaseError(purchase, timeoutMessage);
                    }
                } else {
                    this.checkSku(purchase.a(), purchase.e());
                }
            }

            // Reached even when every purchase was skipped, so callback must be set whenever
            // updates arrive.
            this.callback.onPurchasesReceived(this.purchases);
        } else {
            String responseMsg;
            // Code 1 and unrecognised codes both go to callback.onError with b() as the message.
            // Code 7 reruns the inventory query instead, connecting first if needed.
            if (result.a() == 1) {
                responseMsg = result.b();
                this.callback.onError(result.a(), responseMsg);  // 用户主动取消交易
                DebugLog.log(3, "BillingManager", "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
            } else if (result.a() == 7) {
                this.runWhenConnected(new QueryInventoryRunnable(this));
            } else {
                DebugLog.log(3, "BillingManager", "onPurchasesUpdated() got unknown responseCode: " + result.a());
                responseMsg = result.b();
                this.callback.onError(result.a(), responseMsg); // 未知
            }
        }

    }// onPurchasesUpdated


    public void consumeAsync(final ConsumeParams consumeParams, final String prefKey) {
        // The first call creates the set without checking for duplicates. A token is added only
        // from the listener, once its consume answers 0.
        if (this.consumingTokens == null) {
            this.consumingTokens = new HashSet<>();
        } else if (this.consumingTokens.contains(consumeParams.b())) {
            DebugLog.log(3, "BillingManager", "ConsumeAsync : Token was already scheduled to be consumed - skipping...");
            return;
        }
        final ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(final BillingResult result, final String purchaseToken) {
                if (result.a() == 0) {
                    // On result 0 the order id cached under prefKey is cleared, so a later lookup
                    // for that key reads an empty string. Any other result is ignored and no
                    // callback fires.
                    consumingTokens.add(consumeParams.b());
                    // 原先 缓存的 订单号
                    savePreference(BillingManager.this, prefKey, "");
                    callback.onConsumed(purchaseToken, result.a());
                }
            }
        };
        this.runWhenConnected(new Runnable() {
            public void run() {
                BillingManager.this.billingClient.consumeAsync(consumeParams, listener);
            }
        });
    } // consumeAsync

    public final void reportPurchaseError(final Purchase purchase, String errorDetail) {
        // Here the order id always comes from preferences and never from e(), so it is empty when
        // checkSku never stored one for this SKU.
        String sku = purchase.a();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
        String orderId = prefs != null ? prefs.getString(sku, "") : "";
        String originalJson = purchase.g();
        String signatures = purchase.h();
        long purchaseTime = purchase.b();
        ResponseCallback<ApiResult> uploadCallback = new ResponseCallback<ApiResult>() {
            @Override
            public void onFailure(retrofit2.Call<ApiResult> call, Throwable t) {
                DebugLog.log(5, "BillingManager", t.getMessage());
            }

            @Override
            public void onResponse(Response<ApiResult> response) {
                try {
                    // Only server code 10770 leads to consuming. The SKU is passed as prefKey, so
                    // a successful consume clears the order id that checkSku stored.
                    if (response.body().getCode() == 10770) {
                        DebugLog.log(3, "BillingManager", "Upload log success");
                        if (!purchase.f()) {
                            ConsumeParams consumeParams = ConsumeParams.c().a(purchase.c()).a();
                            BillingManager.this.consumeAsync(consumeParams, purchase.a());
                        }
                    }
                } catch (Exception e) {
                    DebugLog.log(5, "BillingManager", e.getMessage());
                }
            }
        };
        HashMap<String, Object> params = new HashMap<>();
        // One formatter and one purchase time feed both the signed map and the upload argument, so
        // the two time strings are identical.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        params.put("originalJson", originalJson);
        params.put("signatures", signatures);
        params.put("order_id", orderId);
        params.put("error_detail", errorDetail);
        params.put("s", "1.2.0");
        params.put("occured_time", format.format(new Date(purchaseTime)));
        params.put("app_id", SdkConfig.appId);
        ApiClient.Holder.INSTANCE.create(ApiService.class)
                .uploadPayLog(originalJson, signatures, orderId, errorDetail, format.format(new Date(purchaseTime)), "1.2.0", SdkConfig.appId, Crypto.sign(params)).enqueue(uploadCallback);
    }

    public void connect(Runnable runnable) {
        // Unlike runWhenConnected, this starts a connection whatever the connected flag says.
        this.billingClient.startConnection(new BillingSetupListener(this, runnable));
    }

    public void querySkuDetailsAsync(final String skuType, final List<String> skuList, final SkuDetailsResponseListener listener) {
        // The query waits for setup when the client is disconnected, and its results go straight
        // to the caller's listener.
        this.runWhenConnected(new Runnable() {
            public void run() {
                SkuDetailsParams.Builder builder = SkuDetailsParams.d();
                builder.setSkusList(skuList).setType(skuType);
                BillingManager.this.billingClient.querySkuDetailsAsync(builder.a(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> detailsList) {
                        listener.onSkuDetailsResponse(result, detailsList);
                    }
                });
            }
        });
    }

    /**
     * Stores the order id under the SKU before querying, so onPurchasesUpdated and
     * reportPurchaseError can find it later.
     */
    public void checkSku(String sku, String orderId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(sku, orderId);
            editor.apply();
        }

        ArrayList<String> skus = new ArrayList<>();
        final List<String> skuList = skus;
        skus.add(sku);
        // Tries the SKU as inapp first. On a non-zero result or an empty list it retries as subs,
        // and if that also fails, codes 3 and 1 plus the result are sent through
        // AccountSdk.messageSender when one is set.
        this.querySkuDetailsAsync("inapp", skus, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> detailsList) {
                if (result.a() == 0 && !detailsList.isEmpty()) {
                    Iterator<SkuDetails> iterator = detailsList.iterator();

                    while(iterator.hasNext()) {
                        SkuDetails details = iterator.next();
                        BillingManager manager = BillingManager.this;
                        details.c();
                        // Each returned detail launches its own purchase flow, with no old SKUs.
                        manager.runWhenConnected(new PurchaseFlowRunnable(manager, null, details));
                    }
                } else {
                    BillingManager.this.querySkuDetailsAsync("subs", skuList, new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> detailsList) {
                            if (result.a() == 0 && !detailsList.isEmpty()) {
                                Iterator<SkuDetails> iterator = detailsList.iterator();

                                while(iterator.hasNext()) {
                                    SkuDetails details = iterator.next();
                                    BillingManager manager = BillingManager.this;
                                    details.c();
                                    manager.runWhenConnected(new PurchaseFlowRunnable(manager, null, details));
                                }
                            } else {
                                MessageSender sender = AccountSdk.messageSender;
                                if (sender != null) {
                                    int responseCode = result.a();
                                    String debugMessage = result.b();
                                    sender.send(3, 1, responseCode, debugMessage);
                                }
                            }

                        }
                    });
                }

            }
        });
    }

    public final void runWhenConnected(Runnable runnable) {
        // Nothing is queued: when setup returns non-zero, the task is dropped, and each call made
        // while disconnected opens another connection.
        if (this.connected) {
            runnable.run();
        } else {
            this.billingClient.startConnection(new BillingSetupListener(this, runnable));
        }

    }

    @SuppressLint({"StaticFieldLeak"})
    public static BillingManager instance;
    public final List<Purchase> purchases = new ArrayList<>();

    /**
     * The owner implements this and assigns it to callback. onConsumed fires only for a consume
     * answering 0, and onError fires for every unsuccessful update except code 7.
     */
    public interface BillingCallback {
        void onSetupSuccess();

        void onPurchasesReceived(List<Purchase> purchases);

        void onConsumed(String purchaseToken, int responseCode);

        void onError(int responseCode, String message);
    }
}
