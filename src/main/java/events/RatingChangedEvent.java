/*
 * Immutable event object that carries a single rating value.
 */
package events;

public class RatingChangedEvent {
    private final int rating;

    public RatingChangedEvent(int rating) {
        this.rating = rating;
    }

    public int getRating() {
        return rating;
    }
}
