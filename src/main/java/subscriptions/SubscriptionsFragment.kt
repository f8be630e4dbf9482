package subscriptions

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
import tv.perception.android.R
import tv.perception.android.net.ApiClient
import tv.perception.android.packages.details.PackageDetails

/**
 * The account's packages with their subscription state; a package opens its details.
 */
class SubscriptionsFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        Rows.screen(inflater, container)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onRetryConnection(0, null)
    }

    override fun onResume() {
        super.onResume()
        setTitleRes(R.string.subscriptions, 0)
    }

    override fun onRetryConnection(id: Int, args: Bundle?) {
        viewLifecycleOwner.lifecycleScope.launch {
            val response = withContext(Dispatchers.IO) { ApiClient.getPackages() }
            val view = view ?: return@launch
            Rows.clear(view)
            if (response.errorType != 0) {
                Rows.add(view, response.error?.message, null, null)
                return@launch
            }
            for (pkg in response.packages.orEmpty()) {
                val state = getString(if (pkg.isActive) R.string.subscription_active else R.string.subscribe)
                Rows.add(view, pkg.name, state) { PackageDetails.launch(requireActivity(), it, pkg.id, pkg, TAG) }
            }
        }
    }

    companion object {
        private val TAG = SubscriptionsFragment::class.java.name
        fun newInstance() = SubscriptionsFragment()
    }
}
