package tv.perception.android.views.hierarchicaltoolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;

import util.BitmapUtils;

/**
 * Horizontal scroller with both scroll bars hidden. After every layout it jumps to the far end in
 * reading direction, so the newest level stays in view.
 */
public class HierarchicalScrollView extends HorizontalScrollView {

    public interface ItemCallback {
        void onItemSelected(int position);
    }

    private LayoutInflater inflater;

    public HierarchicalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private ItemCallback callback;

    public void init() {
        inflater = (LayoutInflater) getContext().getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // keep the deepest level visible: scroll to the end in reading direction
        fullScroll(BitmapUtils.isRtl() ? View.FOCUS_LEFT : View.FOCUS_RIGHT);
    }

    View.OnClickListener itemClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Clicks are ignored until a callback is set.
            if (callback != null) {
                // The clicked view's tag must hold an Integer position. A missing tag fails on
                // unboxing, and any other type fails the cast.
                int position = (Integer) v.getTag();
                callback.onItemSelected(position);
            }
        }
    };

    public void setHierarchicalItemCallback(ItemCallback callback) {
        this.callback = callback;
    }

}
