/*
 * Runs the search screen: a search box placed into the host activity's content container, a
 * horizontal strip of suggestions, a vertical list of result pages and a recent/trending panel.
 * Typed text goes from the text watcher to SearchPresenter, which answers through the
 * SearchResultsView callbacks such as onSuggestionsAvailable, onResultsAvailable and
 * onRecentSectionsChanged. Whenever the code writes text into the box itself it detaches the
 * watcher first, so those edits never reach the presenter. onViewCreated must run
 * setupSearchRecycler before setupRecentSearchView and handleArguments, because the later steps
 * use the box and views it sets up. Launch arguments can also open channel, programme, recording
 * or VOD details, and can start playback once.
 */
package search

import menu.MenuUtils
import tv.perception.android.R
import app.resources.BaseFragment
import tv.perception.clients.mobile.android.Harrow as HomeActivity
import app.binding.BrowseBinding
import app.dialog.MessageDialogFragment
import settings.AppSettings
import types.Section
import util.BitmapUtils
import util.RecyclerUtils
import util.StatusBarStyler
import util.ToastHelper
import adapters.ItemClickHandler
import adapters.PromotionAdapterBase
import delegates.DelegatesManager
import listeners.DelegateClickListener
import navigation.HideableFragment
import recycler.ItemTouchCallback
import widgets.SpacingDecoration as SpacingItemDecoration
import events.RestrictedEvent
import recentsearch.RecentSearchCallbacks
import recentsearch.RecentSearchDelegate
import recentsearch.RecentSearchDialog
import recentsearch.RecentSearchViewDelegate
import recentsearch.RecentTrendingAdapter
import suggestions.SuggestionsDelegate
import pvr.PvrDetails
import tv.perception.android.App
import tv.perception.android.epg.EpgDetails
import tv.perception.android.model.Epg
import tv.perception.android.model.PvrRecording
import tv.perception.android.model.vod.VodContent
import tv.perception.android.net.ApiException
import tv.perception.android.player.Player
import tv.perception.android.vod.content.details.mvp.details.VodDetails
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.TextKeyListener
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import kotlin.math.roundToInt

/**
 * Implements every callback interface itself, so the presenter, both adapters, the swipe helper
 * and the recent-search dialog all report back to this one object.
 */
class SearchFragment : BaseFragment(), SearchResultsView, RecentSearchCallbacks, HideableFragment, SearchAdapterCallbacks, DelegateClickListener {
    /**
     * Set in onCreateView and nulled in onDestroyView; callbacks that can arrive after the view is
     * gone check it for null, while setup and UI handlers use it with !!.
     */
    private var binding: BrowseBinding? = null

    private lateinit var searchRecyclerView: RecyclerView
    private lateinit var searchRecyclerLayoutManager: LinearLayoutManager
    private lateinit var adapter: SearchResultsAdapter
    /**
     * Inflated only once and kept for the fragment's whole life; initSearchView adds it back to
     * the activity container on every resume, and onPause takes it out again.
     */
    private lateinit var searchView // R.layout.search
            : View
    private lateinit var editTextSearch: EditText
    /**
     * Inflated without a parent; it sits in frameTop only while onRecentSectionsChanged reports
     * content.
     */
    private lateinit var recentSearchViewRoot // R.layout.search_history_view
            : View
    private lateinit var adapterRecentTrendingSearch: RecentTrendingAdapter
    private lateinit var tabLayout: TabLayout
    private lateinit var noRecentSearchesLayout // R.id.no_recent_searches_layout
            : View
    private var suggestionsAdapter: PromotionAdapterBase<Any>? = null
    /**
     * True from onCreateView until the next onPause, so the first onResume after a view is created
     * sends the term to the presenter again even when the box already holds text.
     */
    private var pendingInitialSearch = false
    /**
     * Any scroll of the results list submits the typed term (at most once per distinct term, see
     * submitCurrentSearch) and shows the bottom shadow only while the list scrolls down (dy > 0).
     */
    private val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            submitCurrentSearch()

