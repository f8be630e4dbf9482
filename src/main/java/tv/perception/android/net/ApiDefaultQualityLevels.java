package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Stores the default video quality levels for WiFi, mobile and mobile roaming networks.
 */
@SuppressWarnings("WeakerAccess")
public class ApiDefaultQualityLevels {
    /**
     * Each entry is null when its key is absent from the response, so callers must check.
     */
    @JsonProperty("wifiDefault")
    private ApiDefaultQualityLevel wifiDefault;
    @JsonProperty("mobileDefault")
    private ApiDefaultQualityLevel mobileDefault;
    @JsonProperty("mobileRoamingDefault")
    private ApiDefaultQualityLevel mobileRoamingDefault;

    /**
     * Gets the default levels for the mobile (non-roaming network) video quality level.
     *
     * @return the mobile (non-roaming) default quality levels.
     */
    public ApiDefaultQualityLevel getMobileDefault() {
        return mobileDefault;
    }

    /**
     * Gets the default levels for the mobile roaming network video quality level.
     *
     * @return the roaming default quality levels.
     */
    public ApiDefaultQualityLevel getMobileRoamingDefault() {
        return mobileRoamingDefault;
    }

    /**
     * Gets the default levels for the WiFi video quality level.
     *
     * @return the WiFi default quality levels.
     */
    public ApiDefaultQualityLevel getWifiDefault() {
        return wifiDefault;
    }
}
