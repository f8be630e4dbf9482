/*
 * Creates and binds the clear-recent-searches header row for a delegate-driven list. The row is a
 * plain TextView whose clicks go to the given listener.
 */
package recentsearch

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import delegates.DelegatesManager

/**
 * The header row of the recent searches (its Header item); a tap goes to clickListener.
 */
class RecentSearchViewDelegate(private val clickListener: View.OnClickListener) : DelegatesManager.Delegate {

    object Header

    /**
     * Header is a singleton object, so identity comparison matches exactly that one item.
     */
    override fun isForItem(item: Any?): Boolean = item === Header

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(parent.context)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: Any?) {
        (holder.itemView as TextView).setText(tv.perception.android.R.string.recent_searches_clear)
        holder.itemView.setOnClickListener(clickListener)
    }
}
