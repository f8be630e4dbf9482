/*
 * Four content kinds: TV, RADIO, VOD, PVR. The enum declares no behaviour.
 */
package types;

public enum ContentType {
    TV, RADIO, VOD, PVR
}
