/*
 * Builds a plain-text send intent that carries the show title as both subject and body, then opens
 * it through a system chooser so the user picks the receiving app.
 */
package util;

import android.app.Activity;
import android.content.Intent;

import tv.perception.android.model.vod.VodContent;

/**
 * Hands a title to the system's share sheet.
 */
public final class ContentNavigator {
    private ContentNavigator() {
    }

    public static void share(Activity activity, VodContent content) {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, content.getShowTitle())
                .putExtra(Intent.EXTRA_TEXT, content.getShowTitle());
        // A null chooser title leaves the system's default heading.
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
