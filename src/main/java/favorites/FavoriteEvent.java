package favorites;

/**
 * A favourite was added or removed.
 */
public class FavoriteEvent {
}
