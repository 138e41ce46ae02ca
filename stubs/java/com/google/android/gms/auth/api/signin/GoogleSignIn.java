/* Stand-in for Google Sign-In's GoogleSignIn (the real library is not loadable by this Maven build):
   makes clients and reads the signed-in account from a sign-in result intent's extras. */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import com.google.android.gms.common.api.b_2;
import com.google.android.gms.e.h;

public class GoogleSignIn {
    private static final int SIGN_IN_CANCELLED = 12501;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static h<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data != null && data.getStringExtra("id") != null) {
            return h.forResult(new GoogleSignInAccount(data.getStringExtra("id"),
                    data.getStringExtra("email"), data.getStringExtra("displayName")));
        }
        int code = data == null ? SIGN_IN_CANCELLED : data.getIntExtra("statusCode", SIGN_IN_CANCELLED);
        return h.forException(new b_2(code));
    }
}
