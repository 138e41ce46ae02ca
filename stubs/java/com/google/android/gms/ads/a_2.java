/* Stand-in for AdMob's AdError (the real library is not loadable by this Maven build):
   an error code and message. */
package com.google.android.gms.ads;

public class a_2 {
    private final int code;
    private final String message;

    public a_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int a() {
        return code;
    }

    public String b() {
        return message;
    }
}
