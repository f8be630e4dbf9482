package events;

import android.net.Uri;

/**
 * The sign-in provider's redirect, posted sticky so that a login screen that is stopped still gets it.
 */
public class SsoEvent {
    private final Uri data;

    public SsoEvent(Uri data) {
        this.data = data;
    }

    public Uri getData() {
        return data;
    }
}
