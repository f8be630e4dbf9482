/*
 * Adds no behaviour to CardView; it defines only the constructor that layout inflation uses.
 */
package tv.perception.android.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

public class FOCardView extends CardView {

    public FOCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
