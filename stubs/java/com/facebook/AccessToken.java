/* Stand-in for Facebook Login's AccessToken (the real SDK is not loadable by this Maven build):
   holds the token string and the user's id, name and email. */
package com.facebook;

public class AccessToken {
    private final String token;
    private final String userId;
    private final String name;
    private final String email;

    public AccessToken(String token, String userId, String name, String email) {
        this.token = token;
        this.userId = userId;
        this.name = name;
        this.email = email;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
