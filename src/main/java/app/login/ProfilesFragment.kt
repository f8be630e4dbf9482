/*
 * Shows the account's profiles and drives selecting, adding and unlocking them through one
 * dispatcher, onRetryConnection, keyed by a numeric action id. Each branch calls the view model
 * with a RequestCallback whose success handler usually calls the dispatcher again with the next
 * id. For example, 301 (select) or 309 leads to 308, which dismisses dialogs and navigates home,
 * and 314 verifies securityHash before retrying 303 (add). newName and securityHash persist
 * between these calls, so a later 303 can reuse values that an earlier bundle delivered. View
 * access goes through binding, which exists only between onCreateView and onDestroyView.
 */
package app.login

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.resources.AnimIds
import app.resources.BaseFragment
import app.resources.Dimens
import app.resources.MainActivity
import app.resources.ResourceIds2
import auth.AccountApi
import settings.AppSettings
import data.ProfileCache
import app.binding.FragmentProfilesBinding
import app.dialog.MessageDialogFragment
import util.BitmapUtils
import utils.DialogHelper
import util.Logger
import helper.ViewAnimator
import menu.MenuHelper
import types.Destination
import app.profiles.ui.ProfileLockDialog
import app.profiles.ui.RenameProfileDialog
import requests.RequestCallback
import requests.RequestResult
import tv.perception.android.App
import tv.perception.android.model.Profile
import tv.perception.android.net.ApiResponse
import tv.perception.android.packages.details.PackageDetails
import views.ProfileViews

/**
 * Lists the profiles of the current account and lets the user select,
 * add or unlock one. After a profile is chosen the app navigates on
 * to the content screen.
 */
class ProfilesFragment : BaseFragment(), ProfileLockDialog.LockCompletionListener {

    /**
     * Set in onCreateView and cleared in onDestroyView; getBinding throws outside that window.
     */
    private var binding: FragmentProfilesBinding? = null
    /**
     * Built when the fragment is constructed, with the fragment's own lifecycleScope rather than
     * the view lifecycle's scope, so that scope outlives any single view.
     */
    private val viewModel = ProfileViewModel(ProfileRepository(), lifecycleScope)

    /**
     * setLoading and renderProfiles test binding before calling this, because request callbacks
     * may run outside the view's lifetime.
     */
    private fun getBinding(): FragmentProfilesBinding {
        return binding!!
    }

    /**
     * Filled from the new_name key of an incoming bundle; action 303 sends it to addProfile and
     * does nothing while it is null or empty.
     */
    private var newName: String? = null
    /**
     * Filled from the extra_bundle key; action 314 checks it, a failed check sets it back to null,
     * and during profile setup 303 adds a profile only while it is non-null.
     */
    private var securityHash: String? = null

    /**
     * Used by the retry and reload hooks; it ignores the result content and pops the back stack on
     * both success and error, so the fragment leaves the screen either way.
     */
    private fun loadProfiles() {
        viewModel.loadProfiles(AccountApi.getSession(), object : RequestCallback {
            override fun onLoading(loading: Boolean) {
            }

            override fun onSuccess(result: RequestResult.SuccessResult) {
                popBackStackFragment()
            }

            override fun onError(result: RequestResult.ErrorResult) {
                popBackStackFragment()
            }
        })
    }

    private fun setLoading(loading: Boolean) {
        // Request callbacks can arrive after the fragment lost its view or its context.
        if (binding == null) {
            return
        }
        getBinding().loadingView.visibility = if (loading) View.VISIBLE else View.GONE
    }

    private fun popBackStackFragment() {
        // Does nothing when activity is null, i.e. when the fragment is not attached.
        activity?.supportFragmentManager?.popBackStack()
    }

