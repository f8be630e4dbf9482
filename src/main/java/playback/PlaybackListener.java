/*
 * Receives the click of a package button from playback.
 */
package playback;

public interface PlaybackListener {
    void onPackageButtonClick();
}
