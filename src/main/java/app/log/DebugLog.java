/*
 * Writes every SDK log line only while the static enabled flag is set, uses the MFSdk tag when
 * none is given, and prints "null" for a null message.
 */
package app.log;

import android.util.Log;

/**
 * The SDK's log: written through android.util.Log while enabled (MFSdk.setLogEnabled).
 */
public class DebugLog {
    public static final String TAG = "MFSdk";

    public static boolean enabled;

    public static void log(int priority, String tag, String msg) {
        if (enabled) {
            Log.println(priority, tag != null ? tag : TAG, String.valueOf(msg));
        }
    }

    public static void log(String msg) {
        log(Log.DEBUG, TAG, msg);
    }

    public static void print(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }
}
