/*
 * Callback for a row tap with the position, the item and the view tapped; PackageDelegate calls
 * it.
 */
package listeners;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(int position, Object item, View v);
}
