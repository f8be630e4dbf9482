/*
 * These are the kinds of login failure passed to LoginCallback.onLoginError together with the
 * error result.
 */
package auth;

public enum LoginError {
    API, OTHER, OAUTH
}
