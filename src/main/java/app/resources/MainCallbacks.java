package app.resources;

import android.os.Bundle;

/**
 * What the main screen offers the fragments and dialogs it hosts.
 */
public interface MainCallbacks {
    BaseActivity asBaseActivity();

    boolean canNavigateBack();

    void handleBackPressedFromFragment();

    void showStartupFragment();

    void onRetryConnection(int id, Bundle args);

    void onLoading(boolean isLoading);
}
