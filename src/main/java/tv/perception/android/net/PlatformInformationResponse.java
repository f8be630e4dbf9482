/*
 * Reads the platform information reply and, once parsing is done, copies its startup configuration
 * into AppSettings and the account details into AccountApi. Jackson fills the mapped fields, and
 * the latestApiVersion setter puts its value into errorDetails. afterProcess runs the parent step,
 * logs a summary and sets the clear-platform flag for every reply. Only on success, and only when
 * a supportedFeatures list is present, does it write the remaining settings, with defaults where
 * boxed or zero values are missing. For a failed reply, afterProcess changes nothing here beyond
 * the log and the clear-platform flag.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import auth.AccountApi;
import settings.AppSettings;

import java.util.ArrayList;
import java.util.List;

import types.Section;

import util.Logger;
import util.Validators;

import tv.perception.android.model.ApiDrmServer;
import tv.perception.android.model.ApiTitleLanguages;
import tv.perception.android.model.DataProvider;
import tv.perception.android.model.ErrorDetails;
import tv.perception.android.model.Locale;
import tv.perception.android.model.MprRating;
import tv.perception.android.model.QualityLevel;
import tv.perception.android.model.StartupMessage;
import tv.perception.android.model.WeekInfo;
import tv.perception.android.model.devices.AuthenticationType;

/**
 * Jackson skips the properties named here when they appear in the reply, so their values never
 * reach this object; drmServer is skipped while drmServers below is mapped.
 */
@JsonIgnoreProperties({"shortcuts", "drmServer", "serverVersion", "protocols", "audioFormats", "swVersion", "screensaver", "availableProtocols", "supportedProtocols", "homeCategories"})
public class PlatformInformationResponse extends ApiResponse {

    // The reply sends the session under key; it is kept out of the log and passed to AccountApi
    // only when present.
    @JsonProperty("key")
    private String session;
    @JsonProperty("username")
    private String username;
    @JsonProperty("mobilePhone")
    private String mobilePhone;
    // Stored together with the mobile and default levels, and only when this list is present.
    @JsonProperty("qualityLevels")
    private ArrayList<QualityLevel> qualityLevels;
    @JsonProperty("mobileQualityLevels")
    private ArrayList<QualityLevel> mobileQualityLevels;
    @JsonProperty("defaultQualityLevels")
    private ApiDefaultQualityLevels defaultQualityLevels;
    @JsonProperty("startupMessages")
    private ArrayList<StartupMessage> startupMessages;
    @JsonProperty("mprRatings")
    private ArrayList<MprRating> mprRatings;
    @JsonProperty("supportedFeatures")
    private ArrayList<String> supportedFeatures;
    // Primitive fields like this read as zero when the reply omits them and are stored as zero,
    // except minSavedPosition, which falls back to 60000.
    @JsonProperty("currentTime")
    private long currentTime;
    @JsonProperty("minSavedPosition")
    private long minSavedPosition;
    @JsonProperty("epgMaxPastTimespan")
    private long epgMaxPastTimespan;
    @JsonProperty("epgMaxFutureTimespan")
    private long epgMaxFutureTimespan;
    @JsonProperty("pingRepeatFrom")
    private long pingRepeatFrom;
    @JsonProperty("pingRepeatTo")
    private long pingRepeatTo;
    @JsonProperty("defaultContentPassword")
    private String defaultContentPassword;
    @JsonProperty("locales")
    private ArrayList<Locale> locales;
    @JsonProperty("titleLanguages")
    private ApiTitleLanguages titleLanguages;
    @JsonProperty("websocketUrl")
    private String websocketUrl;
    @JsonProperty("lockedProfileManagement")
    private boolean lockedProfileManagement;
    @JsonProperty("drmServers")
    private List<ApiDrmServer> drmServers;
    // Boxed so an absent value is null and can be told apart from zero; afterProcess replaces null
    // with 6000.
    @JsonProperty("defaultSegmentDuration")
    private Integer defaultSegmentDuration;
    // Null when absent; afterProcess then stores 300000.
    @JsonProperty("sendEventStatsInterval")
    private Long sendEventStatsInterval;
    // Null when absent; afterProcess then stores the Validators default.
    @JsonProperty("delayInterpolationInterval")
    private Integer delayInterpolationInterval;
    // Null when absent; afterProcess then stores 3.
    @JsonProperty("defaultNumberOfSegmentsForLive")
    private Integer defaultNumberOfSegmentsForLive;
    @JsonProperty("pingRetryMargin")
    private long pingRetryMargin;
    @JsonProperty("mixedCodecPlaylist")
    private boolean mixedCodecPlaylist;
    @JsonProperty("purchaseConfirmationType")
    private PurchaseConfirmationType purchaseConfirmationType;
    @JsonProperty("ssoParameters")
    private ApiSsoParameters ssoParameters;
    @JsonProperty("authenticationTypes")
    private List<AuthenticationType> authenticationTypes;
    // Mapped from the keys as spelled here and handed to the matching AppSettings grace and reset
    // period setters.
    @JsonProperty("dppStartGracePriod")
    private int dppStartGracePriod;
    @JsonProperty("dppAfterGracePriod")
    private int dppAfterGracePriod;
    @JsonProperty("dppResetPeriod")
    private int dppResetPeriod;
    @JsonProperty("weekInfo")
    private WeekInfo weekInfo;
    @JsonProperty("dataProviders")
    private ArrayList<DataProvider> dataProviders;
    @JsonProperty("startupPacketId")
    private String startupPacketId;

