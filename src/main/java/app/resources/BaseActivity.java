package app.resources;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.FragmentManager;

import tv.perception.android.R;

/**
 * Base of the app's activities: the toolbar set-up, the active state and the result hook that
 * dialogs and child screens report to.
 */
public abstract class BaseActivity extends AppCompatActivity implements DialogHost {
    private Toolbar toolbar;
    private boolean toolbarEnabled = true;
    private boolean active;

    /**
     * Receives the results that dialogs and hosted fragments send to this activity.
     */
    public abstract void dispatchFragmentResult(int requestCode, Bundle result);

    @Override
    protected void onResume() {
        super.onResume();
        setActiveState(true);
    }

    @Override
    protected void onPause() {
        setActiveState(false);
        super.onPause();
    }

    public void setActiveState(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public FragmentManager fragmentManager() {
        return getSupportFragmentManager();
    }

    public void setRootView(View view) {
        setContentView(view);
        setupViews();
    }

    public void setupViews() {
        setupToolbar();
    }

    /**
     * Finds the layout's toolbar, lets the subclass fill its menu, then configures it.
     */
    public void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        if (toolbar == null)
            return;
        toolbar.setOnMenuItemClickListener(this::onMenuItemClick);
        onToolbarCreated(toolbar);
        configureToolbar();
        onCreateMenu(toolbar.getMenu());
        setToolbarEnabled(toolbarEnabled);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public boolean isToolbarEnabled() {
        return toolbarEnabled;
    }

    public void setToolbarEnabled(boolean enabled) {
        toolbarEnabled = enabled;
        if (toolbar != null)
            toolbar.setVisibility(isToolbarEnabled() ? View.VISIBLE : View.GONE);
    }

    public void onToolbarCreated(Toolbar toolbar) {
    }

    protected void configureToolbar() {
    }

    public void onCreateMenu(Menu menu) {
    }

    public boolean onMenuItemClick(MenuItem menuItem) {
        return false;
    }

    public void setHomeAsUpEnabled(boolean enabled) {
        if (enabled) {
            toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
            toolbar.setNavigationOnClickListener(view -> onBackPressed());
        } else {
            toolbar.setNavigationIcon(null);
        }
    }

    public void setTitleAndUrl(String title, String url) {
        toolbar.setTitle(title);
        toolbar.setSubtitle(url);
    }

    public float getDimensionPx(int resId) {
        return getResources().getDimension(resId);
    }

    /**
     * A shared element transition from the view, none for a view without a transition name.
     */
    public static ActivityOptionsCompat makeTransitionOptions(View view) {
        if (view == null || view.getTransitionName() == null || !(view.getContext() instanceof Activity)) {
            return null;
        }
        return ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) view.getContext(), view, view.getTransitionName());
    }

    /**
     * 0 leaves out the subtitle.
     */
    public void setToolbarTitle(int titleRes, int subtitleRes) {
        setTitleAndUrl(getString(titleRes), subtitleRes != 0 ? getString(subtitleRes) : null);
    }

    public boolean hasBackNavigation() {
        return false;
    }

    protected boolean hasTransparentToolbar() {
        return false;
    }

    public boolean usesCurrentTheme() {
        return false;
    }

    public void onNavigateBack() {
    }

    protected void applyTheme() {
    }

    public void onRetry(int code, Bundle arguments) {
    }
}
