/*
 * Wraps a view that is itself a TextView and exposes it as both root and textView; a null view
 * throws NullPointerException and a view of another type throws ClassCastException.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

public final class TitleTextBinding {
    private final TextView root;
    public final TextView textView;

    private TitleTextBinding(TextView root, TextView textView) {
        this.root = root;
        this.textView = textView;
    }

    public static TitleTextBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        TextView textView = (TextView) rootView;
        return new TitleTextBinding(textView, textView);
    }
}
