/*
 * Builds the bottom navigation bar and turns taps on it into fragment changes in the activity's
 * main container. Destination names come from a string array resource. They are filtered by
 * enabled sections and login state, the first five that pass go on the bar, and the rest go to an
 * overflow map. All fragment opens go through one static handler, which debounces them, replaces
 * the container fragment and decides whether to add a back stack entry. After back stack changes,
 * resumes and opens, the highlighted item is matched again to whatever fragment is in the
 * container. Element positions must equal the rendered view indices, which holds because both come
 * from the same insertion-ordered map.
 */
package tv.perception.android.views.bottomNavigation;

import navigation.BackStackListener;
import navigation.MenuItemView;
import navigation.HideableFragment;

import app.resources.DrawableRes;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import app.resources.BaseFragment;
import app.resources.MainActivity;
import app.resources.ResArray;

import app.pvr.portal.PvrPortalFragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import search.SearchFragment;
import search.ChannelsFragment;

import settings.AppSettings;

import auth.AccountApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import types.Destination;
import types.Section;
import types.ChannelType;

import util.HtmlHelper;
import util.Logger;
import util.ToastHelper;

import tv.perception.android.App;
import tv.perception.android.model.MenuElement;

import app.login.LoginFragment;
import app.login.ProfilesFragment;

import more.MoreFragment;

import home.HomeFragment;
import channels.ChannelListFragment;
import epg.EpgFragment;
import favorites.FavoritesFragment;
import placeholder.PlaceholderFragment;
import mycontent.MyContentFragment;
import subscriptions.SubscriptionsFragment;
import settings.TvSettingsFragment;
import settings.SettingsFragment;
import telrato.TelraToFragment;

public class BottomNavigationController {
    /**
     * Static, so every controller shares one queue of pending opens; clearing it cancels an open
     * requested from any instance.
     */
    private static final Handler handler = new Handler();
    private MainActivity activity;
    private BottomNavigationView bottomNavigationView;
    private final String[] actionNames;
    /**
     * Bar destinations in display order; each element's position is its index in that order and
     * also its view index in the bar.
     */
    private Map<Destination, MenuElement> elements = new LinkedHashMap<>();
    /**
     * Visible destinations beyond the fifth, which do not get a bar view.
     */
    private Map<Destination, MenuElement> moreElements = new LinkedHashMap<>();
    /**
     * -1 means no bar item is selected.
     */
    private int selectedPosition = -1;

    /**
     * Sorts destinations by ascending getOrder; Collections.sort is stable, so equal orders keep
     * their array order.
     */
    private static class MenuActionComparator implements Comparator<Destination> {
        public int compareActions(Destination a, Destination b) {
            return Integer.compare(a.getOrder(), b.getOrder());
        }

        @Override
        public int compare(Destination a, Destination b) {
            return compareActions(a, b);
        }
    }

    /**
     * The activity layout must already contain the bottom navigation view. The menu itself is
     * built later, on demand.
     */
    public BottomNavigationController(MainActivity activity) {
        this.activity = activity;
        this.actionNames = activity.getResources().getStringArray(ResArray.menu_actions);
        bottomNavigationView = activity.findViewById(ResourceIds.bottom_navigation);
        bottomNavigationView.setOnNavigationChangeListener(this::onNavigationChanged);
        this.activity.getSupportFragmentManager().addOnBackStackChangedListener(new BackStackListener(this));
    }

    /**
     * Finds the bar element at this position; if none matches, nothing happens. A user tap on the
     * item that is already selected first offers it to the current fragment as a back press. Only
     * if the fragment does not consume it is the destination opened again, and More always gets a
     * new instance with no reuse. Any other selection records the position and highlights it.
     * Passing doSelect=false to selectMenuItem keeps it from calling back into this method, and
     * the destination is then opened.
     */
    private void selectPosition(int position, Bundle args, boolean fromUser) {
        Logger.log("[NAVIGATION] selectItem position=" + position);
        for (MenuElement element : elements.values()) {
            if (position == element.getPosition()) {
                if (fromUser && selectedPosition == position) {
                    Fragment fragment = activity.getSupportFragmentManager().findFragmentById(ResourceIds.fragment_container);
                    boolean shouldNotOpenFragment = fragment instanceof HideableFragment && ((HideableFragment) fragment).onBackPressed();
                    if (!shouldNotOpenFragment) {
                        if (element.getResourceAction() == Destination.MORE) {
                            navigateToFragment(activity, MoreFragment.Companion.newInstance(), false);
                        } else {
                            openAction(element.getResourceAction(), args);
                        }
                    }
                } else {
                    selectedPosition = element.getPosition();
                    selectMenuItem(null, selectedPosition, false);
                    openAction(element.getResourceAction(), args);
                }
                break;
            }
        }
    }

