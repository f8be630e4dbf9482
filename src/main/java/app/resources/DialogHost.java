package app.resources;

/**
 * A screen that shows the app's dialogs and receives what they report.
 */
public interface DialogHost {
}