            binding!!.sectionBottom.shadow.visibility = if (dy > 0) View.VISIBLE else View.INVISIBLE
        }
    }

    private val editorActionListener = TextView.OnEditorActionListener { view: TextView, actionId: Int, event: KeyEvent? ->
        onEditorAction(
            view, actionId, event
        )
    }

    /**
     * Only onTextChanged does any work: empty text hides the suggestion strip, and every change,
     * including the change to empty, goes to the presenter.
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun afterTextChanged(s: Editable) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            val string = s.toString()
            if (string.isEmpty()) {
                hideSuggestions()
            }
            // From the first edit on, scrolling the results no longer submits the term through
            // this listener.
            searchRecyclerView.removeOnScrollListener(scrollListener)
            presenter.onTextChanged(string)
        }
    }

    /**
     * Holds every non-empty page received, so onResume can give the presenter the pages already
     * shown; clearResults and clearCachedResults empty it.
     */
    private var results = ArrayList<Any?>()
    /**
     * Remembers the last term submitCurrentSearch searched for, so typing "news" and scrolling
     * twice runs a single search.
     */
    private var lastSearchTerm = ""

    /**
     * The TERM argument, or "" when none was given; onResume uses it only while the box is empty.
     */
    private var initialTerm = ""

    private val presenter = SearchPresenter(this)

    /**
     * The first call inflates the search layout into the activity container with a 16 dp end
     * margin (converted to pixels and rounded) and finds the edit text. Later calls detach the
     * kept view from its current parent and add it again, so the same EditText keeps its text and
     * listeners. Either way it ends with setSearchVisible(false), which leaves the app bar flat.
     */
    private fun initSearchView() {
        val activity = activity as HomeActivity
        if (!this::editTextSearch.isInitialized) {
            searchView = layoutInflater.inflate(R.layout.search, activity.contentContainer, false)
            val layoutParams = searchView.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.marginEnd = ToastHelper.dpToPx(activity, 16f).roundToInt()
            activity.contentContainer?.addView(searchView)
            editTextSearch = searchView.findViewById(R.id.edit_text_search)
        } else {
            BitmapUtils.removeFromParent(searchView)
            activity.contentContainer?.addView(searchView)
        }
        setSearchVisible(false)
    }

    /**
     * Arguments use -1 for absent numbers and "" for an absent category. An unknown or empty
     * category opens nothing. For example, createWithPosition(term, "epg-5", 12, 1000) stores 1000
     * as START_TIMESTAMP and -1 as POSITION. That maps to "epg", so the programme opens and
     * nothing plays.
     */
    private fun handleArguments() {
        initialTerm = arguments?.getString(TERM) ?: ""
        val categoryId = arguments?.getString(CATEGORY_ID, "") ?: ""
        val contentId = arguments?.getInt(CONTENT_ID, -1) ?: -1
        val startTimestamp = arguments?.getLong(START_TIMESTAMP, -1) ?: -1L
        val position = arguments?.getLong(POSITION, -1) ?: -1
        // Without an activity this returns before CATEGORY_ID is consumed, so a later call can
        // still act on it.
        val activity = activity ?: return
        // Consumed, so that a view created again (back to this screen) opens and plays nothing again.
        arguments?.remove(CATEGORY_ID)
        // Any id starting with "epg-" takes the same path as "channel"; the part after the prefix
        // is not read.
        when (if (categoryId.startsWith("epg-")) "epg" else categoryId) {
            "channel", "epg" -> {
                // Channel and programme targets need a content id; a timestamp of 0 or more opens
                // the programme, otherwise the channel, and a position of 0 or more also starts
                // fullscreen playback.
                if (contentId != -1) {
                    if (startTimestamp >= 0) {
                        val epg = Epg(0, contentId, startTimestamp, startTimestamp)
                        EpgDetails.showProgram(requireActivity().supportFragmentManager, R.id.browse_container, epg, null, null)
                    } else {
                        EpgDetails.showChannel(requireActivity().supportFragmentManager, R.id.browse_container, contentId, 0, null, null)
                    }
                    if (position >= 0) {
                        Player.playChannel(activity, contentId, position, null, false, Player.PlayerMode.FULLSCREEN, null)
                    }
                }
            }
            "pvr" -> {
                val recording = PvrRecording()
                recording.id = contentId

                // With a position, the recording opens fullscreen through the parent fragment
                // manager; without one, its details go into this fragment's own pvr_container.
                if (position >= 0) {
                    PvrDetails.showFullscreen(parentFragmentManager, R.id.browse_container, recording, true, Player.PlayerMode.FULLSCREEN, position)
                } else {
                    PvrDetails.show(childFragmentManager, R.id.pvr_container, recording, true)
                }
            }
            "vod" -> {
                val content = VodContent()
                content.id = contentId
                // A VOD title with a position starts fullscreen playback at that position; without
                // one, only its details open.
                if (position >= 0) {
                    VodDetails.startWithPlayerMode(activity, content, Player.PlayerMode.FULLSCREEN, position, 0)
                } else {
                    VodDetails.launchDetailsWithBundle(activity, this, content, null, 0)
                }
            }
        }
    }

    /**
     * Builds the recent/trending list with two delegates: the search-bar row opens
     * RecentSearchDialog, and term rows either run a search (row click) or copy a tag into the box
     * (tag click). The adapter reports its counts through updateNoRecentSearches, and swiping a
     * row deletes it.
     */
    private fun setupRecentSearchView() {
        val delegatesManager = DelegatesManager()
        delegatesManager.addDelegate(
            RecentSearchViewDelegate(View.OnClickListener { view: View? -> onSearchBarClick(view) })
        )
        delegatesManager.addDelegate(
            RecentSearchDelegate(
                DelegateClickListener { position, item, view -> onDelegateItemClick(position, item, view) },
                View.OnClickListener { view: View? -> onRecentTagClick(view!!) })
        )
        val recentSearch = ArrayList<Any?>()
        adapterRecentTrendingSearch = RecentTrendingAdapter(
            recentSearch,
            delegatesManager
        ) { recent: Int, trending: Int ->
            this.updateNoRecentSearches(
                recent,
                trending
            )
        }
        recentSearchViewRoot = layoutInflater.inflate(R.layout.search_history_view, null, false)
        recentSearchViewRoot.visibility = View.GONE
        tabLayout = recentSearchViewRoot.findViewById(R.id.tab_layout)
        // Tabs appear only when the PROFILES section is enabled; otherwise the app bar may be
        // raised at once if the box is focused and suggestions are hidden.
        if (AppSettings.isSectionEnabled(Section.PROFILES)) {
            tabLayout.visibility = View.VISIBLE
            setSearchVisible(false)
        } else {
            tabLayout.visibility = View.GONE
            setSearchVisible(true)
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The adapter receives the tab index, not the tab; onRecentSectionsChanged picks
                // index 1 when only trending items exist.
                adapterRecentTrendingSearch.onTabSelected(tabLayout.selectedTabPosition)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        noRecentSearchesLayout = recentSearchViewRoot.findViewById(R.id.no_recent_searches_layout)
        val recentSearches = recentSearchViewRoot.findViewById<RecyclerView>(R.id.recent_searches)
        val context = recentSearches.context
        recentSearches.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recentSearches.adapter = adapterRecentTrendingSearch
        val hostContext = this.context
        // When the fragment has no context yet, no swipe helper is attached and rows cannot be
        // swiped away.
        val touchHelper: ItemTouchHelper? = if (hostContext != null) {
            ItemTouchHelper(
                RecentSearchItemAdapter(
                    hostContext, this,
                    RecentSearchDelegate.ViewHolder::class.java,
                    BitmapUtils.getThemeColor(
                        R.attr.colorSwipeBackground,
                        hostContext
                    ),
                    R.drawable.ic_delete,
                    R.dimen.swipe_icon_padding
                )
            )
        } else {
            null
        }
        touchHelper?.attachToRecyclerView(recentSearches)
    }

    /**
     * Removes the row at that position locally before asking the presenter to drop the term; a
     * null term leaves both the row and the history untouched.
     */
    override fun onSearchHistoryChanged(term: String?, position: Int) {
        if (term == null) {
            return
        }
        adapterRecentTrendingSearch.removeItem(adapterRecentTrendingSearch.getItem(position))
        presenter.onRecentSearchSelected(term)
    }

    private fun onSearchBarClick(view: View?) {
        RecentSearchDialog.show(childFragmentManager, null)
    }

    /**
     * Only String items are handled. The term is written into the box without notifying the
     * watcher, and the keyboard is dismissed. The term is then reported as an unselected
     * suggestion and searched for.
     */
    private fun onDelegateItemClick(position: Int, item: Any, view: View?) {
        val searchTerm = (item as? String)?:return
        editTextSearch.requestFocus()
        setSearchText(searchTerm)
        setSearchFocus(hasFocus = false, showKeyboard = true)
        presenter.onSuggestionSelected(searchTerm, selected = false)
        performSearch(searchTerm)
    }

    /**
     * Unlike a row click, a tag only fills the box with the keyboard open; no search runs, and
     * because setSearchText detaches the watcher, the presenter is not told of the text.
     */
    private fun onRecentTagClick(view: View) {
        val tag = view.tag as String
        editTextSearch.requestFocus()
        setSearchFocus(hasFocus = true, showKeyboard = true)
        onClearRequested()
        setSearchText(tag)
    }

    private fun updateNoRecentSearches(recent: Int, trending: Int) {
        // The empty notice shows only when there are no recent items and trending is not 1: (0, 0)
        // shows it, (0, 1) hides it and (2, 0) hides it.
        noRecentSearchesLayout.visibility = if (trending != 1 && recent == 0) View.VISIBLE else View.GONE
    }

    /**
     * Calls initSearchView first, because everything after it uses editTextSearch. The results
     * adapter starts from an empty LinkedHashMap and gets its own scroll listener, which submits
     * the term whenever a scroll state changes inside it. Input is capped at 256 characters.
     */
    private fun setupSearchRecycler() {
        initSearchView()
        RecyclerUtils.prepare(binding!!.recyclerTop)
        adapter = SearchResultsAdapter(requireActivity(), childFragmentManager, LinkedHashMap(), this, this, object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                submitCurrentSearch()
            }
        })
        searchRecyclerView = binding!!.recyclerBottom
        searchRecyclerLayoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        searchRecyclerView.layoutManager = searchRecyclerLayoutManager
        searchRecyclerView.isNestedScrollingEnabled = true

        // Keeps up to 4 off-screen result rows ready for reuse without rebinding them.
        searchRecyclerView.setItemViewCacheSize(4)
        searchRecyclerView.adapter = this.adapter
        searchRecyclerView.addOnScrollListener(scrollListener)
        editTextSearch.setOnEditorActionListener(editorActionListener)
        editTextSearch.setOnClickListener { view: View ->
            onSearchBoxClick(view) }
        editTextSearch.onFocusChangeListener = View.OnFocusChangeListener { view: View, hasFocus: Boolean -> onSearchFocusChanged(view, hasFocus) }
        BitmapUtils.setMaxLength(editTextSearch, 256)

        // The top list is the horizontal suggestion strip; with no item animator, setItems
        // replaces the suggestions without change animations.
        binding!!.recyclerTop.let {
            it.layoutManager = LinearLayoutManager(it.context, LinearLayoutManager.HORIZONTAL, false)
            val spaceBetweenThumbnailsPixels = it.resources.getDimensionPixelSize(R.dimen.space_between_thumbnails)
            it.addItemDecoration(SpacingItemDecoration(spaceBetweenThumbnailsPixels))
            it.itemAnimator = null
            val delegatesManager = DelegatesManager().apply {
                addDelegate(SuggestionsDelegate(DelegateClickListener { position, item, view -> onSuggestionClick(position, item, view) }))
            }
            suggestionsAdapter = PromotionAdapterBase(ArrayList(), delegatesManager)
            binding!!.recyclerTop.adapter = suggestionsAdapter
        }
    }

    /**
     * Clears the box, then appends the suggestion with the watcher detached so the presenter does
     * not treat it as typing. Append after clearing leaves the cursor at the end. It then hides
     * the keyboard and runs the search.
     */
    private fun onSuggestionClick(position: Int, item: Any?, view: View?) {
        val suggestion = (item as SuggestionsDelegate.Suggestion).text
        onClearRequested()
        editTextSearch.removeTextChangedListener(textWatcher)
        hideSuggestions()
        editTextSearch.append(suggestion)
        editTextSearch.addTextChangedListener(textWatcher)
        setSearchFocus(hasFocus = false, showKeyboard = true)
        presenter.onSuggestionSelected(suggestion, selected = false)
        performSearch(suggestion!!)
    }

    private fun onSearchBoxClick(view: View) {
        // Brings back the suggestion strip only when it is hidden and still holds items, fading
        // its alpha from 0 to 1 over 200 ms; the app bar goes flat while the strip shows.
        if (binding!!.recyclerTop.visibility != View.VISIBLE && (binding!!.recyclerTop.adapter?.itemCount?:0) > 0) {
            setSearchVisible(false)
            val fadeIn = ObjectAnimator.ofFloat(binding!!.recyclerTop, "alpha", 0f, 1f)
                .setDuration(200L)
            fadeIn.addListener(SuggestionsFadeListener(binding!!.recyclerTop, 1))
            fadeIn.start()
        }
        setSearchFocus(hasFocus = true, showKeyboard = true)
    }

    /**
     * Only a true argument can raise the app bar. With PROFILES enabled, the box must be focused
     * and neither the suggestion strip nor the recent panel may be visible. Without PROFILES, only
     * the strip must be hidden. For example, a focused box with suggestions on screen stays flat.
     */
    private fun setSearchVisible(visible: Boolean) {
        var newVisible = if (visible) {
            when {
                AppSettings.isSectionEnabled(Section.PROFILES) -> {
                    editTextSearch.hasFocus() && (!(binding!!.recyclerTop.visibility == View.VISIBLE || recentSearchViewRoot.visibility == View.VISIBLE))
                }
                else -> {
                    !(binding!!.recyclerTop.visibility == View.VISIBLE) && editTextSearch.hasFocus()
                }
            }
        } else visible
        (activity as? HomeActivity)?.setAppBarElevated(visible && newVisible)
    }

    private fun onSearchFocusChanged(view: View, hasFocus: Boolean) {
        // If search is focused elevation should be zero, otherwise elevated
        searchView.elevation = if (hasFocus) 0f else ToastHelper.dpToPx(view.context, 8f)
        setSearchVisible(hasFocus)
    }

    private fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Only the search action is consumed. Returning false for any other action lets the
        // default editor handling run.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            setSearchFocus(hasFocus = false, showKeyboard = true)
            presenter.onSearchSubmitted(view.text.toString())
            presenter.onSuggestionSelected(view.text.toString(), selected = false)
            return true
        }
        return false
    }

    /**
     * Posted from onResume, so it runs after onResume has returned and focus has been settled
     * there.
     */
    private fun showKeyboardOnResume() {
        setSearchVisible(true)
    }

    override fun onResultsAvailable(result: SearchResultsPage?) {
        // Null or empty pages are dropped; each other page goes both to results, for later
        // restore, and to the adapter.
        if (result != null && !result.items.isNullOrEmpty()) {
            results.add(result)
            adapter.add(result)
        }
    }

    /**
     * The focus listener is removed around clearFocus so that call does not fire
     * onSearchFocusChanged, then reinstalled. Focus plus keyboard requests focus and shows the
     * keyboard; focus without keyboard only hides it. The keyboard flag decides whether the edit
     * text is handed to dismissKeyboard.
     */
    override fun setSearchFocus(hasFocus: Boolean, showKeyboard: Boolean) {
        editTextSearch.onFocusChangeListener = null // set null: restored to a listener below
        editTextSearch.clearFocus()
        editTextSearch.onFocusChangeListener = View.OnFocusChangeListener { view: View, visible: Boolean -> onSearchFocusChanged(view, visible) }
        if (hasFocus) {
            if (showKeyboard) {
                editTextSearch.requestFocus()
                BitmapUtils.showKeyboard(activity, editTextSearch)
            } else {
                BitmapUtils.hideKeyboard(activity)
            }
        } else {
            BitmapUtils.dismissKeyboard(activity, if (showKeyboard) editTextSearch else null)
            editTextSearch.clearFocus()
            // Run by hand because the suppressed listener missed the focus loss, so the elevations
            // still update.
            onSearchFocusChanged(editTextSearch, false)
        }
    }

    override fun clearResults() {
        // The presenter may call after the view is destroyed; then the adapter and cached pages
        // are left as they are.
        if (binding == null) return
        adapter.clearResults()
        results.clear()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        EventBus.getDefault().register(this)
    }

    /**
     * A null term changes nothing. The watcher is detached during the write, so the presenter
     * never sees these changes. For a non-empty term the cursor goes to its end, e.g. index 4 for
     * "news".
     */
    fun setSearchText(term: String?) {
        term?.let {
            editTextSearch.removeTextChangedListener(textWatcher)
            if (term.isEmpty()) {
                editTextSearch.text.clear()
                // Also resets the key listener's meta states (such as shift) kept in the text.
                TextKeyListener.clear(editTextSearch.text)
            } else {
                editTextSearch.setText(term)
                editTextSearch.setSelection(term.length)
            }
            editTextSearch.addTextChangedListener(textWatcher)
        }
    }

    override fun hideSuggestions() {
        // Does nothing once the view is gone or the strip is already GONE. SuggestionsFadeListener
        // gets 0 here and 1 where the strip fades in.
        if(binding == null || binding!!.recyclerTop.visibility == View.GONE) return
        ObjectAnimator.ofFloat(binding!!.recyclerTop, "alpha", 1f, 0f)
            .setDuration(200L)
            .also {
                it.addListener(SuggestionsFadeListener(binding!!.recyclerTop, 0))
            }
            .start()
    }

    /**
     * Always hides the keyboard and drops focus, but searches only for a non-empty term that
     * differs from lastSearchTerm. For example, "news" twice gives one search, and "" gives none.
     */
    fun submitCurrentSearch() {
        setSearchFocus(false, true)
        val term = editTextSearch.text.toString()

        if (!TextUtils.isEmpty(term) && term != lastSearchTerm) {
            lastSearchTerm = term
            performSearch(term)
        }
    }

    /**
     * Clears only the kept pages; the adapter still shows what it has.
     */
    override fun clearCachedResults() {
        results.clear()
    }

    fun performSearch(term: String) {
        presenter.performSearch(term)
    }

    /**
     * No dialog for a null exception or error code 26, or when the fragment is detached or not
     * added, since the dialog uses childFragmentManager.
     */
    override fun onApiError(exception: ApiException?) {
        if (exception != null && exception.errorCode != 26 && !isDetached && isAdded) {
            MessageDialogFragment.showApiExceptionDialog(exception, childFragmentManager)
        }
    }

    /**
     * Swipe-to-delete for the recent list. It keeps the host fragment to reach its adapter and
     * passes the remaining arguments straight to ItemTouchCallback.
     */
    class RecentSearchItemAdapter(
        context: Context,
        private val host: SearchFragment,
        viewHolderClass: Class<*>,
        selectedColor: Int,
        icon: Int,
        paddingTop: Int

    ) : ItemTouchCallback(
        context, viewHolderClass, selectedColor, icon, paddingTop
    )  {

        override fun isSwipeBlocked(): Boolean {
            // Swiping is blocked while the recent/trending adapter reports a count of 0.
            return host.adapterRecentTrendingSearch.count == 0
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // The holder's position in its adapter picks the item, which must be a
            // RecentTrendingSearchItem. Its term and position go to onSearchHistoryChanged, which
            // removes the row and informs the presenter.
            val position = viewHolder.bindingAdapterPosition
            val item = host.adapterRecentTrendingSearch.getItem(position) as RecentSearchDelegate.RecentTrendingSearchItem

            host.onSearchHistoryChanged(item.term, position)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Every new view starts with an initial search pending; onPause clears the flag.
        pendingInitialSearch = true
        binding = BrowseBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onAttach.
        EventBus.getDefault().unregister(this)
        presenter.onDestroy()
    }

    override fun onBackPressed(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // editTextSearch outlives this view inside the kept searchView, so its focus listener is
        // cleared here; the null binding makes the guarded callbacks return early.
        editTextSearch.onFocusChangeListener = null
        binding = null
    }

    override fun onSuggestionItemClick(position: Int, item: Any, view: View?) {
        // Submits the typed term (if new) before ItemClickHandler opens the item in
        // browse_container.
        submitCurrentSearch()
        activity?.let { act ->
            ItemClickHandler.open(act, act.supportFragmentManager, R.id.browse_container, item, view)
        }
    }

    override fun onSuggestionsAvailable(suggestions: List<String>?) {
        val currentSearch: Editable = editTextSearch.text
        // Suggestions show only while the box has text and the list is non-empty; otherwise the
        // strip fades out.
        if (TextUtils.isEmpty(currentSearch) || suggestions.isNullOrEmpty()) {
            hideSuggestions()
            return
        }
        if(binding!!.recyclerTop.visibility != View.VISIBLE) {
            setSearchVisible(false)
            val fadeIn = ObjectAnimator.ofFloat(binding!!.recyclerTop, "alpha", 0f, 1f)
                .setDuration(200L)
            fadeIn.addListener(SuggestionsFadeListener(
                binding!!.recyclerTop, 1
            ))
            fadeIn.start()
        }
        // Wraps each string in a Suggestion and replaces the strip's whole item list.
        suggestionsAdapter?.setItems(ArrayList<Any>().apply { suggestions.mapTo(this) { SuggestionsDelegate.Suggestion(it) } })
    }

    override fun onTitledItemsAvailable(position: Int, title: String, items: ArrayList<Any>) {
        // Opens the titled items in browse_container through the parent fragment manager.
        SectionItemsFragment.show(
            parentFragmentManager, R.id.browse_container, title, items, position
        )
    }

    override fun onClearRequested() {
        setSearchText("")
    }

    override fun onBackRequested(): Boolean {
        // Consumes the request and puts focus back into the box with the keyboard shown.
        setSearchFocus(true, true)
        return true
    }

    override fun onPause() {
        super.onPause()
        pendingInitialSearch = false
        // The watcher comes back in onResume, where setSearchText reinstalls it.
        editTextSearch.removeTextChangedListener(textWatcher)
        setSearchFocus(false, true)

        if (isRemoving) {
            SearchCache.clear() // only when this fragment is closed permanently
        }
        (activity as HomeActivity).let {
            BitmapUtils.removeFromParent(searchView)
            (activity as? HomeActivity)?.setAppBarElevated(true)
        }
    }

    override fun dispatchFragmentResult(requestCode: Int, data: Bundle?) {
        // detach and attach again to rebuild this fragment's view
        parentFragmentManager.beginTransaction().detach(this).commit()
        parentFragmentManager.beginTransaction().attach(this).commit()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Runs once on the next layout of the root view; the listener removes itself first, and
        // nothing is scheduled when the view is null.
        view?.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                this@SearchFragment.view?.removeOnLayoutChangeListener(this)
                // set the adapter again after the new layout, keeping the scroll position
                val state: Parcelable? = searchRecyclerLayoutManager.onSaveInstanceState()
                searchRecyclerView.adapter = adapter
                searchRecyclerLayoutManager.onRestoreInstanceState(state)
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: the search recycler sets editTextSearch and the binding views that the
        // recent panel and argument handling rely on.
        setupSearchRecycler()
        setupRecentSearchView()
        handleArguments()
        activity?.let { act ->
            StatusBarStyler.apply(act, contentRoot(), !BitmapUtils.isNightMode(act))
        }
    }

    override fun onResume() {
        super.onResume()
        App.logScreenName(getString(R.string.search_title))
        setTitleRes(R.string.search_title, 0)
        // Puts the kept searchView back into the activity container.
        initSearchView()
        val hasTerm = !TextUtils.isEmpty(editTextSearch.text)
        // Typed text wins over the launch term.
        val term = if (hasTerm) editTextSearch.text.toString() else initialTerm
        // Gives the presenter the pages kept from earlier, so it can restore them.
        presenter.onResume(term, results)
        editTextSearch.requestFocus()
        setSearchText(term)
        setSearchFocus(hasFocus = false, showKeyboard = true)
        // The term goes to the presenter when the box was empty or this is the first resume of a
        // new view. For example, "news" from the arguments on first open is sent, but "sport"
        // typed before opening details is not sent again on return.
        if (!hasTerm || pendingInitialSearch) {
            presenter.onSuggestionSelected(term, selected = false)
        }
        activity?.findViewById<Toolbar>(R.id.toolbar)?.let {
            // Hides every toolbar menu item while search is on screen.
            MenuUtils.setItemsVisible(it.menu, false)
        }
        view?.post{ showKeyboardOnResume() }
    }

    override fun onLoading(isLoading: Boolean) {
        // Does nothing once the view is destroyed.
        binding?.progressBar?.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    @Subscribe
    fun onRestrictedEvent(event: RestrictedEvent?) {
        if (event != null && binding != null) {
            // Rebinds every result row so each one draws again after the restriction change.
            adapter.notifyItemRangeChanged(0, adapter.itemCount)
        }
    }

    override fun onRecentSearchesCleared() {
        // The presenter is told first, the recent list is emptied, and the current tab is
        // reselected to refresh the rows.
        presenter.onRecentSearchesCleared()
        adapterRecentTrendingSearch.setRecent(null)
        adapterRecentTrendingSearch.onTabSelected(tabLayout.selectedTabPosition)
    }

    override fun setOverlayVisible(visible: Boolean) {
        if (binding != null) {
            binding!!.sectionTop.root.visibility = if (visible) View.VISIBLE else View.GONE
            // Alpha stays 0.5 whether the overlay is shown or hidden.
            binding!!.sectionTop.root.alpha = 0.5f
        }
    }

    /**
     * The panel is shown and filled only when hasContent is true; null lists become empty lists of
     * RecentTrendingSearchItem. When there are no recent items but some trending ones, tab 1 is
     * selected. A view may have only one parent, so the panel is first detached from any old
     * parent and then added to frameTop. The app bar is allowed up only while no panel shows.
     */
    override fun onRecentSectionsChanged(hasContent: Boolean, recentSearchesList: List<String>?, trendingSearchList: List<String>?) {
        recentSearchViewRoot.visibility = if (hasContent) View.VISIBLE else View.GONE
        if (hasContent) {
            (recentSearchViewRoot.parent?.let { it as ViewGroup })?.removeView(recentSearchViewRoot)

            val recentSearchItems = mutableListOf<Any?>().apply {
                recentSearchesList?.forEach { search ->
                    add(RecentSearchDelegate.RecentTrendingSearchItem(search))
                }
            }

            val trendingSearchItems = mutableListOf<Any?>().apply {
                trendingSearchList?.forEach { search ->
                    add(RecentSearchDelegate.RecentTrendingSearchItem(search))
                }
            }

            adapterRecentTrendingSearch.setRecent(recentSearchItems)
            adapterRecentTrendingSearch.setTrending(trendingSearchItems)
            if (recentSearchItems.isEmpty() && trendingSearchItems.isNotEmpty()) {
                tabLayout.selectTab(tabLayout.getTabAt(1))
                adapterRecentTrendingSearch.onTabSelected(tabLayout.selectedTabPosition)
            } else
                adapterRecentTrendingSearch.onTabSelected(tabLayout.selectedTabPosition)

            binding!!.frameTop.addView(recentSearchViewRoot)
        } else {
            binding!!.frameTop.removeView(recentSearchViewRoot)
        }
        setSearchVisible(!hasContent)
    }

    companion object {
        private val TAG = SearchFragment::class.java.name
        fun getTag() = TAG

        private const val TERM = "term"
        private const val CATEGORY_ID = "categoryId"
        private const val CONTENT_ID = "contentId"
        private const val START_TIMESTAMP = "startTimestamp"
        private const val POSITION = "position"

        /**
         * create and newInstance return the same bare fragment, which opens with an empty term and
         * no target.
         */
        fun create(): SearchFragment  = SearchFragment()

        fun newInstance(): SearchFragment = create()

        /**
         * A null term leaves TERM out, and handleArguments then uses "".
         */
        fun createWithTerm(term: String?): SearchFragment {
            val args = Bundle()
            term?.let { args.putString(TERM, term) }
            return create().apply { arguments = args }
        }

        /**
         * Timestamp and position are both -1, so only details open and nothing plays.
         */
        fun createWithCategory(term: String?, categoryId: String?, contentId: Int?): SearchFragment {
            return createWithArgs(term, categoryId, contentId, -1, -1)
        }

        fun createWithPosition(term: String?, categoryId: String?, contentId: Int?, position: Long?): SearchFragment {
            val fragment = createWithCategory(term, categoryId, contentId)
            // For "epg-" ids the value is stored as the programme's start timestamp and POSITION
            // stays -1; for other ids it is the playback position. A null position becomes -1.
            fragment.arguments?.putLong(
                if (categoryId?.startsWith("epg-") == true) START_TIMESTAMP else POSITION,
                position ?: -1L
            )
            return fragment
        }

        /**
         * Null ids, timestamps and positions are stored as -1, the value handleArguments treats as
         * absent; a null term or category reads back as "".
         */
        fun createWithArgs(term: String?, categoryId: String?, contentId: Int?, startTimestamp: Long?, position: Long?): SearchFragment {
            val args = Bundle()
            args.putString(TERM, term)
            args.putString(CATEGORY_ID, categoryId)
            args.putInt(CONTENT_ID, contentId ?: -1)
            args.putLong(START_TIMESTAMP, startTimestamp ?: -1L)
            args.putLong(POSITION, position ?: -1L)

            return create().apply { arguments = args }
        }
    }
}
