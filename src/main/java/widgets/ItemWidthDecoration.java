package widgets;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import util.RecyclerUtils;

/**
 * Gives each item of a row the width that fits the count of items (with the spacing between them)
 * into the row's width.
 */
public class ItemWidthDecoration extends RecyclerView.ItemDecoration {
    private final int itemWidth;

    public ItemWidthDecoration(Context context, int width, RecyclerUtils.Width style, int paddingStart, int paddingEnd,
                               int spacingRes, int count) {
        int spacing = context.getResources().getDimensionPixelSize(spacingRes);
        itemWidth = (width - paddingStart - paddingEnd - spacing * (count - 1)) / count;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        view.getLayoutParams().width = itemWidth;
    }
}
