/*
 * Callback that reports a tapped row's position, its item and the view that was tapped.
 */
package listeners;

import android.view.View;

public interface ItemClickListener {
    void onEpisodeClick(int position, Object item, View view);
}
