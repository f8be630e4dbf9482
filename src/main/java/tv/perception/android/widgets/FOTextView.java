/*
 * Adds no behaviour to AppCompatTextView; it defines only the constructor that layout inflation
 * calls.
 */
package tv.perception.android.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class FOTextView extends AppCompatTextView {

    public FOTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
