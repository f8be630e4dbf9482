/*
 * Routes each request by path: /push is upgraded to the websocket, /sso/{step} goes to
 * SsoProvider, and /api/{version}/{method} is answered after the URL's query and the form body are
 * merged into one parameter map, with the body's value winning on a repeated name. Each API call
 * is counted by method name, and a version below the data's minApiVersion gets error 22 with that
 * minimum added to the details. answer works in three tiers: methods open without a session, then
 * methods that need a known key (a key that no session holds gets 26, none at all gets 26 after
 * the first tier), then methods that also need the session's profile to exist among the account's
 * profiles (36 otherwise); anything left gets 29. All changes are made in place on the one data
 * tree and the sessions map, which the synchronized dispatch and login serialize.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.HttpUrl;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in of the operator's backend, which cannot be had: a small server on loopback (okhttp's
 * MockWebServer) that answers the app's API calls at /api/{version}/{method} with the JSON the
 * response classes read, and accepts the push websocket at /push (JSON-RPC 2.0). Its state is seeded
 * from backend.json beside this file and changed by the calls: login makes sessions, profiles are
 * added and selected, recordings deleted, play positions saved. Purchases and subscriptions answer
 * unpaid unless a test calls setPaid(true).
 */
public final class Backend extends Dispatcher {
    public static final String SERVER_PROPERTY = "tv.perception.android.server";

    private final ObjectMapper mapper = new ObjectMapper();
    private final MockWebServer server = new MockWebServer();
    private final Map<String, Long> sessions = new HashMap<>();
    private final AtomicInteger pushConnections = new AtomicInteger();
    private final Map<String, Integer> calls = new HashMap<>();
    public final ObjectNode data;
    private boolean paid;
    private final SsoProvider sso = new SsoProvider(this);
    /** The titles of a category page. */
    private static final int PAGE_SIZE = 2;
    private final long started = System.currentTimeMillis();

    public Backend() throws IOException {
        data = (ObjectNode) mapper.readTree(new File("stubs/backend/backend/backend.json"));
        server.setDispatcher(this);
        server.start(InetAddress.getLoopbackAddress(), 0);
    }

    public String url() {
        return server.url("/").toString();
    }

    public void close() throws IOException {
        try {
            server.shutdown();
        } catch (IOException e) {
            // a request still being answered after five seconds: the port is closed all the same
        }
    }

    public synchronized int calls(String method) {
        return calls.getOrDefault(method, 0);
    }

    public int pushConnections() {
        return pushConnections.get();
    }

    private final CopyOnWriteArrayList<WebSocket> pushSockets = new CopyOnWriteArrayList<>();

    /**
     * The account's subscriptions changed (on another device, on the web): every open push socket
     * gets the JSON-RPC notification.
     */
    public void notifySubscriptionsChanged() {
        for (WebSocket socket : pushSockets) {
            socket.send("{\"method\":\"notification\",\"params\":{\"subscriptionsChanged\":true},\"jsonrpc\":\"2.0\"}");
        }
    }

    /**
     * A session as login makes it, with the given profile selected (0 for none).
     */
    public synchronized String session(long profileGuid) {
        String session = UUID.randomUUID().toString();
        sessions.put(session, profileGuid);
        return session;
    }

    /**
     * A test's own switch: purchases and subscriptions succeed from now on.
     */
    public synchronized void setPaid(boolean paid) {
        this.paid = paid;
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        if (url.encodedPath().equals("/push")) {
            return new MockResponse().withWebSocketUpgrade(push);
        }
        HttpUrl form = HttpUrl.get("http://form/?" + request.getBody().readUtf8());
        Map<String, String> params = new HashMap<>();
        for (HttpUrl source : new HttpUrl[] {url, form}) {
            for (String name : source.queryParameterNames()) {
                params.put(name, source.queryParameter(name));
            }
        }
        String[] path = url.encodedPath().split("/");
        if (path.length == 3 && path[1].equals("sso")) {
            return sso.answer(path[2], params);
        }
        if (path.length != 4 || !path[1].equals("api")) {
            return new MockResponse().setResponseCode(404);
        }
        calls.merge(path[3], 1, Integer::sum);
        ObjectNode reply;
        String minApiVersion = data.get("minApiVersion").asText();
        if (Float.parseFloat(path[2]) < Float.parseFloat(minApiVersion)) {
            reply = error(22, "Update the application", null);
            ((ObjectNode) reply.get("errorDetails")).put("minApiVersion", minApiVersion);
        } else {
            reply = answer(path[3], params);
        }
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(reply.toString());
    }

