/*
 * A single notification kind, CONTENT_CATEGORY; the enum declares nothing else.
 */
package types;

public enum NotifyType {
    CONTENT_CATEGORY
}
