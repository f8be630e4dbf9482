/*
 * Keeps the platform settings the server sends in static fields: setters store each value as a
 * response arrives, and getters plus a few derived checks read them. needsInitialization stays
 * true until setSupportedFeatures stores a non-null list, and setClearPlatform(true) makes it true
 * again; isEnabled is its inverse. The packages map and the terms cache are read and written only
 * inside synchronized methods, so they share the class lock. Every other field is a plain static
 * written and read without that lock. Lists and maps passed to setters are stored as given, not
 * copied.
 */
package settings;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import types.Section;

import tv.perception.android.model.ApiDrmServer;
import tv.perception.android.model.ApiTitleLanguages;
import tv.perception.android.model.ContentLanguage;
import tv.perception.android.model.DataProvider;
import tv.perception.android.model.DefaultContentLanguage;
import tv.perception.android.model.Locale;
import tv.perception.android.model.Package;
import tv.perception.android.model.QualityLevel;
import tv.perception.android.model.StartupMessage;
import tv.perception.android.model.Terms;
import tv.perception.android.model.WeekInfo;
import tv.perception.android.model.devices.AuthenticationType;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiDefaultQualityLevels;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.net.ApiSsoParameters;
import tv.perception.android.net.PurchaseConfirmationType;

/**
 * The platform settings of the server, set from its responses and read by the screens. They are
 * fetched again on every start, so they live in memory only.
 */
public final class AppSettings {
    /**
     * Null means the features were never loaded, which is what needsInitialization checks; an
     * empty list counts as loaded but turns on no section.
     */
    private static List<String> supportedFeatures;
    /**
     * While true, needsInitialization reports true even when supportedFeatures is already set, so
     * the platform is loaded again.
     */
    private static boolean clearPlatform;
    /**
     * Only Section.LOGIN reads this flag, in isSectionEnabled.
     */
    private static boolean loginRequired;
    /**
     * These values are held here as plain statics with no lock, so a reader on another thread may
     * still see the previous value for a while.
     */
    private static long currentTime;
    private static long epgMaxPastTimespan;
    private static long epgMaxFutureTimespan;
    private static long pingRepeatFrom;
    private static long pingRepeatTo;
    private static long pingRetryMargin;
    private static long minSavedPosition;
    private static String defaultContentPassword;
    private static List<StartupMessage> startupMessages;
    private static List<Locale> locales;
    private static ApiTitleLanguages titleLanguages;
    private static boolean lockedProfileManagement;
    private static String websocketUrl;
    private static List<ApiDrmServer> drmServers;
    private static int defaultSegmentDuration;
    private static int defaultNumberOfSegmentsForLive;
    private static int delayInterpolationInterval;
    private static long sendEventStatsInterval;
    private static boolean mixedCodecPlaylist;
    private static ApiDefaultQualityLevels defaultQualityLevels;
    private static List<QualityLevel> qualityLevels;
    private static List<QualityLevel> mobileQualityLevels;
    private static PurchaseConfirmationType purchaseConfirmationType;
    private static ApiSsoParameters ssoParameters;
    private static List<AuthenticationType> authenticationTypes;
    private static int dppStartGracePeriod;
    private static int dppAfterGracePeriod;
    private static int dppResetPeriod;
    private static WeekInfo weekInfo;
    private static List<DataProvider> dataProviders;
    private static boolean stbAllowsSubscriptions;
    private static String startupPacketId;
    private static boolean forcedChannelNumbering;
    private static List<ContentLanguage> contentLanguages;
    private static DefaultContentLanguage defaultContentLanguage;
    /**
     * Keeps packages in insertion order; setPackages swaps in the caller's map itself, while
     * setPackage adds to or overwrites entries in whichever map is current.
     */
    private static LinkedHashMap<String, Package> packages = new LinkedHashMap<>();
    /**
     * Terms keyed by their int id; the field is final, so only its entries change, and they change
     * only under the class lock.
     */
    private static final SparseArray<Terms> terms = new SparseArray<>();

    /**
     * No instances: all state and methods are static.
     */
    private AppSettings() {
    }

    /**
     * A null id returns null before the lookup, because SparseArray.get takes an int and unboxing
     * null would throw; an id never stored also gives null.
     */
    public static synchronized Terms getCachedTerms(Integer id) {
        return id == null ? null : terms.get(id);
    }

