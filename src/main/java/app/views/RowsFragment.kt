package app.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.resources.BaseFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tv.perception.android.net.ApiResponse

/**
 * A screen of rows that a server reply fills: loaded when its view is created and on a retry; an
 * error shows as its only row.
 */
abstract class RowsFragment<T : ApiResponse>(private val titleRes: Int) : BaseFragment() {

    /** The call, made off the main thread. */
    protected abstract fun request(): T

    /** The rows of a successful reply. */
    protected abstract fun fill(view: View, response: T)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        Rows.screen(inflater, container)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onRetryConnection(0, null)
    }

    override fun onResume() {
        super.onResume()
        setTitleRes(titleRes, 0)
    }

    override fun onRetryConnection(id: Int, args: Bundle?) {
        viewLifecycleOwner.lifecycleScope.launch {
            val response = withContext(Dispatchers.IO) { request() }
            val view = view ?: return@launch
            Rows.clear(view)
            if (response.errorType != 0) {
                Rows.add(view, response.error?.message, null, null)
            } else {
                fill(view, response)
            }
        }
    }
}
