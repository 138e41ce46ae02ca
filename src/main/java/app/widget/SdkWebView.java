/*
 * A WebView subclass that adds nothing beyond the single-context constructor.
 */
package app.widget;

import android.content.Context;
import android.webkit.WebView;

public class SdkWebView extends WebView {

    public SdkWebView(Context context) {
        super(context);
    }
}
