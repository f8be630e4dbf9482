package listeners;

import android.view.View;

/**
 * A tap on an adapter delegate's row: its position, its item and the view tapped.
 */
public interface DelegateClickListener {
    void onSuggestionItemClick(int position, Object item, View view);
}
