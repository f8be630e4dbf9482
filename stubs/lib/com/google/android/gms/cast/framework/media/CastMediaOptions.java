// Stand-in of the Cast framework (not served by any registry): media notification and intent receiver.
// No cast device is ever found, so nothing reads them back.
package com.google.android.gms.cast.framework.media;

public class CastMediaOptions {

    public static class Builder {
        public Builder setNotificationOptions(NotificationOptions notificationOptions) {
            return this;
        }

        public Builder setMediaIntentReceiverClassName(String mediaIntentReceiverClassName) {
            return this;
        }

        public CastMediaOptions build() {
            return new CastMediaOptions();
        }
    }
}