    private ObjectNode answer(String method, Map<String, String> params) {
        String key = params.get("key");
        if (key != null && !sessions.containsKey(key)) {
            return error(26, "Session expired", null);
        }
        ObjectNode account = (ObjectNode) data.get("account");
        ObjectNode reply = mapper.createObjectNode().put("errorType", 0);
        switch (method) {
            case "getPlatformInformation":
                reply.setAll((ObjectNode) data.get("platform"));
                reply.put("currentTime", System.currentTimeMillis());
                reply.put("websocketUrl", url().replaceFirst("^http", "ws") + "push");
                reply.set("ssoParameters", sso.parameters(data.get("platform").get("ssoParameters")));
                if (key != null) {
                    reply.put("key", key).put("username", account.get("username").asText()).put("mobilePhone", account.get("mobilePhone").asText());
                }
                return reply;
            case "getChannels":
                ArrayNode channels = reply.putArray("channels");
                for (JsonNode channel : data.get("channels")) {
                    if (channel.get("category").asText().equals(params.get("type"))) {
                        channels.add(channel);
                    }
                }
                return reply.put("forcedChannelNumbering", false);
            case "getPackages":
                reply.set("packages", data.get("packages"));
                return reply;
            case "getTermsList":
                ArrayNode list = reply.putArray("terms");
                for (JsonNode terms : data.get("terms")) {
                    list.addObject().put("id", terms.get("id").asInt()).put("shortTitle", terms.get("shortTitle").asText());
                }
                return reply;
            case "getTerms":
                JsonNode terms = find(data.get("terms"), "id", params.get("termsId"));
                return terms == null ? error(29, "Unknown terms", "termsId") : reply.setAll((ObjectNode) terms);
            case "login":
                return login(params.get("username"), params.get("password"));
            case "startOtpLogin":
                if (!account.get("mobilePhone").asText().replaceAll("[^+0-9]", "").equals(params.get("phoneNumber"))) {
                    return reply.put("existingSubscriber", false);
                }
                otpCode = String.valueOf(100000 + new java.util.Random().nextInt(900000));
                return reply.put("existingSubscriber", true);
            case "confirmOtpLogin":
                if (otpCode == null || !otpCode.equals(params.get("code"))) {
                    return refusal(14, "Wrong code");
                }
                otpCode = null;
                return reply.put("key", session(0)).put("username", account.get("username").asText());
            case "getVodContent":
                JsonNode content = find(data.get("vodContents"), "id", params.get("contentId"));
                if (content == null) {
                    return error(29, "Unknown content", "contentId");
                }
                // with the position the session's profile last played it at
                ObjectNode title = reply.putArray("contents").addObject().setAll((ObjectNode) content);
                for (JsonNode position : data.get("playPositions")) {
                    if (position.get("contentId").asInt() == title.get("id").asInt() && key != null && position.get("profileGuid").asLong() == sessions.get(key)) {
                        title.put("lastPlayedPosition", position.get("position").asLong());
                    }
                }
                return reply;
            case "getVodCategories":
                ArrayNode portal = reply.putArray("contentCategories");
                for (JsonNode category : data.get("vodCategories")) {
                    if (parentOf(category.get("id").asText()) == null) {
                        ObjectNode row = portal.addObject().put("type", "VOD_ROOT_CATEGORIES").put("categoryId", category.get("id").asText())
                                .put("name", category.get("name").asText()).put("totalContents", category.get("contents").size());
                        row.set("responseData", contents(category, 0, Integer.MAX_VALUE));
                        row.set("vodCategories", subcategories(category, 1));
                    }
                }
                // the titles the session's profile has a play position in
                ArrayNode watched = mapper.createArrayNode();
                for (JsonNode position : data.get("playPositions")) {
                    if (key != null && "VOD".equals(position.get("contentType").asText()) && position.get("profileGuid").asLong() == sessions.get(key)) {
                        watched.add(find(data.get("vodContents"), "id", position.get("contentId").asText()));
                    }
                }
                if (watched.size() > 0) {
                    portal.addObject().put("type", "LAST_WATCHED").put("categoryId", "last_watched").put("name", "Continue watching")
                            .put("totalContents", watched.size()).set("responseData", watched);
                }
                return reply;
            case "getVodCategory":
                JsonNode vodCategory = find(data.get("vodCategories"), "id", params.get("categoryId"));
                if (vodCategory == null) {
                    return error(29, "Unknown category", "categoryId");
                }
                if (!"false".equals(params.get("contents"))) {
                    reply.set("contents", contents(vodCategory, Integer.parseInt(params.getOrDefault("from", "0")), PAGE_SIZE));
                }
                reply.set("subcategories", subcategories(vodCategory, 1));
                return reply.put("totalContents", vodCategory.get("contents").size());
            case "getVodRecommendations":
                ArrayNode rows = reply.putArray("contentCategories");
                for (JsonNode category : data.get("vodCategories")) {
                    ArrayNode items = rows.addObject().put("type", "VOD_ROOT_CATEGORIES").put("categoryId", category.get("id").asText())
                            .put("name", category.get("name").asText()).putArray("responseData");
                    for (JsonNode id : category.get("contents")) {
                        if (!id.asText().equals(params.get("contentId"))) {
                            items.add(find(data.get("vodContents"), "id", id.asText()));
                        }
                    }
                }
                return reply;
            case "getSearchSuggestions":
                ArrayNode suggestions = reply.putArray("suggestions");
                for (String section : new String[] {"channels", "programmes", "vodContents"}) {
                    for (JsonNode item : data.get(section)) {
                        String name = item.get("name").asText();
                        if (name.toLowerCase().contains(params.get("term").toLowerCase()) && suggestions.size() < 10 && !suggestions.toString().contains('"' + name + '"')) {
                            suggestions.add(name);
                        }
                    }
                }
                return reply;
            case "search":
                // a page of each section: up to ten matches from the index from on; recordings only with a session
                for (String section : key == null ? new String[] {"channels", "programmes", "vodContents"} : new String[] {"channels", "programmes", "recordings", "vodContents"}) {
                    ArrayNode found = reply.putArray(section);
                    int index = 0;
                    for (JsonNode item : data.get(section)) {
                        if (item.get("name").asText().toLowerCase().contains(params.get("term").toLowerCase())
                                && index++ >= Integer.parseInt(params.getOrDefault("from", "0")) && found.size() < 10) {
                            found.add(section.equals("programmes") ? programme(item) : item);
                        }
                    }
                }
                return reply;
            case "getRecentSearches":
                reply.set("trendingSearches", data.get("trendingSearches"));
                if (key != null) {
                    reply.set("terms", account.withArray("recentSearches"));
                }
                return reply;
            case "getPackage":
                JsonNode pkg = find(data.get("packages"), "packageId", params.get("packageId"));
                return pkg == null ? error(29, "Unknown package", "packageId") : reply.set("package", pkg);
            case "getPromotions":
                reply.set("promotions", data.get("promotions"));
                return reply;
            case "getEpg":
                // the programmes' offsets count from the start of this stand-in
                ArrayNode entries = reply.putArray("entries");
                long from = Long.parseLong(params.getOrDefault("from", "0"));
                long to = Long.parseLong(params.getOrDefault("to", String.valueOf(Long.MAX_VALUE)));
                for (JsonNode programme : data.get("programmes")) {
                    long start = started + programme.get("startOffset").asLong();
                    long end = start + programme.get("duration").asLong();
                    if (end > from && start < to && programme.get("channelId").asText().equals(params.getOrDefault("channelId", programme.get("channelId").asText()))) {
                        ((ObjectNode) entries.addObject().setAll((ObjectNode) programme)).put("startTimestamp", start).put("endTimestamp", end);
                    }
                }
                return reply;
            default:
                break;
        }
        if (key == null) {
            return error(26, "Log in first", null);
        }
        switch (method) {
            case "setDefaultReminderTime":
                account.put("defaultReminderTime", Long.parseLong(params.get("reminderTime")));
                return reply;
            case "getProfiles":
                reply.set("profiles", account.get("profiles"));
                return reply;
            case "addProfile":
                String name = params.getOrDefault("name", "").trim();
                if (name.isEmpty() || name.length() > 128) {
                    return error(29, "A profile name has 1 to 128 characters", "name");
                }
                if (data.get("platform").path("lockedProfileManagement").asBoolean() && !account.get("password").asText().equals(params.get("securityHash"))) {
                    return refusal(14, "Wrong password");
                }
                long guid = 100 + account.withArray("profiles").size() + 1;
                account.withArray("profiles").addObject().put("guid", guid).put("name", name).put("locked", false);
                sessions.put(key, guid);
                return reply.put("id", guid);
            case "checkSecurityHash":
                return account.get("password").asText().equals(params.get("securityHash")) ? reply : refusal(14, "Wrong password");
            case "selectProfile":
                if (find(account.get("profiles"), "guid", params.get("profileGuid")) == null) {
                    return error(29, "Unknown profile", "profileGuid");
                }
                sessions.put(key, Long.parseLong(params.get("profileGuid")));
                return reply;
            case "addRecentSearch":
            case "deleteRecentSearch":
                remove(account.withArray("recentSearches"), null, params.get("term"));
                if (method.equals("addRecentSearch")) {
                    account.withArray("recentSearches").insert(0, params.get("term"));
                }
                return reply;
            case "clearRecentSearches":
                account.withArray("recentSearches").removeAll();
                return reply;
            case "purchaseVod":
                JsonNode bought = find(data.get("vodContents"), "id", params.get("contentId"));
                JsonNode option = bought == null ? null : find(bought.get("pricingOptions"), "id", params.get("pricingOptionId"));
                if (option == null) {
                    return error(29, "Unknown pricing option", "pricingOptionId");
                }
                ObjectNode refused = confirm(account, params.getOrDefault("password", ""), reply);
                if (refused != null) {
                    return refused;
                }
                if ("false".equals(params.get("confirmed"))) {
                    return reply.put("purchaseType", "DIRECT");
                }
                if (!paid) {
                    return refusal(50, "The payment was not made");
                }
                // the lease: the title plays until now + the option's lease time
                ((ObjectNode) option).put("purchased", true);
                ((ObjectNode) bought).put("availableUntil", System.currentTimeMillis() + option.get("leaseTime").asLong())
                        .put("ownerProfileGuid", String.valueOf(sessions.get(key)));
                return reply;
            case "subscribePackage":
                if (method.equals("subscribePackage")) {
                    return subscribe(account, params, reply);
                }
                return paid ? reply : error(50, "The payment was not made", null);
            default:
                break;
        }
        long profile = sessions.get(key);
        if (find(account.get("profiles"), "guid", String.valueOf(profile)) == null) {
            return error(36, "Select a profile", null);
        }
        switch (method) {
            case "getPlayPositions":
                ArrayNode positions = reply.putArray("positions");
                for (JsonNode position : data.get("playPositions")) {
                    if (position.get("profileGuid").asLong() == profile) {
                        positions.add(position);
                    }
                }
                return reply;
            case "savePlayPosition":
                remove(data.withArray("playPositions"), "contentId", params.get("contentId"));
                data.withArray("playPositions").addObject().put("contentId", Integer.parseInt(params.get("contentId")))
                        .put("contentType", params.get("contentType")).put("position", Long.parseLong(params.get("position"))).put("profileGuid", profile);
                return reply;
            case "getChannelUrl":
                JsonNode channel = find(data.get("channels"), "id", params.get("channelId"));
                if (channel == null) {
                    return error(29, "Unknown channel", "channelId");
                }
                if (channel.has("packages") && !subscribed(channel.get("packages"))) {
                    return refusal(53, "Subscribe to a package with " + channel.get("name").asText() + " to watch it");
                }
                // the stream holds the timeshift window; position 0 is live
                long now = System.currentTimeMillis();
                long windowStart = now - channel.path("pltvTimespan").asLong();
                long from = Long.parseLong(params.get("position"));
                from = from == 0 ? now : Math.max(windowStart, Math.min(from, now));
                // the programme on at the position; programmes start startOffset from now
                ArrayNode onAir = reply.putArray("currentEpg");
                for (JsonNode programme : data.get("programmes")) {
                    long start = now + programme.get("startOffset").asLong();
                    long end = start + programme.get("duration").asLong();
                    if (programme.get("channelId").asText().equals(params.get("channelId")) && start <= from && from < end) {
                        onAir.addObject().put("channelId", programme.get("channelId").asInt()).put("name", programme.get("name").asText())
                                .put("startTimestamp", start).put("endTimestamp", end);
                    }
                }
                return reply.put("url", url() + "stream/channel/" + params.get("channelId")).put("currentTime", now).put("startOffset", from - windowStart);
            case "getVodUrl":
                JsonNode title = find(data.get("vodContents"), "id", params.get("contentId"));
                if (title == null) {
                    return error(29, "Unknown content", "contentId");
                }
                boolean purchased = title.get("pricingOptions").size() == 0;
                for (JsonNode option : title.get("pricingOptions")) {
                    // a free option (price 0) plays as the app offers it, unbought
                    purchased |= option.path("purchased").asBoolean() || option.path("priceValue").asDouble(-1) == 0;
                }
                if (!purchased) {
                    return refusal(54, "Rent " + title.get("name").asText() + " to watch it");
                }
                return reply.put("url", url() + "stream/vod/" + params.get("contentId")).put("duration", title.get("duration").asLong());
            case "getPvrUrl":
                JsonNode recording = find(data.get("recordings"), "id", params.get("recordingId"));
                if (recording == null || recording.get("ownerProfileGuid").asLong() != profile && !recording.path("shared").asBoolean()) {
                    return error(29, "Unknown recording", "recordingId");
                }
                return reply.put("url", url() + "stream/pvr/" + params.get("recordingId"));
            case "deleteRecording":
                if (!remove(data.withArray("recordings"), "id", params.get("recordingId"))) {
                    return error(29, "Unknown recording", "recordingId");
                }
                for (JsonNode album : data.get("albums")) {
                    remove((ArrayNode) album.get("recordings"), null, params.get("recordingId"));
                }
                return reply;
            case "getPvrInformation":
                reply.setAll((ObjectNode) data.get("pvrInformation"));
                return reply;
            case "getPvrSchedules":
                reply.set("schedules", data.get("schedules"));
                return reply;
            case "getPvrAlbums":
                ArrayNode albums = reply.putArray("albums");
                for (JsonNode album : data.get("albums")) {
                    ObjectNode copy = albums.addObject().setAll((ObjectNode) album);
                    ArrayNode recordings = copy.putArray("recordings");
                    for (JsonNode id : album.get("recordings")) {
                        recordings.add(find(data.get("recordings"), "id", id.asText()));
                    }
                }
                return reply;
            case "getPvrRecordings":
                JsonNode album = find(data.get("albums"), "id", params.get("albumId"));
                if (album == null) {
                    return error(29, "Unknown album", "albumId");
                }
                ArrayNode albumRecordings = reply.putArray("recordings");
                for (JsonNode id : album.get("recordings")) {
                    albumRecordings.add(find(data.get("recordings"), "id", id.asText()));
                }
                return reply;
            case "getPvrBookmarks":
                JsonNode marked = find(data.get("recordings"), "id", params.get("recordingId"));
                if (marked == null) {
                    return error(29, "Unknown recording", "recordingId");
                }
                reply.set("bookmarks", marked.has("bookmarks") ? marked.get("bookmarks") : mapper.createArrayNode());
                return reply;
            case "transferExistingData":
                return reply;
            case "setVodFavorite":
                JsonNode favorite = find(data.get("vodContents"), "id", params.get("contentId"));
                if (favorite == null) {
                    return error(29, "Unknown content", "contentId");
                }
                ((ObjectNode) favorite).put("favorite", Boolean.parseBoolean(params.get("favorite")));
                return reply;
            case "getFavorites":
            case "getMyContent":
                boolean favorites = method.equals("getFavorites");
                reply.set("channelIds", favorites ? data.get("favoriteChannels") : mapper.createArrayNode());
                ArrayNode titles = reply.putArray("contents");
                for (JsonNode id : data.get(favorites ? "favoriteContents" : "purchases")) {
                    ((ObjectNode) titles.addObject().setAll((ObjectNode) find(data.get("vodContents"), "id", id.asText()))).put("favorite", favorites);
                }
                ArrayNode own = reply.putArray("recordings");
                for (JsonNode owned : favorites ? mapper.createArrayNode() : data.get("recordings")) {
                    if (owned.get("ownerProfileGuid").asLong() == profile || owned.path("shared").asBoolean()) {
                        own.add(owned);
                    }
                }
                return reply;
            case "rateVod":
            case "setVodShared":
            case "setVodStatus":
                JsonNode rated = find(data.get("vodContents"), "id", params.get("contentId"));
                if (rated == null) {
                    return error(29, "Unknown content", "contentId");
                }
                if (method.equals("rateVod")) {
                    ((ObjectNode) rated).put("rating", Integer.parseInt(params.get("rating")));
                } else if (method.equals("setVodShared")) {
                    ((ObjectNode) rated).put("shared", Boolean.parseBoolean(params.get("shared")));
                } else {
                    // 1 adds to and 2 removes from my content, 4 marks watched and 8 unwatched
                    int status = Integer.parseInt(params.get("status"));
                    ((ObjectNode) rated).put(status < 4 ? "favorite" : "watched", status == 1 || status == 4);
                }
                return reply;
            default:
                return error(29, "Unknown method", "method");
        }
    }

