package util;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerUtils {
    /**
     * How wide the items of a row are.
     */
    public enum Width {
        NARROW,
        WIDE
    }

    /**
     * A vertical list.
     */
    public static void prepare(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
    }

    /**
     * Snaps the row to its items.
     */
    public static RecyclerHelper createHelper(RecyclerView recyclerView) {
        return new RecyclerHelper(recyclerView);
    }
}
