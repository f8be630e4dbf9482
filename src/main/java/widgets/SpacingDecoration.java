/*
 * Gives each RecyclerView item but the last a right-hand offset of the spacing, so items in a
 * horizontal row are separated with no gap after the end.
 */
package widgets;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A fixed space after each item but the last.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public SpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Compared with the state's item count, so the item at position count minus one gets no
        // offset.
        if (parent.getChildAdapterPosition(view) < state.getItemCount() - 1) {
            outRect.right = spacing;
        }
    }
}
