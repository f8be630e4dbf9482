/*
 * Records one analytics event with its type, event id, tracking info and creation time, plus a
 * transactionId kept alongside them. Converter turns the AnalyticsEvent and the
 * PromotionTrackingInfo into strings and back so both can be kept as text. For the tracking info
 * it creates a new Jackson ObjectMapper on each call. JSON failures are logged, passed to
 * App.recordException and give null instead of throwing.
 */
package tv.perception.android.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import analytics.AnalyticsEvent;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.Serializable;

import util.Logger;

import tv.perception.android.App;

public final class EventTracked implements Serializable {
    public static final Companion Companion = new Companion(null);
    public static final String TABLE_NAME = "EventTracked";

    @JsonProperty("eventId")
    private int eventId;
    @JsonProperty("timestamp")
    private long timestamp;
    @JsonProperty("trackingInfo")
    private PromotionTrackingInfo trackingInfo;
    /**
     * This is the only field with no JSON name annotation.
     */
    private long transactionId;
    @JsonProperty("type")
    private AnalyticsEvent type;

    public EventTracked() {
    }

    /**
     * Sets timestamp to the current time in milliseconds; the int transactionId is widened to
     * long.
     */
    public EventTracked(int transactionId, AnalyticsEvent type, int eventId, PromotionTrackingInfo trackingInfo) {
        this.transactionId = transactionId;
        this.timestamp = System.currentTimeMillis();
        this.eventId = eventId;
        this.type = type;
        this.trackingInfo = trackingInfo;
    }

    public final int getEventId() {
        return this.eventId;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final PromotionTrackingInfo getTrackingInfo() {
        return this.trackingInfo;
    }

    public final long getTransactionId() {
        return this.transactionId;
    }

    public final AnalyticsEvent getType() {
        return this.type;
    }

    public final void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final void setTrackingInfo(PromotionTrackingInfo promotionTrackingInfo) {
        this.trackingInfo = promotionTrackingInfo;
    }

    public final void setTransactionId(long transactionId) {
        this.transactionId = transactionId;
    }

    public final void setType(AnalyticsEvent analyticsEvent) {
        this.type = analyticsEvent;
    }

    /**
     * Companion has no members; its public constructor only delegates to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final class Converter {
        public static final Converter INSTANCE = new Converter();

        private Converter() {
        }

        public final String eventTypeToString(AnalyticsEvent analyticsEvent) {
            // Returns null for null input and otherwise the value's toString text.
            return analyticsEvent != null ? analyticsEvent.toString() : null;
        }

        public final String promotionTrackingInfoToString(PromotionTrackingInfo promotionTrackingInfo) {
            if (promotionTrackingInfo == null) {
                return null;
            }

            // On JsonProcessingException the failure is logged, printed and recorded, and null is
            // returned, the same as for null input.
            ObjectMapper objectMapper = new ObjectMapper();
            String itemString = null;
            try {
                itemString = objectMapper.writeValueAsString(promotionTrackingInfo);
            } catch (JsonProcessingException e) {
                Logger.log("[EVENT][DB] converting PromotionTrackingInfo to json failed!");
                e.printStackTrace();
                App.recordException(e);
            }
            return itemString;
        }

        public final AnalyticsEvent stringToEventType(String string) {
            // Unlike the other converters, this one rejects null, and the string must be a name
            // that AnalyticsEvent.valueOf accepts or an exception propagates.
            Intrinsics.checkNotNull(string);
            return AnalyticsEvent.valueOf(string);
        }

        public final PromotionTrackingInfo stringToPromotionTrackingInfo(String string) {
            if (string == null) {
                return null;
            }

            ObjectMapper objectMapper = new ObjectMapper();
            PromotionTrackingInfo promotionTrackingInfo = null;
            try {
                // A parse failure is logged and recorded and gives null, the same result as null
                // input.
                promotionTrackingInfo = objectMapper.readValue(string, PromotionTrackingInfo.class);
            } catch (JsonProcessingException e) {
                Logger.log("[EVENT][DB] converting PromotionTrackingInfo from json failed!");
                e.printStackTrace();
                App.recordException(e);
            }
            return promotionTrackingInfo;
        }
    }
}
