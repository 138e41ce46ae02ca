/* Stand-in for Google Sign-In's GoogleSignInOptions (the real library is not loadable by this Maven build):
   keeps the server client id and whether email is requested. */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions f = new GoogleSignInOptions(null, false);

    final String serverClientId;
    final boolean requestEmail;

    GoogleSignInOptions(String serverClientId, boolean requestEmail) {
        this.serverClientId = serverClientId;
        this.requestEmail = requestEmail;
    }

    public static class Builder {
        private String serverClientId;
        private boolean requestEmail;

        public Builder(GoogleSignInOptions base) {
            if (base != null) {
                serverClientId = base.serverClientId;
                requestEmail = base.requestEmail;
            }
        }

        public Builder a(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder b() {
            requestEmail = true;
            return this;
        }

        public GoogleSignInOptions d() {
            return new GoogleSignInOptions(serverClientId, requestEmail);
        }
    }
}