    /**
     * Navigates to the home screen after a profile was chosen.
     */
    private fun navigateHome() {
        if (activity is MainActivity) {
            // Inside MainActivity: reset the back stack and navigate via the bottom navigation
            activity?.supportFragmentManager?.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            // getInt returns 0 for a missing key, and null arguments give a null action, so both
            // cases open HOME like any value other than 203 or 204.
            val action = arguments?.getInt("action")
            val navId = when (action) {
                203 -> Destination.PVR
                204 -> Destination.MY_CONTENT
                else -> Destination.HOME
            }
            (activity as MainActivity).bottomNavigation.openActionWithFlag(navId, null, false)
            // The bar's items follow the login, as after skipping it
            (activity as MainActivity).setBottomBarVisible(AppSettings.isBottomBarEnabled())
        } else {
            // Otherwise return the arguments as result and finish the activity
            val data = Intent()
            // This branch needs arguments to be set, because requireArguments throws
            // IllegalStateException when they are null.
            data.putExtras(requireArguments())
            // The calling activity receives RESULT_OK with the fragment's arguments as extras,
            // including action and show_package.
            activity?.setResult(Activity.RESULT_OK, data)
            activity?.finish()
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment manager adds the returned root to container
        // itself.
        binding = FragmentProfilesBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getBinding().addButton.setOnClickListener {
            RenameProfileDialog.show(getParentFragmentManager(), this@ProfilesFragment)
        }
        // Action 100 has no own branch, so it lists the profiles
        onRetryConnection(100, null)
        // One-shot pre-draw listener: it removes itself on the first call so the list animation
        // plays once per view creation, and returning true lets that first frame draw.
        getBinding().profilesList.getViewTreeObserver()
            .addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // isAlive is checked because removing a listener from a dead ViewTreeObserver
                    // throws IllegalStateException.
                    if (getBinding().profilesList.getViewTreeObserver().isAlive) {
                        getBinding().profilesList.getViewTreeObserver().removeOnPreDrawListener(this)
                    }
                    ViewAnimator.animate(getBinding().profilesList, Dimens.ANIM_DURATION, 0)
                    return true
                }
            })
    }

    override fun onResume() {
        super.onResume()
        setupActionBar()

        BitmapUtils.hideKeyboard(activity, null)

        // Clear the toolbar menu while profiles are shown
        val baseActivity = getBaseActivity()
        if (baseActivity != null) {
            val toolbar = baseActivity.getToolbar()
            val menu = toolbar?.menu
            if (menu != null) {
                MenuHelper.clear(menu)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning from the background logs the screen again.
        App.logScreenName(getString(ResourceIds2.SCREEN_NAME))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // After a configuration change, the next layout pass replays the list animation once; the
        // listener removes itself before animating so later layouts do not repeat it.
        view?.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View,
                                        left: Int,
                                        top: Int,
                                        right: Int,
                                        bottom: Int,
                                        oldLeft: Int,
                                        oldTop: Int,
                                        oldRight: Int,
                                        oldBottom: Int) {
                view?.removeOnLayoutChangeListener(this)
                ViewAnimator.animate(getBinding().profilesList, Dimens.ANIM_DURATION, 0)
            }
        })
    }

    /**
     * The branches are separate ifs, not an else chain, so one call can start several requests:
     * for example, 301 starts selectProfile and then also reaches listProfiles at the end. Only
     * 308, 314 with a hash set, and 303 without a hash during setup skip the listing.
     */
    override fun onRetryConnection(actionId: Int, data: Bundle?) {
        Logger.log("[SELECT_PROFILE] onRetryConnection id=$actionId")
        // Actions can carry a new profile name and an extra bundle value
        // that are consumed by follow-up actions.
        if (data != null) {
            // The containsKey checks keep earlier values when a bundle lacks a key, so a later
            // call with an empty or null bundle keeps both fields as they were.
            if (data.containsKey("new_name")) {
                newName = data.getString("new_name")
            }
            if (data.containsKey("extra_bundle")) {
                securityHash = data.getString("extra_bundle")
            }
        }
        // On success this continues with 308 and leaves the screen; on error it shows the API
        // error and stays.
        if (actionId == 309) {
            viewModel.transferExistingData(object : RequestCallback {
                override fun onLoading(loading: Boolean) {
                    setLoading(loading)
                }

                override fun onSuccess(result: RequestResult.SuccessResult) {
                    Logger.log("[SELECT_PROFILE] transferExistingDataToServer success")
                    onRetryConnection(308, null)
                }

                override fun onError(result: RequestResult.ErrorResult) {
                    Logger.log("[SELECT_PROFILE] transferExistingDataToServer error")
                    // The cast requires the error payload to be an ApiResponse; any other type
                    // throws ClassCastException.
                    MessageDialogFragment.showApiError(getChildFragmentManager(), result.data as ApiResponse)
                }
            })
        }
        if (actionId == 301 || actionId == 303) {
            if (actionId == 301) {
                // Without a bundle there is no guid, so 301 with null data skips selection and
                // only lists profiles.
                if (data != null) {
                    // getLong returns 0 when profileGuid is missing.
                    val guid = data.getLong("profileGuid")
                    viewModel.selectProfile(guid, object : RequestCallback {
                        override fun onLoading(loading: Boolean) {
                            setLoading(loading)
                        }

                        override fun onSuccess(result: RequestResult.SuccessResult) {
                            Logger.log("[SELECT_PROFILE] selectProfile success")
                            // While setup is still needed, the move-settings dialog is shown
                            // instead of finishing with 308.
                            if (viewModel.isProfileSetupNeeded()) {
                                MoveSettingsDialog.showDialog(getParentFragmentManager(),
                                    this@ProfilesFragment)
                            } else {
                                onRetryConnection(308, null)
                            }
                        }

                        override fun onError(result: RequestResult.ErrorResult) {
                            Logger.log("[SELECT_PROFILE] selectProfile error")
                            MessageDialogFragment.showApiError(getChildFragmentManager(), result.data as ApiResponse)
                        }
                    })
                }
            } else {
                // Needs a non-empty name. If profile setup is needed, securityHash must also be
                // set; otherwise "" is sent when it is null.
                if (!TextUtils.isEmpty(newName) && (!AppSettings.needsProfileSetup() || securityHash != null)) {
                    // Example: newName "Kids", with setup needed and securityHash "abc", sends
                    // ("Kids", "abc"). Without setup and without a hash, it sends ("Kids", ""). An
                    // empty name sends nothing, but the call still falls through to listing.
                    viewModel.addProfile(newName ?: "", securityHash ?: "", object : RequestCallback {
                        override fun onLoading(loading: Boolean) {
                            setLoading(loading)
                        }

                        override fun onSuccess(result: RequestResult.SuccessResult) {
                            Logger.log("[SELECT_PROFILE] addProfile success")
                            if (viewModel.isProfileSetupNeeded()) {
                                MoveSettingsDialog.showDialog(getParentFragmentManager(),
                                    this@ProfilesFragment)
                            } else {
                                onRetryConnection(308, null)
                            }
                        }

                        override fun onError(result: RequestResult.ErrorResult) {
                            Logger.log("[SELECT_PROFILE] addProfile error")
                            MessageDialogFragment.showApiError(getChildFragmentManager(), result.data as ApiResponse)
                        }
                    })
                }
            }
        }
        // Without securityHash during setup, a retry dialog is shown with code 314. The early
        // return skips listing.
        if (actionId == 303 && securityHash == null && AppSettings.needsProfileSetup()) {
            MessageDialogFragment.showDialogWithRetryCode(getParentFragmentManager(),
                this@ProfilesFragment, 314, getString(ResourceIds2.RETRY_MESSAGE),
                314)
            return
        }
        if (actionId == 314 && securityHash != null) {
            // Empty bundle, so the follow-up 303 reuses the stored newName and securityHash.
            val newData = Bundle()
            // The check runs through execute(), and its result calls the dispatcher again with
            // 303. On error it clears securityHash, so during setup a confirmed retry reaches the
            // 314 retry dialog again.
            SecurityHashCheckTask(securityHash, object : SecurityHashCheckTask.CheckListener {
                override fun onCheckFinished(success: Boolean) {
                    // A check that finishes without success starts nothing further.
                    if (success) {
                        onRetryConnection(303, newData)
                    }
                }

                override fun onCheckError(message: String?) {
                    securityHash = null
                    MessageDialogFragment.showDialogWithCallback(
                        getChildFragmentManager(), -100,
                        getString(ResourceIds2.ERROR_TITLE), message, object : MessageDialogFragment.DialogCallback {
                            override fun onConfirmed() {
                                onRetryConnection(303, null)
                            }

                            // Cancelling or the neutral button leaves securityHash null and starts
                            // no request.
                            override fun onCancelled() {
                                // do nothing
                            }

                            override fun onNeutral() {
                                // do nothing
                            }
                        })
                }
            }).execute()
            // Returning here means 314 with a hash never lists profiles; the listing happens when
            // the later 303 runs.
            return
        }
        if (actionId == 308) {
            Logger.log("[SELECT_PROFILE] close with login")
            DialogHelper.dismiss(getDialogHost(), null, 4, false)
            navigateHome()
            val args = arguments
            // getBoolean defaults to false, so a missing show_package skips the package screen;
            // when it is set, getDefaultPackageCode must be non-null or the !! throws.
            if (args != null && args.getBoolean("show_package")) {
                val ctx = requireActivity()
                PackageDetails.launchWithPromotion(ctx, null,
                    AppSettings.getDefaultPackageCode()!!, AppSettings.getDefaultPackageData(), null, null)
            }
        } else {
            // No loading state is shown for this request; on success the list is redrawn from
            // ProfileCache, not from the result object.
            viewModel.listProfiles(object : RequestCallback {
                override fun onLoading(loading: Boolean) {
                }

                override fun onSuccess(result: RequestResult.SuccessResult) {
                    Logger.log("[SELECT_PROFILE] list profiles success")
                    renderProfiles()
                }

                override fun onError(result: RequestResult.ErrorResult) {
                    Logger.log("[SELECT_PROFILE] list profiles error")
                    MessageDialogFragment.showApiError(getChildFragmentManager(), result.data as ApiResponse)
                }
            })
        }
    }

    /**
     * Rebuilds the whole list: it clears the container, adds the header first, then adds one view
     * per cached profile. The local profiles list grows in the same order, and clicks index it
     * with holder.position, which lines up with the cached profile only when it equals the idx
     * passed to createProfileView.
     */
    override fun renderProfiles() {
        // A null cache leaves any existing list on screen untouched.
        if (ProfileCache.getProfiles() == null) {
            return
        }
        val ctx = context ?: return
        // The list is built again when the view is created again.
        if (binding == null) {
            return
        }
        // Captured by every click handler; by the time a click happens, the loop has added all
        // profiles.
        val profiles: MutableList<Profile> = ArrayList()
        getBinding().profilesList.removeAllViews()
        val header = ProfileViews.createHeader(ctx, null, getBinding().profilesList,
            getString(ResourceIds2.HEADER_TEXT))
        getBinding().profilesList.addView(header)
        ProfileCache.getProfiles()?.forEachIndexed { idx: Int, profile: Profile ->
            val profileView = ProfileViews.createProfileView(profile, idx, ctx, null, getBinding().profilesList)
            profileView.setOnClickListener { view ->
                val holder = view.tag as ProfileViews.ProfileHolder
                val clicked = profiles[holder.position]
                // Locked profiles open ProfileLockDialog with action 301 and the guid.
                // onLockCompleted forwards both to the dispatcher, so unlocking ends in the same
                // selectProfile path.
                if (clicked.isLocked) {
                    // Locked profiles are unlocked first
                    ProfileLockDialog.show(getParentFragmentManager(), this,
                        301, clicked.guid)
                } else {
                    val b = Bundle()
                    b.putLong("profileGuid", clicked.guid)
                    onRetryConnection(301, b)
                }
            }
            getBinding().profilesList.addView(profileView)
            profiles.add(profile)
        }
    }

    override fun onLockCompleted(action: Int, guid: Long) {
        // Rebuilds the bundle shape that the 301 branch reads, under the profileGuid key.
        val data = Bundle()
        data.putLong("profileGuid", guid)
        onRetryConnection(action, data)
    }

    override fun onRetryRequested(): Boolean {
        // Both hooks reload through loadProfiles, which pops this fragment whatever the outcome,
        // and return true.
        loadProfiles()
        return true
    }

    override fun onReloadRequested(): Boolean {
        loadProfiles()
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing binding here is what setLoading and renderProfiles check to drop late
        // callbacks.
        binding = null
    }

    companion object {

        /**
         * The fully qualified class name, used as the tag in the replace transaction.
         */
        val TAG: String = ProfilesFragment::class.java.name

        fun getTag(): String = TAG

        fun createFragment(): ProfilesFragment {
            return ProfilesFragment()
        }

        fun show(fm: FragmentManager, containerId: Int) {
            // Passes null arguments, so navigateHome inside MainActivity opens HOME and 308 skips
            // the package screen.
            showWithArguments(fm, containerId, null)
        }

        fun showWithArguments(fm: FragmentManager, containerId: Int, args: Bundle?) {
            val profilesFragment = createFragment()
            profilesFragment.setArguments(args)
            // The same animations serve enter/exit and pop enter/pop exit; addToBackStack lets
            // popBackStackFragment and the back key undo the replace.
            fm.beginTransaction()
                .setCustomAnimations(
                    AnimIds.ENTER,
                    AnimIds.EXIT,
                    AnimIds.ENTER,
                    AnimIds.EXIT
                )
                .addToBackStack(null)
                .replace(containerId, profilesFragment, TAG)
                .commit()
        }
    }
}
