/*
 * Shows one VOD category either as a five-column grid or as a vertical list of sections, chosen
 * from the category's flags. The category arrives serialized in the fragment arguments and is read
 * in onCreate. onViewCreated calls refreshData when no response is held, and refreshData asks the
 * presenter to load the category. Results come back through onDataLoaded, which writes them into
 * the category and pushes them to whichever adapter exists, or through onError, which drops the
 * held response. The companion builds instances and opens them on the back stack, but shows a
 * dialog instead for restricted categories.
 */
package app.vod.list

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.VodManager
import app.base.BaseListFragment
import app.items.AdapterItem
import app.types.CategoryType
import app.ui.CategoryLayout
import app.common.CardStyle
import util.Logger
import delegates.DelegatesManager
import app.dialog.MessageDialogFragment
import app.grid.CategoryListener
import app.grid.GridAdapter
import app.interactors.ContentInteractor
import common.PromotionItem
import requests.RequestResult
import app.resources.AnimIds
import app.resources.ResourceIds
import app.resources.VodStrings
import tv.perception.android.model.vod.VodCategory
import tv.perception.android.model.vod.VodContent
import tv.perception.android.net.VodResponse

class VodContentListFragment :
    BaseListFragment<PromotionItem>(),
    VodContentAdapter.Listener,
    CategoryListener {

    /**
     * The presenter gets this fragment's lifecycleScope and the fragment itself as its callback
     * target, and is created when the fragment is constructed.
     */
    private val presenter = VodContentPresenter(
        ContentInteractor(),
        lifecycleScope,
        this
    )

    /**
     * Set in onCreate, so layoutMode, getContentItems and anything else that reads it before then
     * throws UninitializedPropertyAccessException. onDataLoaded mutates it in place, so it always
     * holds the latest loaded lists.
     */
    private lateinit var vodCategory: VodCategory
    /**
     * Null means nothing has loaded yet or the last load failed. Only while it is null does
     * onViewCreated reload, so a view recreated from the back stack keeps its data.
     */
    private var vodResponse: VodResponse? = null

    private enum class LayoutMode { GRID, SECTIONS }

    /**
     * The series-list check comes first, so a series list with subcategories still gets GRID. Only
     * non-series categories with subcategories get SECTIONS.
     */
    private fun layoutMode(): LayoutMode = when {
        vodCategory.isSeriesListCategory -> LayoutMode.GRID
        vodCategory.hasSubcategories() -> LayoutMode.SECTIONS
        else -> LayoutMode.GRID
    }

    override val toolbarTitle: String get() = getString(VodStrings.toolbarTitle)
    override val categoryName: String get() = vodCategory.name.orEmpty()

    /**
     * Series lists and sectioned categories both show subcategories, and plain categories show
     * contentList. A null list becomes an empty one.
     */
    override fun getContentItems(): List<Any> = when {
        vodCategory.isSeriesListCategory -> vodCategory.subcategories
        vodCategory.hasSubcategories() -> vodCategory.subcategories
        else -> vodCategory.contentList
    } ?: arrayListOf()

    override fun createAdapter(): RecyclerView.Adapter<*> = when (layoutMode()) {
        LayoutMode.GRID -> GridAdapter(
            getContentItems(),
            vodCategory.id,
            vodCategory.totalContents,
            0,
            vodCategory.name,
            adapterManager,
            this
        )
        // If the items are not an ArrayList, the section adapter starts with an empty list.
        LayoutMode.SECTIONS -> VodContentAdapter(
            requireActivity(),
            (getContentItems() as? ArrayList<Any>) ?: arrayListOf(),
            this,
            this
        )
    }

    override fun getColumnCount(): Int {
        // GRID uses five columns. SECTIONS returns 0, and configureRecyclerView skips the base
        // setup in that mode.
        return if (layoutMode() == LayoutMode.GRID) 5 else 0
    }

    override fun getCardStyle(): CardStyle.Style = CardStyle.Style.NARROW

    override fun configureRecyclerView() {
        if (layoutMode() == LayoutMode.GRID) {
            super.configureRecyclerView()
            return
        }
        // Sections are stacked as rows of a vertical linear list, and four offscreen rows are kept
        // cached.
        with(binding.recyclerView) {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            isNestedScrollingEnabled = true
            setItemViewCacheSize(4)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // API 33 and later use the typed getSerializable, and older versions cast the result of
        // the deprecated call. The !! throws if the argument is missing or is not a VodCategory.
        vodCategory = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireArguments().getSerializable(EXTRA_VOD_CATEGORY, VodCategory::class.java)
        } else {
            @Suppress("DEPRECATION")
            requireArguments().getSerializable(EXTRA_VOD_CATEGORY) as? VodCategory
        })!!
    }

    override fun onSeeAllClicked(category: VodCategory) {
        Logger.log("[VOD][ContentList] onSeeAllClicked: category=${category.name}")
        openCategory(parentFragmentManager, VodCategory(category))
    }

    override fun refreshData() {
        Logger.log("[VOD][ContentList] refreshData isLoading=$isLoading")
        // Skips the request while a load is already running, so loads never overlap.
        if (isLoading) return
        (recyclerAdapter as? GridAdapter)?.clearItems()
        (recyclerAdapter as? VodContentAdapter)?.clearSections()
        // The adapters are cleared before the request so the reloaded data replaces the old items
        // instead of being appended to them.
        presenter.loadCategory(vodCategory)
    }

    override fun onDataLoaded(result: RequestResult.SuccessResult) {
        // A payload that is not a VodResponse is logged and ignored, and vodResponse keeps its
        // previous value.
        val response = result.data as? VodResponse
        if (response == null) {
            Logger.log("[VOD][ContentList] doOnSuccess: result is not an instance of VodResponse")
            return
        }
        Logger.log("[VOD][ContentList] doOnSuccess: prepare data")
        vodResponse = response
        // The category is updated so that later getContentItems and createAdapter calls see the
        // loaded lists.
        vodCategory.subcategories = response.subcategories
        vodCategory.contentList = response.contents
        vodCategory.totalContents = response.totalContents

        (recyclerAdapter as? GridAdapter)?.let { gridAdapter ->
            gridAdapter.setTotal(vodCategory.totalContents)
            // Uses the same choice as getContentItems: subcategories for series lists, contents
            // otherwise.
            if (vodCategory.isSeriesListCategory) {
                vodCategory.subcategories?.let { gridAdapter.setItems(it) }
            } else {
                vodCategory.contentList?.let { gridAdapter.setItems(it) }
            }
        }

        (recyclerAdapter as? VodContentAdapter)?.let { vodAdapter ->
            val categoryId = response.vodCategoryId
            // A response for a section already in the adapter that carries contents updates that
            // section in place, for example a further page of titles. Otherwise each subcategory
            // is added as a new section, as after a refresh cleared the adapter.
            if (vodAdapter.hasCategory(categoryId) &&
                !response.contents.isNullOrEmpty()
            ) {
                vodAdapter.updateContents(
                    categoryId,
                    response.contents,
                    response.totalContents
                )
            } else {
                response.subcategories?.forEach { vodAdapter.addSection(it) }
            }
        }
    }

    override fun onError(result: RequestResult.ErrorResult) {
        super.onError(result)
        // Clearing the response makes the next onViewCreated try again.
        vodResponse = null
    }

    override fun onLoadMoreContent(categoryId: Any?, fromIndex: Int, totalCount: Int) {
        Logger.log("[VOD][ContentList] onLoadMoreContent: fromIndex=$fromIndex")
        // Only String ids are forwarded. The second argument is true for every category except
        // series lists.
        if (categoryId is String) {
            presenter.loadMore(categoryId, !vodCategory.isSeriesListCategory, fromIndex)
        } else {
            Logger.log("[VOD][ContentList] onLoadMoreContent: error, id is not String")
        }
    }

    val adapterManager: DelegatesManager
        get() {
            // A new manager is built on each access. In GRID mode, clicks go to onItemClicked.
            // SECTIONS mode gets an empty manager, because the section adapter is not given one.
            if (layoutMode() == LayoutMode.GRID) {
                return VodManager.buildAdapterManager(VodManager.ManagerType.VOD_CATEGORY) { position, data, view ->
                    onItemClicked(this, position, data, view)
                }
            }
            return DelegatesManager()
        }

    override fun onStop() {
        super.onStop()
        // Stops the pull-to-refresh spinner when the fragment stops, so it is not left spinning.
        binding.swipeRefresh.isRefreshing = false
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        if (vodResponse == null) {
            refreshData()
        }
    }


    companion object {

        private const val EXTRA_VOD_CATEGORY = "extra_vod_category"

        fun openCategory(fragmentManager: FragmentManager, category: VodCategory) {
            // A restricted category never opens. A message dialog carrying the category as its
            // payload is shown instead.
            if (category.isRestricted) {
                MessageDialogFragment.showDialogWithPayloadNoCallback(
                    fragmentManager,
                    null,
                    501,
                    null,
                    null,
                    category
                )
                return
            }
            // The same enter and exit animations are used for push and pop. The back-stack entry
            // is named after the category.
            fragmentManager.beginTransaction()
                .setCustomAnimations(
                    AnimIds.enterAnim, AnimIds.exitAnim,
                    AnimIds.enterAnim, AnimIds.exitAnim
                )
                .addToBackStack(category.name)
                .replace(ResourceIds.fragmentContainer, newInstance(category))
                .commit()
        }

        /** The list of the given titles, such as those last watched. */
        fun show(fragmentManager: FragmentManager, contents: ArrayList<VodContent>) {
            // Builds a category with no id from the given titles, with its total set to their
            // count.
            openCategory(fragmentManager, VodCategory().apply {
                contentList = contents
                totalContents = contents.size
            })
        }

        /** A portal category's list, starting from the titles the portal already has. */
        fun show(
            fragmentManager: FragmentManager,
            items: ArrayList<AdapterItem>,
            categoryId: String?,
            categoryType: CategoryType?,
            totalContents: Int,
            categoryName: String?,
            layoutWidth: CategoryLayout.Width,
            contentsType: String?
        ) {
            // Only VodContent items from the portal list are kept. The total comes from the caller
            // and can differ from the list size.
            openCategory(fragmentManager, VodCategory().apply {
                id = categoryId
                name = categoryName
                contentList = ArrayList(items.filterIsInstance<VodContent>())
                this.totalContents = totalContents
            })
        }

        /**
         * The category is serialized into the arguments and read back in onCreate.
         */
        fun newInstance(category: VodCategory): VodContentListFragment {
            val args = Bundle().apply {
                putSerializable(EXTRA_VOD_CATEGORY, category)
            }
            return VodContentListFragment().apply { arguments = args }
        }

        /** Click handler for items of the grid adapter. */
        private fun onItemClicked(fragment: VodContentListFragment, position: Int, data: Any, view: View) {
            // Opens the clicked item in the item container of the fragment's activity.
            VodManager.openItem(
                fragment.requireActivity(), fragment.parentFragmentManager, ResourceIds.itemContainer,
                data, view
            )
        }
    }
}
