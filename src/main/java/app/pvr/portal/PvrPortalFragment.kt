/*
 * Shows the recordings portal: a refreshable list of a quota entry, schedules, the profile's own
 * albums and other profiles' albums, plus child pages (schedule, content, album) stacked in a
 * container over the list. A load goes through the presenter, which reports back through
 * onLoading, onError and onSuccess; onSuccess sorts the albums and fills the adapter's sections in
 * order. Tapping a section opens the matching child page, and back-stack changes toggle the
 * container, toolbar title and the activity-owned floating button. Albums can also be opened from
 * outside through openAlbum, either in a running portal or by starting the activity with the album
 * in its extras.
 */
package app.pvr.portal

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import auth.AccountApi
import data.ProfileCache
import app.binding.PvrPortalBinding
import app.destination.AlbumType
import types.Destination
import types.Section
import app.dialog.MessageDialogFragment
import events.RestrictedEvent
import navigation.HideableFragment
import app.login.LoginFragment
import app.pvr.content.PvrContentFragment
import app.pvr.fragments.OtherAlbumsFragment
import app.pvr.fragments.PvrAlbumFragment
import app.pvr.fragments.ScheduleFragment
import app.relay.RelayInfo
import requests.RequestCallback
import requests.RequestResult.ErrorResult
import requests.RequestResult.SuccessResult
import util.BitmapUtils
import util.Validators
import com.google.android.material.floatingactionbutton.FloatingActionButton
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.perception.android.App
import app.resources.BaseFragment
import tv.perception.android.R
import tv.perception.android.model.PvrAlbum
import tv.perception.android.net.ApiResponse
import tv.perception.android.net.PvrAlbumsResponse
import tv.perception.clients.mobile.android.Harrow

class PvrPortalFragment : BaseFragment(), RequestCallback, HideableFragment, FragmentManager.OnBackStackChangedListener, PvrPortalAdapter.Callback {
    private lateinit var floatingActionButton:FloatingActionButton
    private lateinit var pvrPortalRecyclerView: RecyclerView
    private lateinit var pvrPortalRecyclerLayoutManager:LinearLayoutManager
    private lateinit var adapter:PvrPortalAdapter

    /**
     * Album handed in through the arguments; the first successful load after onViewCreated uses it
     * to swap a shown album page, then clears it.
     */
    private var pendingAlbum:PvrAlbum? = null

    private var _binding:PvrPortalBinding? = null
    /**
     * Built at construction with this fragment as its callback and the fragment's lifecycleScope,
     * before any view exists.
     */
    private val presenter = PvrPortalPresenter(this, PvrPortalRepository(), lifecycleScope)

    /**
     * Valid only between onCreateView and onDestroyView; outside that window it throws, which is
     * why the callbacks test _binding first.
     */
    private val binding:PvrPortalBinding
        get() = _binding!!

    override fun isRootPage():Boolean
    {
        return true
    }

    override fun onCreateView(inflater:LayoutInflater, container:ViewGroup?, savedInstanceState:Bundle?):View
    {
        _binding = PvrPortalBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view:View, savedInstanceState:Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        // Save a reference to the pending album link if applicable
        pendingAlbum = arguments?.getSerializable("EXTRA_PVR_ALBUM") as? PvrAlbum
        // Save a reference to the floating action button
        floatingActionButton = (activity as Harrow).floatingActionButton
        // Add this fragment as a listener for child back stack changes
        childFragmentManager.addOnBackStackChangedListener(this)
        // Init the recycler view
        BitmapUtils.applyRefreshStyle(binding.swipeRefresh)
        binding.swipeRefresh.setOnRefreshListener { loadContent() }
        // Starts with no sections; onSuccess fills it through putSection on each load.
        adapter = PvrPortalAdapter(requireActivity(), childFragmentManager, LinkedHashMap(), this)
        pvrPortalRecyclerView = view.findViewById(R.id.pvr_portal_recycler_view)
        pvrPortalRecyclerLayoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        pvrPortalRecyclerView.layoutManager = pvrPortalRecyclerLayoutManager
        pvrPortalRecyclerView.setNestedScrollingEnabled(true)
        pvrPortalRecyclerView.setItemViewCacheSize(4)
        pvrPortalRecyclerView.adapter = adapter
        // Load the portal contents
        loadContent()
    }

