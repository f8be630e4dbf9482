/*
 * Play-position kinds PLTV, VOD and PVR; the enum declares only values.
 */
package types;

public enum PlayPositionType {
    PLTV, VOD, PVR
}