    /**
     * The account's login check, for the login call and the sign-on provider (which has checked
     * the user itself when password is null): 15 while the account is locked, 14 for wrong
     * credentials, the third of which in a row locks the account; else a new session.
     */
    synchronized ObjectNode login(String username, String password) {
        ObjectNode account = (ObjectNode) data.get("account");
        if (account.path("locked").asBoolean()) {
            return refusal(15, "The account is locked after too many failed logins");
        }
        if (!account.get("username").asText().equals(username) || (password != null && !account.get("password").asText().equals(password))) {
            account.put("failedLogins", account.path("failedLogins").asInt() + 1).put("locked", account.get("failedLogins").asInt() >= 3);
            return refusal(14, "Wrong username or password");
        }
        account.put("failedLogins", 0);
        return mapper.createObjectNode().put("errorType", 0).put("key", session(0)).put("username", username);
    }

    /** Titles of a VOD category's page: count of them from the index from. */
    private ArrayNode contents(JsonNode category, int from, int count) {
        ArrayNode page = mapper.createArrayNode();
        for (int i = from; i < category.get("contents").size() && page.size() < count; i++) {
            page.add(find(data.get("vodContents"), "id", category.get("contents").get(i).asText()));
        }
        return page;
    }

    /** A category's subcategories, each with its first page and, depth levels down, its own. */
    private ArrayNode subcategories(JsonNode category, int depth) {
        ArrayNode list = mapper.createArrayNode();
        for (JsonNode id : category.path("subcategories")) {
            JsonNode sub = find(data.get("vodCategories"), "id", id.asText());
            ObjectNode item = list.addObject().put("id", sub.get("id").asText()).put("name", sub.get("name").asText())
                    .put("contentRestrictionAge", sub.path("contentRestrictionAge").asInt()).put("totalContents", sub.get("contents").size());
            item.set("contents", contents(sub, 0, PAGE_SIZE));
            if (depth > 0) {
                item.set("subcategories", subcategories(sub, depth - 1));
            }
        }
        return list;
    }

