/*
 * Shows the recordings of one album, fetched from the server on each start and again when a relay
 * event for recent recordings arrives while started. onCreateView builds an empty list; load fills
 * its adapter when the reply returns. The recordings field kept beside the adapter is what the tap
 * and long-press handlers index into. A tap opens a recording through PvrActions, and a long press
 * shows dialog 312 with the recording as payload.
 */
package app.pvr.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.dialog.MessageDialogFragment
import app.relay.RelayInfo
import app.resources.BaseFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pvr.PvrActions
import tv.perception.android.R
import tv.perception.android.model.PvrAlbum
import tv.perception.android.model.PvrRecording
import tv.perception.android.net.ApiClient
import types.Section

/**
 * The recordings of an album (argument "extra_album"), read from the server each time the page
 * starts or the recordings change. A tap opens a recording, a long press asks to delete it.
 */
class PvrAlbumFragment : BaseFragment() {
    private var list: ListView? = null
    /**
     * Replaced together with the adapter in load, so a row position taken from a click always
     * picks the matching recording.
     */
    private var recordings: List<PvrRecording> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ListView(inflater.context).apply {
            setOnItemClickListener { _, _, position, _ ->
                PvrActions.open(parentFragmentManager, R.id.pvr_portal_container, recordings[position], true)
            }
            setOnItemLongClickListener { _, _, position, _ ->
                MessageDialogFragment.showDialogWithPayload(parentFragmentManager, 312, null, null, recordings[position])
                // Returning true consumes the long press.
                true
            }
            list = this
        }
    }

    override fun getScrollableView(): View? = list

    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop means relay events arrive only while the
        // page is started. Loading on each start shows the server's current recordings on return.
        EventBus.getDefault().register(this)
        load()
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    private fun load() {
        val album = requireArguments().getSerializable(EXTRA_ALBUM) as PvrAlbum
        lifecycleScope.launch {
            val response = withContext(Dispatchers.IO) { ApiClient.getPvrRecordings(album.id) }
            // Checked after the IO call, since the view may have been destroyed while waiting; the
            // reply is then dropped.
            val list = list
            if (view == null || list == null) {
                return@launch
            }
            if (response.errorType != 0) {
                MessageDialogFragment.showApiError(parentFragmentManager, response)
                return@launch
            }
            // A null recordings list from the server shows as an empty album.
            recordings = response.recordings ?: ArrayList()
            list.adapter = ArrayAdapter(list.context, android.R.layout.simple_list_item_1, recordings.map { it.name })
        }
    }

    /**
     * A deleted or finished recording changes the album, so it is read again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotifyEvent(info: RelayInfo) {
        if (info.type == Section.RECENT_RECORDINGS.toString()) {
            load()
        }
    }

    companion object {
        private const val EXTRA_ALBUM = "extra_album"

        /**
         * The album goes in as a Serializable argument and load reads it back on every request.
         */
        fun show(fm: FragmentManager, containerId: Int, album: PvrAlbum) {
            val fragment = PvrAlbumFragment()
            fragment.arguments = Bundle().apply { putSerializable(EXTRA_ALBUM, album) }
            fm.beginTransaction().replace(containerId, fragment).addToBackStack(null).commit()
        }
    }
}
