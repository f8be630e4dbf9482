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

    public Backend() throws IOException {
        data = (ObjectNode) mapper.readTree(new File("stubs/backend/backend/backend.json"));
        server.setDispatcher(this);
        server.start(InetAddress.getLoopbackAddress(), 0);
    }

    public String url() {
        return server.url("/").toString();
    }

    public void close() throws IOException {
        server.shutdown();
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
                if (!account.get("username").asText().equals(params.get("username")) || !account.get("password").asText().equals(params.get("password"))) {
                    return error(14, "Wrong username or password", null);
                }
                return reply.put("key", session(0));
            case "startOtpLogin":
                if (!account.get("mobilePhone").asText().replaceAll("[^+0-9]", "").equals(params.get("phoneNumber"))) {
                    return reply.put("existingSubscriber", false);
                }
                otpCode = String.valueOf(100000 + new java.util.Random().nextInt(900000));
                return reply.put("existingSubscriber", true);
            case "confirmOtpLogin":
                if (otpCode == null || !otpCode.equals(params.get("code"))) {
                    return error(14, "Wrong code", "code");
                }
                otpCode = null;
                return reply.put("key", session(0));
            case "getVodContent":
                JsonNode content = find(data.get("vodContents"), "id", params.get("contentId"));
                if (content == null) {
                    return error(29, "Unknown content", "contentId");
                }
                reply.putArray("contents").add(content);
                return reply;
            case "getVodCategories":
                ArrayNode portal = reply.putArray("contentCategories");
                for (JsonNode category : data.get("vodCategories")) {
                    ObjectNode row = portal.addObject().put("type", "VOD_ROOT_CATEGORIES").put("categoryId", category.get("id").asText())
                            .put("name", category.get("name").asText()).put("totalContents", category.get("contents").size());
                    ArrayNode items = row.putArray("responseData");
                    for (JsonNode id : category.get("contents")) {
                        items.add(find(data.get("vodContents"), "id", id.asText()));
                    }
                }
                return reply;
            case "getVodCategory":
                JsonNode vodCategory = find(data.get("vodCategories"), "id", params.get("categoryId"));
                if (vodCategory == null) {
                    return error(29, "Unknown category", "categoryId");
                }
                ArrayNode page = reply.putArray("contents");
                for (int i = Integer.parseInt(params.getOrDefault("from", "0")); i < vodCategory.get("contents").size(); i++) {
                    page.add(find(data.get("vodContents"), "id", vodCategory.get("contents").get(i).asText()));
                }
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
                long guid = 100 + account.withArray("profiles").size() + 1;
                account.withArray("profiles").addObject().put("guid", guid).put("name", params.get("name")).put("locked", false);
                return reply.put("id", guid);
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
                if ("false".equals(params.get("confirmed"))) {
                    return reply.put("purchaseType", "DIRECT");
                }
            case "subscribePackage":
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
            case "transferExistingData":
                return reply;
            case "checkSecurityHash":
                return account.get("password").asText().equals(params.get("securityHash")) ? reply : error(14, "Wrong password", "securityHash");
            case "rateVod":
            case "setVodShared":
            case "setVodStatus":
                JsonNode rated = find(data.get("vodContents"), "id", params.get("contentId"));
                if (rated == null) {
                    return error(29, "Unknown content", "contentId");
                }
                String field = method.equals("rateVod") ? "rating" : method.equals("setVodShared") ? "shared" : "status";
                ((ObjectNode) rated).put(field, params.get(field));
                return reply;
            default:
                return error(29, "Unknown method", "method");
        }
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