    private JsonNode parentOf(String categoryId) {
        for (JsonNode category : data.get("vodCategories")) {
            for (JsonNode id : category.path("subcategories")) {
                if (id.asText().equals(categoryId)) {
                    return category;
                }
            }
        }
        return null;
    }

    /**
     * Unconfirmed, checks the confirmation as the platform's purchaseConfirmationType says (an OTP
     * request without one sends a code), then cancels a subscription or offers the payment method;
     * confirmed, charges for it, which fails unless a test called setPaid(true).
     */
    private ObjectNode subscribe(ObjectNode account, Map<String, String> params, ObjectNode reply) {
        JsonNode pkg = find(data.get("packages"), "packageId", params.get("packageId"));
        if (pkg == null || !pkg.get("subscription").get("canModify").asBoolean()) {
            return error(29, "Unknown package", "packageId");
        }
        ObjectNode subscription = (ObjectNode) pkg.get("subscription");
        if ("true".equals(params.get("confirmed"))) {
            if (!paid) {
                return refusal(50, "The payment was not made");
            }
            subscription.put("active", true).put("billed", true).put("billedUntil", System.currentTimeMillis() + 30 * 86400000L);
            return reply;
        }
        ObjectNode refused = confirm(account, params.get("confirmation"), reply);
        if (refused != null) {
            return refused;
        }
        if ("false".equals(params.get("subscribe"))) {
            subscription.put("billed", false);
            return reply;
        }
        reply.putObject("subscription").put("paymentMethod", "ACCOUNT");
        return reply;
    }

