/*
 * Shows profiles in a ListView with pull-to-refresh, inside a parent fragment that implements
 * ListHost. reloadProfiles builds a mixed row list from ProfileCache and hands it to a
 * ListItemAdapter. That list holds dividers, headers, Profile objects and a trailing add-profile
 * entry, and its layout depends on the profileType read from the arguments in onCreate.
 * reloadProfiles runs on every onStart. A tap opens the new-profile flow, the PIN dialog for a
 * locked profile, or passes the chosen guid to the parent with action 301, and a swipe refresh is
 * delegated to the parent's refreshParent.
 */
package app.profiles.ui;

import app.resources.ResourceIds2;

import databinding.ProfileListBinding;

import app.dialog.MessageDialogFragment;

import menu.MenuUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import data.ProfileCache;
import settings.AppSettings;

import types.Section;

import list.BaseListFragment;
import list.ListHost;
import list.ListItemAdapter;

import entries.ListEntries;

import java.util.ArrayList;

import util.BitmapUtils;
import util.ToastHelper;

import tv.perception.android.App;
import tv.perception.android.model.Profile;

public class ProfileListFragment extends BaseListFragment implements AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = ProfileListFragment.class.getName();
    /**
     * Read from the "type" argument in onCreate. reloadProfiles builds rows only for 16 and 8, so
     * any other value gives an empty list.
     */
    private int profileType;
    private SwipeRefreshLayout swipeRefresh;
    private ListView listView;
    private ListItemAdapter adapter = null;

    /**
     * Stores the type in the arguments Bundle so it is still there after fragment recreation;
     * onCreate reads it back.
     */
    public static ProfileListFragment newInstance(int profileType) {
        Bundle args = new Bundle();

        args.putInt("type", profileType);
        ProfileListFragment fragment = new ProfileListFragment();

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // swipeRefresh and listView are assigned in onCreateView, which runs before this callback,
        // so they are non-null here.
        BitmapUtils.styleRefreshLayout(swipeRefresh);
        swipeRefresh.setOnRefreshListener(this);
        // The adapter is created only once and kept across view recreation, so a rebuilt list
        // reuses it.
        if (adapter == null) {
            adapter = new ListItemAdapter(requireActivity(), 8);
        }
        listView.setDividerHeight(0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            profileType = bundle.getInt("type");
        }
    }

    @Override
    public void onRefresh() {
        if (getParentFragment() != null) {
            ((ListHost) getParentFragment()).refreshParent();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        ProfileListBinding profileListBinding = ProfileListBinding.inflate(inflater, container, false);
        RelativeLayout profileListRoot = profileListBinding.getRoot();
        swipeRefresh = profileListBinding.swipeRefresh;
        listView = profileListBinding.listView;
        initViews(profileListRoot);

        return profileListRoot;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        MenuUtils.styleMenu(menu);
    }

    @Override
    public void reloadProfiles() {
        // Titles are set even while adapter is still null; in that case the row list is left
        // untouched.
        setTitles(getString(ResourceIds2.profilesTitle), null);

        if (adapter != null) {
            ArrayList<Object> items = new ArrayList<>();
            // Example for type 16: cached profiles with guids 1, 2, 3 and current guid 2 give the
            // rows profile 1, profile 3, then the add-profile entry. With no cached profiles there
            // are no rows at all.
            if (profileType == 16) {
                if (ProfileCache.getProfiles() != null) {
                    for (Profile profile : ProfileCache.getProfiles()) {
                        if (profile.getGuid() != ProfileCache.getCurrentGuid()) {
                            items.add(profile);
                        }
                    }

                    // This entry is a new Profile with only its name set. onItemClick sends a guid
                    // of 0 down the create-profile path.
                    Profile newProfile = new Profile();
                    newProfile.setName(getString(ResourceIds2.addProfile));
                    items.add(newProfile);
                }
            } else if (profileType == 8) {
                items.add(ListHost.ItemKind.DIVIDER_SPACE);
                items.add(ListHost.ItemKind.USER);
                items.add(ListHost.ItemKind.DIVIDER_SPACE);
                items.add(ListHost.ItemKind.DIVIDER_NAV);

                if (AppSettings.isSectionEnabled(Section.PROFILES)) {
                    items.add(new ListEntries.Header(getString(ResourceIds2.currentProfile)));

                    // The current profile gets its own row under its header, and the loop below
                    // skips its guid so it does not appear twice.
                    items.add(ProfileCache.getCurrentProfile());

                    if (AppSettings.isSectionEnabled(Section.PROFILES)) {
                        if (ProfileCache.getProfiles() != null) {
                            items.add(ListHost.ItemKind.DIVIDER_SPACE);
                            items.add(ListHost.ItemKind.DIVIDER_NAV);
                            items.add(new ListEntries.Header(getString(ResourceIds2.otherProfiles)));
                            for (Profile profile : ProfileCache.getProfiles()) {
                                if (profile.getGuid() != ProfileCache.getCurrentGuid()) {
                                    items.add(profile);
                                }
                            }
                        }

                        // Unlike type 16, this add entry is added even when the cached profile
                        // list is null.
                        Profile newProfile = new Profile();
                        newProfile.setName(getString(ResourceIds2.addProfile));
                        items.add(newProfile);
                    }
                }
            }

            adapter.setItems(items);
        }
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        Fragment parentFragment = getParentFragment();
        // The tapped row is cast to Profile, so only Profile rows are expected to reach this
        // handler.
        Profile profile = ((Profile) adapter.getItem(position));
        if (profile != null) {
            // Guid 0: while profile setup is still needed, a message dialog is shown with codes
            // 314 and 303; otherwise RenameProfileDialog asks for the new name.
            if (profile.getGuid() == 0) {
                if (AppSettings.needsProfileSetup()) {
                    MessageDialogFragment.showDialogWithRetryCode(getParentFragmentManager(), null, 314, getString(ResourceIds2.newProfile), 303);
                } else {
                    RenameProfileDialog.show(requireActivity().getSupportFragmentManager(), parentFragment);
                }
            } else {
                // Locked profiles go through ProfileLockDialog with action 301, which on a correct
                // PIN reports that action and guid back.
                if (profile.isLocked()) {
                    ProfileLockDialog.show(requireActivity().getSupportFragmentManager(), parentFragment, 301, profile.getGuid());
                } else {
                    // The guid travels under "profileGuid", the same key ProfileLockDialog puts in
                    // its result Bundle.
                    if (parentFragment instanceof ListHost) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("profileGuid", profile.getGuid());

                        ((ListHost) parentFragment).onAction(301, bundle);
                    }
                }
            }
        }
    }

    @Override
    public void onAction(int action, Bundle data) {
    }

    @Override
    public String getTitle() {
        return getString(ResourceIds2.profilesScreenName);
    }

    @Override
    protected View getContentView() {
        return listView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Rebuilds on every onStart() so the list reflects changes in the profile cache.
        reloadProfiles();

        // The screen name is logged only when ToastHelper reports logging enabled for this
        // context.
        if (ToastHelper.isEnabled(requireContext())) {
            App.logScreenName(getTitle());
        }
    }

    @Override
    protected void setupList(View container) {
        super.setupList(container);

        // re-attach the current adapter so the list is rebuilt
        listView.setAdapter(listView.getAdapter());
    }

    /**
     * Calls made before onCreateView has set swipeRefresh are ignored.
     */
    public void setRefreshing(boolean active) {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(active);
        }
    }
}
