/* Stand-in for Google Play services' ApiException (the real library is not loadable by this Maven build):
   an exception carrying a status code. */
package com.google.android.gms.common.api;

public class b_2 extends Exception {
    private final int statusCode;

    public b_2(int statusCode) {
        super("Sign-in failed: " + statusCode);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
