package data;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import tv.perception.android.model.Epg;

/**
 * Programmes loaded per channel.
 */
public final class EpgRepository {
    private static final SparseArray<List<Epg>> epgs = new SparseArray<>();

    private EpgRepository() {
    }

    /**
     * The programme on the channel at the given time, or null when none is loaded.
     */
    public static synchronized Epg getEpgAt(int channelId, long time) {
        List<Epg> list = epgs.get(channelId);
        if (list != null) {
            for (Epg epg : list) {
                if (epg.getStart() <= time && time < epg.getEnd()) {
                    return epg;
                }
            }
        }
        return null;
    }

    public static synchronized void setEpgs(int channelId, List<Epg> list) {
        epgs.put(channelId, new ArrayList<>(list));
    }

    /**
     * The channel's loaded programmes between from and to, in the server's order.
     */
    public static synchronized List<Epg> getEpgs(int channelId, long from, long to) {
        List<Epg> result = new ArrayList<>();
        for (Epg epg : epgs.get(channelId, new ArrayList<>())) {
            if (epg.getEnd() > from && epg.getStart() < to) {
                result.add(epg);
            }
        }
        return result;
    }
}
