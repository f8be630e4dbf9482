package tv.perception.android.views.bottomNavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The bottom bar: its item views side by side in equal widths, one of them selected.
 */
public class BottomNavigationView extends ConstraintLayout {

    public interface OnNavigationChangeListener {
        void onNavigationChanged(View view, int position);
    }

    private OnNavigationChangeListener listener;

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnNavigationChangeListener(OnNavigationChangeListener listener) {
        this.listener = listener;
    }

    public int getNumberOfItems() {
        return getChildCount();
    }

    /**
     * Highlights the item at position; with notify, the listener hears of it as of a tap.
     */
    public void setSelectedPosition(int position, boolean notify) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        if (notify && listener != null && position >= 0 && position < getChildCount()) {
            listener.onNavigationChanged(getChildAt(position), position);
        }
    }

    /**
     * Chains the added item views from start to end and makes each one selectable by a tap.
     */
    public void refreshItems() {
        for (int i = 0; i < getChildCount(); i++) {
            View item = getChildAt(i);
            LayoutParams params = (LayoutParams) item.getLayoutParams();
            params.startToStart = i == 0 ? LayoutParams.PARENT_ID : LayoutParams.UNSET;
            params.startToEnd = i == 0 ? LayoutParams.UNSET : getChildAt(i - 1).getId();
            params.endToEnd = i == getChildCount() - 1 ? LayoutParams.PARENT_ID : LayoutParams.UNSET;
            params.endToStart = i == getChildCount() - 1 ? LayoutParams.UNSET : getChildAt(i + 1).getId();
            item.setLayoutParams(params);
            int position = i;
            item.setOnClickListener(view -> setSelectedPosition(position, true));
        }
    }
}
