/* Stand-in for Cocos2d-x's Cocos2dxJavascriptJavaBridge (the engine is not rebuilt here):
   logs the script instead of evaluating it. */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    private static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static int evalString(String script) {
        Log.i(TAG, script);
        return 0;
    }
}
