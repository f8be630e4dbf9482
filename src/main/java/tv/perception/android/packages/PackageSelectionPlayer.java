/*
 * Layout shown inside the player that lists packages in a short list, with a title, a subtitle and
 * a button. Child views are looked up in onFinishInflate, so the setters only take effect after
 * inflation. setPackages builds the list and wires the button. The channel id, error id and
 * FragmentActivity must be set before any tap, because the item listener reads them. A tap on a
 * package opens its details directly, while a tap on the more item opens PackageSelection with the
 * full list, and both pass the start-playback action. onLayout hides the title while it sits under
 * the status and action bars.
 */
package tv.perception.android.packages;

import tv.perception.android.R;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.PromotionAdapterBase;

import purchase.PackageActions;

import delegates.DelegatesManager;

import delegates.MorePackagesDelegate;
import delegates.PackageDelegate;
import widgets.SpacingDecoration;

import listeners.OnItemClickListener;

import data.ChannelRepository;

import java.util.ArrayList;
import java.util.List;

import playback.PlaybackListener;

import util.ToastHelper;
import util.Validators;

import tv.perception.android.App;
import tv.perception.android.model.Package;
import tv.perception.android.player.Player;

public class PackageSelectionPlayer extends LinearLayout {
    /**
     * Reused by every onLayout to receive the title's window position.
     */
    final int[] location = new int[2];
    /**
     * Copy of the full list last given to setPackages; it is handed to PackageSelection when the
     * more item is tapped, including packages left out of this view.
     */
    private ArrayList packages;
    private TextView title;
    private TextView subtitle;
    private Button button;
    private RecyclerView recyclerView;
    private FragmentActivity fragmentActivity;
    private SpacingDecoration spacingDecoration;
    private int channelId;
    private int errorId;

    public PackageSelectionPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void findViews() {
        title = findViewById(R.id.title);
        subtitle = findViewById(R.id.subtitle);
        button = findViewById(R.id.button);
        recyclerView = findViewById(R.id.recycler);
        // Created once per inflation so that setPackages can remove and re-add the same instance.
        spacingDecoration = new SpacingDecoration(getResources().getDimensionPixelSize(R.dimen.home_grid_horizontal_spacing));
    }

    /**
     * Hands the tap to the player's playback listener; if the player has none, the tap does
     * nothing.
     */
    private static void onButtonClick(View v) {
        PlaybackListener playbackListener = Player.getInstance().getPlaybackListener();
        if (playbackListener != null) {
            playbackListener.onPackageButtonClick();
        }
    }

    private final OnItemClickListener listener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position, Object item, View v) {
            App.logEvent(R.string.ga_purchase_packages_flow);
            // The ids go under the same extras keys that PackageSelection reads, so its own
            // package taps use this channel and error.
            if (item instanceof MorePackagesDelegate.MorePackagesItem) {
                Bundle args = new Bundle();
                args.putInt("extra_channel_id", channelId);
                args.putInt("extra_error_id", errorId);
                PackageSelection.start(fragmentActivity, packages, "tv.perception.android.player.ACTION_START_PLAYBACK", args);
            } else if (item instanceof Package) {
                Package pkg = (Package) item;
                String channelName = ChannelRepository.getChannel(channelId).getName(true);
                String errorMessage = PackageActions.getErrorMessage(getContext(), pkg, errorId);
                // Uses the same fixed action as the more path, so both routes carry it.
                PackageActions.showPackage(fragmentActivity, v, pkg, channelName, errorMessage, "tv.perception.android.player.ACTION_START_PLAYBACK");
            }
        }
    };

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setErrorId(int errorId) {
        this.errorId = errorId;
    }

    public void setFragmentActivity(FragmentActivity fragmentActivity) {
        this.fragmentActivity = fragmentActivity;
    }

    /**
     * Must be called after inflation, since it uses recyclerView and button without null checks.
     */
    public void setPackages(List packages) {
        this.packages = new ArrayList(packages);

        // Prepare the adapter
        DelegatesManager delegatesManager = new DelegatesManager();
        delegatesManager.addDelegate(new PackageDelegate(listener, true));
        delegatesManager.addDelegate(new MorePackagesDelegate(listener));

        // Prepare the layout manager for the list
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        // Removing first keeps repeated calls from stacking the spacing on the list.
        recyclerView.removeItemDecoration(spacingDecoration);
        recyclerView.addItemDecoration(spacingDecoration);

        // If there are more packages than fit, show a "more" item in place of the rest
        int maxItems = ToastHelper.isCompactScreen(getContext()) ? 2 : 3;
        // Example: on a regular screen with 5 packages, maxItems is 3, so the list shows the first
        // 2 packages and a more item counting 3. On a compact screen it shows 1 package and a more
        // item counting 4. The row count never exceeds maxItems.
        if (packages.size() > maxItems) {
            // Add N number of packages
            List newPackages = new ArrayList(packages.subList(0, maxItems - 1));

            // Add MorePackages item
            newPackages.add(new MorePackagesDelegate.MorePackagesItem(packages.size() - (maxItems - 1)));

            PromotionAdapterBase promotionAdapterBase = new PromotionAdapterBase(newPackages, delegatesManager);
            recyclerView.setAdapter(promotionAdapterBase);
        } else {
            PromotionAdapterBase promotionAdapterBase = new PromotionAdapterBase(new ArrayList<>(packages), delegatesManager);
            recyclerView.setAdapter(promotionAdapterBase);
        }

        // Set again on every call, and each new lambda replaces the earlier listener.
        button.setOnClickListener(v -> onButtonClick(v));
    }

    public void setTitle(String title) {
        // Empty or null text is ignored, so the previous title stays.
        if (this.title != null && !TextUtils.isEmpty(title)) {
            this.title.setText(title);
        }
    }

    public void setSubtitle(String subtitle) {
        if (this.subtitle != null && !TextUtils.isEmpty(subtitle)) {
            this.subtitle.setText(subtitle);
        }
    }

    public void setSubtitleVisibility(int visibility) {
        if (this.subtitle != null) {
            this.subtitle.setVisibility(visibility);
        }
    }

    public void setButtonText(String text) {
        if (button != null) {
            button.setText(text);
        }
    }

    public void setButtonVisibility(int visibility) {
        if (button != null) {
            button.setVisibility(visibility);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        findViews();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int r, int b) {
        super.onLayout(changed, left, top, r, b);

        if (title != null) {
            // Get the height of the action bar
            final TypedValue tv = new TypedValue();
            // Resolves the theme's action bar size so the threshold follows the current theme.
            getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
            int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());

            int statusBarHeight = Validators.getStatusBarHeight(getContext());

            title.getLocationInWindow(location);
            // Example: an action bar of 168 px and a status bar of 72 px give 240 px; a title at
            // window y 200 is hidden, and one at y 240 or lower is shown again.
            if (location[1] < actionBarHeight + statusBarHeight && title.getVisibility() != GONE) {
                title.setVisibility(GONE);
            } else if (location[1] >= actionBarHeight + statusBarHeight) {
                // A hidden title stays hidden while its last position is still within that area.
                title.setVisibility(VISIBLE);
            }
        }
    }
}