    public static List<AuthenticationType> getAuthenticationTypes() {
        return authenticationTypes;
    }

    /**
     * Holds the same lock as setPackage and setPackages, so a lookup never runs during a put or a
     * map swap; an unknown id gives null.
     */
    public static synchronized Package getPackage(String packageId) {
        return packages.get(packageId);
    }

    public static PurchaseConfirmationType getPurchaseConfirmationType() {
        return purchaseConfirmationType;
    }

    public static ApiSsoParameters getSsoParameters() {
        return ssoParameters;
    }

    public static List<StartupMessage> getStartupMessages() {
        return startupMessages;
    }

    public static String getWebsocketUrl() {
        return websocketUrl;
    }

    /**
     * Push counts as on only for a stored, non-empty URL: null or "" both give false.
     */
    public static boolean isPushEnabled() {
        return websocketUrl != null && !websocketUrl.isEmpty();
    }

    /**
     * A section is on when the server lists it in supportedFeatures; login also when a login error
     * made it required.
     */
    public static boolean isSectionEnabled(Section section) {
        // Read once into a local, so the null check and contains work on the same list even if
        // setSupportedFeatures replaces it in between.
        List<String> features = supportedFeatures;
        // For example, LOGIN with loginRequired true is enabled even before the features load; any
        // other section needs its exact enum name, case included, in the list.
        return (section == Section.LOGIN && loginRequired) || (features != null && features.contains(section.name()));
    }

    /**
     * True before the first setSupportedFeatures call, or after a non-null list was replaced by
     * null, or while clearPlatform is set.
     */
    public static boolean needsInitialization() {
        return clearPlatform || supportedFeatures == null;
    }

    /**
     * Replaces any terms already cached under the same id.
     */
    public static synchronized void putCachedTerms(int id, Terms cached) {
        terms.put(id, cached);
    }

    public static void setAuthenticationTypes(List<AuthenticationType> types) {
        authenticationTypes = types;
    }

    public static void setClearPlatform(boolean clear) {
        clearPlatform = clear;
    }

    public static void setContentLanguages(ArrayList<ContentLanguage> languages) {
        contentLanguages = languages;
    }

    public static void setCurrentTime(long time) {
        currentTime = time;
    }

    public static void setDataProviders(ArrayList<DataProvider> providers) {
        dataProviders = providers;
    }

    public static void setDefaultContentLanguage(DefaultContentLanguage language) {
        defaultContentLanguage = language;
    }

    public static void setDefaultContentPassword(String password) {
        defaultContentPassword = password;
    }

    public static void setDefaultNumberOfSegmentsForLive(int count) {
        defaultNumberOfSegmentsForLive = count;
    }

    public static void setDefaultQualityLevels(ApiDefaultQualityLevels levels) {
        defaultQualityLevels = levels;
    }

    public static void setDefaultSegmentDuration(int duration) {
        defaultSegmentDuration = duration;
    }

    public static void setDelayInterpolationInterval(int interval) {
        delayInterpolationInterval = interval;
    }

    public static void setDppAfterGracePeriod(int period) {
        dppAfterGracePeriod = period;
    }

    public static void setDppResetPeriod(int period) {
        dppResetPeriod = period;
    }

    public static void setDppStartGracePeriod(int period) {
        dppStartGracePeriod = period;
    }

    public static void setDrmServers(List<ApiDrmServer> servers) {
        drmServers = servers;
    }

    public static void setEpgMaxFutureTimespan(long timespan) {
        epgMaxFutureTimespan = timespan;
    }

    public static void setEpgMaxPastTimespan(long timespan) {
        epgMaxPastTimespan = timespan;
    }

    public static void setForcedChannelNumbering(boolean forced) {
        forcedChannelNumbering = forced;
    }

    public static void setLocales(ArrayList<Locale> list) {
        locales = list;
    }

    public static void setLockedProfileManagement(boolean locked) {
        lockedProfileManagement = locked;
    }

    public static void setLoginRequired(boolean required) {
        loginRequired = required;
    }

    public static void setMinSavedPosition(long position) {
        minSavedPosition = position;
    }

