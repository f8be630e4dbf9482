/*
 * Builds the OAuth authorization and logout addresses from the stored SSO parameters, sends the
 * user to them through SsoAuthActivity, and later turns the redirect URI into a login result.
 * startAuthorization stores a fresh random state that handleSsoRedirect compares with the state in
 * the redirect, so both calls must use the same instance, normally the shared one from
 * getInstance. A redirect with a matching code is passed to SsoApi's exchangeAuthorizationCode,
 * and every other outcome is reported to the LoginCallback as an error. Password login goes
 * straight to SsoApi when the configured grant type is PASSWORD.
 */
package tv.perception.android.user.login.sso;

import app.resources.ResourceIds2;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Objects;
import java.util.UUID;

import auth.LoginCallback;
import auth.LoginError;
import auth.SsoApi;
import auth.SsoApiClient;

import requests.RequestResult;

import settings.AppSettings;

import tv.perception.android.App;
import tv.perception.android.net.ApiSsoParameters;

import util.Logger;

/**
 * Manager class to initiate the authorization and logout flow.
 */
public final class SsoAuthManager {
    private static final SsoAuthManager INSTANCE = new SsoAuthManager();
    private SsoApi api;
    /**
     * Random value set by the last startAuthorization or startLogout; handleSsoRedirect accepts a
     * code only when the redirect's state equals it. It stays null until one of those methods
     * runs, so a redirect arriving before then fails the check.
     */
    private String state;
    
    /**
     * Each instance has its own state field, so a redirect must be handled by the same instance
     * that started the flow.
     */
    public SsoAuthManager() {
        this.api = new SsoApi(new SsoApiClient());
    }

    public static SsoAuthManager getInstance() {
        return SsoAuthManager.INSTANCE;
    }

    /**
     * Returns false without sending any request when the grant type is not PASSWORD; otherwise it
     * returns true and the outcome arrives later through the listener.
     */
    public final boolean passwordLogin(ApiSsoParameters apiSsoParameters, String username, String password, LoginCallback listener) {
        if (apiSsoParameters.getGrantType() == ApiSsoParameters.GrantType.PASSWORD) {
            api.loginWithPassword(apiSsoParameters, username, password, new ForwardingPasswordCallback(listener));
            return true;
        }
        return false;
    }

    /**
     * Returns false and launches nothing when no SSO parameters are stored.
     */
    public final boolean startAuthorization(Activity activity) {
        Logger.log("[SSO][LOGIC] performAuthorizationRequest");
        boolean started = false;
        ApiSsoParameters apiSsoParams = AppSettings.getSsoParameters();
        if (apiSsoParams != null) {
            // A new state for each attempt means a redirect from an older attempt no longer
            // matches.
            state = UUID.randomUUID().toString();
            // Appends client_id, response_type=code, redirect_uri, scope and state as query
            // parameters, each encoded by the Uri builder.
            Uri uri = Uri.parse(apiSsoParams.getAuthorisationUrl())
                .buildUpon()
                .appendQueryParameter("client_id", apiSsoParams.getClientId())
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("redirect_uri", apiSsoParams.getAppRedirectUrl())
                .appendQueryParameter("scope", apiSsoParams.getOauthScope())
                .appendQueryParameter("state", state)
                .build();

            SsoAuthActivity.Companion.launchUrl(activity, uri.toString());
            started = true;
        }
        return started;
    }

    public final boolean startLogout(Activity activity) {
        Logger.log("[SSO][LOGIC] performLogoutRequest");
        boolean started = false;
        ApiSsoParameters apiSsoParams = AppSettings.getSsoParameters();
        if (apiSsoParams != null) {
            // This replaces the state of any pending authorization, so a login redirect that
            // arrives after a logout has started fails the state check.
            state = UUID.randomUUID().toString();
            Uri uri = Uri.parse(apiSsoParams.getLogoutUrl())
                .buildUpon()
                .appendQueryParameter("redirect_uri", apiSsoParams.getAppRedirectUrl())
                .build();

            SsoAuthActivity.Companion.launchUrl(activity, uri.toString());
            started = true;
        }
        return started;
    }

    /**
     * A null redirect returns without calling the listener at all.
     */
    public final void handleSsoRedirect(Uri redirectUri, LoginCallback listener) {
        Logger.log("[SSO][LOGIC] handleSsoIntent redirect="+redirectUri);
        
        if (redirectUri == null) {
            return;
        }
        
        String code = redirectUri.getQueryParameter("code");
        String returnedState = redirectUri.getQueryParameter("state");
        String error = redirectUri.getQueryParameter("error");
        String errorDescription = redirectUri.getQueryParameter("error_description");

        // A non-empty code takes precedence over any error parameters in the same redirect.
        if (!TextUtils.isEmpty(code)) {
            // For example, a redirect with state=x while state holds y is reported as State
            // doesn't match, and the code is not exchanged.
            if (returnedState != null && returnedState.equals(state)) {
                ApiSsoParameters params = AppSettings.getSsoParameters();
                if (params != null) {
                    api.exchangeAuthorizationCode(code, params.getAppRedirectUrl(), new ForwardingAuthCallback(listener));
                } else {
                    listener.onLoginError(LoginError.OTHER, new RequestResult.ErrorResult("Missing SSO parameters"));
                }
            } else {
                listener.onLoginError(LoginError.OTHER, new RequestResult.ErrorResult("State doesn't match"));
            }
        } else {
            // If neither error nor error_description is present, the failure is generic; if either
            // one is present, both are wrapped in an OAuthError, and one of them may be null.
            if (TextUtils.isEmpty(error) && TextUtils.isEmpty(errorDescription)) {
                listener.onLoginError(LoginError.OTHER, new RequestResult.ErrorResult("Unknown error"));
            } else {
                OAuthError oAuthError = new OAuthError(error, errorDescription);
                listener.onLoginError(LoginError.OAUTH, new RequestResult.ErrorResult(oAuthError));
            }
        }
    }

    /**
     * Carries the error and error_description query parameters of a failed redirect.
     */
    public static final class OAuthError {
        private final String error;
        private final String description;

        public OAuthError(String error, String description) {
            this.error = error;
            this.description = description;
        }

        public final String getDescription() {
            return this.description;
        }
    }
            
    public static final class Companion {
        private Companion() {
        }

        public final SsoAuthManager getInstance() {
            return SsoAuthManager.getInstance();
        }

        /**
         * True only when the scheme equals the oauthRedirectScheme string resource and the
         * authority is oauth_callback, so the same scheme with any other authority does not match.
         */
        public final boolean isOAuthCallback(String uri) {
            Uri uriParsed = Uri.parse(uri);
            return Objects.equals(uriParsed.getScheme(), App.getContext().getString(ResourceIds2.oauthRedirectScheme)) && Objects.equals(uriParsed.getAuthority(), "oauth_callback");
        }
    }

    public static final Companion Companion = new Companion();
}
