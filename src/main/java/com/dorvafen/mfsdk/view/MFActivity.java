/*
 * Hosts five fragments in one container view and switches between them by page code, starting with
 * the code in the V intent extra. Showing page 101 builds googleSignInClient; a result with
 * request code 1009 is handled in onActivityResult, and loginWithGoogle sends the account to
 * accountRegister with a Crypto signature, stores the returned token and calls
 * AccountSdk.autoLogin. While alive, the activity puts its FileCache into AccountSdk.storage and a
 * LoadingDialog into AccountSdk.loadingDialog; onDestroy restores storage and clears the dialog.
 */
package com.dorvafen.mfsdk.view;

import sdk.internal.core.common.SdkConfig;
import app.cache.file.FileCache;
import app.net.ResponseCallback;
import app.net.ApiClient;
import app.net.ApiService;
import app.net.util.NetUtils;
import app.model.ApiResult;
import app.model.LoginData;
import app.account.ForgotPasswordFragment;
import app.account.LoginFragment;
import app.account.SignUpFragment;
import app.account.LoginFragment2;
import app.account.AgreementFragment;
import app.log.DebugLog;
import app.util.ResourceUtils;
import app.sdk.core.widget.LoadingDialog;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.firebase.auth.FirebaseAuth;
import com.dorvafen.mfsdk.tools.Crypto;

import retrofit2.Call;
import retrofit2.Response;

import java.util.HashMap;

public class MFActivity extends FragmentActivity {
    /**
     * Each fragment field is filled by showPage on first use or by onAttachFragment, then reused;
     * hideOtherFragments checks all of them.
     */
    public LoginFragment loginFragment;
    public LoginFragment2 accountLoginFragment;
    public SignUpFragment signUpFragment;
    public AgreementFragment agreementFragment;
    public ForgotPasswordFragment forgotPasswordFragment;

    /**
     * Both ids are resolved by name in onCreate; rootViewId must be set before showPage, since
     * every fragment is placed with it.
     */
    public int rootViewId, layoutId;
    /**
     * AccountSdk.storage as it was before onCreate replaced it; onDestroy puts it back.
     */
    public FileCache previousStorage;
    /**
     * Set only when page 101 is shown, and rebuilt on each such call.
     */
    public GoogleSignInClient googleSignInClient;

