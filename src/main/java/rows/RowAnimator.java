package rows;

import android.view.View;

import tv.perception.android.model.Content;

/**
 * A recommendation row that animates its items; the details overlay stops it on touch.
 */
public interface RowAnimator {
    void stopAnimation();

    public interface Listener {
        void onContentPlay(Content content, View view);

        boolean isPlayerVisible();

        boolean isFullscreen();

        void onPlayerReturn();

        void onContentSelected(Content content, View view);
    }
}
