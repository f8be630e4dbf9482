package types;

/**
 * The screens the bottom bar and the More list open; the names are those of the menu_actions array.
 */
public enum Destination {
    HOME, SEARCH, MY_CONTENT, CHANNELS, TV_GUIDE, SETTINGS, FAVORITES, VOD, PVR, RADIO, LOGIN, SUBSCRIPTIONS, MORE;

    /**
     * Place on the bar and in the More list: the declaration order, More last.
     */
    public int getOrder() {
        return ordinal();
    }
}
