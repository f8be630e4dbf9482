/*
 * Builds the views in code: a vertical LinearLayout that holds the title and then the
 * RecyclerView. The list gets its layout manager, side padding, spacing decoration, adapter and
 * tag before it is added.
 */
package widgets;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import tv.perception.android.R;

/**
 * A titled row: the section_title text above a horizontal list tagged with the given tag.
 */
public final class SectionFactory {
    private SectionFactory() {
    }

    public static ViewGroup create(Context context, RecyclerView.Adapter adapter, String title, int width, int padding,
                                   boolean horizontal, String tag) {
        LinearLayout section = new LinearLayout(context);
        section.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(context);
        // The id lets callers find the title inside the returned group.
        titleView.setId(R.id.section_title);
        titleView.setText(title);
        section.addView(titleView);
        RecyclerView recycler = new RecyclerView(context);
        recycler.setLayoutManager(new LinearLayoutManager(context, horizontal ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL, false));
        // With clipToPadding off, items scroll into the side padding instead of being cut off at
        // it.
        recycler.setClipToPadding(false);
        recycler.setPadding(padding, 0, padding, 0);
        recycler.addItemDecoration(new SpacingDecoration(context.getResources().getDimensionPixelSize(R.dimen.space_between_thumbnails)));
        recycler.setAdapter(adapter);
        recycler.setTag(tag);
        // The list is as wide as the content plus the padding on both sides, e.g. width 300 with
        // padding 16 gives 332.
        section.addView(recycler, new LinearLayout.LayoutParams(width + 2 * padding, ViewGroup.LayoutParams.WRAP_CONTENT));
        return section;
    }
}
