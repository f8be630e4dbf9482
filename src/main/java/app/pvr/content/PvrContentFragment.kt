/*
 * Shows the names of the known channels as plain text rows. showIn replaces a container's content
 * with this page and adds it to the back stack.
 */
package app.pvr.content

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.FragmentManager
import app.resources.BaseFragment
import data.ChannelRepository

/**
 * "Schedule a recording": the channels to record from.
 */
class PvrContentFragment : BaseFragment() {
    private var list: ListView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The names are read once, when the view is built, in the order the channel map yields
        // them. A later change to the channels shows only after the view is built again.
        val names = ChannelRepository.getChannelMap().values.map { it.getNameMedium(false) }
        return ListView(inflater.context).apply {
            adapter = ArrayAdapter(inflater.context, android.R.layout.simple_list_item_1, names)
            list = this
        }
    }

    /**
     * Hands the list to the base class as the scrolling view; this is null until onCreateView has
     * run.
     */
    override fun getScrollableView(): View? = list

    companion object {
        fun showIn(fm: FragmentManager, containerId: Int) {
            fm.beginTransaction().replace(containerId, PvrContentFragment()).addToBackStack(null).commit()
        }
    }
}
