/*
 * One-shot pre-draw listener that fills the fragment's category group with cards just before the
 * group draws, when it has a height. It unregisters itself while the observer is alive, skips the
 * work when the group is null, and returns true so the frame still draws.
 */
package app.details;

import android.view.ViewTreeObserver;

import java.util.Collection;

class CategoriesPreDrawListener implements ViewTreeObserver.OnPreDrawListener
{
    final ContentDetailsFragment fragment;
    final ViewTreeObserver observer;
    final Collection categories;

    CategoriesPreDrawListener(ContentDetailsFragment fragment,
                              ViewTreeObserver observer,
                              Collection categories) {
        this.fragment = fragment;
        this.observer = observer;
        this.categories = categories;
    }

    @Override
    public boolean onPreDraw() {
        if (observer.isAlive()) {
            observer.removeOnPreDrawListener(this);
        }

        if (ContentDetailsFragment.getCategoriesGroup(fragment) != null) {
            ContentDetailsFragment.populateCategories(fragment, ContentDetailsFragment.getCategoriesGroup(fragment), categories);
        }

        return true;
    }
}
