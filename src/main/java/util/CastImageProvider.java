package util;

import android.content.Context;

import com.google.android.gms.cast.framework.media.NotificationActionsProvider;

/**
 * Provides the actions of the cast notification.
 */
public class CastImageProvider extends NotificationActionsProvider {

    public CastImageProvider(Context context) {
        super(context);
    }
}
