package app.net.util;

/**
 * Names of drawables and strings a game may set to restyle the login page; "" keeps the layout's
 * own look.
 */
public class Constants {
    /**
     * Not final, so a game can assign its own resource names.
     */
    public static String UI_DESIGN_ACTIVITY_ROOT_LOGIN_BACKGROUND = "";
    public static String UI_DESIGN_LOGIN_TOP_LOGO = "";
    public static String UI_DESIGN_LOGIN_DIVIDE_LOGO = "";
    public static String UI_DESIGN_LOGIN_MODULE_SPLIT_TEXT = "";
}
