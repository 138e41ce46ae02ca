package sdk.internal.core.common;

/**
 * The SDK's settings and the values of the running session, shared by the whole process.
 */
public class SdkConfig {

    /**
     * The SDK server's base URL, ending in '/'. A game, test or example that uses another server
     * sets it before the first request.
     */
    public static String baseUrl = "https://api.sdk-host.example/";

    /**
     * Null until set during the session; InitTask writes adId from a background thread, and others
     * read these statically.
     */
    public static String appId;
    public static String deviceId;
    public static String adId;
    public static String uuid;
    public static String username;
    public static String facebookAppId;
    public static String channel;
    public static String source;
    public static String campaign;
}
