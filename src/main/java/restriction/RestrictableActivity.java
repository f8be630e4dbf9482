package restriction;

import android.os.Bundle;

import app.resources.BaseActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * An activity that shows a restrictable item; finishWithContent hands it back to the caller.
 */
public abstract class RestrictableActivity extends BaseActivity {
    private RestrictableItem restrictableItem;

    public abstract RestrictableItem getContent();

    /**
     * The screen hears the app's events (relay notices, ratings) while it exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected void setRestrictableItem(RestrictableItem item) {
        restrictableItem = item;
    }

    protected void finishWithContent() {
        finish();
    }

    @Override
    public void dispatchFragmentResult(int requestCode, Bundle result) {
        // a dialog's retry asks the screen to try again
        onRefresh(requestCode, result);
    }
}
