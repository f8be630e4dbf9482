/*
 * Runs a refreshable list screen for subclasses. onCreateView inflates the binding; onViewCreated
 * installs the grid, the subclass's adapter and the pull-to-refresh hook; onResume shows the
 * toolbar titles. Subclasses supply the data, adapter, column count and refresh, and report
 * results through onDataLoaded or onError. isLoading can be set at any time and is copied onto the
 * refresh indicator whenever the view exists.
 */
package app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.RefreshableListBinding
import app.common.CardStyle
import app.dialog.MessageDialogFragment
import app.resources.BaseFragment
import requests.RequestResult
import tv.perception.android.net.ApiResponse
import util.BitmapUtils

/**
 * Base of the screens that show a category's items in a refreshable list: the adapter and its
 * columns, pull to refresh, the load state and the toolbar titles.
 */
abstract class BaseListFragment<T> : BaseFragment() {
    private var _binding: RefreshableListBinding? = null

    /** Valid only between onCreateView and onDestroyView. */
    protected val binding: RefreshableListBinding get() = _binding!!

    protected var recyclerAdapter: RecyclerView.Adapter<*>? = null
        private set

    /** True while a load is in flight; the refresh indicator shows it. */
    var isLoading = false
        set(value) {
            field = value
            // _binding is read with ?., so setting isLoading before the view exists or after it is
            // destroyed only stores the value.
            _binding?.swipeRefresh?.isRefreshing = value
        }

    abstract val toolbarTitle: String
    abstract val categoryName: String

    abstract fun getContentItems(): List<Any>

    abstract fun createAdapter(): RecyclerView.Adapter<*>

    abstract fun getColumnCount(): Int

    abstract fun getCardStyle(): CardStyle.Style

    abstract fun refreshData()

    abstract fun onDataLoaded(result: RequestResult.SuccessResult)

    open fun onError(result: RequestResult.ErrorResult) {
        // Errors whose data isn't an ApiResponse, or that arrive while the fragment isn't added,
        // are dropped without a dialog.
        val response = result.data as? ApiResponse ?: return
        if (!isAdded) return
        MessageDialogFragment.showErrorDialogWithFragment(parentFragmentManager, this, response)
    }

    /** A grid of getColumnCount() columns. */
    open fun configureRecyclerView() {
        // Runs before createAdapter in onViewCreated, so an override sees the previous
        // recyclerAdapter, which is null the first time.
        binding.recyclerView.layoutManager = GridLayoutManager(requireContext(), getColumnCount())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = RefreshableListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureRecyclerView()
        recyclerAdapter = createAdapter()
        binding.recyclerView.adapter = recyclerAdapter
        BitmapUtils.setupSwipeRefresh(binding.swipeRefresh)
        binding.swipeRefresh.setOnRefreshListener { refreshData() }
        // Restores the indicator for a load started before this view existed, because the
        // isLoading setter had no binding to reach then.
        binding.swipeRefresh.isRefreshing = isLoading
    }

    override fun onResume() {
        super.onResume()
        showToolbarTitle(toolbarTitle, categoryName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // From here until the next onCreateView, reading binding throws NullPointerException.
        _binding = null
    }
}
