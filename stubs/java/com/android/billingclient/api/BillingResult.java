/* Stand-in for Play Billing's BillingResult (the real library is not loadable by this Maven build):
   a response code (0 OK, 1 USER_CANCELED, 4 ITEM_UNAVAILABLE, 5 DEVELOPER_ERROR) and a debug message. */
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    public BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    /** Response code. */
    public int a() {
        return responseCode;
    }

    /** Debug message. */
    public String b() {
        return debugMessage;
    }
}
