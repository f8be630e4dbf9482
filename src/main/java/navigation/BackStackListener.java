/*
 * Forwards each back stack change of a FragmentManager to the bottom navigation controller's
 * static handler, passing along the controller it was built with.
 */
package navigation;

import androidx.fragment.app.FragmentManager;

import tv.perception.android.views.bottomNavigation.BottomNavigationController;

public final class BackStackListener implements FragmentManager.OnBackStackChangedListener {
    private final BottomNavigationController controller;

    public BackStackListener(BottomNavigationController controller) {
        this.controller = controller;
    }

    @Override
    public void onBackStackChanged() {
        BottomNavigationController.onBackStackChangedStatic(controller);
    }
}
