package navigation;

import android.content.Context;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One item of the bottom bar: its icon above its label.
 */
public class MenuItemView extends AppCompatTextView {

    public MenuItemView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setIcon(int resId) {
        setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }
}
