package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;

/**
 * Stand-in of the operator's single sign-on provider, which cannot be had, served by the backend
 * stand-in under /sso/. The authorisation page signs in the account at once and redirects to the
 * app's redirect URI with a one-time code and the state; the logout page redirects back. The token
 * endpoint takes the password grant and the code exchange and answers in the operator's API format:
 * on success the session key the backend accepts, else 14 (wrong credentials), 15 (locked account)
 * or 76 (an unknown, used or mismatched code: the sign-on session is gone).
 */
final class SsoProvider {
    private final Backend backend;
    private final ObjectMapper mapper = new ObjectMapper();
    /** Issued codes and the redirect URI each was issued for. */
    private final Map<String, String> codes = new HashMap<>();

    SsoProvider(Backend backend) {
        this.backend = backend;
    }

    /**
     * The platform's sso parameters with the provider's paths made absolute on this server.
     */
    ObjectNode parameters(JsonNode sso) {
        if (sso == null) {
            return null;
        }
        ObjectNode copy = sso.deepCopy();
        for (Iterator<String> names = sso.fieldNames(); names.hasNext(); ) {
            String name = names.next();
            if (name.endsWith("Url") && sso.get(name).asText().startsWith("/")) {
                copy.put(name, backend.url().replaceFirst("/$", "") + sso.get(name).asText());
            }
        }
        return copy;
    }

    MockResponse answer(String page, Map<String, String> params) {
        JsonNode sso = backend.data.get("platform").get("ssoParameters");
        switch (page) {
            case "authorize":
                String query;
                if (!sso.get("clientId").asText().equals(params.get("client_id"))) {
                    query = "error=unauthorized_client&error_description=" + encode("Unknown client");
                } else {
                    String code = UUID.randomUUID().toString();
                    codes.put(code, params.get("redirect_uri"));
                    query = "code=" + code;
                }
                return redirectTo(params.get("redirect_uri") + "?" + query + "&state=" + encode(params.get("state")));
            case "logout":
                return redirectTo(params.get("redirect_uri"));
            case "token":
                ObjectNode reply;
                if (!sso.get("clientId").asText().equals(params.get("client_id"))) {
                    reply = error(14, "Unknown client");
                } else if ("password".equals(params.get("grant_type"))) {
                    reply = backend.login(params.get("username"), params.get("password"));
                } else if ("authorization_code".equals(params.get("grant_type"))
                        && params.get("redirect_uri") != null && params.get("redirect_uri").equals(codes.remove(params.get("code")))) {
                    reply = backend.login(backend.data.get("account").get("username").asText(), null);
                } else {
                    reply = error(76, "The sign-on session has ended");
                }
                return new MockResponse().setHeader("Content-Type", "application/json").setBody(reply.toString());
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    /** A redirect to the app's own scheme, which a browser hands to the app. */
    private static MockResponse redirectTo(String location) {
        return new MockResponse().setResponseCode(302).setHeader("Location", location);
    }

    private static String encode(String value) {
        return URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8);
    }

    private ObjectNode error(int type, String description) {
        ObjectNode reply = mapper.createObjectNode().put("errorType", type);
        reply.putObject("errorDetails").put("errorDescription", description);
        return reply;
    }
}
