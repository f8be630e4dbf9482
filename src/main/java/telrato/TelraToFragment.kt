/*
 * Shows a video-on-demand portal as a refreshable list of categories, and opens category content
 * lists on its own child backstack. The presenter loads the categories and calls back into
 * updateCategories, onLoading and onError. Those callbacks fill a TelraToAdapter that is created
 * in onViewCreated. EventBus is registered from onAttach to onDetach, so restriction, relay and
 * locale events can reload or refresh the list at any point in that window. The companion's
 * showPortal either rebuilds the child backstack of a visible portal directly, or starts Harrow
 * with the category path as extras. onResume later reads that path from the arguments and consumes
 * it.
 */
package telrato

import app.binding.RefreshableListBinding
import app.callbacks.ResultListener
import app.custom.CustomCategoryConfig
import app.custom.CustomCategoryFragment
import app.dialog.MessageDialogFragment
import navigation.HideableFragment
import app.items.AdapterItem
import requests.RequestResult
import data.ProfileCache
import relay.LocaleEvent
import app.relay.RelayInfo
import app.repository.VodRepository
import app.resources.AnimIds
import app.resources.BaseFragment
import app.resources.MainActivity
import app.resources.ResourceIds
import app.resources.ResourceIds2
import events.RestrictedEvent
import app.types.CategoryType
import types.ContentType
import util.BitmapUtils
import app.ui.CategoryLayout
import app.vod.list.VodContentListFragment
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.perception.android.App
import tv.perception.android.model.ApiContentCategory
import tv.perception.android.model.Promotion
import tv.perception.android.model.vod.VodCategory
import tv.perception.android.model.vod.VodCategoryPathItem
import tv.perception.android.model.vod.VodContent
import tv.perception.android.net.ApiResponse
import tv.perception.android.views.bottomNavigation.BottomNavigationController
import tv.perception.android.views.hierarchicaltoolbar.HierarchicalScrollView
import tv.perception.clients.mobile.android.Harrow

/**
 * Serves as the presenter's view and as the adapter's content and category listener, so clicks on
 * rows come back here and go on either to the presenter or to the child fragment manager.
 */
