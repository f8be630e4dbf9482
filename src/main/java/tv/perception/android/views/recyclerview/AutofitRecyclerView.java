/*
 * A RecyclerView that, when given a GridLayoutManager, fits as many columns as the width allows.
 * The column width comes from the android:columnWidth attribute or from setColumnWidth. The
 * default manager is a vertical LinearLayoutManager. The setLayoutManager override keeps the field
 * current, so onMeasure can tell whether a grid is in use. After each measure, the span count is
 * the measured width divided by the column width.
 */
package tv.perception.android.views.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import tv.perception.android.widgets.FORecyclerView;

public class AutofitRecyclerView extends FORecyclerView {

    /**
     * -1 means unset; span fitting is skipped while the value is not positive.
     */
    private int columnWidth = -1;

    private RecyclerView.LayoutManager layoutManager;

    public AutofitRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        if (attrs != null) {
            int[] attrsArray = {
                    android.R.attr.columnWidth
            };

            TypedArray array = context.obtainStyledAttributes(attrs, attrsArray);
            // Falls back to -1 when the attribute is absent, which leaves fitting off.
            columnWidth = array.getDimensionPixelSize(0, -1);

            array.recycle();
        }

        layoutManager = new LinearLayoutManager(getContext());
        super.setLayoutManager(layoutManager);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);

        if (layoutManager instanceof GridLayoutManager && columnWidth > 0) {
            // Integer division truncates, e.g. 1080 px wide with 300 px columns gives 3 spans; a
            // width narrower than one column still gives 1.
            int spanCount = Math.max(1, getMeasuredWidth() / columnWidth);
            ((GridLayoutManager) layoutManager).setSpanCount(spanCount);
        }
    }

    /**
     * Only stores the value, so it takes effect at the next measure pass.
     */
    public void setColumnWidth(int columnWidth) {
        this.columnWidth = columnWidth;
    }

    @Override
    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        this.layoutManager = layout;

        super.setLayoutManager(layout);
    }
}
