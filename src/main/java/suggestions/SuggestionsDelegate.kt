/*
 * Serves Suggestion items for a delegate-based list as plain TextViews. isForItem claims only
 * Suggestion objects, and a bound view forwards taps, with the bind position and the item, to the
 * listener.
 */
package suggestions

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import delegates.DelegatesManager
import listeners.DelegateClickListener

/**
 * A suggestion chip; a tap passes its Suggestion to clickListener.
 */
class SuggestionsDelegate(private val clickListener: DelegateClickListener) : DelegatesManager.Delegate {

    class Suggestion(val text: String?)

    override fun isForItem(item: Any?): Boolean = item is Suggestion

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(parent.context)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: Any?) {
        // The cast holds only because isForItem accepts nothing but Suggestion.
        val suggestion = item as Suggestion
        (holder.itemView as TextView).text = suggestion.text
        // The position is captured at bind time, so it is the position the row had when it was
        // last bound.
        holder.itemView.setOnClickListener { clickListener.onSuggestionItemClick(position, suggestion, it) }
    }
}
