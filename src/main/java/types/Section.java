package types;

/**
 * Parts of the app; the server turns them on by name in supportedFeatures.
 */
public enum Section {
    EPG, LOGIN, MY_CONTENT, PLAYBACK_POSITIONS, PROFILES, PVR, RADIO, RECENT_RECORDINGS, STARTUP_MESSAGES, SUBSCRIPTIONS, TV, VOD, VOD_PURCHASE
}
