// Stand-in of the Cast framework (not served by any registry): the app's provider of notification actions.
// No cast device is ever found, so no notification reads them.
package com.google.android.gms.cast.framework.media;

import android.content.Context;

import java.util.List;

public abstract class NotificationActionsProvider {
    public NotificationActionsProvider(Context context) {
    }

    public abstract List<NotificationAction> getNotificationActions();

    public abstract int[] getCompactViewActionIndices();
}
