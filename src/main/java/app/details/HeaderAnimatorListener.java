package app.details;

import android.animation.Animator;

import animation.AnimatorEndAdapter;

/**
 * Keeps the fragment's animating flag true for the whole header fade, then refreshes the menu,
 * since menu visibility depends on the header's alpha.
 */
class HeaderAnimatorListener extends AnimatorEndAdapter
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
