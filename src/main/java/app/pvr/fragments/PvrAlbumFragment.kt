package app.pvr.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.FragmentManager
import app.resources.BaseFragment
import tv.perception.android.model.PvrAlbum

/**
 * The recordings of an album (argument "extra_album").
 */
class PvrAlbumFragment : BaseFragment() {
    private var list: ListView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val album = requireArguments().getSerializable(EXTRA_ALBUM) as PvrAlbum
        return ListView(inflater.context).apply {
            adapter = ArrayAdapter(inflater.context, android.R.layout.simple_list_item_1, album.recordings ?: ArrayList())
            list = this
        }
    }

    override fun getScrollableView(): View? = list

    companion object {
        private const val EXTRA_ALBUM = "extra_album"

        fun show(fm: FragmentManager, containerId: Int, album: PvrAlbum) {
            val fragment = PvrAlbumFragment()
            fragment.arguments = Bundle().apply { putSerializable(EXTRA_ALBUM, album) }
            fm.beginTransaction().replace(containerId, fragment).addToBackStack(null).commit()
        }
    }
}