    /**
     * The user-tap path; it passes no arguments.
     */
    private void selectItem(int position) {
        selectPosition(position, null, true);
    }

    /**
     * Stores each destination with its index in the list, so a destination that is skipped here
     * leaves its index unused. Destinations with no case are dropped.
     */
    private void fillMenuElements(Map<Destination, MenuElement> elementsMap, List<Destination> actions) {
        for (int position = 0; position < actions.size(); position++) {
            Destination action = actions.get(position);
            switch (action) {
                case HOME:
                        elementsMap.put(action, new MenuElement(ResourceIds2.home, DrawableRes.ic_home, action, position));
                        break;
                case SEARCH:
                    elementsMap.put(action, new MenuElement(ResourceIds2.search, DrawableRes.ic_search, action, position));
                    break;
                case MY_CONTENT:
                    elementsMap.put(action, new MenuElement(ResourceIds2.my_content, DrawableRes.ic_my_content, action, position));
                    break;
                case MORE:
                    elementsMap.put(action, new MenuElement(ResourceIds2.more, DrawableRes.ic_more, action, position));
                    break;
                case CHANNELS:
                    elementsMap.put(action, new MenuElement(ResourceIds2.channels, DrawableRes.ic_channels, action, position));
                    break;
                case TV_GUIDE:
                    if (AppSettings.isSectionEnabled(Section.EPG)) elementsMap.put(action, new MenuElement(ResourceIds2.tv_guide, DrawableRes.ic_tv_guide, action, position));
                    break;
                case FAVORITES:
                    elementsMap.put(action, new MenuElement(ResourceIds2.favorites, DrawableRes.ic_favorites, action, position));
                    break;
                case VOD:
                    if (AppSettings.isSectionEnabled(Section.VOD)) elementsMap.put(action, new MenuElement(ResourceIds2.vod, DrawableRes.ic_vod, action, position));
                    break;
                case PVR:
                    if (AppSettings.isSectionEnabled(Section.PVR)) elementsMap.put(action, new MenuElement(ResourceIds2.pvr, DrawableRes.ic_pvr, action, position));
                    break;
                case RADIO:
                    if (AppSettings.isSectionEnabled(Section.RADIO)) elementsMap.put(action, new MenuElement(ResourceIds2.radio, DrawableRes.ic_radio, action, position));
                    break;
                case SETTINGS:
                    elementsMap.put(action, new MenuElement(ResourceIds2.settings, DrawableRes.ic_settings, action, position));
                    break;
                case LOGIN:
                    if (AppSettings.isSectionEnabled(Section.LOGIN)) {
                        if (!AccountApi.isLoggedIn()) {
                            elementsMap.put(action, new MenuElement(ResourceIds2.login, DrawableRes.ic_login, action, position));
                        }
                    }
                    break;
                case SUBSCRIPTIONS:
                    if (AppSettings.isSectionEnabled(Section.SUBSCRIPTIONS)) {
                        elementsMap.put(action, new MenuElement(ResourceIds2.subscriptions, DrawableRes.ic_subscriptions, action, position));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Does nothing unless AppSettings.isEnabled(). It maps the current container fragment's tag to
     * a destination. That destination is highlighted if it is on the bar, More is highlighted if
     * it is not, and nothing is highlighted (-1) when neither exists. The highlight does not open
     * anything.
     */
    private void syncSelectedItemWithLoadedFragment() {
        Destination action = null;
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(ResourceIds.fragment_container);
        if (AppSettings.isEnabled()) {
            if (fragment instanceof BaseFragment) {
                final String fragmentTag = ((BaseFragment) fragment).getFragmentTag();
                // The login and profile screens do not refresh the bottom bar.
                if (!(fragment instanceof LoginFragment) && !(fragment instanceof ProfilesFragment)) {
                    activity.refreshBottomBar();
                }
                // Login, profile and placeholder screens all count as Home for highlighting.
                if (HomeFragment.TAG.equals(fragmentTag) || LoginFragment.TAG.equals(fragmentTag) || ProfilesFragment.Companion.getTag().equals(fragmentTag) || PlaceholderFragment.Companion.getTag().equals(fragmentTag)) {
                    action = Destination.HOME;
                } else if (EpgFragment.TAG.equals(fragmentTag)) {
                    action = Destination.TV_GUIDE;
                } else if (TelraToFragment.Companion.getTag().equals(fragmentTag)) {
                    action = Destination.VOD;
                } else if (SearchFragment.Companion.getTag().equals(fragmentTag) || ChannelsFragment.Companion.getTag().equals(fragmentTag)) {
                    action = Destination.SEARCH;
                } else if (ChannelListFragment.TAG.equals(fragmentTag)) {
                    action = Destination.CHANNELS;
                    // TV and radio channel lists share one tag, so the channel type decides
                    // between Channels and Radio.
                    if (fragment instanceof ChannelListFragment) {
                        if (((ChannelListFragment) fragment).getChannelType() == ChannelType.RADIO) {
                            action = Destination.RADIO;
                        }
                    }
                } else if (FavoritesFragment.Companion.getTag().equals(fragmentTag)) {
                    action = Destination.FAVORITES;
                } else if (PvrPortalFragment.Companion.getTag().equals(fragmentTag)) {
                    action = Destination.PVR;
                } else if (MoreFragment.Companion.getTag().equals(fragmentTag)) {
                    action = Destination.MORE;
                }
                if (action != null) {
                    MenuElement element = elements.get(action);
                    if (element == null) {
                        element = elements.get(Destination.MORE);
                    }
                    selectedPosition = element != null ? element.getPosition() : -1;
                    bottomNavigationView.setSelectedPosition(selectedPosition, false);
                    Logger.log("[NAVIGATION] syncSelectedItemWithLoadedFragment selecting item for: " + fragmentTag);
                }
            } else {
                // An empty container, or a fragment that is not a BaseFragment, leads to selecting
                // and opening bar position 0.
                Logger.log("[NAVIGATION] syncSelectedItemWithLoadedFragment selecting item 0");
                activity.refreshBottomBar();
                selectItemWithBundle(0, null);
            }
        }
    }

    /**
     * Checks only bar destinations; a destination that is in the overflow returns false.
     */
    public boolean containsAction(Destination action) {
        for (Destination key : elements.keySet()) {
            if (key == action) {
                return true;
            }
        }
        return false;
    }

    /**
     * Decides which destinations enter the menu at all. Subscriptions need a logged-in user, while
     * Login needs a logged-out one.
     */
    private boolean isMenuItemVisible(Destination item) {
        switch (item) {
            case HOME:
            case SEARCH:
            case MORE:
            case CHANNELS:
            case FAVORITES:
            case SETTINGS:
                return true;
            case TV_GUIDE:
                return AppSettings.isSectionEnabled(Section.EPG);
            case VOD:
                return AppSettings.isSectionEnabled(Section.VOD);
            case PVR:
                return AppSettings.isSectionEnabled(Section.PVR);
            case RADIO:
                return AppSettings.isSectionEnabled(Section.RADIO);
            case LOGIN:
                return AppSettings.isSectionEnabled(Section.LOGIN) && !AccountApi.isLoggedIn();
            case MY_CONTENT:
                return AppSettings.isSectionEnabled(Section.MY_CONTENT);
            case SUBSCRIPTIONS:
                return AppSettings.isSectionEnabled(Section.SUBSCRIPTIONS) && AccountApi.isLoggedIn();
            default:
                return false;
        }
    }

    /**
     * Called by the bar view when an item is tapped.
     */
    private void onNavigationChanged(View view, int position) {
        Logger.log("[NAVIGATION] onNavigationChanged position=" + position);
        selectItem(position);
    }

    /**
     * When the container shows the login screen after a back stack change, the top entry is popped
     * again, asynchronously. The highlight is then re-synced with whatever fragment is now loaded.
     */
    private void onBackStackChanged() {
        Logger.log("[NAVIGATION] onBackStackChanged");
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(ResourceIds.fragment_container);
        if (fragment instanceof LoginFragment) {
            fm.popBackStack();
        }
        syncSelectedItemWithLoadedFragment();
    }

    /**
     * Static bridge through which BackStackListener reaches the private handler.
     */
    public static void onBackStackChangedStatic(BottomNavigationController ref) {
        ref.onBackStackChanged();
    }

    /**
     * Runs after the debounce delay. The state is checked again because it may have been saved
     * during the delay.
     */
    private static void openFragment(BaseFragment fragment, FragmentManager fm, FragmentActivity activity) {
        Logger.log("[NAVIGATION] openFragment tag=" + fragment.getFragmentTag() + " is executing!");
        // Committing after the state has been saved would throw, so skip it
        if (fm.isStateSaved()) {
            Logger.log("[NAVIGATION] openFragment tag=" + fragment.getFragmentTag() + " skipping, onSaveInstanceState already called!");
            return;
        }
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // No back stack entry is added for Home on an empty stack, for Login, or when the top
        // entry already has this fragment's tag. For example, with a stack of [EPG], opening EPG
        // again replaces the fragment without adding a second EPG entry.
        if (!(TextUtils.equals(HomeFragment.TAG, fragment.getFragmentTag()) && fm.getBackStackEntryCount() == 0)
                && !TextUtils.equals(LoginFragment.TAG, fragment.getFragmentTag())
                && !(fm.getBackStackEntryCount() != 0 && TextUtils.equals(fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName(), fragment.getFragmentTag()))) {
            fragmentTransaction.addToBackStack(fragment.getFragmentTag());
        }
        fragmentTransaction.replace(ResourceIds.fragment_container, fragment, fragment.getFragmentTag()).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
        // Runs the commit at once, so the fragment lookup in the sync below sees the new fragment.
        fm.executePendingTransactions();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).getAppBarLayout().setExpanded(fragment.isToolbarExpanded(), false);
            // An open without a back stack entry (Home on an empty stack) gets no back stack change
            ((MainActivity) activity).bottomNavigation.syncSelectedItemWithLoadedFragment();
        }
    }

    /**
     * Opens a fragment and reuses an existing instance with the same tag if there is one.
     */
    public static void showFragment(FragmentActivity activity, BaseFragment fragment) {
        navigateToFragment(activity, fragment, true);
    }

    /**
     * Returns at once if the state is already saved. With reuse on, an instance already registered
     * under the same tag is opened instead, and it receives the new fragment's arguments.
     */
    public static void navigateToFragment(FragmentActivity activity, BaseFragment fragment, boolean reuseExisting) {
        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm.isStateSaved()) {
            return;
        }
        if (reuseExisting) {
            // Reuse a fragment already added under the same tag, handing it the new arguments
            Fragment fragmentInStack = fm.findFragmentByTag(fragment.getFragmentTag());
            if (fragmentInStack != null) {
                // Channel lists share a tag, so the existing list is reused only when its channel
                // type name equals the EXTRA_CATEGORY_TYPE string. Otherwise the new instance is
                // kept.
                if (fragmentInStack instanceof ChannelListFragment && fragment instanceof ChannelListFragment) {
                    Bundle arguments = fragment.getArguments();
                    ChannelType fragmentInStackCategoryType = ((ChannelListFragment) fragmentInStack).getChannelType();
                    if (fragmentInStackCategoryType.name().equals(arguments.getString("EXTRA_CATEGORY_TYPE"))) {
                        BaseFragment baseFragment = (BaseFragment) fragmentInStack;
                        baseFragment.setArguments(arguments);
                        fragment = baseFragment;
                    }
                } else {
                    BaseFragment baseFragment = (BaseFragment) fragmentInStack;
                    baseFragment.setArguments(fragment.getArguments());
                    fragment = baseFragment;
                }
            }
        }
        Logger.log("[NAVIGATION] openFragment tag=" + fragment.getFragmentTag());
        // Only the latest request is executed, after a short delay
        BaseFragment fragmentToOpen = fragment;
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> openFragment(fragmentToOpen, fm, activity), 50);
    }

