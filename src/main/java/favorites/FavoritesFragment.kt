package favorites

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.resources.BaseFragment
import app.views.Rows
import channels.ChannelListFragment
import data.ChannelRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tv.perception.android.R
import tv.perception.android.net.ApiClient
import tv.perception.android.vod.content.details.mvp.details.VodDetails

/**
 * The profile's favourite channels, which play when tapped, and favourite titles, which open
 * their details.
 */
class FavoritesFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        Rows.screen(inflater, container)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onRetryConnection(0, null)
    }

    override fun onResume() {
        super.onResume()
        setTitleRes(R.string.favorites, 0)
    }

    override fun onRetryConnection(id: Int, args: Bundle?) {
        viewLifecycleOwner.lifecycleScope.launch {
            val response = withContext(Dispatchers.IO) { ApiClient.getFavorites() }
            val view = view ?: return@launch
            Rows.clear(view)
            if (response.errorType != 0) {
                Rows.add(view, response.error?.message, null, null)
                return@launch
            }
            Rows.add(view, getString(R.string.channels), null, null)
            for (channel in response.channelIds.mapNotNull { ChannelRepository.getChannel(it) }) {
                Rows.add(view, channel.getName(true), null) { ChannelListFragment.play(requireActivity(), channel) }
            }
            Rows.add(view, getString(R.string.vod), null, null)
            for (content in response.contents) {
                Rows.add(view, content.name, null) { VodDetails.launchDetails(requireActivity(), it, null, content, null, 0, null, null) }
            }
        }
    }

    companion object {
        fun newInstance() = FavoritesFragment()
        val tag: String = FavoritesFragment::class.java.name
    }
}
