/* Stand-in for Firebase's FirebaseInstanceId (the real library is not loadable by this Maven build):
   there is no push service here, so the token is always null. */
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    /**
     * Works without FirebaseApp.initializeApp, unlike Firebase, which throws IllegalStateException
     * when the default app is missing.
     */
    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return null;
    }
}
