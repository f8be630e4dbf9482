package utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public final class AnimationUtils {

    private AnimationUtils() {
    }

    public static void animateAlpha(View view, float from, float to, long duration) {
        animateAlphaWithListener(view, from, to, duration, null);
    }

    public static void animateAlphaWithListener(View view, float from, float to, long duration, Animator.AnimatorListener listener) {
        // The animation starts at from rather than at the view's current alpha, so the view jumps
        // to that value first.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, from, to).setDuration(duration);
        // The listener is optional, and null skips registration.
        if (listener != null)
            animator.addListener(listener);
        animator.start();
    }
}
