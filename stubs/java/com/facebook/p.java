/* Stand-in for Facebook's GraphRequest (shrunk name "p"; the real SDK is not loadable by this Maven build):
   the "me" request answers from the access token, no network. */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import org.json.JSONException;
import org.json.JSONObject;

public class p {
    /* Stand-in for GraphRequest.GraphJSONObjectCallback. */
    public interface c_2 {
        void a(JSONObject object, s response);
    }

    private final AccessToken token;
    private final c_2 callback;
    private Bundle parameters = new Bundle();

    private p(AccessToken token, c_2 callback) {
        this.token = token;
        this.callback = callback;
    }

    public static p a(AccessToken token, c_2 callback) {
        return new p(token, callback);
    }

    public void a(Bundle parameters) {
        this.parameters = parameters;
    }

    public void j() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject json = buildUser();
                callback.a(json, new s(json));
            }
        });
    }

    private JSONObject buildUser() {
        String fields = parameters == null ? null : parameters.getString("fields");
        if (fields == null) {
            fields = "id,name";
        }
        JSONObject json = new JSONObject();
        try {
            // the user's id comes with every answer, whatever fields were asked for
            json.put("id", token.getUserId());
            // Fields other than id, name and email are left out silently, while the Graph API
            // answers an unknown field with an error.
            for (String field : fields.split(",")) {
                String name = field.trim();
                String value = null;
                if (name.equals("id")) {
                    value = token.getUserId();
                } else if (name.equals("name")) {
                    value = token.getName();
                } else if (name.equals("email")) {
                    value = token.getEmail();
                }
                if (value != null) {
                    json.put(name, value);
                }
            }
        } catch (JSONException ex) {
            throw new RuntimeException(ex);
        }
        return json;
    }
}
