/*
 * Loads the favourites through RowsFragment's request and fill steps and lists them in two
 * sections, channels first and then VOD titles, each under a heading row. A channel row starts
 * playback, and a title row opens that title's details from the tapped view.
 */
package favorites

import android.view.View
import app.views.Rows
import app.views.RowsFragment
import channels.ChannelListFragment
import data.ChannelRepository
import tv.perception.android.R
import tv.perception.android.net.ApiClient
import tv.perception.android.net.UserContentResponse
import tv.perception.android.vod.content.details.mvp.details.VodDetails

/**
 * The profile's favourite channels, which play when tapped, and favourite titles, which open
 * their details.
 */
class FavoritesFragment : RowsFragment<UserContentResponse>(R.string.favorites) {

    override fun request(): UserContentResponse = ApiClient.getFavorites()

    override fun fill(view: View, response: UserContentResponse) {
        Rows.add(view, getString(R.string.channels), null, null)
        // mapNotNull drops any id for which getChannel gives null, so an unknown channel produces
        // no row rather than a failure.
        for (channel in response.channelIds.mapNotNull { ChannelRepository.getChannel(it) }) {
            Rows.add(view, channel.getName(true), null) { ChannelListFragment.play(requireActivity(), channel) }
        }
        Rows.add(view, getString(R.string.vod), null, null)
        for (content in response.contents) {
            Rows.add(view, content.name, null) { VodDetails.launchDetails(requireActivity(), it, null, content, null, 0, null, null) }
        }
    }

    companion object {
        fun newInstance() = FavoritesFragment()
        val tag: String = FavoritesFragment::class.java.name
    }
}
