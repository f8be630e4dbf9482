/*
 * Two media kinds, TV and RADIO; the enum holds no behaviour.
 */
package types;

public enum MediaType {
    TV, RADIO
}