    /**
     * Adds the integer "action" entry to the arguments, creating them if null. A non-null caller
     * bundle is changed in place.
     */
    private static BaseFragment createMyContentFragment(Bundle args) {
        if (args == null) args = new Bundle();
        args.putInt("action", 204);
        return createFragment(args, MyContentFragment.Companion.newInstance());
    }

    /**
     * Same as the argument version, with no caller arguments.
     */
    public static BaseFragment createPvrFragment() {
        return createPvrFragmentWithArgs(null);
    }

    /**
     * Like the My Content version, but with its own "action" value.
     */
    private static BaseFragment createPvrFragmentWithArgs(Bundle args) {
        if (args == null) args = new Bundle();
        args.putInt("action", 203);
        return createFragment(args, PvrPortalFragment.Companion.newInstance());
    }

    /**
     * When the user is logged out, a login fragment carrying the arguments is returned instead of
     * the requested fragment. When logged in, the default fragment is returned, and the arguments
     * are not attached here.
     */
    private static BaseFragment createFragment(Bundle args, BaseFragment defaultFragment) {
        BaseFragment fragment = defaultFragment;
        if (!AccountApi.isLoggedIn()) {
            fragment = LoginFragment.newInstance();
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * Clears and refills both maps from the string array; Destination.valueOf throws for a name
     * that is not an enum constant. The cap of five is applied in array order before sorting. With
     * seven visible names, for example, the first five go to the bar and two go to the overflow,
     * and each group is sorted on its own. A low-order overflow item therefore never moves onto
     * the bar. Only the bar group is rendered.
     */
    private void rebuildMenu() {
        elements.clear();
        moreElements.clear();
        List<Destination> visibleItems = new ArrayList<>();
        List<Destination> moreItems = new ArrayList<>();
        for (int position = 0; position < actionNames.length; position++) {
            Destination action = Destination.valueOf(actionNames[position]);
            if (this.isMenuItemVisible(action)) {
                if (visibleItems.size() < 5) {
                    visibleItems.add(action);
                } else {
                    moreItems.add(action);
                }
            }
        }
        Collections.sort(visibleItems, new MenuActionComparator());
        Collections.sort(moreItems, new MenuActionComparator());
        fillMenuElements(elements, visibleItems);
        fillMenuElements(moreElements, moreItems);
        renderMenuItems(elements);
    }

    /**
     * The null check lets a refresh posted before onDestroy run harmlessly. All views are rebuilt
     * in map order, each with a generated id, and refreshItems is called once at the end.
     */
    private void renderMenuItems(Map<Destination, MenuElement> elementsMap) {
        Logger.log("[NAVIGATION] refreshMenuItems elements");
        if (bottomNavigationView != null) {
            bottomNavigationView.removeAllViews();
            for (MenuElement element : elementsMap.values()) {
                // The label string is passed through normalize and then parsed as HTML for
                // display.
                String name = HtmlHelper.normalize(bottomNavigationView.getResources().getString(element.getResourceName()));
                MenuItemView menuItemView = new MenuItemView(activity);
                menuItemView.setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_PARENT));
                menuItemView.setId(ViewCompat.generateViewId());
                menuItemView.setText(HtmlHelper.fromHtml(name));
                menuItemView.setIcon(element.getResourceIcon());
                bottomNavigationView.addView(menuItemView);
            }
            bottomNavigationView.refreshItems();
        }
    }

