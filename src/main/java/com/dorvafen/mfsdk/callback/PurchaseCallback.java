/*
 * Declares purchase result hooks: onError with an int code and message, onSuccess with a string.
 */
package com.dorvafen.mfsdk.callback;

public interface PurchaseCallback {
    void onError(int i, String str);

    void onSuccess(String str);
}
