/* Stand-in for Google Sign-In's GoogleSignInAccount (the real library is not loadable by this Maven build):
   holds the id, email and display name of the signed-in account. */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id;
    private final String email;
    private final String displayName;

    public GoogleSignInAccount(String id, String email, String displayName) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
    }

    public String a() {
        return id;
    }

    public String c() {
        return email;
    }

    public String e() {
        return displayName;
    }
}
