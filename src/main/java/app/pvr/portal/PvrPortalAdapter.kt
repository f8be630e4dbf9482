/*
 * Draws each entry of the sections map as one TextView row, in the map's insertion order. The row
 * text depends on the key. quota shows free and total space from AccountApi, schedules and
 * other_albums show their item counts, and any other key shows an album with its count.
 * clearSections and putSection change the map and redraw every row.
 */
package app.pvr.portal

import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import auth.AccountApi
import tv.perception.android.R

/**
 * The portal's sections in order, one row each: the quota, then the schedules, the albums and the
 * other profiles' albums with their counts. A tap on a section opens it through the callback.
 */
class PvrPortalAdapter(
    private val activity: FragmentActivity,
    private val fragmentManager: FragmentManager,
    private val sections: LinkedHashMap<String, ArrayList<out Any>>,
    private val callback: Callback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface Callback {
        fun onSectionSelected(sectionId: String, items: ArrayList<Any>)
        fun isPvrTabSelected(): Boolean
    }

    fun clearSections() {
        sections.clear()
        notifyDataSetChanged()
    }

    fun putSection(key: String, items: ArrayList<out Any>) {
        sections[key] = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = sections.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(parent.context)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // elementAt walks the key set, so position n is the n-th inserted key. Putting an existing
        // key again keeps its place in the order.
        val key = sections.keys.elementAt(position)
        val items = sections.getValue(key)
        val text = holder.itemView as TextView
        text.text = when (key) {
            "quota" -> activity.getString(R.string.pvr_quota, AccountApi.getSpaceFree(), AccountApi.getSpaceTotal())
            "schedules" -> activity.getString(R.string.pvr_schedules, items.size)
            "other_albums" -> activity.getString(R.string.pvr_other_albums, items.size)
            else -> activity.getString(R.string.pvr_album, items.size)
        }
        // A tap on the quota row does nothing. Any other row passes a new ArrayList of its items,
        // so changes the receiver makes don't reach the map's list.
        text.setOnClickListener { if (key != "quota") callback.onSectionSelected(key, ArrayList(items)) }
    }
}
