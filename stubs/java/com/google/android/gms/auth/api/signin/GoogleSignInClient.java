/* Stand-in for Google Sign-In's GoogleSignInClient (the real library is not loadable by this Maven build):
   builds the sign-in intent; whoever answers it returns the chosen account in the result extras. */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    /**
     * The activity is ignored here, unlike the real client, which is bound to it.
     */
    public GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent a() {
        Intent intent = new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        intent.putExtra("serverClientId", options == null ? null : options.serverClientId);
        intent.putExtra("requestEmail", options != null && options.requestEmail);
        return intent;
    }
}
