/* Stand-in for AdMob's AdRequest (the real library is not loadable by this Maven build):
   an empty request with its Builder. */
package com.google.android.gms.ads;

public class e_2 {
    public static class a_2 {
        public e_2 a() {
            return new e_2();
        }
    }
}
