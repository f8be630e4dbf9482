/*
 * Hands out one shared instance of the link movement method, created on the first getInstance call
 * and reused for every later call.
 */
package text;

import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;

/**
 * Lets the links of a text be tapped.
 */
public class ClickableMovementMethod extends LinkMovementMethod {
    private static ClickableMovementMethod instance;

    public static MovementMethod getInstance() {
        if (instance == null) {
            instance = new ClickableMovementMethod();
        }
        return instance;
    }
}
