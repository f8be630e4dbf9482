package tv.perception.android.net;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import data.ChannelRepository;
import data.EpgRepository;
import data.ProfileCache;

import auth.AccountApi;
import settings.AppSettings;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import types.ChannelType;
import types.PlayPositionType;
import types.Section;

import tv.perception.android.App;
import tv.perception.android.model.Terms;

/**
 * Calls the operator's API at App.getServerUrl(). Each call blocks, so it runs on a worker thread:
 * the JSON reply is read into the response class, then afterProcess runs. When the server cannot be
 * reached the response carries the error type -1010.
 */
public final class ApiClient {
    public static final int ERROR_NETWORK = -1010;
    public static final String API_VERSION = "10.5";

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(DeserializationFeature.READ_ENUMS_USING_TO_STRING, true)
            .configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true);

    private ApiClient() {
    }

    /**
     * Reads the platform information, then, when that succeeds, the channels, the packages and the
     * play positions as the flags ask. The first failing reply is returned.
     */
    public static ApiResponse initialize(boolean channels, boolean packages, boolean playPositions) {
        ApiResponse response = call(PlatformInformationResponse.class, false, "getPlatformInformation");
        if (response.getErrorType() == 0 && channels) {
            response = getAllChannels(ChannelType.TV, 0);
            if (response.getErrorType() == 0 && AppSettings.isSectionEnabled(Section.RADIO)) {
                response = getAllChannels(ChannelType.RADIO, 0);
            }
        }
        if (response.getErrorType() == 0 && packages) {
            response = call(PackagesResponse.class, false, "getPackages");
        }
        if (response.getErrorType() == 0 && playPositions && AccountApi.isLoggedIn() && AppSettings.isSectionEnabled(Section.PLAYBACK_POSITIONS)) {
            response = call(PlayPositionsResponse.class, false, "getPlayPositions");
        }
        return response;
    }

    /**
     * Loads the TV or radio channels from the given index on into the ChannelRepository.
     */
    public static ChannelsResponse getAllChannels(ChannelType type, int from) {
        ChannelsResponse response = call(ChannelsResponse.class, false, "getChannels", "type", type, "from", from);
        if (response.getErrorType() == 0 && response.getChannels() != null) {
            ChannelRepository.setChannels(type, response.getChannels());
        }
        return response;
    }

    public static ApiResponse setDefaultReminderTime(long reminderTime) {
        return call(ApiResponse.class, true, "setDefaultReminderTime", "reminderTime", reminderTime);
    }

    public static ApiResponse deleteRecording(int recordingId) {
        return call(ApiResponse.class, true, "deleteRecording", "recordingId", recordingId);
    }

    /**
     * Keeps the text for AppSettings.getCachedTerms.
     */
    public static TextResponse getTerms(int termsId) {
        TextResponse response = call(TextResponse.class, false, "getTerms", "termsId", termsId);
        if (response.getErrorType() == 0) {
            AppSettings.putCachedTerms(termsId, new Terms(response.getDescription()));
        }
        return response;
    }

    public static TermsListResponse getTermsList() {
        return call(TermsListResponse.class, false, "getTermsList");
    }

    /**
     * Opens the push socket at the websocketUrl of the platform information.
     */
    public static WebSocket createWebSocket(WebSocketListener listener) {
        return CLIENT.newWebSocket(new Request.Builder().url(AppSettings.getWebsocketUrl()).build(), listener);
    }

    public static PackageResponse getPackage(String packageId) {
        return call(PackageResponse.class, false, "getPackage", "packageId", packageId);
    }

    /**
     * Subscribes to the package, or cancels it when subscribe is false; confirmation is the
     * password, PIN or one-time code the account confirms charges with (none asks for a code).
     * Unconfirmed, the reply offers the payment method; confirmed with it, the charge is made.
     */
    public static PackageManageResponse subscribePackage(String packageId, String confirmation, boolean subscribe, boolean confirmed) {
        return call(PackageManageResponse.class, true, "subscribePackage", "packageId", packageId, "confirmation", confirmation == null ? "" : confirmation,
                "subscribe", subscribe, "confirmed", confirmed);
    }

    public static SuggestionsResponse getSearchSuggestions(String term) {
        return call(SuggestionsResponse.class, false, "getSearchSuggestions", "term", term);
    }

    /**
     * A page of the results from the index from on, per section.
     */
    public static SearchResponse search(String term, int from) {
        return call(SearchResponse.class, false, "search", "term", term, "from", from);
    }

    /**
     * The user's recent search terms (logged in only) and the trending ones.
     */
    public static ListRecentSearchesResponse getRecentSearches() {
        return call(ListRecentSearchesResponse.class, false, "getRecentSearches");
    }

    public static ApiResponse addRecentSearch(String term) {
        return call(ApiResponse.class, true, "addRecentSearch", "term", term);
    }

    public static ApiResponse deleteRecentSearch(String term) {
        return call(ApiResponse.class, true, "deleteRecentSearch", "term", term);
    }

    public static ApiResponse clearRecentSearches() {
        return call(ApiResponse.class, true, "clearRecentSearches");
    }

    /**
     * Parameters come in name and value pairs. Calls that change data are POSTed as a form.
     */
    private static <T extends ApiResponse> T call(Class<T> type, boolean post, String method, Object... params) {
        HttpUrl.Builder url = HttpUrl.get(App.getServerUrl()).newBuilder().addPathSegments("api/" + API_VERSION + "/" + method);
        FormBody.Builder form = new FormBody.Builder();
        String session = AccountApi.getSession();
        if (session != null) {
            url.addQueryParameter("key", session);
        }
        for (int i = 0; i < params.length; i += 2) {
            if (post) {
                form.add((String) params[i], String.valueOf(params[i + 1]));
            } else {
                url.addQueryParameter((String) params[i], String.valueOf(params[i + 1]));
            }
        }
        Request.Builder request = new Request.Builder().url(url.build());
        if (post) {
            request.post(form.build());
        }
        T response;
        try (Response reply = CLIENT.newCall(request.build()).execute()) {
            response = MAPPER.readValue(reply.body().byteStream(), type);
        } catch (IOException e) {
            try {
                response = type.getConstructor().newInstance();
            } catch (ReflectiveOperationException inner) {
                throw new IllegalStateException(inner);
            }
            response.setErrorType(ERROR_NETWORK);
        }
        response.afterProcess();
        return response;
    }

    /**
     * Reads the recording quota into AccountApi.
     */
    public static PvrInformationResponse getPvrInformation() {
        return call(PvrInformationResponse.class, false, "getPvrInformation");
    }

    /**
     * Keeps the scheduled recordings for ProfileCache.getSchedules.
     */
    public static PvrSchedulesResponse getPvrSchedules() {
        PvrSchedulesResponse response = call(PvrSchedulesResponse.class, false, "getPvrSchedules");
        if (response.getErrorType() == 0) {
            ProfileCache.setSchedules(response.getSchedules());
        }
        return response;
    }

    /**
     * Keeps the session key of a successful login.
     */
    public static ApiResponse login(String username, String password) {
        LoginResponse response = call(LoginResponse.class, true, "login", "username", username, "password", password);
        if (response.getErrorType() == 0) {
            AccountApi.setUsername(username);
            AccountApi.setSession(response.getKey(), null);
        }
        return response;
    }

    public static StartOtpLoginResponse startOtpLogin(String phoneNumber) {
        return call(StartOtpLoginResponse.class, true, "startOtpLogin", "phoneNumber", phoneNumber);
    }

    public static ApiResponse confirmOtpLogin(String phoneNumber, String code) {
        LoginResponse response = call(LoginResponse.class, true, "confirmOtpLogin", "phoneNumber", phoneNumber, "code", code);
        if (response.getErrorType() == 0) {
            AccountApi.setUsername(response.getUsername());
            AccountApi.setSession(response.getKey(), null);
        }
        return response;
    }

    /**
     * Keeps the account's profiles in the ProfileCache.
     */
    public static ProfilesResponse getProfiles() {
        ProfilesResponse response = call(ProfilesResponse.class, false, "getProfiles");
        if (response.getErrorType() == 0) {
            ProfileCache.setProfiles(response.getProfiles());
        }
        return response;
    }

    /**
     * Keeps the selected profile, which must be in the ProfileCache.
     */
    public static ApiResponse selectProfile(long profileGuid) {
        ApiResponse response = call(ApiResponse.class, true, "selectProfile", "profileGuid", profileGuid);
        if (response.getErrorType() == 0) {
            ProfileCache.setSelectedProfile(ProfileCache.getProfile(profileGuid));
        }
        return response;
    }

    /**
     * The server selects the new profile; so does the ProfileCache, from the reloaded list.
     */
    public static ApiAddProfileContent addProfile(String name, String securityHash) {
        ApiAddProfileContent response = call(ApiAddProfileContent.class, true, "addProfile", "name", name, "securityHash", securityHash);
        if (response.getErrorType() == 0 && getProfiles().getErrorType() == 0) {
            ProfileCache.setSelectedProfile(ProfileCache.getProfile(response.getId()));
        }
        return response;
    }

    public static ApiResponse transferExistingData() {
        return call(ApiResponse.class, true, "transferExistingData");
    }

    public static ApiResponse checkSecurityHash(String securityHash) {
        return call(ApiResponse.class, true, "checkSecurityHash", "securityHash", securityHash);
    }

    /**
     * The title comes as the only item of contents.
     */
    public static VodResponse getVodContent(int contentId) {
        return call(VodResponse.class, false, "getVodContent", "contentId", contentId);
    }

    public static VodResponse getVodRecommendations(int contentId) {
        return call(VodResponse.class, false, "getVodRecommendations", "contentId", contentId);
    }

    /**
     * Unconfirmed, the reply tells how the purchase would be paid; confirmed, it is made.
     */
    public static VodPurchaseResponse purchaseVod(int contentId, int pricingOptionId, String password, boolean confirmed) {
        return call(VodPurchaseResponse.class, true, "purchaseVod", "contentId", contentId, "pricingOptionId", pricingOptionId,
                "password", password, "confirmed", confirmed);
    }

    public static ApiResponse rateVod(int contentId, int rating) {
        return call(ApiResponse.class, true, "rateVod", "contentId", contentId, "rating", rating);
    }

    public static ApiResponse setVodShared(int contentId, boolean shared) {
        return call(ApiResponse.class, true, "setVodShared", "contentId", contentId, "shared", shared);
    }

    public static ApiResponse setVodStatus(int contentId, int status) {
        return call(ApiResponse.class, true, "setVodStatus", "contentId", contentId, "status", status);
    }

    public static ApiResponse setVodFavorite(int contentId, boolean favorite) {
        return call(ApiResponse.class, true, "setVodFavorite", "contentId", contentId, "favorite", favorite);
    }

    /**
     * The rows of the VOD portal.
     */
    public static VodResponse getVodCategories() {
        return call(VodResponse.class, false, "getVodCategories");
    }

    /**
     * A page of a category's titles from the index from, or its subcategories.
     */
    public static VodResponse getVodCategory(String categoryId, boolean contents, int from) {
        VodResponse response = call(VodResponse.class, false, "getVodCategory", "categoryId", categoryId, "contents", contents, "from", from);
        response.setVodCategoryId(categoryId);
        return response;
    }

    public static PromotionsResponse getPromotions() {
        return call(PromotionsResponse.class, false, "getPromotions");
    }

    public static PackagesResponse getPackages() {
        return call(PackagesResponse.class, false, "getPackages");
    }

    /**
     * The channel's programmes between from and to, kept in the EpgRepository.
     */
    public static EpgResponse getEpg(int channelId, long from, long to) {
        EpgResponse response = call(EpgResponse.class, false, "getEpg", "channelId", channelId, "from", from, "to", to);
        if (response.getErrorType() == 0) {
            EpgRepository.setEpgs(channelId, response.getForChannel(channelId));
        }
        return response;
    }

    /**
     * The profile's favourite channels and titles.
     */
    public static UserContentResponse getFavorites() {
        return call(UserContentResponse.class, false, "getFavorites");
    }

    /**
     * The profile's purchased titles and recordings.
     */
    public static UserContentResponse getMyContent() {
        return call(UserContentResponse.class, false, "getMyContent");
    }

    /**
     * The play URL of a channel from a wall-clock position, 0 for live: the stream starts where
     * the channel's timeshift window starts, startOffset is the position's place in it.
     */
    public static UrlResponse getChannelUrl(int channelId, long position) {
        return call(UrlResponse.class, false, "getChannelUrl", "channelId", channelId, "position", position);
    }

    public static UrlResponse getVodUrl(int contentId) {
        return call(UrlResponse.class, false, "getVodUrl", "contentId", contentId);
    }

    public static UrlResponse getPvrUrl(int recordingId) {
        return call(UrlResponse.class, false, "getPvrUrl", "recordingId", recordingId);
    }

    public static ApiResponse savePlayPosition(int contentId, PlayPositionType type, long position) {
        return call(ApiResponse.class, true, "savePlayPosition", "contentId", contentId, "contentType", type, "position", position);
    }

    /**
     * Keeps the profile's albums for ProfileCache.getAlbum.
     */
    public static PvrAlbumsResponse getPvrAlbums() {
        return call(PvrAlbumsResponse.class, false, "getPvrAlbums");
    }

    public static PvrRecordingsResponse getPvrRecordings(String albumId) {
        return call(PvrRecordingsResponse.class, false, "getPvrRecordings", "albumId", albumId);
    }

    public static PingResponse getPvrBookmarks(int recordingId) {
        return call(PingResponse.class, false, "getPvrBookmarks", "recordingId", recordingId);
    }
}
