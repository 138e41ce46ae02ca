/* Stand-in for Firebase's FirebaseApp (the real library is not loadable by this Maven build):
   initialises once per process and logs it. */
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class c_2 {
    private static final String TAG = "FirebaseApp";
    private static c_2 instance;

    public static synchronized c_2 a(Context context) {
        if (instance == null) {
            instance = new c_2();
            Log.i(TAG, "initializeApp: " + context.getPackageName());
        }
        return instance;
    }
}
