/*
 * Created by LoginFragment for each Facebook click. On success it passes result.a() and a new
 * FacebookProfileCallback to p.a, gives the returned object a Bundle asking for name, email,
 * gender, verified and link, and calls j() on it. Cancel and error are only logged.
 */
package app.account;

import android.os.Bundle;

import app.log.DebugLog;
import com.facebook.login.o;
import com.facebook.p;

public class FacebookLoginCallback implements com.facebook.g {
    public final LoginFragment fragment;

    public FacebookLoginCallback(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(Object loginResult) {
        o result = (o) loginResult;
        p request = p.a(result.a(), new FacebookProfileCallback(this));

        Bundle parameters = new Bundle();
        parameters.putString("fields", "name,email,gender,verified,link");
        request.a(parameters);
        request.j();
    }

    @Override
    public void a() {
        DebugLog.log(5, "FB_LOGIN", "cancel");
    }

    @Override
    public void a(com.facebook.i error) {
        DebugLog.log(5, LoginFragment.TAG, "FBException" + error.toString());
    }
}
