package app.details;

import androidx.fragment.app.FragmentManager;

/**
 * Shows back or close on the overlay's toolbar as its child back stack fills and empties.
 */
class BackStackChangeListener implements FragmentManager.OnBackStackChangedListener
{
    final ContentDetailsFragment fragment;

    BackStackChangeListener(ContentDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBackStackChanged() {
        ContentDetailsFragment.refreshNavigationIcon(fragment);
    }
}
