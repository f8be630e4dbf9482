package util;

import android.view.View;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A row that snaps to its items and can be scrolled back to its start.
 */
public class RecyclerHelper extends LinearSnapHelper {
    private final RecyclerView recyclerView;

    RecyclerHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        attachToRecyclerView(recyclerView);
    }

    public View getView() {
        return recyclerView;
    }

    public void reset(boolean smooth, boolean toStart) {
        if (!toStart) {
            return;
        }
        if (smooth) {
            recyclerView.smoothScrollToPosition(0);
        } else {
            recyclerView.scrollToPosition(0);
        }
    }
}
