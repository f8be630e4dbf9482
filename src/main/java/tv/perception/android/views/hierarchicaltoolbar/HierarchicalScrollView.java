/*
 * A horizontal strip of tappable text items that reports taps by index. init installs one
 * LinearLayout as the row. setItems rebuilds that row from a list of names and tags each item with
 * its index. A shared click listener reads the tag back and hands it to the registered callback.
 * After every layout pass the strip scrolls to its far end, so the last item stays in view.
 */
package tv.perception.android.views.hierarchicaltoolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import util.BitmapUtils;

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
        // setItems later fetches this row with getChildAt(0); a HorizontalScrollView holds only
        // one direct child, so items go into this row.
        addView(new LinearLayout(getContext()));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // keep the deepest level visible: scroll to the end in reading direction
        fullScroll(BitmapUtils.isRtl() ? View.FOCUS_LEFT : View.FOCUS_RIGHT);
    }

    /**
     * One listener serves every item, and taps are ignored while no callback is set. The Integer
     * cast relies on setItems having tagged the view.
     */
    View.OnClickListener itemClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (callback != null) {
                int position = (Integer) v.getTag();
                callback.onItemSelected(position);
            }
        }
    };

    public void setHierarchicalItemCallback(ItemCallback callback) {
        this.callback = callback;
    }

    /** One item a level, each tagged with its position. */
    public void setItems(List<String> names) {
        ViewGroup row = (ViewGroup) getChildAt(0);
        // Clearing first makes each call replace the strip rather than append to it; an empty list
        // leaves it blank.
        row.removeAllViews();
        for (int i = 0; i < names.size(); i++) {
            // Passing the row with attach false gives the view the row's layout params; addView
            // attaches it below.
            TextView item = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, row, false);
            item.setText(names.get(i));
            item.setTag(i);
            item.setOnClickListener(itemClickListener);
            row.addView(item);
        }
    }

}
