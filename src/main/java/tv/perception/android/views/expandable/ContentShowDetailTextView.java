package tv.perception.android.views.expandable;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text of a content's details that the user can expand; each part is known by its DetailKey.
 */
public class ContentShowDetailTextView extends AppCompatTextView {

    public enum DetailKey {
        DESCRIPTION, PEOPLE
    }

    public ContentShowDetailTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface ExpandListener {
        void onTextExpanded(DetailKey key);
    }
}
