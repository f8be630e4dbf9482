/*
 * Holds EPG entries both as the flat list from the "entries" field and grouped by channel ID in a
 * SparseArray; setEntries fills both views, and getForChannel reads the grouped one.
 */
package tv.perception.android.net;

import android.util.SparseArray;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.util.ArrayList;

import tv.perception.android.model.Epg;

@SuppressWarnings("WeakerAccess")
public class EpgResponse extends ApiResponse {
    private ArrayList<Epg> epgs;

    // entries grouped by channel ID
    private SparseArray<ArrayList<Epg>> epgEntries;

    @JsonProperty("totalContents")
    private int totalContents;

    public EpgResponse() {
        super();
        epgs = new ArrayList<>();
        epgEntries = new SparseArray<>();
    }
    /**
     * Both constructors start with empty collections, so a response without an entries field still
     * yields empty lists.
     */
    public EpgResponse(ApiResponse response) {
        super(response);
        epgs = new ArrayList<>();
        epgEntries = new SparseArray<>();
    }

    public SparseArray<ArrayList<Epg>> getEntries() {
        return epgEntries;
    }

    public ArrayList<Epg> getEpgs() {
        return epgs;
    }
    /**
     * Creates and stores an empty list for an unknown channel, so the result is never null and
     * repeated calls share one list, e.g. getForChannel(5) twice returns the same object.
     */
    public ArrayList<Epg> getForChannel(int id) {
        if (epgEntries.get(id) == null) {
            epgEntries.put(id, new ArrayList<>());
        }
        return epgEntries.get(id);
    }

    public int getTotalContents() {
        return totalContents;
    }

    /**
     * Appends to existing groups instead of clearing them, so each entry lands in its channel's
     * list in input order.
     */
    @JsonSetter("entries")
    public void setEntries(ArrayList<Epg> epgs) {
        this.epgs = epgs;

        // re-order into sparse array as well
        for (Epg epg : epgs) {
            int channelId = epg.getChannelId();
            if (epgEntries.get(channelId) == null) {
                epgEntries.put(channelId, new ArrayList<>());
            }
            epgEntries.get(channelId).add(epg);
        }
    }
}
