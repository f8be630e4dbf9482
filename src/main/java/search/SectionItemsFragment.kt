/*
 * Shows a section's items in a ListView built from the fragment arguments and sets the activity
 * title. The companion's show stores the title and items in a Bundle, then replaces the
 * container's fragment and adds the change to the back stack.
 */
package search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import adapters.ItemClickHandler
import androidx.fragment.app.FragmentManager
import app.resources.BaseFragment
import tv.perception.android.R

/**
 * "See all" of a search result section: every item of the section in a list; a tap opens it.
 */
class SectionItemsFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        @Suppress("UNCHECKED_CAST")
        val items = arguments?.getSerializable(ITEMS) as? ArrayList<Any> ?: ArrayList()
        val list = ListView(inflater.context)
        // ArrayAdapter shows each item's toString in a single-line row.
        list.adapter = ArrayAdapter(inflater.context, android.R.layout.simple_list_item_1, items)
        list.setOnItemClickListener { _, view, position, _ ->
            ItemClickHandler.open(requireActivity(), parentFragmentManager, R.id.browse_container, items[position], view)
        }
        activity?.title = arguments?.getString(TITLE)
        return list
    }

    companion object {
        private const val TITLE = "title"
        private const val ITEMS = "items"

        fun show(fm: FragmentManager, containerId: Int, title: String, items: ArrayList<Any>, position: Int) {
            val fragment = SectionItemsFragment()
            fragment.arguments = Bundle().apply {
                putString(TITLE, title)
                putSerializable(ITEMS, items)
            }
            fm.beginTransaction().replace(containerId, fragment).addToBackStack(null).commit()
        }
    }
}
