// Stand-in of the Cast framework (not served by any registry): what the cast notification opens and shows.
// No cast device is ever found, so nothing reads them back.
package com.google.android.gms.cast.framework.media;

public class NotificationOptions {

    public static class Builder {
        public Builder setTargetActivityClassName(String targetActivityClassName) {
            return this;
        }

        public Builder setNotificationActionsProvider(NotificationActionsProvider notificationActionsProvider) {
            return this;
        }

        public NotificationOptions build() {
            return new NotificationOptions();
        }
    }
}
