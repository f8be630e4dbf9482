/*
 * Binds the channel list screen: a RelativeLayout root holding a drag-sort list, an empty-state
 * image, a header, side panels, filter and sort containers, an included footer, an action area,
 * tabs and a progress bar. inflate creates the tree from LayoutIds.channelList and passes it to
 * bind. bind resolves fourteen required views in a fixed order and hands the footer container to
 * FooterBinding.bind before continuing. A missing view stops binding with a NullPointerException
 * naming that view's resource; otherwise every field is set, and because fields are final a new
 * binding is needed for each newly inflated tree.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.mobeta.android.dslv.DragSortListView;

import app.resources.LayoutIds;
import app.resources.ResourceIds;
import app.views.ViewFinder;

public final class ChannelListBinding {
    private final RelativeLayout root;
    public final DragSortListView listView;
    public final ImageView emptyImage;
    public final RelativeLayout headerContainer;
    public final TextView headerText;
    public final LinearLayout leftPanel;
    public final LinearLayout rightPanel;
    public final RelativeLayout filterContainer;
    public final RelativeLayout sortContainer;
    /**
     * Holds the nested binding for the included footer rather than a raw view; it is created from
     * the view found under ResourceIds.footerContainer.
     */
    public final FooterBinding footerBinding;
    /**
     * Looked up from this layout's root, not from the footer's view, even though it is bound after
     * the footer.
     */
    public final ImageView footerIcon;
    public final RelativeLayout actionContainer;
    public final TextView actionText;
    public final TabLayout tabLayout;
    public final ProgressBar progressBar;

    private ChannelListBinding(RelativeLayout root, DragSortListView listView, ImageView emptyImage,
            RelativeLayout headerContainer, TextView headerText, LinearLayout leftPanel,
            LinearLayout rightPanel, RelativeLayout filterContainer, RelativeLayout sortContainer,
            FooterBinding footerBinding, ImageView footerIcon, RelativeLayout actionContainer,
            TextView actionText, TabLayout tabLayout, ProgressBar progressBar) {
        this.root = root;
        this.listView = listView;
        this.emptyImage = emptyImage;
        this.headerContainer = headerContainer;
        this.headerText = headerText;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.filterContainer = filterContainer;
        this.sortContainer = sortContainer;
        this.footerBinding = footerBinding;
        this.footerIcon = footerIcon;
        this.actionContainer = actionContainer;
        this.actionText = actionText;
        this.tabLayout = tabLayout;
        this.progressBar = progressBar;
    }

    public RelativeLayout getRoot() {
        return root;
    }

    public static ChannelListBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup,
            boolean attachToRoot) {
        // Inflating with attachToRoot false lets viewGroup supply layout params without adding the
        // view; the explicit addView below attaches it only when asked, and viewGroup must then
        // not be null.
        View view = layoutInflater.inflate(LayoutIds.channelList, viewGroup, false);
        if (attachToRoot) {
            viewGroup.addView(view);
        }
        return bind(view);
    }

    public static ChannelListBinding bind(View rootView) {
        // Tracks the ID under test; whichever lookup returns null leaves its ID here for the error
        // message.
        int id;
        id = ResourceIds.listView;
        // The list is resolved first, so a layout missing both the list and later views reports
        // only the list.
        DragSortListView listView = ViewFinder.findChildViewById(rootView, id);
        if (listView != null) {
            id = ResourceIds.emptyImage;
            ImageView emptyImage = ViewFinder.findChildViewById(rootView, id);
            if (emptyImage != null) {
                id = ResourceIds.headerContainer;
                RelativeLayout headerContainer = ViewFinder.findChildViewById(rootView, id);
                if (headerContainer != null) {
                    id = ResourceIds.headerText;
                    TextView headerText = ViewFinder.findChildViewById(rootView, id);
                    if (headerText != null) {
                        id = ResourceIds.leftPanel;
                        LinearLayout leftPanel = ViewFinder.findChildViewById(rootView, id);
                        if (leftPanel != null) {
                            id = ResourceIds.rightPanel;
                            LinearLayout rightPanel = ViewFinder.findChildViewById(rootView, id);
                            if (rightPanel != null) {
                                id = ResourceIds.filterContainer;
                                RelativeLayout filterContainer = ViewFinder.findChildViewById(rootView, id);
                                if (filterContainer != null) {
                                    id = ResourceIds.sortContainer;
                                    RelativeLayout sortContainer = ViewFinder.findChildViewById(rootView, id);
                                    if (sortContainer != null) {
                                        id = ResourceIds.footerContainer;
                                        // Fetched as a plain View and passed to
                                        // FooterBinding.bind; anything that call throws propagates
                                        // before footerIcon is looked up.
                                        View footerView = ViewFinder.findChildViewById(rootView, id);
                                        if (footerView != null) {
                                            FooterBinding footerBinding = FooterBinding.bind(footerView);
                                            id = ResourceIds.footerIcon;
                                            ImageView footerIcon = ViewFinder.findChildViewById(rootView, id);
                                            if (footerIcon != null) {
                                                id = ResourceIds.actionContainer;
                                                RelativeLayout actionContainer = ViewFinder.findChildViewById(rootView, id);
                                                if (actionContainer != null) {
                                                    id = ResourceIds.actionText;
                                                    TextView actionText = ViewFinder.findChildViewById(rootView, id);
                                                    if (actionText != null) {
                                                        id = ResourceIds.tabLayout;
                                                        TabLayout tabLayout = ViewFinder.findChildViewById(rootView, id);
                                                        if (tabLayout != null) {
                                                            id = ResourceIds.progressBar;
                                                            ProgressBar progressBar = ViewFinder.findChildViewById(rootView, id);
                                                            if (progressBar != null) {
                                                                // Reached only after all fourteen checks pass;
                                                                // casting rootView to RelativeLayout throws
                                                                // ClassCastException if bind was given a root of
                                                                // another type.
                                                                return new ChannelListBinding((RelativeLayout) rootView, listView, emptyImage, headerContainer, headerText, leftPanel, rightPanel, filterContainer, sortContainer, footerBinding, footerIcon, actionContainer, actionText, tabLayout, progressBar);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if every view through sortContainer resolves but footerContainer is missing, id
        // is ResourceIds.footerContainer and the message ends with that resource's name; no
        // partial binding is ever returned.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