class TelraToFragment : BaseFragment(), TelraToPresenter.View, HideableFragment,
    TelraToAdapter.ContentClickListener, ResultListener, FragmentManager.OnBackStackChangedListener,
    VodCategoryListener {
    /**
     * Non-null only between onCreateView and onDestroyView; presenter and EventBus callbacks check
     * it before touching any view.
     */
    private var _binding: RefreshableListBinding? = null
    /**
     * Throws if read while _binding is null, so use it only while the view exists.
     */
    private val binding: RefreshableListBinding get() = _binding!!
    /**
     * The presenter gets the fragment's lifecycleScope for its coroutines and this fragment as its
     * view.
     */
    private val presenter =
        TelraToPresenter(VodRepository(), lifecycleScope, this)
    /**
     * Assigned in onViewCreated; callbacks that may arrive earlier, such as onRestrictedEvent,
     * guard on _binding before using it.
     */
    private lateinit var adapter: TelraToAdapter
    private lateinit var telraToRecyclerView: RecyclerView
    private lateinit var telraToRecyclerLayoutManager: LinearLayoutManager

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registering before the view exists means events can arrive while _binding is still null,
        // which is why the handlers check it.
        EventBus.getDefault().register(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every push or pop on the child backstack calls onBackStackChanged, which keeps the
        // breadcrumb and toolbar in step with it.
        childFragmentManager.addOnBackStackChangedListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = RefreshableListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onBackStackChanged() {
        // The portal itself is visible again once the child backstack is empty
        if (childFragmentManager.backStackEntryCount == 0) {
            requireView().addOnLayoutChangeListener(this)
            showToolbarTitle(getString(ResourceIds2.portalTitle), null)
            updateToolbar()
        } else {
            requireView().removeOnLayoutChangeListener(this)
        }
        // The breadcrumb: the portal, then each category on the child backstack
        val path = requireView().findViewById<HierarchicalScrollView>(ResourceIds.portalCategoryPath)
        // For example, with two entries named A and B the breadcrumb reads portal title, A, B;
        // with no entries it is hidden.
        path.visibility = if (childFragmentManager.backStackEntryCount == 0) View.GONE else View.VISIBLE
        // Unnamed entries become empty strings, so breadcrumb position n+1 always matches
        // backstack index n.
        path.setItems(listOf(getString(ResourceIds2.portalTitle)) +
            (0 until childFragmentManager.backStackEntryCount).map { childFragmentManager.getBackStackEntryAt(it).name.orEmpty() })

        (requireActivity() as? MainActivity)?.getAppBarLayout()?.setExpanded(true, false)
    }

    override fun onStart() {
        super.onStart()
        // The presenter runs only between onStart and onStop.
        presenter.start()
    }

    override fun onStop() {
        super.onStop()
        presenter.stop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter and recycler fields are kept; only the binding is dropped.
        _binding = null
    }

    override fun onDetach() {
        super.onDetach()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        App.logScreenName(getString(ResourceIds2.portalScreenName))
        setToolbarTitle(ResourceIds2.portalTitle, 0)

        // These arguments are read on every resume, but the path is removed below, so a given path
        // is rebuilt only once.
        arguments?.let { args ->
            @Suppress("UNCHECKED_CAST")
            val backstackItems = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From API 33 the typed getSerializable is used; in both branches the cast to a
                // list of VodCategoryPathItem is unchecked.
                args.getSerializable(EXTRA_BACKSTACK_ITEMS, ArrayList::class.java) as ArrayList<VodCategoryPathItem>?
            } else {
                @Suppress("DEPRECATION")
                args.getSerializable(EXTRA_BACKSTACK_ITEMS) as? ArrayList<VodCategoryPathItem>
            }

            // A missing or empty path leaves the current child backstack untouched.
            if (backstackItems != null && backstackItems.isNotEmpty()) {
                rebuildBackstack(childFragmentManager, backstackItems, args.getSerializable(EXTRA_PROMOTION) as? Promotion)
            }

            // Clear consumed arguments so they don't re-trigger
            args.remove(EXTRA_BACKSTACK_ITEMS)
            args.remove(EXTRA_ALL_CATEGORIES_SIZE)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        BitmapUtils.setupSwipeRefresh(binding.swipeRefresh)
        // Pull-to-refresh, the first load, fragment results and locale changes all go through
        // refresh, which asks the presenter for the categories.
        binding.swipeRefresh.setOnRefreshListener { refresh() }

        // Starts empty; updateCategories fills it when the presenter delivers.
        adapter = TelraToAdapter(
            activity = requireActivity(),
            childFragmentManager = childFragmentManager,
            list = ArrayList(),
            listener = this,
            categoryListener = this
        )

        telraToRecyclerView = view.findViewById(ResourceIds.portalRecyclerView)
        telraToRecyclerLayoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)


        telraToRecyclerView.layoutManager = telraToRecyclerLayoutManager
        telraToRecyclerView.setNestedScrollingEnabled(true)
        // Keeps up to four off-screen rows bound instead of sending them back to the pool.
        telraToRecyclerView.setItemViewCacheSize(4)
        telraToRecyclerView.adapter = adapter
        // A breadcrumb item pops the child backstack to its level; position 0 is the portal itself.
        view.findViewById<HierarchicalScrollView>(ResourceIds.portalCategoryPath).setHierarchicalItemCallback { position ->
            if (position < childFragmentManager.backStackEntryCount) {
                childFragmentManager.popBackStack(childFragmentManager.getBackStackEntryAt(position).id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
        }
        // First load as soon as the view is ready.
        refresh()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The listener removes itself on its first call, so it runs once per configuration change,
        // after the new layout.
        view?.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                view?.removeOnLayoutChangeListener(this)

                // Re-attach the adapter after the new layout, keeping the scroll state
                val state = telraToRecyclerLayoutManager.onSaveInstanceState()
                // Setting the adapter again makes the list rebind its rows for the new
                // configuration. The layout manager state saved just before is restored
                // afterwards, so the scroll position survives.
                telraToRecyclerView.adapter = adapter
                telraToRecyclerLayoutManager.onRestoreInstanceState(state)
            }
        })
    }

    override fun isPullToRefreshEnabled() = true

    override fun isBackNavigable() = true

    // The launcher's back goes where the bar's reselect goes.
    override fun handleBackPressed() = onBackPressed()

    override fun onBackPressed(): Boolean {
        // Whether a category is open in the child container decides what back does.
        val currentFragment = childFragmentManager.findFragmentById(ResourceIds.fragmentContainer)
        if (currentFragment == null) {
            // No child fragment is being shown. Scroll the recyclerview to the top instead.
            binding.recyclerView.smoothScrollToPosition(0)

            // Expand the app bar again
            (getBaseActivity() as? MainActivity)?.getAppBarLayout()?.setExpanded(true, true)
        } else {
            // A child fragment is being shown. Pop the whole child backstack.
            childFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)

            // Re-open the portal through the bottom navigation
            BottomNavigationController.navigateToFragment(requireActivity(), newInstance(), false)
        }
        // Back is consumed in both branches, so it never passes on from this fragment.
        return true
    }

    override fun onLoading(loading: Boolean) {
        // The presenter may report after the view or context is gone.
        if (_binding == null || context == null) return
        binding.swipeRefresh.isRefreshing = loading
    }

    override fun onFragmentResult(requestCode: Int, data: Bundle?) {
        // Any fragment result reloads the whole category list.
        refresh()
    }

    override fun getScrollableView(): View = binding.recyclerView

    private fun refresh() {
        presenter.loadCategories()
    }

    override fun onError(result: RequestResult.ErrorResult) {
        if (_binding == null) return
        if (context == null || !isAdded) return
        // Expects the error payload to be an ApiResponse; the dialog is shown on the parent
        // fragment manager with this fragment as its target.
        MessageDialogFragment.showErrorDialogWithFragment(
            parentFragmentManager,
            this,
            result.data as ApiResponse
        )
    }

    override fun updateCategories(
        categories: List<ApiContentCategory>?,
        refreshInterval: Long?,
        isUpToDate: Boolean
    ) {
        // Ignore deliveries that arrive after the view is destroyed.
        if (_binding == null || context == null) return

        // An up-to-date delivery rebuilds the list from scratch. Otherwise each given category
        // goes to updateCategory, and the rest stay as they are.
        if (isUpToDate) {
            adapter.clearCategories()
            categories?.forEach { category ->
                // Skip categories without contents, unless they are root categories with subcategories
                if (
                    (category.getType() != CategoryType.VOD_ROOT_CATEGORIES || category.getVodCategories().isNullOrEmpty())
                    && category.getTotalContents() <= 0
                ) return@forEach

                // For example, a category with totalContents 0 and any other type is dropped,
                // while a VOD_ROOT_CATEGORIES category with two subcategories and totalContents 0
                // is added.
                adapter.addCategory(category)
            }
        } else {
            categories?.forEach { category ->
                adapter.updateCategory(category)
            }
        }
    }

    override fun openCategory(category: VodCategory) {
        // Opens the category inside this fragment's child fragment manager, not the activity's.
        VodContentListFragment.openCategory(childFragmentManager, category)
    }

    override fun onContentClicked(contentId: Any, type: Int, queueId: Int) {
        // The id is cast to Int before the presenter opens the content.
        presenter.openContent(contentId as Int, type)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRestrictedEvent(event: RestrictedEvent?) {
        // The adapter exists only once the view is created.
        if (event == null || _binding == null) return
        // Lets the adapter re-evaluate restricted content in the rows it already has.
        adapter.refreshRestrictions()
    }

    /**
     * Sticky, so a RelayInfo posted before registration is delivered as soon as onAttach
     * registers; categories reload only while ProfileCache reports not active.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onNotifyEvent(info: RelayInfo?) {
        info ?: return
        if (!ProfileCache.isActive()) {
            presenter.loadCategories()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLocaleChangedEvent(event: LocaleEvent) {
        refresh()
    }

    override fun showCategory(category: ApiContentCategory) {
        // LAST_WATCHED opens a plain list of its response data, the configured custom category
        // opens its own fragment, and every other category opens a narrow content list.
        if (category.type == CategoryType.LAST_WATCHED) {
            VodContentListFragment.show(childFragmentManager, category.responseData as ArrayList<VodContent>)
        } else if (category.categoryId == CustomCategoryConfig.getCategoryId()) {
            CustomCategoryFragment.show(childFragmentManager)
        } else {
            // The response data is cast without a check to the list type this branch needs.
            val items = category.responseData as ArrayList<AdapterItem>
            val categoryId = category.categoryId
            val categoryType = category.type
            val totalContents = category.totalContents
            val categoryName = category.getName()
            val layoutWidth = CategoryLayout.Width.NARROW
            val contentsType = category.getContentsType()

            VodContentListFragment.show(
                childFragmentManager,
                items,
                categoryId,
                categoryType,
                totalContents,
                categoryName,
                layoutWidth,
                contentsType
            )
        }
    }

    companion object {
        val className: String = TelraToFragment::class.java.name
        fun newInstance() = TelraToFragment()
        /**
         * Keys that launchActivity writes as intent extras and that onResume reads back from this
         * fragment's arguments.
         */
        private const val EXTRA_BACKSTACK_ITEMS = "extra_backstack_items"
        private const val EXTRA_ALL_CATEGORIES_SIZE = "extra_all_categories_size"
        private const val EXTRA_PROMOTION = "extra_promotion"

        private fun rebuildBackstack(
            fm: FragmentManager,
            list: List<VodCategoryPathItem>?,
            promotion: Promotion?
        ) {
            // A null path changes nothing; an empty one does nothing either, because of the check
            // below.
            if (list == null) return
            var validPromotionCategoryId: String? = null
            if (promotion != null) {
                val path = promotion.vodCategoryPath
                // For example, with a path of Movies then Action, the promoted id is the id of
                // Action.
                if (!path?.categoryPath.isNullOrEmpty()) {
                    // The promotion points to the last category of its path
                    validPromotionCategoryId = path!!.getCategoryPath()[path.getCategoryPath().size - 1].getCategoryId()
                }
            }
            if (list.isNotEmpty()) {
                // Pops all child entries, then removes any child fragments still attached,
                // synchronously, so the rebuilt stack starts empty.
                fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)

                fm.fragments.forEach { fm.beginTransaction().remove(it).commitNow() }

                // Once the promoted category is met, this stays true for the rest of the path.
                var promotionReached = false

                // Each path item becomes one content list fragment. For a path A, B, C with the
                // promotion pointing at B, fragments B and C get the promotion and A does not.
                list.forEach { cat ->
                    val fragment = VodContentListFragment.newInstance(VodCategory(cat))

                    // From the promoted category on, the fragments get the promotion in their arguments.
                    if (promotionReached || cat.getCategoryId().equals(validPromotionCategoryId)) {
                        // A fragment without arguments gets no promotion, because of the safe
                        // call.
                        fragment.arguments?.putSerializable(EXTRA_PROMOTION, promotion)
                        promotionReached = true
                    }

                    // Each item is added under its own name, which the breadcrumb shows. These
                    // commits run asynchronously in path order, so the last item ends up visible.
                    fm.beginTransaction().setCustomAnimations(
                        AnimIds.enterAnim,
                        AnimIds.exitAnim,
                        AnimIds.enterAnim,
                        AnimIds.exitAnim
                    ).addToBackStack(cat.getName())
                        .replace(ResourceIds.fragmentContainer, fragment, fragment.getFragmentTag()).commit()
                }
            }
        }

        private fun launchActivity(
            activity: FragmentActivity,
            list: ArrayList<VodCategoryPathItem>?,
            allCategoriesSize: Int,
            promotion: Promotion?
        ) {
            val intent = createIntent(activity)
            // Adds to the extras that createIntent already set, so the open flag travels with the
            // path, the size and the promotion.
            val extras = intent.getExtras() ?: Bundle()
            extras.putSerializable(EXTRA_BACKSTACK_ITEMS, list)
            extras.putInt(EXTRA_ALL_CATEGORIES_SIZE, allCategoriesSize)
            extras.putSerializable(EXTRA_PROMOTION, promotion)
            intent.putExtras(extras)
            activity.startActivity(intent)
        }

        fun showPortal(
            activity: FragmentActivity?,
            list: List<VodCategoryPathItem>?,
            allCategoriesSize: Int,
            promotion: Promotion?
        ) {
            if (activity == null) return
            // Looks at the activity's own fragment container, not at any child container.
            val topFragment = activity.supportFragmentManager.findFragmentById(ResourceIds.fragmentContainer)
            // If the top fragment is the telrato, rebuild its backstack directly.
            // Otherwise launch Harrow with the backstack as extras.
            if (topFragment is TelraToFragment) {
                // The path is used as given; only the other branch needs a Serializable copy.
                rebuildBackstack(topFragment.childFragmentManager, list, promotion)
            } else {
                launchActivity(
                    activity,
                    list?.let {
                        // Copied into an ArrayList because putSerializable needs a Serializable,
                        // which a plain List is not.
                        val arr = ArrayList<VodCategoryPathItem>()
                        arr.addAll(list)
                        arr
                    },
                    allCategoriesSize,
                    promotion
                )
            }
        }

        // Boolean extra set on the intent that opens Harrow
        val openTelraToExtra = "extra_open_vod_portal"

        private fun createIntent(activity: FragmentActivity): Intent {
            return Intent(activity, Harrow::class.java).apply {
                val bundle = Bundle()
                bundle.putBoolean(openTelraToExtra, true)
                this.putExtras(bundle)
                // With REORDER_TO_FRONT, a Harrow already running in the task is brought forward
                // instead of starting another instance.
                this.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            }
        }

        /**
         * Same value as className.
         */
        val tag: String get() = className

        /** Opens the portal at the given category. */
        fun open(activity: FragmentActivity?, categoryId: String, contentType: ContentType?, promotion: Promotion?) {
            // The path holds one item, so the rebuilt child backstack contains a single category
            // fragment, and the all-categories size passed on is 1.
            showPortal(activity, listOf(VodCategoryPathItem(categoryId, null)), 1, promotion)
        }
    }
}
