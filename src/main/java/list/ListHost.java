package list;

import android.os.Bundle;

/**
 * A screen that hosts a list fragment and hears of its actions.
 */
public interface ListHost {
    void refreshParent();

    void onAction(int action, Bundle data);

    enum ItemKind {
        DIVIDER_SPACE, USER, DIVIDER_NAV
    }
}
