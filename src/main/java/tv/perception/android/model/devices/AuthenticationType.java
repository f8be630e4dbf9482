/*
 * Names the three authentication types the code tells apart: LOGIN, OTP and SSO.
 */
package tv.perception.android.model.devices;

public enum AuthenticationType {
    LOGIN, OTP, SSO
}
