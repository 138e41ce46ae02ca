/*
 * Looks up resources by name in the host app's package at run time, so no compile-time ids are
 * needed; getIdentifier yields 0 when no resource matches.
 */
package app.util;

import android.content.Context;

/**
 * Finds the host package's resources by name.
 */
public class ResourceUtils {

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static String getString(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
