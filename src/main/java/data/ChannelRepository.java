package data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import types.ChannelType;

import tv.perception.android.model.Channel;

/**
 * The channel lists loaded from the server, TV and radio, in the server's order.
 */
public final class ChannelRepository {
    private static final Map<ChannelType, List<Channel>> lists = new LinkedHashMap<>();
    private static final Map<Integer, Channel> channels = new LinkedHashMap<>();

    private ChannelRepository() {
    }

    public static synchronized Channel getChannel(int id) {
        return channels.get(id);
    }

    public static synchronized Map<Integer, Channel> getChannelMap() {
        return new LinkedHashMap<>(channels);
    }

    public static synchronized List<Channel> getChannels() {
        return new ArrayList<>(channels.values());
    }

    /**
     * The TV or radio list in its kept order.
     */
    public static synchronized List<Channel> getChannels(ChannelType type) {
        List<Channel> list = lists.get(type);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public static synchronized boolean hasContent(int id) {
        return channels.containsKey(id);
    }

    public static synchronized boolean needsRefresh() {
        return !lists.containsKey(ChannelType.TV);
    }

    public static synchronized void setChannels(ChannelType type, List<Channel> list) {
        List<Channel> old = lists.put(type, new ArrayList<>(list));
        if (old != null) {
            for (Channel channel : old) {
                channels.remove(channel.getId());
            }
        }
        for (Channel channel : list) {
            channels.put(channel.getId(), channel);
        }
    }
}
