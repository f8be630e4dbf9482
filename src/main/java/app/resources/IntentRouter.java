package app.resources;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import types.Destination;

/**
 * Opens on the main screen what a launch or new intent asks for.
 */
public final class IntentRouter {

    public static void route(Activity activity, Intent intent, boolean launch) {
        Bundle extras = intent.getExtras();
        if (extras == null || !(activity instanceof MainActivity)) {
            return;
        }
        Destination destination = null;
        if (extras.containsKey("open_settings")) {
            destination = Destination.SETTINGS;
        } else if (extras.getBoolean("extra_open_vod_portal")) {
            destination = Destination.VOD;
        } else if (extras.getBoolean("EXTRA_OPEN_PVR_PORTAL")) {
            destination = Destination.PVR;
        }
        if (destination != null) {
            ((MainActivity) activity).bottomNavigation.openAction(destination, null);
        }
    }
}
