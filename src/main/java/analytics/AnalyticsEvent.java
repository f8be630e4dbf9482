/*
 * Names the four promotion events: a view, a link open, a purchase and a play.
 */
package analytics;

public enum AnalyticsEvent {
    PROMOTION_VIEW, PROMOTION_LINK_OPEN, PROMOTION_PURCHASE, PROMOTION_PLAY
}
