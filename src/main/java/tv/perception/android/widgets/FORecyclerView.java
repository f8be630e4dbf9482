/*
 * Adds no behaviour to RecyclerView; it defines only the constructor that layout inflation calls.
 */
package tv.perception.android.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class FORecyclerView extends RecyclerView {

    public FORecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
