package playback;

/**
 * What the player's views ask of the screen that hosts them.
 */
public interface PlayerCallbacks {
    void updateRadioLayout(boolean showRadio);
}
