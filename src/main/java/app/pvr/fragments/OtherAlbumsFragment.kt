/*
 * Shows the albums passed in its arguments as text rows and opens a tapped album in a
 * PvrAlbumFragment. show stores the list in the arguments and pushes this page onto the back
 * stack.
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
import data.ProfileCache
import tv.perception.android.R
import tv.perception.android.model.PvrAlbum

/**
 * The albums of the other profiles, one per row under the owner's name when the profiles are known; a tap opens the album.
 */
class OtherAlbumsFragment : BaseFragment() {
    private var list: ListView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Entries that are not PvrAlbum are dropped, so row positions line up with the albums list
        // that the click handler indexes.
        val albums = (requireArguments().getSerializable(EXTRA_ITEMS) as ArrayList<*>).filterIsInstance<PvrAlbum>()
        val names = albums.map {
            // An owner found in the profile cache gives the owner's name plus ": " before the
            // album text with its recording count. An unknown owner gives the album text alone.
            ProfileCache.getProfile(it.ownerProfileGuid.toLong())?.name?.plus(": ").orEmpty() + getString(R.string.pvr_album, it.totalRecordings)
        }
        return ListView(inflater.context).apply {
            adapter = ArrayAdapter(inflater.context, android.R.layout.simple_list_item_1, names)
            // The tapped album replaces this page in the portal container and goes on the back
            // stack, so back returns here.
            setOnItemClickListener { _, _, position, _ ->
                PvrAlbumFragment.show(parentFragmentManager, R.id.pvr_portal_container, albums[position])
            }
            list = this
        }
    }

    override fun getScrollableView(): View? = list

    companion object {
        private const val EXTRA_ITEMS = "extra_items"

        /**
         * The whole list goes into the arguments with putSerializable and is read back and
         * filtered when the view is built.
         */
        fun show(fm: FragmentManager, containerId: Int, items: ArrayList<Any>) {
            val fragment = OtherAlbumsFragment()
            fragment.arguments = Bundle().apply { putSerializable(EXTRA_ITEMS, items) }
            fm.beginTransaction().replace(containerId, fragment).addToBackStack(null).commit()
        }
    }
}
