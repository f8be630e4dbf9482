package suggestions

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import delegates.AdapterDelegate
import listeners.DelegateClickListener

/**
 * A suggestion chip; a tap passes its Suggestion to clickListener.
 */
class SuggestionsDelegate(private val clickListener: DelegateClickListener) : AdapterDelegate() {

    class Suggestion(val text: String?)

    override fun isForViewType(items: List<*>, position: Int): Boolean = items[position] is Suggestion

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(parent.context)) {}

    override fun onBindViewHolder(items: List<*>, position: Int, holder: RecyclerView.ViewHolder) {
        val suggestion = items[position] as Suggestion
        (holder.itemView as TextView).text = suggestion.text
        holder.itemView.setOnClickListener { clickListener.onSuggestionItemClick(position, suggestion, it) }
    }
}
