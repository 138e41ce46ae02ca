/* Stand-in for Facebook Login's LoginManager (shrunk name "m"; the real SDK is not loadable by this Maven build):
   starts the "com.facebook.LOGIN" intent; whoever answers it returns the user's id, name and email. */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import com.facebook.e;
import com.facebook.g;
import java.util.ArrayList;
import java.util.Collection;

public class m {
    public static final int LOGIN_REQUEST_CODE = 0xface;

    private static final m INSTANCE = new m();

    public static m a() {
        return INSTANCE;
    }

    /** Logs out: no session is kept here, so there is nothing to forget. */
    public void b() {
    }

    public void a(e callbackManager, final g callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, callback);
    }

    public void a(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent("com.facebook.LOGIN")
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions)), LOGIN_REQUEST_CODE);
    }
}
