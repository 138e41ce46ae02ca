/*
 * Shows a web page inside the "mf_view_web" layout. The view method inflates that layout by name
 * and caches resources and packageName. The setup method then inserts an SdkWebView at index 0 of
 * the root returned by A(), so it sits beneath the layout's other children. It wires the "back"
 * view to showPage(103) and loads the agreement path.
 */
package app.account;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import app.widget.SdkWebView;

import com.dorvafen.mfsdk.view.MFActivity;

public class AgreementFragment extends androidx.fragment.app.Fragment {
    public Resources resources;
    public String packageName;
    public SdkWebView webView;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both fields are cached here and read by the setup method, so this method must run first
        // or the id lookups there fail.
        resources = o().getResources();
        packageName = o().getPackageName();
        return inflater.inflate(resources.getIdentifier("mf_view_web", "layout", packageName),null);
    }


    @Override
    public void a(View view, Bundle savedInstanceState) {
        webView = new SdkWebView(m());
        webView.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // MIXED_CONTENT_ALWAYS_ALLOW lets HTTP subresources load inside an HTTPS page. The
            // setting only exists from Lollipop on, hence the version check.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        ((FrameLayout)A()).addView(webView,0);

        A().findViewById(resources.getIdentifier("back","id",packageName)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MFActivity)o()).showPage(103);
            }
        });

        webView.loadUrl("https://sdk.example"+"/mobile/v1/faq/agreement");
    }
}