    public static void setMixedCodecPlaylist(boolean mixed) {
        mixedCodecPlaylist = mixed;
    }

    /**
     * A null package is ignored. An id already present is overwritten in place and keeps its
     * earlier position in the iteration order.
     */
    public static synchronized void setPackage(Package pack) {
        if (pack != null) {
            packages.put(pack.getId(), pack);
        }
    }

    /**
     * Drops every package added before; later setPackage calls put into this new map.
     */
    public static synchronized void setPackages(LinkedHashMap<String, Package> map) {
        packages = map;
    }

    public static void setPingRepeatFrom(long from) {
        pingRepeatFrom = from;
    }

    public static void setPingRepeatTo(long to) {
        pingRepeatTo = to;
    }

    public static void setPingRetryMargin(long margin) {
        pingRetryMargin = margin;
    }

    public static void setPurchaseConfirmationType(PurchaseConfirmationType type) {
        purchaseConfirmationType = type;
    }

    /**
     * Also overwrites defaultQualityLevels, which setDefaultQualityLevels writes too, so whichever
     * of the two runs last wins.
     */
    public static void setQualityLevels(ArrayList<QualityLevel> levels, ArrayList<QualityLevel> mobileLevels, ApiDefaultQualityLevels defaults) {
        qualityLevels = levels;
        mobileQualityLevels = mobileLevels;
        defaultQualityLevels = defaults;
    }

    public static void setSendEventStatsInterval(long interval) {
        sendEventStatsInterval = interval;
    }

    public static void setSsoParameters(ApiSsoParameters parameters) {
        ssoParameters = parameters;
    }

    public static void setStartupMessages(ArrayList<StartupMessage> messages) {
        startupMessages = messages;
    }

    public static void setStartupPacketId(String id) {
        startupPacketId = id;
    }

    public static void setStbAllowsSubscriptions(boolean allows) {
        stbAllowsSubscriptions = allows;
    }

    public static void setSupportedFeatures(ArrayList<String> features) {
        supportedFeatures = features;
    }

    public static void setTitleLanguages(ApiTitleLanguages languages) {
        titleLanguages = languages;
    }

    public static void setWebsocketUrl(String url) {
        websocketUrl = url;
    }

    public static void setWeekInfo(WeekInfo info) {
        weekInfo = info;
    }

    /**
     * Adding a profile asks for the account password first when the server manages locked
     * profiles.
     */
    public static boolean needsProfileSetup() {
        return lockedProfileManagement;
    }

    /**
     * The package offered after login.
     */
    public static String getDefaultPackageCode() {
        return startupPacketId;
    }

    /**
     * Null when no startup id is stored or when its package is not in the map; uses the class lock
     * like the other package reads.
     */
    public static synchronized Package getDefaultPackageData() {
        return startupPacketId == null ? null : packages.get(startupPacketId);
    }

    public static boolean isBottomBarEnabled() {
        return true;
    }

    /**
     * False while no authentication types have been stored.
     */
    public static boolean hasAuthenticationType(AuthenticationType type) {
        return authenticationTypes != null && authenticationTypes.contains(type);
    }

    /**
     * The platform information is loaded.
     */
    public static boolean isEnabled() {
        // For example, after setSupportedFeatures with any list and with clearPlatform false, this
        // gives true.
        return !needsInitialization();
    }

    /**
     * Null until setLatestApiVersion runs, which keeps shouldShowStartupMessage false.
     */
    private static String latestApiVersion;

    public static void setLatestApiVersion(String version) {
        latestApiVersion = version;
    }

    /**
     * The refresh notice is due at start-up when the platform names a newer API version than the
     * app's; an older app still works until the platform's minimum passes it (forced update).
     */
    public static boolean shouldShowStartupMessage() {
        // The comparison is skipped when no latest version is stored; otherwise only a positive
        // result from ApiResponse.compareVersions against ApiClient.API_VERSION gives true.
        return latestApiVersion != null && ApiResponse.compareVersions(latestApiVersion, ApiClient.API_VERSION) > 0;
    }

    private static boolean tagConfirmed;

    public static String getDefaultContentPassword() {
        return defaultContentPassword;
    }

    public static void setTagConfirmed(boolean confirmed) {
        tagConfirmed = confirmed;
    }
}
