package tv.perception.android.views.expandable;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text cut to a number of lines that a tap expands and collapses again.
 */
public class MoreTextView extends AppCompatTextView {
    private String expandedText;
    private int collapsedLines = Integer.MAX_VALUE;
    private boolean expanded;

    public MoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCollapsedText(String text, int lines) {
        expandedText = text;
        collapsedLines = lines;
        expanded = false;
        restore();
    }

    public String getExpandedText() {
        return expandedText;
    }

    public void toggle() {
        expanded = !expanded;
        restore();
    }

    /**
     * Shows the text as the current state has it.
     */
    public void restore() {
        setMaxLines(expanded ? Integer.MAX_VALUE : collapsedLines);
        setText(expandedText);
    }

    public void expand() {
        expanded = true;
        restore();
    }
}
