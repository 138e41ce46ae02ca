/*
 * Keeps one lazily created MFSdk, which inherits the whole AccountSdk API, and returns that same
 * object from every later getInstance call.
 */
package com.dorvafen.mfsdk;

import com.dorvafen.mfsdk.account.AccountSdk;

public class MFSdk extends AccountSdk {

    public static volatile MFSdk instance;

    public static synchronized MFSdk getInstance() {
        if (instance == null) {
            synchronized (MFSdk.class) {
                if (instance == null) {
                    instance = new MFSdk();
                }
            }
        }
        return instance;
    }
}
