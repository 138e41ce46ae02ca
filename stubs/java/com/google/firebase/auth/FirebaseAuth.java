/* Stand-in for Firebase's FirebaseAuth (the real library is not loadable by this Maven build):
   only the singleton accessor. */
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    /**
     * Works without FirebaseApp.initializeApp, unlike Firebase, which throws IllegalStateException
     * when the default app is missing.
     */
    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }
}
