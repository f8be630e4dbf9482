package recentsearch

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import delegates.AdapterDelegate

/**
 * The header row of the recent searches (its Header item); a tap goes to clickListener.
 */
class RecentSearchViewDelegate(private val clickListener: View.OnClickListener) : AdapterDelegate() {

    object Header

    override fun isForViewType(items: List<*>, position: Int): Boolean = items[position] === Header

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(parent.context)) {}

    override fun onBindViewHolder(items: List<*>, position: Int, holder: RecyclerView.ViewHolder) {
        (holder.itemView as TextView).setText(tv.perception.android.R.string.recent_searches_clear)
        holder.itemView.setOnClickListener(clickListener)
    }
}
