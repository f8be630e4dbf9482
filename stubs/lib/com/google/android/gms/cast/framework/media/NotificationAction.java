// Stand-in of the Cast framework (not served by any registry): a button of the cast notification, named by
// the MediaIntentReceiver action it sends.
package com.google.android.gms.cast.framework.media;

public class NotificationAction {
    private final String action;

    private NotificationAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public static class Builder {
        private String action;

        public Builder setAction(String action) {
            this.action = action;
            return this;
        }

        public NotificationAction build() {
            return new NotificationAction(action);
        }
    }
}
