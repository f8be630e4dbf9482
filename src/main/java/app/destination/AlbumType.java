/*
 * Names the kinds of album; RECENT is the only one declared.
 */
package app.destination;

public enum AlbumType {
    RECENT
}
