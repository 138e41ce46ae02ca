/*
 * Holds an advertising id and whether ad tracking is limited; InitTask copies the id into
 * SdkConfig.adId.
 */
package app.sdk.core.tools;

public class AdIdInfo {
    public final String id;
    public final boolean limitAdTracking;

    public AdIdInfo(String id, boolean limitAdTracking) {
        this.id = id;
        this.limitAdTracking = limitAdTracking;
    }
}
