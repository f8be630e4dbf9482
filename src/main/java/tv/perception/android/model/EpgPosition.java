/*
 * Pairs a time range with a set of channel ids. The static get overloads wrap one instance in a
 * new single-element list, and the single-position overloads turn an instant into a range whose
 * start and end are equal. After construction, modifyToMax can only widen the range.
 */
package tv.perception.android.model;

import java.util.ArrayList;
import java.util.HashSet;

public class EpgPosition {

    private long start;
    private long end;
    private HashSet<Integer> channelIds = new HashSet<>();

    public static ArrayList<EpgPosition> get(int channelId, long position) {
        return get(channelId, position, position);
    }

    public static ArrayList<EpgPosition> get(int channelId, long start, long end) {
        ArrayList<EpgPosition> list = new ArrayList<>();
        list.add(new EpgPosition(channelId, start, end));
        return list;
    }

    public static ArrayList<EpgPosition> get(ArrayList<Integer> channelIds, long position) {
        return get(channelIds, position, position);
    }

    public static ArrayList<EpgPosition> get(ArrayList<Integer> channelIds, long start, long end) {
        ArrayList<EpgPosition> list = new ArrayList<>();
        list.add(new EpgPosition(channelIds, start, end));
        return list;
    }

    public EpgPosition(int channelId, long position) {
        this(channelId, position, position);
    }

    public EpgPosition(ArrayList<Integer> channelIds, long start, long end) {
        // Copying the list into a HashSet drops duplicate ids and replaces the empty set created
        // at the field.
        this.channelIds = new HashSet<>(channelIds);
        this.start = start;
        this.end = end;
    }

    public EpgPosition(int channelId, long start, long end) {

        this.channelIds.add(channelId);
        this.start = start;
        this.end = end;

    }


    public HashSet<Integer> getChannelIds() {
        return channelIds;
    }

    public long getEnd() {
        return end;
    }

    public long getStart() {
        return start;
    }

    public void modifyToMax(long start, long end) {

        // Widens the range to cover both: [10:00, 11:00] combined with (09:30, 10:30) becomes
        // [09:30, 11:00].
        this.start = Math.min(this.start, start);
        this.end = Math.max(this.end, end);
    }
}
