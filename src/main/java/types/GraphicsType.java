/*
 * Two graphic kinds, LOGO and BACKGROUND; the enum declares only values.
 */
package types;

public enum GraphicsType {
    LOGO, BACKGROUND
}
