package types;

/**
 * TV and RADIO are the channel lists; LINEAR and VOD the kinds of channel.
 */
public enum ChannelType {
    TV, RADIO, LINEAR, VOD
}
