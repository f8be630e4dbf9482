/*
 * Abstract base for screens that show one list. initViews hands the root view to setupList, which
 * subclasses override to build their list. setTitles writes a title and subtitle onto the toolbar
 * when getToolbar returns one, and the remaining hooks do nothing here so that subclasses can
 * override them.
 */
package list;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import app.resources.BaseFragment;

/**
 * Base of the screens that show one list: the list set-up and the toolbar titles.
 */
public abstract class BaseListFragment extends BaseFragment {

    protected void initViews(View root) {
        setupList(root);
    }

    protected void setupList(View container) {
    }

    protected abstract View getContentView();

    public abstract String getTitle();

    public void setTitles(String title, String subtitle) {
        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            toolbar.setTitle(title);
            toolbar.setSubtitle(subtitle);
        }
    }

    public void reloadProfiles() {
    }

    public void onAction(int action, Bundle data) {
    }

    public void onCreateOptionsMenu(Menu menu) {
    }
}
