/*
 * Lists the scheduled recordings passed in its arguments, each row showing its name with its
 * channel's name. show stores the list and pushes the page onto the back stack.
 */
package app.pvr.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.FragmentManager
import app.resources.BaseFragment
import data.ChannelRepository
import tv.perception.android.model.PvrSchedule

/**
 * The scheduled recordings, one per row with the channel's name.
 */
class ScheduleFragment : BaseFragment() {
    private var list: ListView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Entries that are not PvrSchedule are dropped.
        val items = (requireArguments().getSerializable(EXTRA_ITEMS) as ArrayList<*>).filterIsInstance<PvrSchedule>()
        // For example, a schedule "News" on channel "One" reads "News (One)". When the channel id
        // is not found, the safe call gives null and the concatenation prints "null" in the
        // brackets.
        val names = items.map { it.name + " (" + ChannelRepository.getChannel(it.channelId)?.getName(false) + ")" }
        return ListView(inflater.context).apply {
            adapter = ArrayAdapter(inflater.context, android.R.layout.simple_list_item_1, names)
            list = this
        }
    }

    override fun getScrollableView(): View? = list

    companion object {
        private const val EXTRA_ITEMS = "extra_items"

        fun show(fm: FragmentManager, containerId: Int, items: ArrayList<Any>) {
            val fragment = ScheduleFragment()
            fragment.arguments = Bundle().apply { putSerializable(EXTRA_ITEMS, items) }
            fm.beginTransaction().replace(containerId, fragment).addToBackStack(null).commit()
        }
    }
}
