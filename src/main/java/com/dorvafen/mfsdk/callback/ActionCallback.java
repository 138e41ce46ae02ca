/*
 * Declares one no-argument hook, onComplete, for callers to implement.
 */
package com.dorvafen.mfsdk.callback;

public interface ActionCallback {
    void onComplete();
}
