// Stand-in of the Cast framework (not served by any registry): receives the cast notification's media
// actions and hands each to its hook. With no cast device the session is always null.
package com.google.android.gms.cast.framework.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.cast.framework.Session;

public class MediaIntentReceiver extends BroadcastReceiver {
    public static final String ACTION_TOGGLE_PLAYBACK = "com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK";
    public static final String ACTION_FORWARD = "com.google.android.gms.cast.framework.action.FORWARD";
    public static final String ACTION_REWIND = "com.google.android.gms.cast.framework.action.REWIND";
    public static final String EXTRA_SKIP_STEP_MS = "googlecast-extra_skip_step_ms";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        long step = intent.getLongExtra(EXTRA_SKIP_STEP_MS, 0);
        if (ACTION_TOGGLE_PLAYBACK.equals(action))
            onReceiveActionTogglePlayback(null);
        else if (ACTION_FORWARD.equals(action))
            onReceiveActionForward(null, step);
        else if (ACTION_REWIND.equals(action))
            onReceiveActionRewind(null, step);
    }

    protected void onReceiveActionTogglePlayback(Session currentSession) {
    }

    protected void onReceiveActionForward(Session currentSession, long skipStepMs) {
    }

    protected void onReceiveActionRewind(Session currentSession, long skipStepMs) {
    }
}
