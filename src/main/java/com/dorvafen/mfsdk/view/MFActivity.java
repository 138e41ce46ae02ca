package com.dorvafen.mfsdk.view;

import sdk.internal.base.session.Constants;
import sdk.internal.base.session.SessionManager;
import sdk.internal.base.storage.Prefs;
import sdk.internal.base.network.ApiCallback;
import sdk.internal.base.network.ApiClient;
import sdk.internal.base.network.AuthApi;
import sdk.internal.base.model.ApiResponse;
import sdk.internal.base.model.LoginData;
import sdk.internal.base.fragment.AccountFragment;
import sdk.internal.base.fragment.FacebookFragment;
import sdk.internal.base.fragment.HistoryFragment;
import sdk.internal.base.fragment.PaymentFragment;
import sdk.internal.base.fragment.SettingsFragment;
import sdk.internal.base.util.Logger;
import sdk.internal.base.util.ResourceUtils;
import sdk.internal.base.ui.UiBinder;
import sdk.internal.base.ui.UiHelper;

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

import d.c_2;
import d.z;

import java.util.HashMap;

public class MFActivity extends FragmentActivity {
    public FacebookFragment facebookFragment;
    public PaymentFragment paymentFragment;
    public HistoryFragment historyFragment;
    public SettingsFragment settingsFragment;
    public AccountFragment accountFragment;

    public int rootViewId, layoutId;
    public UiHelper previousUiHelper;
    public GoogleSignInClient googleSignInClient;

    public void showPage(int i) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment;
        if (i == 101) {
            if (this.facebookFragment == null) {
                this.facebookFragment = new FacebookFragment();
                transaction.a(this.rootViewId, this.facebookFragment);
            }
            this.hideOtherFragments(transaction, this.facebookFragment);
            fragment = this.facebookFragment;
            transaction.c(fragment);
            transaction.b();
            com.google.android.gms.auth.api.signin.GoogleSignInOptions gso = (new com.google.android.gms.auth.api.signin.GoogleSignInOptions.Builder(com.google.android.gms.auth.api.signin.GoogleSignInOptions.f))
                    .a(ResourceUtils.getString(this, "default_web_client_id"))
                    .b()
                    .d();
            googleSignInClient = com.google.android.gms.auth.api.signin.GoogleSignIn.getClient(this, gso);
            FirebaseAuth.getInstance();
        } else if (i != 103) {
            if (i == 104) {
                if (this.settingsFragment == null) {
                    this.settingsFragment = new SettingsFragment();
                    transaction.a(this.rootViewId, this.settingsFragment);
                }
                this.hideOtherFragments(transaction, this.settingsFragment);
                fragment = this.settingsFragment;
            } else if (i != 106) {
                if (i == 102) {
                    if (this.paymentFragment == null) {
                        this.paymentFragment = new PaymentFragment();
                        transaction.a(this.rootViewId, this.paymentFragment);
                    }
                    this.hideOtherFragments(transaction, this.paymentFragment);
                    fragment = this.paymentFragment;
                } else {
                    return;
                }
            } else {
                if (this.accountFragment == null) {
                    this.accountFragment = new AccountFragment();
                    transaction.a(this.rootViewId, this.accountFragment);
                }
                this.hideOtherFragments(transaction, this.accountFragment);
                fragment = this.accountFragment;
            }
            transaction.c(fragment);
            transaction.b();
        } else {
            if (this.historyFragment == null) {
                this.historyFragment = new HistoryFragment();
                transaction.a(this.rootViewId, this.historyFragment);
            }
            this.hideOtherFragments(transaction, this.historyFragment);
            fragment = this.historyFragment;
            transaction.c(fragment);
            transaction.b();
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (this.facebookFragment == null && fragment instanceof FacebookFragment) {
            this.facebookFragment = (FacebookFragment) fragment;
        }
        if (this.paymentFragment == null && fragment instanceof PaymentFragment) {
            this.paymentFragment = (PaymentFragment) fragment;
        }
        if (this.historyFragment == null && fragment instanceof HistoryFragment) {
            this.historyFragment = (HistoryFragment) fragment;
        }
        if (this.settingsFragment == null && fragment instanceof SettingsFragment) {
            this.settingsFragment = (SettingsFragment) fragment;
        }
        if (this.accountFragment == null && fragment instanceof AccountFragment) {
            this.accountFragment = (AccountFragment) fragment;
        }
    }

