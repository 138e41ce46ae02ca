/* Stand-in for Firebase's FirebaseApp (the real library is not loadable by this Maven build):
   initialises once per process and logs it. */
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {
    private static final String TAG = "FirebaseApp";
    private static FirebaseApp instance;

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
            Log.i(TAG, "initializeApp: " + context.getPackageName());
        }
        return instance;
    }
}
