/*
 * Holds single sign-on parameters that Jackson fills from the JSON fields named in the
 * annotations, and exposes them through plain getters. The one computed value is the app's own
 * redirect URL, which is built from a string resource rather than taken from the response.
 */
package tv.perception.android.net;

import app.resources.ResourceIds2;

import com.fasterxml.jackson.annotation.JsonProperty;

import tv.perception.android.App;

@SuppressWarnings("WeakerAccess")
public class ApiSsoParameters {
    /**
     * Grant types, each carrying a lowercase text; toString returns that text instead of the
     * constant name, so string concatenation of PASSWORD yields "password".
     */
    public enum GrantType {
        AUTHORISATION_CODE("authorisation_code"),
        PASSWORD("password");

        final String value;
        GrantType(String v) {
            value = v;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    @JsonProperty("authorisationUrl")
    private String authorisationUrl;
    @JsonProperty("clientId")
    private String clientId;
    @JsonProperty("clientSecret")
    private String clientSecret;
    @JsonProperty("grantType")
    private GrantType grantType;
    @JsonProperty("loginUrl")
    private String loginUrl;
    @JsonProperty("logoutUrl")
    private String logoutUrl;
    @JsonProperty("oauthScope")
    private String oauthScope;
    @JsonProperty("redirectUrl")
    private String redirectUrl;

    public String getAppRedirectUrl() {
        return App.getContext().getString(ResourceIds2.app_scheme) + "://oauth_callback";
    }
    public String getAuthorisationUrl() {
        return authorisationUrl;
    }
    public String getClientId() {
        return clientId;
    }
    public String getClientSecret() {
        return clientSecret;
    }
    public GrantType getGrantType() {
        return grantType;
    }
    public String getLoginUrl() {
        return loginUrl;
    }
    public String getLogoutUrl() {
        return logoutUrl;
    }
    public String getOauthScope() {
        return oauthScope;
    }
    public String getRedirectUrl() {
        return redirectUrl;
    }
}
