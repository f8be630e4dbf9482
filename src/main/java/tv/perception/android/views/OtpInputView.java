/*
 * Wraps a single full-width EditText that takes digits. Text is set and read through the wrapper,
 * so callers never touch the field itself.
 */
package tv.perception.android.views;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Entry of the one-time code sent by SMS.
 */
public class OtpInputView extends LinearLayout {
    private final EditText input;

    public OtpInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        input = new EditText(context);
        // TYPE_CLASS_NUMBER brings up the numeric keyboard for the code.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence text) {
        input.setText(text);
    }

    public String getText() {
        // Gives the field's current text as a String, or an empty string while nothing is entered.
        return input.getText().toString();
    }
}
