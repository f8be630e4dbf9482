package util;

import android.content.Context;

import com.google.android.gms.cast.framework.media.MediaIntentReceiver;
import com.google.android.gms.cast.framework.media.NotificationAction;
import com.google.android.gms.cast.framework.media.NotificationActionsProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides the actions of the cast notification: rewind, play or pause, and forward, which
 * CustomMediaIntentReceiver also hands to the local player. The compact view keeps play or pause.
 */
public class CastImageProvider extends NotificationActionsProvider {
    private static final String[] ACTIONS = {MediaIntentReceiver.ACTION_REWIND, MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK, MediaIntentReceiver.ACTION_FORWARD};

    public CastImageProvider(Context context) {
        super(context);
    }

    @Override
    public List<NotificationAction> getNotificationActions() {
        List<NotificationAction> actions = new ArrayList<>();
        for (String action : ACTIONS) {
            actions.add(new NotificationAction.Builder().setAction(action).build());
        }
        return actions;
    }

    @Override
    public int[] getCompactViewActionIndices() {
        return new int[] {1};
    }
}
