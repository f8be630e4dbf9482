package relay;

/**
 * The app's language changed.
 */
public class LocaleEvent {
}
