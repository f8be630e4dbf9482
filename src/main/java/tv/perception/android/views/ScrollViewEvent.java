/*
 * Passes every vertical scroll change to one listener. The view and its old and new positions
 * reach the listener after the base class has handled the change.
 */
package tv.perception.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scrolling to a listener.
 */
public class ScrollViewEvent extends ScrollView {

    public interface ScrollListener {
        void onScrollChanged(ScrollViewEvent scrollView, int x, int y, int oldX, int oldY);
    }

    /**
     * Only one listener is held: setOnScrollViewListener replaces it, and null turns reporting
     * off.
     */
    private ScrollListener listener;

    public ScrollViewEvent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollViewListener(ScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        // The base call runs first, so the view's scroll position already matches x and y when the
        // listener runs.
        super.onScrollChanged(x, y, oldX, oldY);
        if (listener != null) {
            listener.onScrollChanged(this, x, y, oldX, oldY);
        }
    }
}
