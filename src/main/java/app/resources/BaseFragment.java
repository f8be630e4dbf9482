package app.resources;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

/**
 * Base of the app's screens. Hosts build it by reflection, so it keeps a public no-argument
 * constructor.
 */
public class BaseFragment extends Fragment implements View.OnLayoutChangeListener, DialogHost {

    public BaseFragment() {
    }

    public String getFragmentTag() {
        return getClass().getName();
    }

    public void applyArguments(Bundle arguments) {
        setArguments(arguments);
    }

    /**
     * Receives the results that dialogs and the host activity pass to this screen.
     */
    public void dispatchFragmentResult(int requestCode, Bundle result) {
        onRetryConnection(requestCode, result);
    }

    /**
     * Reloads after a failed or refreshed request; id tells which.
     */
    public void onRetryConnection(int id, Bundle args) {
    }

    /**
     * Returns true when the screen used the back press itself.
     */
    public boolean handleBackPressed() {
        return false;
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public Toolbar getToolbar() {
        return getBaseActivity() == null ? null : getBaseActivity().getToolbar();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    }

    public View contentRoot() {
        return getView();
    }

    /**
     * True for the screens the bottom bar opens.
     */
    public boolean isRootPage() {
        return false;
    }

    public void onPageShown() {
    }

    public void showToolbarTitle(String title, String subtitle) {
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            toolbar.setTitle(title);
            toolbar.setSubtitle(subtitle);
        }
    }

    /**
     * 0 stands for no text.
     */
    public void setToolbarTitle(int titleRes, int subtitleRes) {
        showToolbarTitle(titleRes == 0 ? null : getString(titleRes), subtitleRes == 0 ? null : getString(subtitleRes));
    }

    public void updateToolbar() {
    }

    public View getScrollableView() {
        return getView();
    }

    /**
     * False on screens that hide the navigation (the skippable login prompt).
     */
    protected boolean mShowNavigation = true;

    public MainCallbacks getLoadingListener() {
        return getActivity() instanceof MainCallbacks ? (MainCallbacks) getActivity() : null;
    }

    public DialogHost getDialogHost() {
        return this;
    }

    public void setupToolbar(Toolbar toolbar) {
        toolbar.setOnMenuItemClickListener(this::onMenuItemSelected);
    }

    public void setupActionBar() {
        invalidateToolbar();
    }

    public void invalidateToolbar() {
        if (getToolbar() != null) {
            setupToolbar(getToolbar());
        }
    }

    public void resetActionBar() {
        setTitleText(null, null);
    }

    public void setNavigationEnabled(boolean enabled) {
        mShowNavigation = enabled;
        if (getBaseActivity() != null) {
            getBaseActivity().setHomeAsUpEnabled(enabled);
        }
    }

    public void setActionButton(String text, View.OnClickListener listener) {
    }

    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    public boolean onBackPressed() {
        return handleBackPressed();
    }

    public boolean onBackRequested() {
        return handleBackPressed();
    }

    public void updateView() {
    }

    public void renderProfiles() {
    }

    public boolean onRetryRequested() {
        return false;
    }

    public boolean onReloadRequested() {
        return false;
    }

    protected void setupViews(View rootView) {
    }

    protected void refreshViews(View view) {
    }

    public String getScreenName() {
        return null;
    }

    public void setTitleText(String title, String subtitle) {
        if (getToolbar() != null) {
            getToolbar().setTitle(title);
            getToolbar().setSubtitle(subtitle);
        }
    }

    public void setTitleRes(int titleRes, int subtitleRes) {
        setTitleText(getString(titleRes), subtitleRes == 0 ? null : getString(subtitleRes));
    }

    /**
     * Whether the host's toolbar shows expanded over this screen.
     */
    public boolean isToolbarExpanded() {
        return true;
    }

    public boolean isPullToRefreshEnabled() {
        return false;
    }

    public boolean isBackNavigable() {
        return false;
    }
}
