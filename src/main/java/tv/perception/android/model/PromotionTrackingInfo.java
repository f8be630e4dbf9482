package tv.perception.android.model;

import java.io.Serializable;

/**
 * Part of a server reply that no screen reads yet: the server's keys are skipped.
 */
public class PromotionTrackingInfo implements Serializable {
}
