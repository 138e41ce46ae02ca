/*
 * Runs a bare Activity that starts a billing check for one sku and closes when billing reports a
 * matching purchase or an error. onCreate reads the sku and extraData extras, installs
 * purchaseListener as the shared BillingManager's callback and calls checkSku. The listener relays
 * outcomes through AccountSdk.messageSender. finish resets the system UI flags on
 * AccountSdk.currentActivity.
 */
package com.dorvafen.mfsdk.google;

import app.billing.BillingManager;
import app.message.MessageSender;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.android.billingclient.api.Purchase;
import com.dorvafen.mfsdk.account.AccountSdk;

import java.util.List;

public class GPBridgeActivity extends Activity {

    /**
     * Product id from the launching intent, compared with incoming purchases to decide when to
     * close.
     */
    public String sku;
    public String extraData;

    @Override
    public void finish() {
        super.finish();
        // re-hide the system bars on the game activity
        try {
            // Any exception here, including a null currentActivity, is swallowed so finishing
            // still completes; which flag value is used depends only on whether the API level is
            // at least 19.
            AccountSdk.currentActivity.getWindow().getDecorView().setSystemUiVisibility(Build.VERSION.SDK_INT >= 19 ? 5894 : 1799);
        } catch (Exception e) {
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onCreate(Bundle bundle) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setGravity(83);
        linearLayout.setBackgroundDrawable(null);
        // Returning true for every touch makes the layout absorb all taps on this screen.
        linearLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        setContentView(linearLayout);
        super.onCreate(bundle);
        // A missing extra leaves sku null, which then matches no purchase in onPurchasesReceived.
        sku = getIntent().getStringExtra("sku");
        extraData = getIntent().getStringExtra("extraData");
        // BillingManager.instance is shared, so replacing its callback routes later billing events
        // here; with no instance, no check starts.
        BillingManager billingManager = BillingManager.instance;
        if (billingManager != null) {
            billingManager.callback = purchaseListener;
            billingManager.checkSku(sku, extraData);
        }
    }

    /**
     * Built when the activity object is constructed, so it already exists when onCreate hands it
     * to BillingManager.
     */
    public BillingManager.BillingCallback purchaseListener = new BillingManager.BillingCallback() {

        @Override
        public void onPurchasesReceived(List<Purchase> purchases) {
            // Only the last purchase is checked, comparing its a() result with sku; an empty list
            // is ignored and the activity stays open.
            if (purchases.size() > 0) {
                String productId = purchases.get(purchases.size() - 1).a();
                if (productId.equals(GPBridgeActivity.this.sku)) {
                    GPBridgeActivity.this.finish();
                }
            }
        }

        @Override
        public void onConsumed(String purchasetoken, int orderId) {
            MessageSender messageSender = AccountSdk.messageSender;
            if (messageSender == null) {
                return;
            }
            // A zero orderId sends second argument 0 with text success; any other id sends 1 and
            // the token, e.g. orderId 7 sends 3, 1, 7, PurchaseToken: plus the token. This path
            // does not finish the activity.
            if(orderId == 0) {
                messageSender.send(3, 0, orderId, "success");
            }else{
                messageSender.send(3, 1, orderId, "PurchaseToken:" + purchasetoken);
            }

        }

        @Override
        public void onError(int i, String msg) {
            MessageSender messageSender = AccountSdk.messageSender;
            if (messageSender == null) {
                return;
            }
            // The code and message pass through unchanged; finish is reached only when a sender
            // exists.
            messageSender.send(3, 1, i, msg);
            GPBridgeActivity.this.finish();
        }

        @Override
        public void onSetupSuccess() {
        }
    };
}
