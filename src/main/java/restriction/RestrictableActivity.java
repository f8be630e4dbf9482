package restriction;

import android.os.Bundle;

import app.resources.BaseActivity;

/**
 * An activity that shows a restrictable item; finishWithContent hands it back to the caller.
 */
public abstract class RestrictableActivity extends BaseActivity {
    private RestrictableItem restrictableItem;

    public abstract RestrictableItem getContent();

    protected void setRestrictableItem(RestrictableItem item) {
        restrictableItem = item;
    }

    protected void finishWithContent() {
        finish();
    }

    @Override
    public void dispatchFragmentResult(int requestCode, Bundle result) {
    }
}
