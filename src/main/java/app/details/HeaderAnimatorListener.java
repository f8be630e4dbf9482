/*
 * Tracks the header fade for ContentDetailsFragment. It sets the animating flag at start so
 * updateHeaderOnScroll posts no new fade, then clears it at the end and refreshes the toolbar menu
 * for the final alpha.
 */
package app.details;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class HeaderAnimatorListener extends AnimatorListenerAdapter
{
    final ContentDetailsFragment fragment;

    HeaderAnimatorListener(ContentDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ContentDetailsFragment.setAnimating(fragment, false);
        ContentDetailsFragment.updateMenuAfterAnimation(fragment);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        ContentDetailsFragment.setAnimating(fragment, true);
    }
}
