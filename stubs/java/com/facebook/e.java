/* Stand-in for Facebook's CallbackManager (shrunk name "e"; the real SDK is not loadable by this Maven build):
   answers the callback registered for a request code from the login activity's result. */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import com.facebook.login.o;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class e {
    private final Map<Integer, g> callbacks = new HashMap<>();

    /* Stand-in for CallbackManager.Factory. */
    public static class a_2 {
        public static e a() {
            return new e();
        }
    }

    public void registerCallback(int requestCode, g callback) {
        callbacks.put(requestCode, callback);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        g callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.a();
        } else if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("id") != null) {
            // The token string is a fresh random UUID, not one issued by Facebook.
            AccessToken token = new AccessToken(UUID.randomUUID().toString(), data.getStringExtra("id"),
                    data.getStringExtra("name"), data.getStringExtra("email"));
            callback.a(new o(token));
        } else {
            callback.a(new i("Facebook login failed"));
        }
        return true;
    }
}
