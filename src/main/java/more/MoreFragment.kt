/*
 * Builds a plain row screen with one row for each entry of the bottom navigation's moreElements,
 * labelled from that entry's string resource. A tap asks the navigation to open the matching
 * destination.
 */
package more

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.resources.BaseFragment
import app.resources.MainActivity
import app.views.Rows
import tv.perception.android.R

/**
 * The destinations that do not fit on the bar, as the bar's controller lists them; a tap opens one.
 */
class MoreFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        Rows.screen(inflater, container)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returns before adding any rows when the host is not MainActivity, because both the
        // entries and the open action come from its bottom navigation; the screen then stays
        // empty.
        val navigation = (activity as? MainActivity)?.bottomNavigation ?: return
        for ((destination, element) in navigation.moreElements) {
            Rows.add(view, getString(element.resourceName), null) { navigation.openAction(destination, null) }
        }
    }

    override fun onResume() {
        super.onResume()
        setTitleRes(R.string.more, 0)
    }

    companion object {
        fun newInstance() = MoreFragment()
        val tag: String = MoreFragment::class.java.name
    }
}
