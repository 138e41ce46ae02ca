/* Stand-in for Play Billing's Purchase (the real library is not loadable by this Maven build):
   fields are read from the original JSON; missing keys give ""/0/false. */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    /** Product id (SKU). */
    public String a() {
        return json.optString("productId");
    }

    /** Purchase time in ms. */
    public long b() {
        return json.optLong("purchaseTime");
    }

    /** Purchase token. */
    public String c() {
        return json.optString("purchaseToken");
    }

    /** Purchase state (1 = purchased). */
    public int d() {
        // Gives the raw JSON value, 0 when absent, while Play Billing maps a stored 4 to PENDING
        // (2) and anything else to PURCHASED (1).
        return json.optInt("purchaseState");
    }

    /** Order id. */
    public String e() {
        return json.optString("orderId");
    }

    /** Acknowledged. */
    public boolean f() {
        return json.optBoolean("acknowledged");
    }

    /** Original JSON. */
    public String g() {
        return originalJson;
    }

    /** Signature. */
    public String h() {
        return signature;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Purchase)) {
            return false;
        }
        Purchase other = (Purchase) o;
        return originalJson.equals(other.originalJson)
                && (signature == null ? other.signature == null : signature.equals(other.signature));
    }

    @Override
    public int hashCode() {
        return 31 * originalJson.hashCode() + (signature == null ? 0 : signature.hashCode());
    }

    @Override
    public String toString() {
        return originalJson;
    }
}
