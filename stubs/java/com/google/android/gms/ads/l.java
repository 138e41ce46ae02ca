/* Stand-in for AdMob's LoadAdError (the real library is not loadable by this Maven build):
   an error code and message. */
package com.google.android.gms.ads;

public class l {
    private final int code;
    private final String message;

    public l(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int a() {
        return code;
    }
}
