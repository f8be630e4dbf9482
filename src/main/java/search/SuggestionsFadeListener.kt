package search

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/**
 * Shows the view as a fade-in starts (mode 1), or hides it once a fade-out ends (mode 0).
 */
class SuggestionsFadeListener(private val view: View, private val mode: Int) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        if (mode == 1) view.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animator) {
        if (mode == 0) view.visibility = View.GONE
    }
}
