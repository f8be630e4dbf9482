package mycontent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.resources.BaseFragment
import app.views.Rows
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pvr.PvrActions
import tv.perception.android.R
import tv.perception.android.net.ApiClient
import tv.perception.android.vod.content.details.mvp.details.VodDetails

/**
 * The logged-in profile's purchased titles, which open their details, and recordings, which open
 * theirs.
 */
class MyContentFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        Rows.screen(inflater, container)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onRetryConnection(0, null)
    }

    override fun onResume() {
        super.onResume()
        setTitleRes(R.string.my_content, 0)
    }

    override fun onRetryConnection(id: Int, args: Bundle?) {
        viewLifecycleOwner.lifecycleScope.launch {
            val response = withContext(Dispatchers.IO) { ApiClient.getMyContent() }
            val view = view ?: return@launch
            Rows.clear(view)
            if (response.errorType != 0) {
                Rows.add(view, response.error?.message, null, null)
                return@launch
            }
            Rows.add(view, getString(R.string.vod), null, null)
            for (content in response.contents) {
                Rows.add(view, content.name, null) { VodDetails.launchDetails(requireActivity(), it, null, content, null, 0, null, null) }
            }
            Rows.add(view, getString(R.string.recordings), null, null)
            for (recording in response.recordings) {
                Rows.add(view, recording.name, null) { PvrActions.open(parentFragmentManager, R.id.fragment_container, recording, true) }
            }
        }
    }

    companion object {
        fun newInstance() = MyContentFragment()
    }
}
