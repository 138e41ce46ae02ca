/* Stand-in for Play Billing's BillingClient (the real library is not loadable by this Maven build):
   answers unpaid, later on the main looper; every purchase flow ends cancelled and no purchase is ever made. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers every call later on the main looper without reaching Google Play: setup always succeeds
 * and owned purchases are always empty.
 */
public class BillingClient {
    private final PurchasesUpdatedListener purchasesUpdatedListener;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private static void later(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public void startConnection(final BillingClientStateListener listener) {
        later(new Runnable() {
            public void run() {
                listener.onBillingSetupFinished(new BillingResult(0, ""));
            }
        });
    }

    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        later(new Runnable() {
            public void run() {
                List<SkuDetails> details = new ArrayList<>();
                if ("inapp".equals(params.getType()) && params.getSkusList() != null) {
                    for (String sku : params.getSkusList()) {
                        if (!isBlank(sku)) {
                            details.add(new SkuDetails(sku, "inapp"));
                        }
                    }
                }
                if (details.isEmpty()) {
                    listener.onSkuDetailsResponse(new BillingResult(4, "Item unavailable"), details);
                } else {
                    listener.onSkuDetailsResponse(new BillingResult(0, ""), details);
                }
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (params.getSkuDetails() == null) {
            return new BillingResult(5, "SkuDetails missing");
        }
        later(new Runnable() {
            public void run() {
                if (purchasesUpdatedListener != null) {
                    // Every purchase flow ends as cancelled with null purchases, unlike Play
                    // Billing, which shows a purchase sheet.
                    purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(1, "User canceled"), null);
                }
            }
        });
        return new BillingResult(0, "");
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        later(new Runnable() {
            public void run() {
                String token = params.b();
                if (isBlank(token)) {
                    listener.onConsumeResponse(new BillingResult(5, "Purchase token missing"), token);
                } else {
                    listener.onConsumeResponse(new BillingResult(0, ""), token);
                }
            }
        });
    }

    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener listener) {
        later(new Runnable() {
            public void run() {
                listener.onQueryPurchasesResponse(new BillingResult(0, ""), new ArrayList<Purchase>());
            }
        });
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** Enables pending purchases (nothing to do here). */
        public Builder a() {
            return this;
        }

        /** Build. */
        public BillingClient b() {
            // Builds even when a() or setListener was never called, unlike Play Billing, whose
            // build throws unless pending purchases are enabled.
            return new BillingClient(listener);
        }
    }
}
