// Stand-in of the Cast framework (not served by any registry): the app's provider of notification actions.
package com.google.android.gms.cast.framework.media;

import android.content.Context;

public abstract class NotificationActionsProvider {
    public NotificationActionsProvider(Context context) {
    }
}
