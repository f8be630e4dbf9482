/*
 * Keeps a process-wide list of promotion events behind one eagerly created instance. Each track
 * call appends an EventTracked built from its arguments, and the call is synchronized so that
 * appends from several threads do not interleave inside the list.
 */
package tracking;

import analytics.AnalyticsEvent;

import java.util.ArrayList;
import java.util.List;

import tv.perception.android.model.EventTracked;
import tv.perception.android.model.PromotionTrackingInfo;

/**
 * Collects the promotion events of this run.
 */
public final class PromotionTracker {
    /**
     * Created when the class loads, so getInstance needs no lock or null check.
     */
    private static final PromotionTracker INSTANCE = new PromotionTracker();

    private final List<EventTracked> events = new ArrayList<>();

    public static PromotionTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void track(int transactionId, AnalyticsEvent event, int promotionId, PromotionTrackingInfo trackingInfo) {
        events.add(new EventTracked(transactionId, event, promotionId, trackingInfo));
    }
}