    /**
     * Codes: 101 LoginFragment, 102 LoginFragment2, 103 SignUpFragment, 104 AgreementFragment, 106
     * ForgotPasswordFragment. Any other code, such as 105 or the -1 default from onCreate, returns
     * before transaction.b() runs. Trace for 106: not 101, not 103, not 104, equals 106, so the
     * innermost else picks forgotPasswordFragment.
     */
    public void showPage(int i) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment;
        if (i == 101) {
            // Built and passed to a(rootViewId, ...) only on first request; later calls reuse it,
            // so it is not placed twice.
            if (this.loginFragment == null) {
                this.loginFragment = new LoginFragment();
                transaction.a(this.rootViewId, this.loginFragment);
            }
            // Every other existing fragment goes to transaction.b before this one goes to c, all
            // in one transaction.
            this.hideOtherFragments(transaction, this.loginFragment);
            fragment = this.loginFragment;
            transaction.c(fragment);
            transaction.b();
            // Options are rebuilt from the default_web_client_id string resource each time page
            // 101 is shown, replacing googleSignInClient.
            com.google.android.gms.auth.api.signin.GoogleSignInOptions gso = (new com.google.android.gms.auth.api.signin.GoogleSignInOptions.Builder(com.google.android.gms.auth.api.signin.GoogleSignInOptions.f))
                    .a(ResourceUtils.getString(this, "default_web_client_id"))
                    .b()
                    .d();
            googleSignInClient = com.google.android.gms.auth.api.signin.GoogleSignIn.getClient(this, gso);
            // The return value is unused; the call only makes the default FirebaseAuth instance
            // exist.
            FirebaseAuth.getInstance();
        } else if (i != 103) {
            if (i == 104) {
                if (this.agreementFragment == null) {
                    this.agreementFragment = new AgreementFragment();
                    transaction.a(this.rootViewId, this.agreementFragment);
                }
                this.hideOtherFragments(transaction, this.agreementFragment);
                fragment = this.agreementFragment;
            } else if (i != 106) {
                if (i == 102) {
                    if (this.accountLoginFragment == null) {
                        this.accountLoginFragment = new LoginFragment2();
                        transaction.a(this.rootViewId, this.accountLoginFragment);
                    }
                    this.hideOtherFragments(transaction, this.accountLoginFragment);
                    fragment = this.accountLoginFragment;
                } else {
                    // Unknown codes end here with no fragment change.
                    return;
                }
            } else {
                if (this.forgotPasswordFragment == null) {
                    this.forgotPasswordFragment = new ForgotPasswordFragment();
                    transaction.a(this.rootViewId, this.forgotPasswordFragment);
                }
                this.hideOtherFragments(transaction, this.forgotPasswordFragment);
                fragment = this.forgotPasswordFragment;
            }
            // Shared tail for pages 102, 104 and 106; pages 101 and 103 repeat these two calls in
            // their own branches.
            transaction.c(fragment);
            transaction.b();
        } else {
            if (this.signUpFragment == null) {
                this.signUpFragment = new SignUpFragment();
                transaction.a(this.rootViewId, this.signUpFragment);
            }
            this.hideOtherFragments(transaction, this.signUpFragment);
            fragment = this.signUpFragment;
            transaction.c(fragment);
            transaction.b();
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Only a still-null field is filled, so an instance set by showPage is kept; fragments the
        // framework restores after recreation are found here instead of built again.
        if (this.loginFragment == null && fragment instanceof LoginFragment) {
            this.loginFragment = (LoginFragment) fragment;
        }
        if (this.accountLoginFragment == null && fragment instanceof LoginFragment2) {
            this.accountLoginFragment = (LoginFragment2) fragment;
        }
        if (this.signUpFragment == null && fragment instanceof SignUpFragment) {
            this.signUpFragment = (SignUpFragment) fragment;
        }
        if (this.agreementFragment == null && fragment instanceof AgreementFragment) {
            this.agreementFragment = (AgreementFragment) fragment;
        }
        if (this.forgotPasswordFragment == null && fragment instanceof ForgotPasswordFragment) {
            this.forgotPasswordFragment = (ForgotPasswordFragment) fragment;
        }
    }

    public final void hideOtherFragments(FragmentTransaction transaction, Fragment fragment) {
        // A null transaction makes this a no-op.
        if (transaction == null) {
            return;
        }
        // The target is matched by type, not identity, so no fragment of its class is passed to b;
        // null fields are skipped.
        if (!(this.loginFragment == null || (fragment instanceof LoginFragment))) {
            transaction.b(this.loginFragment);
        }
        if (!(this.accountLoginFragment == null || (fragment instanceof LoginFragment2))) {
            transaction.b(this.accountLoginFragment);
        }
        if (!(this.signUpFragment == null || (fragment instanceof SignUpFragment))) {
            transaction.b(this.signUpFragment);
        }
        if (!(this.agreementFragment == null || (fragment instanceof AgreementFragment))) {
            transaction.b(this.agreementFragment);
        }
        if (this.forgotPasswordFragment != null && !(fragment instanceof ForgotPasswordFragment)) {
            transaction.b(this.forgotPasswordFragment);
        }
    }

