/*
 * Passes every scroll change of a horizontal scroll view to one listener. The view and its old and
 * new scroll positions reach the listener after the base class has handled the change.
 */
package tv.perception.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that tells its listener when it scrolls.
 */
public class HorizontalScrollViewEvent extends HorizontalScrollView {
    /**
     * One listener at a time: the setter replaces it, and null stops the callbacks.
     */
    private ScrollListener listener;

    public interface ScrollListener {
        void onScrollChanged(HorizontalScrollViewEvent scrollView, int l, int t, int oldl, int oldt);
    }

    public HorizontalScrollViewEvent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollViewListener(ScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base call runs first, so the listener sees the scroll already applied. l and t are
        // the new offsets, and oldl and oldt are the previous ones.
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
