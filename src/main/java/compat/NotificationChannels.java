/*
 * Builds a NotificationChannel from an id, a name and an importance; the class exists only from
 * API 26.
 */
package compat;

import android.app.NotificationChannel;

public final class NotificationChannels {

    private NotificationChannels() {
    }

    public static NotificationChannel create(String id, String name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
