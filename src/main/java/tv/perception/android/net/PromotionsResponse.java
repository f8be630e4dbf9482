/*
 * Holds the carousel's promotions as Jackson reads them from the reply's promotions array.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import tv.perception.android.model.Promotion;

/**
 * The promotions of the home screen's carousel.
 */
public class PromotionsResponse extends ApiResponse {
    /**
     * Starts as an empty list, so the getter returns an empty list, not null, when the key is
     * absent.
     */
    @JsonProperty("promotions")
    private List<Promotion> promotions = new ArrayList<>();

    public List<Promotion> getPromotions() {
        return promotions;
    }
}
