/* Stand-in for Facebook's GraphResponse (shrunk name "s"; the real SDK is not loadable by this Maven build). */
package com.facebook;

import org.json.JSONObject;

public class s {
    private final JSONObject object;

    public s(JSONObject object) {
        this.object = object;
    }

    public JSONObject a() {
        return object;
    }
}
