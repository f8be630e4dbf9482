/*
 * Lists the account's packages with their subscription state. RowsFragment calls request for the
 * response, then fill adds one row per package, labelled active or subscribe, and a tap opens that
 * package's details.
 */
package subscriptions

import android.view.View
import app.views.Rows
import app.views.RowsFragment
import tv.perception.android.R
import tv.perception.android.net.ApiClient
import tv.perception.android.net.PackagesResponse
import tv.perception.android.packages.details.PackageDetails

/**
 * The account's packages with their subscription state; a package opens its details.
 */
class SubscriptionsFragment : RowsFragment<PackagesResponse>(R.string.subscriptions) {

    override fun request(): PackagesResponse = ApiClient.getPackages()

    override fun fill(view: View, response: PackagesResponse) {
        // A null package list gives no rows.
        for (pkg in response.packages.orEmpty()) {
            val state = getString(if (pkg.isActive) R.string.subscription_active else R.string.subscribe)
            // The tapped view, the package id, the package itself and this class's name as the tag
            // go to PackageDetails.
            Rows.add(view, pkg.name, state) { PackageDetails.launch(requireActivity(), it, pkg.id, pkg, TAG) }
        }
    }

    companion object {
        private val TAG = SubscriptionsFragment::class.java.name
        fun newInstance() = SubscriptionsFragment()
    }
}
