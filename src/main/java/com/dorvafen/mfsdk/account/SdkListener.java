/*
 * Task listener handed to InitTask; its constructor receives the SDK but keeps nothing.
 */
package com.dorvafen.mfsdk.account;

import sdk.internal.core.util.TaskListener;

public class SdkListener implements TaskListener {

    public SdkListener(AccountSdk sdk) {
    }
}