    /**
     * Checks a purchase's or subscription's confirmation as the platform's purchaseConfirmationType
     * says: null when it holds, else the reply (an OTP request without a code sends one).
     */
    private ObjectNode confirm(ObjectNode account, String confirmation, ObjectNode reply) {
        String type = data.get("platform").get("purchaseConfirmationType").asText();
        if (type.equals("OTP") && confirmation.isEmpty()) {
            otpCode = String.valueOf(100000 + new java.util.Random().nextInt(900000));
            return reply.put("informationMessage", "A code was sent to your phone");
        }
        if (!confirmation.equals(type.equals("OTP") ? otpCode : account.get(type.equals("PIN") ? "pin" : "password").asText())) {
            return refusal(14, "Wrong " + type.toLowerCase());
        }
        return null;
    }

    private ObjectNode error(int type, String description, String argument) {
        ObjectNode reply = mapper.createObjectNode().put("errorType", type);
        reply.putObject("errorDetails").put("errorDescription", description).put("argumentReference", argument);
        return reply;
    }

    /**
     * A programme of the data file with its times: its start is given relative to now.
     */
    private ObjectNode programme(JsonNode item) {
        long start = System.currentTimeMillis() / 60000 * 60000 + item.get("startOffset").asLong();
        return ((ObjectNode) item.deepCopy()).put("startTimestamp", start).put("endTimestamp", start + item.get("duration").asLong());
    }

