/*
 * Purchase confirmation kinds, read from platform information into AppSettings.
 */
package tv.perception.android.net;

public enum PurchaseConfirmationType {
    PIN, PASSWORD, OTP
}
