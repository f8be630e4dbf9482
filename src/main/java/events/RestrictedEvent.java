package events;

/**
 * Restricted content was locked or unlocked.
 */
public class RestrictedEvent {
}
