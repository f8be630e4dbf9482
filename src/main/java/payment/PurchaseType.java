/*
 * The purchase kind that a VOD purchase reply carries on to the screens.
 */
package payment;

public enum PurchaseType {
    DIRECT, WALLET
}
