package app.resources;

import androidx.core.view.WindowCompat;

import tv.perception.android.model.Promotion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.dialog.MessageDialogFragment;

import tasks.ApiTask;

import tv.perception.android.R;

/**
 * Base of the app's activities: the toolbar set-up, the active state and the result hook that
 * dialogs and child screens report to.
 */
public abstract class BaseActivity extends AppCompatActivity implements DialogHost {
    protected Toolbar toolbar;
    private boolean toolbarEnabled = true;
    private boolean active;

    /**
     * Receives the results that dialogs and hosted fragments send to this activity.
     */
    public void dispatchFragmentResult(int requestCode, Bundle result) {
    }

    /**
     * A reply told that the platform no longer serves this app's API version: the screen in front
     * asks for the update (dialog -22).
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MessageDialogFragment.showDialog(getSupportFragmentManager(), -22);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        setActiveState(true);
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, new IntentFilter("tv.perception.android.UPDATE_APPLICATION"));
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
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

    public void setupToolbar(boolean enabled) {
        toolbarEnabled = enabled;
        setupToolbar();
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

    private long lastInteractionTime;

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        lastInteractionTime = System.currentTimeMillis();
    }

    public long getLastInteractionTime() {
        return lastInteractionTime;
    }

    public boolean isInForeground() {
        return isActive();
    }

    /**
     * True on the screens of the login flow (login, single sign-on).
     */
    public boolean isLoginFlowActivity() {
        return false;
    }

    protected Promotion promotion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        promotion = (Promotion) getIntent().getSerializableExtra("extra_promotion");
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (usesEdgeToEdge()) {
            setLayoutFullscreen(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        refreshOnStart();
    }

    /**
     * Runs on every start: where a screen applies what changed while it was stopped.
     */
    protected void refreshOnStart() {
    }

    public static ActivityOptionsCompat makeTransitionOptions(View view) {
        return view == null ? null : ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight());
    }

    public float getDimen(int resId) {
        return getDimensionPx(resId);
    }

    /**
     * The toolbar's navigation icon goes back through onNavigateBack.
     */
    public void setBackEnabled(boolean enabled) {
        setHomeAsUpEnabled(enabled);
        if (enabled) {
            toolbar.setNavigationOnClickListener(view -> onNavigateBack());
        }
    }

    protected boolean usesCustomToolbar() {
        return false;
    }

    public boolean usesEdgeToEdge() {
        return false;
    }

    public boolean hasBackButton() {
        return false;
    }

    /**
     * The content is laid out behind the status and navigation bars.
     */
    public void setLayoutFullscreen(boolean fullscreen) {
        WindowCompat.setDecorFitsSystemWindows(getWindow(), !fullscreen);
    }

    public void onNavigateBack() {
    }

    public void postponeTransition() {
        supportPostponeEnterTransition();
    }

    public void startTransition() {
        supportStartPostponedEnterTransition();
    }

    /**
     * A dialog asks the screen to try again (code of the dialog, its arguments).
     */
    public void onRefresh(int code, Bundle extras) {
    }

    public void setToolbarTitle(int title, int subtitle) {
        setTitleAndUrl(title == 0 ? null : getString(title), subtitle == 0 ? null : getString(subtitle));
    }

    protected ApiTask<Integer, ?, ?> apiTask;

    public void setHeaderTitle(int titleResId, int subtitleResId) {
        toolbar.setTitle(titleResId);
        toolbar.setSubtitle(subtitleResId == 0 ? null : getString(subtitleResId));
    }

    /**
     * A screen that shows one item's details rather than a section of the app.
     */
    public boolean isDetailScreen() {
        return false;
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

    protected void applyTheme() {
    }

    public void onRetry(int code, Bundle arguments) {
    }
}