    private fun onEmptyActionClick(view: View)
    {
        openSchedule()
    }

    private fun openSchedule()
    {
        PvrContentFragment.showIn(childFragmentManager, R.id.pvr_portal_container)
    }

    private fun loadContent()
    {
        presenter.load()
    }

    /**
     * Shows the button only when the quota is above zero and either no child page is stacked or
     * the top page is a ScheduleFragment. For example, quota 5 with an album page on the back
     * stack hides it, while quota 5 with the schedule page shows it; a null or zero quota always
     * hides it.
     */
    private fun updateFabVisibility()
    {
        val spaceTotal = AccountApi.getSpaceTotal()
        val isSpaceAvailable = spaceTotal != null && spaceTotal > 0
        val scheduleFragment = childFragmentManager.findFragmentById(R.id.pvr_portal_container)
        val scheduleFragmentVisible = scheduleFragment is ScheduleFragment
        val noBackStack = childFragmentManager.backStackEntryCount == 0
        val show = isSpaceAvailable && (noBackStack || scheduleFragmentVisible)
        floatingActionButton.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * The action button is hidden when no listener is given, so passing null text and listener
     * gives a plain message.
     */
    private fun showMessage(text:String?, actionText:String?, listener:View.OnClickListener?)
    {
        binding.messageContainer.visibility = View.VISIBLE
        binding.messageText.text = text
        binding.actionButton.text = actionText
        binding.actionButton.setOnClickListener(listener)
        binding.actionButton.bringToFront()
        binding.actionButton.visibility = if (listener == null) View.GONE else View.VISIBLE
        updateFabVisibility()
    }

    private fun hideMessage()
    {
        binding.messageContainer.visibility = View.GONE
        updateFabVisibility()
    }

    private fun onFloatingButtonClick(view: View)
    {
        openSchedule()
    }

    /**
     * Runs for every change to the child back stack; the toolbar title is reset only when the last
     * child page has been popped.
     */
    override fun onBackStackChanged()
    {
        if (childFragmentManager.backStackEntryCount == 0) {
            showToolbarTitle(getString(R.string.pvr), null)
            updateToolbar()
        }
        // A page in the container covers the portal; without one the container is gone.
        view?.findViewById<View>(R.id.pvr_portal_container)?.visibility = if (childFragmentManager.backStackEntryCount == 0) View.GONE else View.VISIBLE
        updateFabVisibility()

        (activity as? Harrow)?.appBarLayout?.setExpanded(true, false)
    }

    /**
     * Reads the activity's bottom navigation for the recordings destination.
     */
    override fun isPvrTabSelected():Boolean
    {
        // False when the activity is not a Harrow or has no bottom navigation.
        return (getBaseActivity() as? Harrow)?.bottomNavigation?.containsAction(Destination.PVR) ?: false
    }

    override fun onPageShown()
    {
        super.onPageShown()
        setToolbarTitle(R.string.pvr, 0)
        presenter.onPageShown()
    }

    /**
     * Sets the shared button's click handler on each resume because onPause clears it.
     */
    override fun onResume()
    {
        super.onResume()
        onPageShown()
        updateFabVisibility()
        floatingActionButton.setOnClickListener(::onFloatingButtonClick)
        // The album argument is removed after use so a later resume does not open the same album
        // again.
        arguments?.let {
            (it.getSerializable("EXTRA_PVR_ALBUM") as? PvrAlbum)?.let { album ->
                showAlbum(childFragmentManager, album)
            }
            it.remove("EXTRA_PVR_ALBUM")
        }
    }

    /**
     * The button belongs to the activity and is shared with other pages, so it is hidden and
     * detached while this fragment is not in front.
     */
    override fun onPause()
    {
        super.onPause()
        floatingActionButton.visibility = View.GONE
        floatingActionButton.setOnClickListener(null)
    }

    /**
     * Registering here delivers the sticky RelayInfo, if one is held, straight to onNotifyEvent;
     * onStop unregisters to match.
     */
    override fun onStart()
    {
        super.onStart()
        App.logScreenName(getString(R.string.screen_pvr))
        EventBus.getDefault().register(this)
        presenter.onStart()
    }

    override fun onStop()
    {
        super.onStop()
        EventBus.getDefault().unregister(this)
        presenter.onStop()
    }

    override fun onDestroyView()
    {
        super.onDestroyView()
        // Added again in onViewCreated.
        childFragmentManager.removeOnBackStackChangedListener(this)
        _binding = null
    }

    /**
     * Returns the child page's scrollable view when a BaseFragment fills the container, otherwise
     * the portal list.
     */
    override fun getScrollableView(): View?
    {
        return when (val f = childFragmentManager.findFragmentById(R.id.pvr_portal_container)) {
            is BaseFragment -> f.getScrollableView()
            else -> pvrPortalRecyclerView
        }
    }

    /**
     * Back is handed to the page in the container first; with no such page the base handling
     * applies.
     */
    override fun handleBackPressed():Boolean
    {
        return when (val f = childFragmentManager.findFragmentById(R.id.pvr_portal_container)) {
            is BaseFragment -> f.handleBackPressed()
            else -> super.handleBackPressed()
        }
    }

    /**
     * Waits for the first layout after the change, then reattaches the same adapter so every row
     * is rebound for the new configuration, saving and restoring the scroll position around it.
     * The listener removes itself so this runs once per change.
     */
    override fun onConfigurationChanged(newConfig: Configuration)
    {
        super.onConfigurationChanged(newConfig)
        view?.let {
            it.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                )
                {
                    this@PvrPortalFragment.view?.removeOnLayoutChangeListener(this)
                    val listState = pvrPortalRecyclerLayoutManager.onSaveInstanceState()
                    pvrPortalRecyclerView.adapter = adapter
                    pvrPortalRecyclerLayoutManager.onRestoreInstanceState(listState)
                }
            })
        }
    }

    /**
     * Consumes back only when no child page is stacked and the first attached row's top is not at
     * zero; it then scrolls to the top and expands the app bar. A second back press with the list
     * at the top returns false.
     */
    override fun onBackPressed():Boolean
    {
        var handled = false
        if (childFragmentManager.backStackEntryCount == 0) {
            val topView = pvrPortalRecyclerView.getChildAt(0)
            if (topView != null && topView.top != 0) {
                pvrPortalRecyclerView.smoothScrollToPosition(0)
                (getBaseActivity() as Harrow).appBarLayout?.setExpanded(true, true)
                handled = true
            }
        }
        return handled
    }

    /**
     * Reacts only to relay notices for recent recordings. The sticky copy is dropped only while no
     * child page is shown, so with a page open it stays and is delivered again on the next
     * onStart.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onNotifyEvent(info:RelayInfo?)
    {
        info?.let {
            if (it.type == Section.RECENT_RECORDINGS.toString()) {
                // Disable sticky state for related event
                if (childFragmentManager.findFragmentById(R.id.pvr_portal_container) == null) {
                    EventBus.getDefault().removeStickyEvent(RelayInfo::class.java)
                }
                loadContent()
            }
        }
    }

    /**
     * Rebinds every row so restriction state is redrawn; skipped when the view is gone.
     */
    @Subscribe
    fun onRestrictedEvent(event:RestrictedEvent?)
    {
        event?.let {
            if (_binding != null) {
                adapter.notifyItemRangeChanged(0, adapter.itemCount)
            }
        }
    }

    /**
     * Drives the pull-to-refresh spinner; ignored after the view is destroyed or the fragment is
     * detached.
     */
    override fun onLoading(loading:Boolean)
    {
        if (_binding != null && context != null) {
            binding.swipeRefresh.isRefreshing = loading
        }
    }

    /**
     * Expects the error payload to be an ApiResponse. Login errors show a message and open login
     * with action 203 in the bundle; error type 28 shows the same no-space message as a zero quota
     * in onSuccess; anything else hides the message and shows an error dialog if the fragment is
     * still added.
     */
    override fun onError(result:ErrorResult)
    {
        if (_binding != null && context != null) {
            val response = result.data as ApiResponse
            when {
                Validators.isLoginError(response.errorType) -> {
                    showMessage(getString(R.string.login_required), null, null)
                    val bundle = Bundle()
                    bundle.putInt("action", 203)
                    LoginFragment.launchLogin(requireActivity(), bundle)
                }
                response.errorType == 28 -> {
                    showMessage(getString(R.string.pvr_no_space), null, null)
                }
                else -> {
                    hideMessage()
                    if (isAdded) {
                        MessageDialogFragment.showErrorDialogWithFragment(parentFragmentManager, this, response)
                    }
                }
            }
        }
    }

    /**
     * Rebuilds all sections from scratch on every success, so sections from a previous load never
     * linger.
     */
    override fun onSuccess(result: SuccessResult)
    {
        if (_binding != null && context != null) {
            adapter.clearSections()

            // A null or zero quota shows the no-space message and adds no sections at all.
            val spaceTotal = AccountApi.getSpaceTotal()
            if (spaceTotal == null || spaceTotal == 0L) {
                showMessage(getString(R.string.pvr_no_space), null, null)
            } else {
                // The quota entry is always the first section when space exists.
                adapter.putSection("quota", ArrayList())
                val response = result.data as PvrAlbumsResponse

                // Add schedules
                val schedules = ProfileCache.getSchedules() ?: ArrayList()
                if (schedules.isNotEmpty()) {
                    adapter.putSection("schedules", schedules)
                }

                val albums = response.albums
                val homeAlbums = ArrayList<PvrAlbum>()
                val otherAlbums = ArrayList<PvrAlbum>()
                var recordingCount = 0
                // Albums are split by owner: own albums that are not RECENT go home and count
                // their totalRecordings, other owners' albums go to otherAlbums, and own RECENT
                // albums are dropped. For example, own album A with 3 recordings, own RECENT album
                // B and another profile's album C give home [A], count 3 and other [C].
                for (album in albums) {
                    if (album.ownerProfileGuid == ProfileCache.getProfileGuid().toString() &&
                        album.type != AlbumType.RECENT) {
                        homeAlbums.add(album)
                        recordingCount += album.totalRecordings
                    } else if (album.ownerProfileGuid != ProfileCache.getProfileGuid().toString()) {
                        otherAlbums.add(album)
                    }
                }

                // The empty message with a schedule action appears only when there are no
                // schedules, no own recordings counted and no other albums.
                if (schedules.isEmpty() && recordingCount == 0 && otherAlbums.isEmpty()) {
                    showMessage(getString(R.string.pvr_no_recordings), getString(R.string.pvr_schedule_recording), ::onEmptyActionClick)
                } else {
                    hideMessage()
                    for (album in homeAlbums) {
                        val recordings = album.getRecordings() ?: ArrayList()
                        // A home album gets a section only if its recording list is non-empty,
                        // even when its totalRecordings counted above.
                        if (recordings.isNotEmpty()) {
                            // Album sections are keyed by album id, and onSectionSelected treats
                            // every key other than "schedules" and "other_albums" as an album id
                            // for ProfileCache.
                            adapter.putSection(album.id, ArrayList(recordings))
                        }
                    }
                    if (otherAlbums.isNotEmpty()) {
                        adapter.putSection("other_albums", otherAlbums)
                    }
                }
            }

            // An album page already in the container is replaced only if it shows a different
            // album; with no album page nothing is opened here.
            pendingAlbum?.let { album ->
                val fragment = childFragmentManager.findFragmentById(R.id.pvr_portal_container)
                if (fragment is PvrAlbumFragment) {
                    fragment.arguments?.let { bundle ->
                        val shownAlbum = bundle.getSerializable("extra_album") as? PvrAlbum
                        if (shownAlbum != null && shownAlbum.id != album.id) {
                            PvrAlbumFragment.show(childFragmentManager, R.id.pvr_portal_container, album)
                        }
                    }
                }
            }
            pendingAlbum = null
        }
    }

    /**
     * Any other key, including the quota section's key, is looked up as an album; a null lookup
     * opens nothing.
     */
    override fun onSectionSelected(sectionId: String, items: ArrayList<Any>)
    {
        if (sectionId == "schedules") {
            ScheduleFragment.show(childFragmentManager, R.id.pvr_portal_container, items)
        } else if (sectionId == "other_albums") {
            OtherAlbumsFragment.show(childFragmentManager, R.id.pvr_portal_container, items)
        } else {
            val album = ProfileCache.getAlbum(sectionId)
            album?.let {
                PvrAlbumFragment.show(childFragmentManager, R.id.pvr_portal_container, it)
            }
        }
    }

    /**
     * Retrying reloads the whole portal regardless of the request code.
     */
    override fun onRetryConnection(requestCode:Int, extras:Bundle?)
    {
        loadContent()
    }

    companion object {
        private val TAG = PvrPortalFragment::class.java.name

        fun getTag():String
        {
            return TAG
        }

        fun newInstance():PvrPortalFragment
        {
            return PvrPortalFragment()
        }

        /**
         * Nothing happens for a null activity. When this portal is the main container's fragment,
         * the album opens in place; otherwise the activity is started with the album in its
         * extras.
         */
        fun openAlbum(activity: FragmentActivity?, album:PvrAlbum)
        {
            activity?.let {
                when (val f = it.supportFragmentManager.findFragmentById(R.id.main_container)) {
                    is PvrPortalFragment -> showAlbum(f.childFragmentManager, album)
                    else -> startAlbumActivity(it, album)
                }
            }
        }

        /**
         * The album is put into the extras again on top of what createAlbumIntent already set.
         */
        private fun startAlbumActivity(activity: FragmentActivity, album:PvrAlbum)
        {
            val intent = createAlbumIntent(activity, album)
            val bundle = intent.extras ?: Bundle()
            bundle.putSerializable("EXTRA_PVR_ALBUM", album)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }

        private fun createAlbumIntent(activity: FragmentActivity, album:PvrAlbum):Intent
        {
            return Intent(activity, Harrow::class.java).apply {
                val bundle = Bundle()
                bundle.putBoolean("EXTRA_OPEN_PVR_PORTAL", true)
                bundle.putSerializable("EXTRA_PVR_ALBUM", album)
                putExtras(bundle)
                // Brings an existing instance of the activity to the front instead of stacking a
                // new one.
                flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            }
        }

        /**
         * Clears the child back stack, then removes any remaining content, album or schedule pages
         * synchronously with commitNow, so the album page is added to an empty container.
         */
        private fun showAlbum(fm: FragmentManager, album:PvrAlbum)
        {
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            for (f in fm.fragments) {
                if (f is PvrContentFragment || f is PvrAlbumFragment || f is ScheduleFragment) {
                    fm.beginTransaction().remove(f).commitNow()
                }
            }
            PvrAlbumFragment.show(fm, R.id.pvr_portal_container, album)
        }
    }
}
