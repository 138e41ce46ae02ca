/*
 * Sends an email address to ApiService.findPassword. The view method inflates
 * "mf_forgot_password_layout" and caches resources and packageName for setup. Setup resolves the
 * back, find_psw and email ids and makes this fragment the click listener for both buttons.
 * onClick either switches to page 102 or sends the trimmed email.
 */
package app.account;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.net.ApiClient;
import app.net.ApiService;
import app.net.SimpleCallback;
import app.net.util.NetUtils;

import com.dorvafen.mfsdk.tools.Crypto;
import com.dorvafen.mfsdk.view.MFActivity;

import java.util.HashMap;

public class ForgotPasswordFragment extends androidx.fragment.app.Fragment implements View.OnClickListener {
    public Resources resources;
    public String packageName;

    /**
     * Resolved in setup and compared against view.getId() in onClick, which is how a single
     * listener tells the two buttons apart.
     */
    public int findPswId;
    public int backId;

    public EditText emailInput;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        resources = o().getResources();
        packageName = o().getPackageName();
        return inflater.inflate(resources.getIdentifier("mf_forgot_password_layout", "layout", packageName), null);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        findPswId = resources.getIdentifier("find_psw","id",packageName);
        backId = resources.getIdentifier("back","id",packageName);

        emailInput = A().findViewById(resources.getIdentifier("email","id",packageName));

        A().findViewById(backId).setOnClickListener(this);
        A().findViewById(findPswId).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == backId){
            ((MFActivity) o()).showPage(102);
        }else if(view.getId() == findPswId){
            String email = emailInput.getText().toString().trim();
            // The anonymous subclass overrides nothing, so the reply is handled entirely by
            // SimpleCallback's own methods.
            SimpleCallback responseCallback = new SimpleCallback() {
            };

            NetUtils.showLoadingDialog();
            // The signed map holds only the "email" key, with the same trimmed value sent as the
            // first argument, so Crypto.sign covers exactly that one parameter.
            HashMap<String,Object> map = new HashMap<>();
            map.put("email",email);
            ApiClient.Holder.INSTANCE.create(ApiService.class).findPassword(email, Crypto.sign(map)).enqueue(responseCallback);
        }
    }
}