    /**
     * The three values read from the account, device_type 0, SdkConfig.appId and SdkConfig.adId go
     * into both the signature map and the accountRegister call.
     */
    public final void loginWithGoogle(com.google.android.gms.auth.api.signin.GoogleSignInAccount googleSignInAccount) {
        String account = googleSignInAccount.a();
        String email = googleSignInAccount.c();
        String name = googleSignInAccount.e();

        ResponseCallback callback = new ResponseCallback<ApiResult<LoginData>>() {
            @Override
            public void onFailure(Call<ApiResult<LoginData>> call, Throwable err) {
                com.dorvafen.mfsdk.account.AccountSdk.notifyLoginFailure(308, err.getMessage());
            }

            @Override
            public void onResponse(Response<ApiResult<LoginData>> response) {
                // The token is stored only when body and data are both present; otherwise login
                // fails with 308, the same code used for network failure.
                if (null != response.body() && null != response.body().getData()) {
                    FileCache.getInstance(MFActivity.this).writeString("mfToken", response.body().getData().token);
                    // userType 1 also triggers NetUtils.trackRegistration before autoLogin.
                    if(response.body().getData().userType == 1)
                        NetUtils.trackRegistration(MFActivity.this);
                    com.dorvafen.mfsdk.account.AccountSdk.autoLogin(MFActivity.this, false);
                } else {
                    com.dorvafen.mfsdk.account.AccountSdk.notifyLoginFailure(308, "Results is null");
                }
            }
        };

        // The loading dialog is shown before the request is built and queued.
        NetUtils.showLoadingDialog();
        ApiService authApi = ApiClient.Holder.INSTANCE.create(ApiService.class);

        // The map only feeds Crypto.sign, so its values must match the accountRegister arguments
        // below or the signature covers different data. Sorted keys give the signed order account,
        // app_id, device_type, email, name, uaid, then makeKey.
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put ("account", account);
        paramsMap.put("device_type","0");
        paramsMap.put ("email", email);
        paramsMap.put("name", name);
        paramsMap.put("app_id", SdkConfig.appId);
        paramsMap.put("uaid", SdkConfig.adId);
        String sign = Crypto.sign(paramsMap);
        Call<ApiResult<LoginData>> call = authApi.accountRegister(account, "0", email, name, SdkConfig.appId, SdkConfig.adId, sign);
        // enqueue returns at once; the outcome arrives in callback.
        call.enqueue(callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaches the login fragment's callbackManager when both exist; this does not
        // return early, so a 1009 result is also handled below.
        if(this.loginFragment != null && this.loginFragment.callbackManager != null) {
            this.loginFragment.callbackManager.onActivityResult(requestCode, resultCode, data);
            if(data != null)
                DebugLog.log(3, "FACE BOOK LOGIN RESULT", data.getDataString());
        }

        if (requestCode == 1009) {
            com.google.android.gms.e.h<com.google.android.gms.auth.api.signin.GoogleSignInAccount> task = com.google.android.gms.auth.api.signin.GoogleSignIn
                    .getSignedInAccountFromIntent(data);

            try {
                // If task.a throws b_2, login fails with code 309; otherwise the account goes to
                // loginWithGoogle.
                com.google.android.gms.auth.api.signin.GoogleSignInAccount account = task.a(com.google.android.gms.common.api.b_2.class);

                loginWithGoogle(account);
            } catch (com.google.android.gms.common.api.b_2 e) {
                Log.w("GOOGLE_SIGN_IN", "Google sign in failed", e);
                com.dorvafen.mfsdk.account.AccountSdk.notifyLoginFailure(309, "Google sign in failed");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature still comes before setContentView, which the framework requires.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window win = getWindow();
        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Any change in system UI visibility runs AccountSdk.hideSystemUi again for this activity.
        win.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            public void onSystemUiVisibilityChange(int i) {
                com.dorvafen.mfsdk.account.AccountSdk.hideSystemUi(MFActivity.this);
            }
        });
        // The old storage is kept so onDestroy can restore it; while this activity lives,
        // AccountSdk.storage is this activity's FileCache.
        previousStorage = com.dorvafen.mfsdk.account.AccountSdk.storage;
        com.dorvafen.mfsdk.account.AccountSdk.storage = FileCache.getInstance(this);
        // getIdentifier returns 0 when a name is missing from the package resources.
        rootViewId = getResources().getIdentifier("root_view", "id", getPackageName());
        layoutId = getResources().getIdentifier("activity_mf", "layout", getPackageName());
        setContentView(layoutId);

        // Replaced for each new MFActivity; onDestroy sets it to null.
        com.dorvafen.mfsdk.account.AccountSdk.loadingDialog = new LoadingDialog(this);
        com.dorvafen.mfsdk.account.AccountSdk.hideSystemUi(this);

        Intent intent = getIntent();
        // A missing V extra gives -1, which showPage ignores, leaving the layout without a
        // fragment.
        int v = intent.getIntExtra("V", -1);
        showPage(v);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores the storage saved in onCreate and drops the dialog reference set there.
        com.dorvafen.mfsdk.account.AccountSdk.storage = previousStorage;
        com.dorvafen.mfsdk.account.AccountSdk.loadingDialog = null;
    }
}
