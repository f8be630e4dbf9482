/*
 * Carries a package subscription's state as read from JSON: whether it is active, billed and
 * changeable, plus the billing end time.
 */
package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The account's subscription to a package. billedUntil is null when billing runs on.
 */
public class Subscription implements Serializable {

    @JsonProperty("active")
    private boolean active;
    @JsonProperty("billed")
    private boolean billed;
    /**
     * Boxed, so a missing billedUntil stays null instead of turning into 0.
     */
    @JsonProperty("billedUntil")
    private Long billedUntil;
    @JsonProperty("canModify")
    private boolean canModify;

    public boolean canModify() {
        return canModify;
    }

    public Long getBilledUntil() {
        return billedUntil;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isBilled() {
        return billed;
    }
}