    @JsonProperty("stbAllowsSubscriptions")
    private boolean stbAllowsSubscriptions;

    @Override
    public void afterProcess() {
        // The parent step runs before anything here reads errorType or errorDetails.
        super.afterProcess();

        // The session value is printed as <hidden> when present, so the token itself is not
        // written to the log.
        Logger.log("[REQUEST] PlatformInformationResponse"
                + " error: " + errorType + " - " + errorDetails
                + " session:" + (session != null ? "<hidden>" : null)
                + " qualityLevels:" + qualityLevels
                + " mobileQualityLevels:" + mobileQualityLevels
                + " VOD enabled:" + AppSettings.isSectionEnabled(Section.VOD)
                + " clear platform:" + (errorType != 0 && errorType != 22)
                + " supportedFeatures:" + supportedFeatures
                + " mprRatings:" + mprRatings
                + "pingRetryMargin:" + pingRetryMargin);

        // Set before the error check so it updates on every reply: true for any nonzero error
        // except 22, e.g. errorType 5 gives true, while 22 or 0 gives false.
        AppSettings.setClearPlatform(errorType != 0 && errorType != 22);

        // Any error leaves all other settings and account values as they were.
        if (errorType != 0) {
            return;
        }

        // A reply without supportedFeatures is treated as carrying no configuration, so nothing
        // below is stored.
        if (supportedFeatures != null) {
            AppSettings.setSupportedFeatures(supportedFeatures);

            AppSettings.setCurrentTime(currentTime);
            AppSettings.setEpgMaxPastTimespan(epgMaxPastTimespan);
            AppSettings.setEpgMaxFutureTimespan(epgMaxFutureTimespan);
            AppSettings.setPingRepeatFrom(pingRepeatFrom);
            AppSettings.setPingRepeatTo(pingRepeatTo);
            // A zero or absent minSavedPosition becomes 60000, e.g. 0 stores 60000 and 30000
            // stores 30000.
            AppSettings.setMinSavedPosition(minSavedPosition == 0 ? 60000L : minSavedPosition);
            AppSettings.setDefaultContentPassword(defaultContentPassword);
            AppSettings.setStartupMessages(startupMessages);
            AppSettings.setLocales(locales);
            AppSettings.setTitleLanguages(titleLanguages);
            AppSettings.setLockedProfileManagement(lockedProfileManagement);
            AppSettings.setWebsocketUrl(websocketUrl);
            AppSettings.setDrmServers(drmServers);
            // Boxed values fall back to defaults when null: segment duration 6000, live segment
            // count 3, interpolation the Validators constant, stats interval 300000.
            AppSettings.setDefaultSegmentDuration(defaultSegmentDuration != null ? defaultSegmentDuration : 6000);
            AppSettings.setDefaultNumberOfSegmentsForLive(defaultNumberOfSegmentsForLive != null ? defaultNumberOfSegmentsForLive : 3);
            AppSettings.setDelayInterpolationInterval(delayInterpolationInterval != null ? delayInterpolationInterval : Validators.DEFAULT_DELAY_INTERPOLATION_INTERVAL);
            AppSettings.setSendEventStatsInterval(sendEventStatsInterval != null ? sendEventStatsInterval : 300000L);
            AppSettings.setPingRetryMargin(pingRetryMargin);
            AppSettings.setMixedCodecPlaylist(mixedCodecPlaylist);
            AppSettings.setDefaultQualityLevels(defaultQualityLevels);
            AppSettings.setPurchaseConfirmationType(purchaseConfirmationType);
            AppSettings.setSsoParameters(ssoParameters);
            AppSettings.setAuthenticationTypes(authenticationTypes);
            AppSettings.setDppAfterGracePeriod(dppAfterGracePriod);
            AppSettings.setDppStartGracePeriod(dppStartGracePriod);
            AppSettings.setDppResetPeriod(dppResetPeriod);

            // Without qualityLevels the stored levels are left unchanged, even though
            // defaultQualityLevels was stored on its own above.
            if (qualityLevels != null) {
                AppSettings.setQualityLevels(qualityLevels, mobileQualityLevels, defaultQualityLevels);
            }

            AppSettings.setWeekInfo(weekInfo);
            AppSettings.setDataProviders(dataProviders);

            // Stored as true on every successful write, whatever the reply held.
            stbAllowsSubscriptions = true;

            AppSettings.setStbAllowsSubscriptions(stbAllowsSubscriptions);
            AppSettings.setStartupPacketId(startupPacketId);
            // Reads the version that setLatestApiVersion put into errorDetails; null when
            // errorDetails is absent.
            AppSettings.setLatestApiVersion(errorDetails != null ? errorDetails.getLatestApiVersion() : null);

            // The session is replaced only when the reply carries one, while username and mobile
            // phone are overwritten every time, including with null.
            if (session != null) {
                AccountApi.setSession(session, null);
            }

            AccountApi.setUsername(username);
            AccountApi.setMobilePhone(mobilePhone);
        }
    }

    // Maps latestApiVersion into errorDetails, first creating an empty ErrorDetails when none
    // exists, so the version is kept even on a reply without error details; afterProcess reads it
    // back from there.
    @Override
    @JsonSetter("latestApiVersion")
    public void setLatestApiVersion(String version) {
        if (this.errorDetails == null) {
            this.errorDetails = new ErrorDetails();
        }

        this.errorDetails.setLatestApiVersion(version);
    }
}