    public final void hideOtherFragments(FragmentTransaction transaction, Fragment fragment) {
        if (transaction == null) {
            return;
        }
        FacebookFragment facebookFragment2 = this.facebookFragment;
        if (!(facebookFragment2 == null || (fragment instanceof FacebookFragment))) {
            transaction.b(facebookFragment2);
        }
        PaymentFragment paymentFragment2 = this.paymentFragment;
        if (!(paymentFragment2 == null || (fragment instanceof PaymentFragment))) {
            transaction.b(paymentFragment2);
        }
        HistoryFragment historyFragment2 = this.historyFragment;
        if (!(historyFragment2 == null || (fragment instanceof HistoryFragment))) {
            transaction.b(historyFragment2);
        }
        SettingsFragment settingsFragment2 = this.settingsFragment;
        if (!(settingsFragment2 == null || (fragment instanceof SettingsFragment))) {
            transaction.b(settingsFragment2);
        }
        AccountFragment accountFragment2 = this.accountFragment;
        if (accountFragment2 != null && !(fragment instanceof AccountFragment)) {
            transaction.b(accountFragment2);
        }
    }

    public final void loginWithGoogle(com.google.android.gms.auth.api.signin.GoogleSignInAccount googleSignInAccount) {
        String account = googleSignInAccount.a();
        String email = googleSignInAccount.c();
        String name = googleSignInAccount.e();

        ApiCallback callback = new ApiCallback<ApiResponse<LoginData>>() {
            @Override
            public void onFailure(c_2<ApiResponse<LoginData>> call, Throwable err) {
                com.dorvafen.mfsdk.account.AccountSdk.notifyLoginFailure(308, err.getMessage());
            }

            @Override
            public void onResponse(z<ApiResponse<LoginData>> response) {
                if (null != response.b) {
                    Prefs.of(MFActivity.this).put("mfToken", response.b.getData().token);
                    if(response.b.getData().firstLoginFlag == 1)
                        SessionManager.onFirstLogin(MFActivity.this);
                    com.dorvafen.mfsdk.account.AccountSdk.autoLogin(MFActivity.this, false);
                } else {
                    com.dorvafen.mfsdk.account.AccountSdk.notifyLoginFailure(308, "Results is null");
                }
            }
        };

        SessionManager.reset();
        AuthApi authApi = ApiClient.instance.retrofit.create(AuthApi.class);

        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put ("account", account);
        paramsMap.put("device_type","0");
        paramsMap.put ("email", email);
        paramsMap.put("name", name);
        paramsMap.put("app_id", Constants.APP_ID);
        paramsMap.put("uaid", Constants.UAID);
        String sign = Crypto.sign(paramsMap);
        c_2<ApiResponse<LoginData>> call = authApi.login(account, "0", email, name, Constants.APP_ID, Constants.UAID, sign);
        call.a(callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(this.facebookFragment != null && this.facebookFragment.callbackManager != null) {
            this.facebookFragment.callbackManager.onActivityResult(requestCode, resultCode, data);
            if(data != null)
                Logger.log(3, "FACE BOOK LOGIN RESULT", data.getDataString());
        }

        if (requestCode == 1009) {
            com.google.android.gms.e.h<com.google.android.gms.auth.api.signin.GoogleSignInAccount> task = com.google.android.gms.auth.api.signin.GoogleSignIn
                    .getSignedInAccountFromIntent(data);

            try {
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
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window win = getWindow();
        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        win.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            public void onSystemUiVisibilityChange(int i) {
                com.dorvafen.mfsdk.account.AccountSdk.hideSystemUi(MFActivity.this);
            }
        });
        previousUiHelper = com.dorvafen.mfsdk.account.AccountSdk.storage;
        com.dorvafen.mfsdk.account.AccountSdk.storage = UiHelper.attach(this);
        rootViewId = getResources().getIdentifier("root_view", "id", getPackageName());
        layoutId = getResources().getIdentifier("activity_mf", "layout", getPackageName());
        setContentView(layoutId);

        new UiBinder(this);
        com.dorvafen.mfsdk.account.AccountSdk.hideSystemUi(this);

        Intent intent = getIntent();
        int v = intent.getIntExtra("V", -1);
        showPage(v);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        com.dorvafen.mfsdk.account.AccountSdk.storage = previousUiHelper;
    }
}
