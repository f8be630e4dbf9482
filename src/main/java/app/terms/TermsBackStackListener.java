/*
 * Forwards back-stack changes of TermsListFragment's child FragmentManager to its static
 * onBackStackChanged, which restores the list title once the stack is empty.
 */
package app.terms;

import androidx.fragment.app.FragmentManager;

public final class TermsBackStackListener implements FragmentManager.OnBackStackChangedListener {

    public final TermsListFragment fragment;

    public TermsBackStackListener(TermsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onBackStackChanged() {
        TermsListFragment.onBackStackChanged(this.fragment);
    }
}
