/* Stand-in for Facebook Login's LoginResult (shrunk name "o"; the real SDK is not loadable by this Maven build). */
package com.facebook.login;

import com.facebook.AccessToken;

public class o {
    private final AccessToken token;

    public o(AccessToken token) {
        this.token = token;
    }

    public AccessToken a() {
        return token;
    }
}