    /**
     * A request refused with a message for the viewer.
     */
    private ObjectNode refusal(int type, String message) {
        ObjectNode reply = error(type, message, null);
        ((ObjectNode) reply.get("errorDetails")).put("errorMessage", message);
        return reply;
    }

    /**
     * Whether one of the packages (ids) has an active subscription.
     */
    private boolean subscribed(JsonNode packageIds) {
        for (JsonNode id : packageIds) {
            JsonNode pkg = find(data.get("packages"), "packageId", id.asText());
            if (pkg != null && pkg.path("subscription").path("active").asBoolean()) {
                return true;
            }
        }
        return false;
    }

    private static JsonNode find(JsonNode array, String field, String value) {
        for (JsonNode item : array) {
            if (item.get(field).asText().equals(value)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Removes the items whose field (or, with no field, whose value) equals the value.
     */
    private static boolean remove(ArrayNode array, String field, String value) {
        boolean removed = false;
        for (Iterator<JsonNode> items = array.elements(); items.hasNext(); ) {
            JsonNode item = items.next();
            if ((field == null ? item : item.get(field)).asText().equals(value)) {
                items.remove();
                removed = true;
            }
        }
        return removed;
    }

    private final WebSocketListener push = new WebSocketListener() {
        @Override
        public void onOpen(WebSocket webSocket, okhttp3.Response response) {
            pushConnections.incrementAndGet();
            pushSockets.add(webSocket);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            try {
                JsonNode request = mapper.readTree(text);
                ObjectNode reply = mapper.createObjectNode().put("jsonrpc", "2.0");
                reply.set("id", request.get("id"));
                reply.put("result", request.path("method").asText() + " received");
                webSocket.send(reply.toString());
            } catch (IOException e) {
                webSocket.send("{\"jsonrpc\":\"2.0\",\"id\":null,\"error\":{\"code\":-32700,\"message\":\"Parse error\"}}");
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            pushSockets.remove(webSocket);
            webSocket.close(1000, null);
        }
    };

    /** The last SMS code sent by startOtpLogin, readable by tests. */
    public String otpCode;
}
