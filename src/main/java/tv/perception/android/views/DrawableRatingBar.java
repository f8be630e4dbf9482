/*
 * Adds no behaviour to AppCompatRatingBar; it defines only the constructor that layout inflation
 * calls.
 */
package tv.perception.android.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRatingBar;

public class DrawableRatingBar extends AppCompatRatingBar {

    public DrawableRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
