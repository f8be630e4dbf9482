/*
 * Sets the view fully transparent, then animates it to opaque over a duration read from an integer
 * resource, starting after the given delay in milliseconds.
 */
package helper;

import android.view.View;

/**
 * Fades a view in.
 */
public class ViewAnimator {
    public static void animate(View view, int durationRes, long startDelay) {
        view.setAlpha(0f);
        view.animate().alpha(1f)
                .setDuration(view.getResources().getInteger(durationRes))
                .setStartDelay(startDelay);
    }
}