    private void selectItemWithBundle(int position, Bundle bundle) {
        selectPosition(position, bundle, false);
    }

    /**
     * Same as the argument version, without extra arguments.
     */
    public void selectMenuItem(Destination action, Integer position, boolean doSelect) {
        selectMenuItemWithArgs(action, position, doSelect, null);
    }

    /**
     * Builds the menu on demand. A destination that is on the bar overrides the given position. A
     * destination that is not on the bar falls back to the position, which may be null, and then
     * nothing happens. The position must be below the rendered item count. The highlight is set
     * without a notification, and doSelect also opens the destination.
     */
    public void selectMenuItemWithArgs(Destination action, Integer position, boolean doSelect, Bundle args) {
        if (elements.isEmpty()) rebuildMenu();
        if (action != null) {
            MenuElement element = elements.get(action);
            position = element != null ? element.getPosition() : position;
        }
        if (position != null && bottomNavigationView.getNumberOfItems() > position) {
            bottomNavigationView.setSelectedPosition(position, false);
            if (doSelect) selectItemWithBundle(position, args);
        }
    }

    /**
     * Disabling also hides the bar (GONE) and dims it; enabling restores full opacity and
     * visibility.
     */
    public void setNavigationEnabled(boolean enabled) {
        Logger.log("[NAVIGATION] setEnabled=" + enabled);
        bottomNavigationView.setEnabled(enabled);
        bottomNavigationView.setAlpha(enabled ? 1f : 0.5f);
        bottomNavigationView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Changes visibility only and leaves the enabled state and alpha as they are.
     */
    public void setNavigationVisible(boolean visible) {
        bottomNavigationView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * An empty overflow triggers a rebuild, which also re-renders the bar, on each call.
     */
    public Map<Destination, MenuElement> getMoreElements() {
        if (moreElements.isEmpty()) rebuildMenu();
        return moreElements;
    }

    public BottomNavigationView getBottomNavigationView() {
        return bottomNavigationView;
    }

    /**
     * Posting defers the re-render until the view processes its message queue. The existing
     * elements are reused without a rebuild.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.log("[NAVIGATION] onConfigurationChanged");
        bottomNavigationView.post(this::refreshMenuItems);
    }

    /**
     * Releases the view, the activity and the maps. The only later call that tolerates this is a
     * posted refreshMenuItems, which finds the view null.
     */
    public void onDestroy() {
        Logger.log("[NAVIGATION] onDestroy");
        bottomNavigationView = null;
        activity = null;
        elements = null;
        moreElements = null;
    }

    /**
     * Rebuilds the menu because sections or login state may have changed while paused, then
     * highlights the item that matches the current fragment.
     */
    public void onResume() {
        Logger.log("[NAVIGATION] onResume");
        refreshAndEnable(activity.isBottomBarVisible());
        syncSelectedItemWithLoadedFragment();
    }

    /**
     * Opens with reuse of an existing instance allowed.
     */
    public void openAction(Destination action, Bundle bundle) {
        openActionWithFlag(action, bundle, true);
    }

    /**
     * Creates a new fragment for the destination. A null or unmatched destination opens nothing.
     */
    public void openActionWithFlag(Destination action, Bundle bundle, boolean reuseExisting) {
        boolean reuseFragment = reuseExisting;
        BaseFragment fragment = null;
        if (action != null) {
            switch (action) {
                case HOME:
                    fragment = HomeFragment.newInstance();
                    break;
                case SEARCH:
                    fragment = SearchFragment.Companion.newInstance();
                    break;
                case MY_CONTENT:
                    fragment = createMyContentFragment(bundle);
                    // Reuse is on only when the real fragment was created. A login substitute is
                    // always opened fresh, whatever flag was passed.
                    reuseFragment = fragment instanceof MyContentFragment;
                    break;
                case MORE:
                    fragment = MoreFragment.Companion.newInstance();
                    break;
                case CHANNELS:
                    fragment = ChannelListFragment.newInstance(ChannelType.TV);
                    break;
                case TV_GUIDE:
                    fragment = EpgFragment.newInstance();
                    break;
                case SETTINGS:
                    // Tablets get the TV-style settings screen.
                    fragment = ToastHelper.isTablet(activity) ? TvSettingsFragment.newInstance() : SettingsFragment.newInstance();
                    break;
                case FAVORITES:
                    fragment = FavoritesFragment.Companion.newInstance();
                    break;
                case VOD:
                    fragment = TelraToFragment.Companion.newInstance();
                    break;
                case PVR:
                    fragment = createPvrFragmentWithArgs(bundle);
                    reuseFragment = fragment instanceof PvrPortalFragment;
                    break;
                case RADIO:
                    fragment = ChannelListFragment.newInstance(ChannelType.RADIO);
                    break;
                case LOGIN:
                    fragment = AccountApi.createLoginFragment(bundle);
                    break;
                case SUBSCRIPTIONS:
                    App.logEvent(ResourceIds2.subscriptions_opened);
                    fragment = SubscriptionsFragment.Companion.newInstance();
                    break;
                default:
                    break;
            }
        }
        // The caller's bundle is merged into any existing arguments or becomes the arguments. A
        // bundle already used by the My Content or PVR branches also carries their "action" entry.
        if (fragment != null) {
            if (bundle != null) {
                if (fragment.getArguments() != null) {
                    fragment.getArguments().putAll(bundle);
                } else {
                    fragment.setArguments(bundle);
                }
            }
            navigateToFragment(activity, fragment, reuseFragment);
        }
    }

    /**
     * Rebuilds and renders the menu, then applies the enabled state, which also sets visibility.
     */
    public void refreshAndEnable(boolean enabled) {
        Logger.log("[NAVIGATION] refreshAndEnable=" + enabled);
        rebuildMenu();
        setNavigationEnabled(enabled);
    }

    /**
     * Re-renders the current bar elements without filtering destinations again.
     */
    public void refreshMenuItems() {
        renderMenuItems(elements);
    }
}
