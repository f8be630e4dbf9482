/*
 * Shows a details overlay for the content the player holds: title, description, action buttons, a
 * blurred backdrop, a column of category cards and a list of related rows. The fragment is the
 * DetailsView of a DetailsPresenterImpl created in onAttach. bindContent fills the views and
 * starts loading, and the DetailsView setters store the loaded lists; buildVodItems or
 * buildPvrItems then rewrite one shared items list behind a kept CategoriesAdapter. A header above
 * the list shrinks and fades as the list scrolls, and the toolbar menu takes over its actions once
 * it fades. Loaded lists are copied to App.getSavedStateStore() on save and reused when the view
 * is recreated, and static show, hide and findInstance manage the single instance under TAG.
 */
package app.details;

import presenter.DetailsPresenter;
import presenter.DetailsPresenterImpl;
import presenter.DetailsView;

import rows.CategoriesAdapter;
import rows.ContentItem;
import rows.HeaderItem;
import rows.RowAnimator;

import events.RatingChangedEvent;

import pvr.PvrActions;

import adapters.PlaybackEndOverlay;

import app.binding.DetailsActionsLayout;
import app.binding.DetailsContentLayout;
import app.binding.DetailsRootLayout;

import app.resources.BaseFragment;
import app.resources.Dimens;
import app.resources.DrawableRes;
import app.resources.LayoutIds;
import app.resources.MenuRes;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;

import delegates.DelegatesManager;

import data.ChannelRepository;
import data.ProfileCache;

import utils.AnimationUtils;
import util.BitmapUtils;
import util.HtmlHelper;

import telrato.TelraToFragment;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import transform.BlurTransform;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import tv.perception.android.App;
import tv.perception.android.model.ApiContentCategory;
import tv.perception.android.model.Channel;
import tv.perception.android.model.Content;
import tv.perception.android.model.Profile;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.player.Player;
import tv.perception.android.views.DrawableRatingBar;
import tv.perception.android.vod.content.details.mvp.details.RatingDialog;
import tv.perception.android.vod.content.details.mvp.details.VodDetails;

public class ContentDetailsFragment extends BaseFragment implements DetailsView, View.OnClickListener
{
    /**
     * Used both as the fragment tag in show, hide and findInstance and as the key for the saved
     * lists in App.getSavedStateStore(). Changing it affects both.
     */
    public static final String TAG = ContentDetailsFragment.class.getName();
    /**
     * Runs the header fade; updateHeaderOnScroll clears its queue on every scroll event, so only
     * the latest fade request can run.
     */
    final private Handler handler = new Handler();
    private DetailsRootLayout binding;
    private DetailsPresenter presenter;
    private CategoriesAdapter adapter;

    private Toolbar toolbar;
    private TextView titleView;
    private TextView descriptionView;
    private View touchView;

    private View headerView;
    private View playButton;
    private View infoButton;
    private View rateButton;
    private View favoriteButton;
    private DrawableRatingBar ratingBar;
    private TextView ratingLabel;
    private View deleteButton;
    private ImageView backdropImage;
    private View shadeView;

    private ImageView ratingIcon;
    private ImageView favoriteIcon;
    private TextView favoriteLabel;

    /**
     * List scroll state captured in onConfigurationChanged before the detach and attach, then
     * applied and cleared by restoreLayoutState once the fragment is attached again.
     */
    private Parcelable layoutState;
    private RecyclerView recyclerView;
    private View categoriesHeader;
    private ViewGroup categoriesGroup;
    /**
     * Header height when fully shown, measured in setupHeaderScroll; the header is always sized
     * between 0 and this value.
     */
    private int expandedHeight;
    /**
     * Last header height computed by updateHeaderOnScroll before it is clamped to
     * 0..expandedHeight.
     */
    private int currentHeight;
    /**
     * True while a header alpha animation runs, set through HeaderAnimatorListener; no new fade is
     * posted while it is set.
     */
    private boolean animating;
    /**
     * Set by ContentActions.onPlayerReturn and read back through its isPlayerVisible.
     */
    private boolean returningFromPlayer;

    /**
     * Details subject, taken from the player in onViewCreated; whether it is VodContent or a
     * PvrRecording decides which views, rows and actions apply.
     */
    private Content content;
    private Collection vodCategories;
    private List vodRecommended;
    private List pvrRecommended;

    private List pvrAllRecordings;
    /**
     * Content reported by onPlayingContentChanged; it is shown under a now-playing header when it
     * is a PvrRecording in the recording rows or VodContent in the VOD rows.
     */
    private Content secondaryContent;

    /**
     * Row list shared with the adapter: the build methods clear and refill this same instance, and
     * it is never replaced after bindContent creates it.
     */
    private List items;

    private BackStackChangeListener backStackListener;

    private static Fragment newInstance() {
        return new ContentDetailsFragment();
    }

    @Override
    public FragmentManager getHostFragmentManager() {
        return getParentFragmentManager();
    }

    /**
     * Returns the same list instance given to setPvrRecordings, from which that method removes the
     * shown recording.
     */
    @Override
    public List getPvrRecordings() {
        return pvrAllRecordings;
    }

    @Override
    public void setVodCategories(Collection vodCategories) {
        this.vodCategories = vodCategories;

        // The collection must not be null, as isEmpty is called on it directly. An empty one only
        // hides the header and leaves any existing cards in the group as they are.
        if (vodCategories.isEmpty()) {
            setViewVisibility(categoriesHeader, View.INVISIBLE);
        } else {
            showCategories(vodCategories);
        }
    }

    @Override
    public void setVodRecommended(List vodRecommended) {
        // Only stores the list here; buildVodItems reads it later from bindContent or
        // onPlayingContentChanged.
        this.vodRecommended = vodRecommended;
        presenter.refresh();
    }

    @Override
    public void setPvrRecordings(List pvrRecordings) {
        this.pvrAllRecordings = pvrRecordings;

        // Stays -1 when the list is null or no recording has the shown content's id.
        int recordingIndex = -1;

        // the recording being shown is left out of the recommendations
        if (pvrRecordings != null) {
            for (int i = 0; i < pvrRecordings.size(); i++) {
                if (((PvrRecording) pvrRecordings.get(i)).getId() == content.getId()) {
                    recordingIndex = i;
                    break;
                }
            }
        }

        if (recordingIndex >= 0) {
            // Removing by index edits the given list itself, which is also the object stored in
            // pvrAllRecordings.
            pvrRecordings.remove(recordingIndex);
        }

        this.pvrRecommended = pvrRecordings;
        presenter.refresh();
    }

    @Override
    public void onPlayingContentChanged(Content content) {
        secondaryContent = content;

        // Rows are rebuilt for the subject's type, not the new content's; the new content only
        // appears as the now-playing row when its type matches.
        if (this.content instanceof PvrRecording) {
            buildPvrItems(pvrRecommended);
        } else if (this.content instanceof VodContent) {
            buildVodItems(vodRecommended);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle savedData = App.getSavedStateStore().get(TAG);

        // The subject is whatever the player holds when the view is created, not a fragment
        // argument; bindContent and the load below need it set first.
        content = Player.getInstance().getContent();

        // Lists written by onSaveInstanceState are restored here when this overlay is recreated,
        // and the rows are refreshed instead of loading them again. A new overlay drops them and
        // loads everything for the current content.
        if (savedData != null && savedInstanceState != null) {
            vodRecommended = (List) savedData.getSerializable("vod_recommended");
            vodCategories = (Collection) savedData.getSerializable("vod_categories");
            pvrRecommended = (List) savedData.getSerializable("pvr_recommended");
            pvrAllRecordings = (List) savedData.getSerializable("pvr_all");

            // bindContent creates the items list and adapter and binds the restored lists before
            // the presenter is refreshed.
            bindContent();

            presenter.refresh();
        } else {
            bindContent();
            presenter.load(content);
        }

        // Kept in a field so onDestroyView can remove this exact listener; each new view adds a
        // fresh one.
        getChildFragmentManager().addOnBackStackChangedListener(backStackListener = new BackStackChangeListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Null-checked because the adapter is created only in bindContent.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the category column from scratch, adding a card only while a whole one still fits:
     * groupHeight - cards * itemHeight >= itemHeight. With a 500 px group and 120 px items, cards
     * are added with 500, 380, 260 and 140 px left, then the check fails at 20, so four cards show
     * and later categories are skipped. The group must already have a height, which showCategories
     * waits for, and the header becomes visible only once at least one card fits.
     */
    private void addCategoryCards(ViewGroup categories, Collection vodCategories) {
        categories.removeAllViews();

        for (DetailsView.CategoryItem vodCategory : (Collection<DetailsView.CategoryItem>) vodCategories) {
            int itemHeight = getResources().getDimensionPixelSize(Dimens.category_item_height);

            if (categories.getHeight() - categories.getChildCount() * itemHeight >= itemHeight)
            {
                setViewVisibility(categoriesHeader, View.VISIBLE);

                ViewGroup category = (ViewGroup) LayoutInflater.from(getContext()).inflate(LayoutIds.item_vod_category, categories, false);

                TextView label = category.findViewById(ResourceIds.category_title);
                ImageView image = category.findViewById(ResourceIds.category_image);

                label.setText(vodCategory.getName());

                // The image loads asynchronously as a bitmap and is passed through
                // BitmapUtils.tint with white before display; a cleared load leaves the current
                // image in place.
                Glide.with(requireContext())
                          .asBitmap()
                          .load(vodCategory.getImageUrl())
                          .into(new CustomTarget() {

                              // Helper called by onResourceReady, which casts because the target
                              // is raw-typed.
                              public void onBitmapReady(Bitmap bitmap, Transition imageRequestInfo) {
                                  image.setImageBitmap(BitmapUtils.tint(bitmap, Color.WHITE));
                              }

                              @Override
                              public void onResourceReady(Object o, Transition imageRequestInfo) {
                                  this.onBitmapReady((Bitmap) o, imageRequestInfo);
                              }

                              @Override
                              public void onLoadCleared(Drawable drawable) {
                              }

                          });

                // The tag carries the category to onCategoryItemClick, which ignores views tagged
                // with anything else.
                category.setTag(vodCategory);

                category.setOnClickListener((v) -> {
                    onCategoryItemClick(v);
                });

                categories.addView(category);
            }
        }
    }

    private void buildPvrItems(List recommended) {
        // Rows go in this order: the now-playing recording, the recording's live channel when it
        // is playable, then the other recordings under one header. Nothing is added unless the
        // subject is a PvrRecording, yet the adapter is still notified, so an emptied list is
        // shown.
        items.clear();

        if (this.content instanceof  PvrRecording) {
            PvrRecording pvrRecording = (PvrRecording) this.content;

            if (secondaryContent instanceof PvrRecording) {
                items.add(new HeaderItem.Data(getString(ResourceIds2.now_playing_recording)));
                items.add(new ContentItem.Data(secondaryContent));
            }

            Channel currentChannel = ChannelRepository.getChannel(pvrRecording.getChannelId());

            if (currentChannel != null && currentChannel.isPlayable()) {
                items.add(new HeaderItem.Data(getString(ResourceIds2.live_channel)));
                items.add(currentChannel);
            }

            if (recommended != null && !recommended.isEmpty()) {
                StringBuilder header = new StringBuilder(getString(ResourceIds2.recordings));

                // For a recording owned by another profile, the owner's profile name and ": " go
                // before the header text; if ProfileCache has no such profile, the plain header is
                // used.
                if (!pvrRecording.isFromCurrentProfile()) {
                    Profile profile = ProfileCache.getProfile(pvrRecording.getOwnerProfileGuid());

                    if (profile != null) {
                        header.insert(0, profile.getName() + ": ");
                    }
                }

                items.add(new HeaderItem.Data(header.toString()));
                // Recordings are added to the rows as they are, while the now-playing one is
                // wrapped in ContentItem.Data.
                items.addAll(recommended);
            }
        }

        notifyAdapterChanged();
    }

    /**
     * Expects a list of ApiContentCategory. Each category with response data adds a header with
     * its name followed by all its items, and a category with null or empty data adds nothing. A
     * now-playing VOD row goes first whatever the subject is. Example: category A with 3 items and
     * category B with none give 4 rows, header A plus its 3 items.
     */
    private void buildVodItems(List categories) {
        items.clear();

        if (secondaryContent instanceof VodContent) {
            items.add(new HeaderItem.Data(getString(ResourceIds2.now_playing_vod)));
            items.add(new ContentItem.Data(secondaryContent));
        }

        if (categories != null && !categories.isEmpty()) {
            for (ApiContentCategory category : (List<ApiContentCategory>) categories) {
                if (category.getResponseData() == null || category.getResponseData().isEmpty()) continue;

                items.add(new HeaderItem.Data(category.getName()));
                items.addAll(category.getResponseData());
            }
        }

        notifyAdapterChanged();
    }

    /**
     * Binds all views for the current subject; it needs the view fields from onCreateView and
     * content set first. The items list and adapter outlive a recreated view, so rows keep their
     * data while the new RecyclerView receives the kept adapter.
     */
    private void bindContent() {
        // Kept across a recreated view, as the kept adapter holds this list.
        if (items == null) {
            items = new ArrayList();
        }

        // The category header stays hidden until addCategoryCards fits at least one card.
        setViewVisibility(categoriesHeader, View.INVISIBLE);
        setClickListenerIfPresent(playButton, this);

        toolbar.setNavigationIcon(DrawableRes.ic_close);
        toolbar.setNavigationOnClickListener((view) -> {
            onNavigationClick(view);
        });

        if (headerView instanceof ViewGroup) {
            // Height 0 means the header is not laid out yet; setupHeaderScroll takes the current
            // height as the expanded size, so it waits for the first pre-draw instead of recording
            // 0.
            if (headerView.getHeight() == 0) {
                ViewTreeObserver observer = headerView.getViewTreeObserver();

                observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
                {
                    @Override
                    public boolean onPreDraw() {
                        if (observer.isAlive()) {
                            // Removed before setup so the scroll listener is added once per
                            // laid-out view; if the observer is no longer alive, setup is skipped.
                            observer.removeOnPreDrawListener(this);

                            onHeaderLaidOut(ContentDetailsFragment.this);
                        }

                        return true;
                    }
                });
            } else {
                setupHeaderScroll();
            }
        }

        if (content instanceof VodContent) {
            VodContent vodContent = (VodContent) content;

            titleView.setVisibility(vodContent.getName().isEmpty() ? View.GONE : View.VISIBLE);
            titleView.setText(vodContent.getName());
            descriptionView.setText(vodContent.getDescription());
            // VOD shows the info, rate and favorite actions and hides delete; the recording branch
            // below does the reverse.
            setViewVisibility(deleteButton, View.GONE);
            setViewVisibility(infoButton, View.VISIBLE);
            setViewVisibility(rateButton, View.VISIBLE);
            setViewVisibility(favoriteButton, View.VISIBLE);
            setClickListenerIfPresent(rateButton, this);
            setClickListenerIfPresent(favoriteButton, this);
            updateFavoriteState(vodContent);

            // A layout with a rating bar rates in place; one with only an icon and label shows the
            // rated or unrated state, and rating goes through rateContent's dialog.
            if (ratingBar != null) {
                ratingBar.setRating(vodContent.getRating());

                ratingBar.setOnTouchListener((view, motionEvent) -> {
                    return onRatingTouch(view, motionEvent);
                });

                ratingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
                    onRatingChanged(ratingBar, rating, fromUser);
                });
            } else if ((ratingIcon != null) && (ratingLabel != null)) {
                ratingIcon.setImageResource(vodContent.getRating() > 0 ? DrawableRes.ic_rated : DrawableRes.ic_rate);
                ratingLabel.setText(vodContent.getRating() > 0 ? ResourceIds2.rated : ResourceIds2.rate);
            }

            // Categories are fetched only when none were restored; showCategories below does
            // nothing while the collection is null.
            if (vodCategories == null) {
                presenter.loadCategories((VodContent) content);
            }

            buildVodItems(vodRecommended);
            showCategories(vodCategories);
        } else if (content instanceof PvrRecording) {
            PvrRecording pvrRecording = (PvrRecording) content;

            titleView.setText(pvrRecording.getName());
            descriptionView.setText(pvrRecording.getSubtitle(requireContext(), true));
            setViewVisibility(deleteButton, View.VISIBLE);
            setViewVisibility(infoButton, View.GONE);
            setViewVisibility(rateButton, View.GONE);
            setViewVisibility(favoriteButton, View.GONE);
            setClickListenerIfPresent(deleteButton, this);

            buildPvrItems(pvrRecommended);
        }

        // Row delegates get two callbacks: one opens the playback-end overlay in the details
        // overlay container, and a ContentActions bound to this fragment handles play, selection
        // and player-state queries.
        DelegatesManager delegatesManager = PlaybackEndOverlay.createDelegates(PlaybackEndOverlay.Kind.PLAYBACK_END, (type, payload, anchor) -> {
            showPlaybackEndOverlay(type, payload, anchor);
        }, new ContentActions(this));

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        // Created once and kept, so a RecyclerView from a recreated view is given the same adapter
        // and items list.
        if (adapter == null) {
            adapter = new CategoriesAdapter(items, delegatesManager);
        }

        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        }

        Player player = Player.getInstance();

        // The backdrop shows fully when the player is idle or reports playback state 4, and fades
        // out otherwise; animateBackdrop also sets the shade level.
        animateBackdrop(player.isIdle() || player.getPlaybackState() == 4);

        // The background is the image's average color blended 20% toward black, e.g. a white
        // average gives 204 per channel, and it is visible behind the blurred image.
        backdropImage.setBackgroundColor(ColorUtils.blendARGB(content.getImageAverageColor(), Color.BLACK, 0.2f));

        Glide.with(requireContext())
                  .load(content.getImageUrl())
                  .transform(new CenterCrop(), new BlurTransform(200))
                  .into(backdropImage);

        // Touches on the overlay stop row animations but are not consumed, since onContentTouch
        // returns false.
        touchView.setOnTouchListener((v, event) -> {
            return onContentTouch(v, event);
        });
    }

    private void showPlaybackEndOverlay(int type, Object payload, View anchor) {
        PlaybackEndOverlay.show(requireActivity(), getChildFragmentManager(), ResourceIds.details_overlay_container, payload, anchor);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Created on attach, before onViewCreated uses it, and released and set to null in
        // onDestroy.
        presenter = new DetailsPresenterImpl(this);
    }

    @Override
    public void onDestroy() {
        stopRowAnimations();
        // After this the presenter field is null, so nothing may reach the presenter from here on.
        presenter.onDestroy();

        presenter = null;

        super.onDestroy();
    }

    @Override
    public void dispatchFragmentResult(int requestCode, Bundle result) {
    }

    @Override
    public void onClick(View view) {
        // Buttons are matched by id and null-checked because they exist only when the actions
        // layout was inflated; a click on any other view does nothing.
        int viewId = view.getId();

        if ((deleteButton != null) && (viewId == deleteButton.getId())) {
            deleteRecording();
        } else if ((rateButton != null) && (viewId == rateButton.getId())) {
            rateContent();
        } else if ((playButton != null) && (viewId == playButton.getId())) {
            playContent(view);
        } else if ((favoriteButton != null) && (viewId == favoriteButton.getId())) {
            toggleFavorite();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Lists go into the app-wide store under TAG rather than outState. Each is copied into a
        // new ArrayList, so the stored list is Serializable and unaffected by later edits to the
        // field's list. Lists still null are left out and read back as null in onViewCreated.
        Bundle data = new Bundle();

        if (vodRecommended != null) {
            data.putSerializable("vod_recommended", new ArrayList(vodRecommended));
        }

        if (vodCategories != null) {
            data.putSerializable("vod_categories", new ArrayList(vodCategories));
        }

        if (pvrRecommended != null) {
            data.putSerializable("pvr_recommended", new ArrayList(pvrRecommended));
        }

        if (pvrAllRecordings != null) {
            data.putSerializable("pvr_all", new ArrayList(pvrAllRecordings));
        }

        App.getSavedStateStore().put(TAG, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // View fields are filled from the binding here; fields from the actions layout are not
        // assigned when that layout is absent, and the null checks elsewhere account for that.
        binding = DetailsRootLayout.inflate(inflater, container, false);

        FrameLayout root = binding.getRoot();

        touchView = binding.touchOverlay;

        DetailsContentLayout contentLayout = binding.content;

        toolbar = contentLayout.toolbarLayout.toolbar;
        titleView = contentLayout.title;
        descriptionView = contentLayout.description;
        headerView = contentLayout.header;

        DetailsActionsLayout actionsLayout = contentLayout.actions;

        if (actionsLayout != null) {
            playButton = actionsLayout.play;
            deleteButton = actionsLayout.delete;
            favoriteButton = actionsLayout.favorite;
            favoriteIcon = actionsLayout.favoriteIcon;
            favoriteLabel = actionsLayout.favoriteLabel;
            infoButton = actionsLayout.info;
            rateButton = actionsLayout.rate;
            ratingBar = actionsLayout.ratingBar;
            ratingLabel = actionsLayout.ratingLabel;
            ratingIcon = actionsLayout.ratingIcon;
        }

        categoriesHeader = contentLayout.categoriesHeader;
        categoriesGroup = contentLayout.categories;
        recyclerView = contentLayout.recyclerView;
        backdropImage = contentLayout.backdrop;
        shadeView = contentLayout.shade;

        toolbar.inflateMenu(MenuRes.menu_content_details);
        toolbar.setOnMenuItemClickListener((menuItem) -> {
            return onMenuItemSelected(menuItem);
        });

        // Menu item visibility depends on the header alpha and the subject, so it is set as soon
        // as the toolbar menu exists.
        updateMenu();

        return root;
    }

    @Override
    public void onDestroyView() {
        // Removes the listener added in onViewCreated for this view.
        getChildFragmentManager().removeOnBackStackChangedListener(backStackListener);
        binding = null;
        super.onDestroyView();
    }

    private void showCategories(Collection vodCategories) {
        if (categoriesGroup != null && vodCategories != null) {
            // Without a height the cards cannot be counted, so a posted runnable adds a
            // CategoriesPreDrawListener and the cards are added just before the next draw. A null
            // group or null categories do nothing.
            if (categoriesGroup.getHeight() == 0) {
                categoriesGroup.post(() -> populateCategoriesOnPreDraw(vodCategories));
            } else {
                addCategoryCards(categoriesGroup, vodCategories);
            }
        }
    }

    // Shrinks the header with the list's scroll offset; the header is only fully shown at the top.
    private void updateHeaderOnScroll(View headerView, RecyclerView recyclerView) {
        int scrolled = 0;
        View firstChild = recyclerView.getChildAt(0);
        boolean animate = false;

        if (firstChild != null) {
            // The first attached row's top minus the top padding: 0 at rest and negative once the
            // list has moved up.
            scrolled = (firstChild.getTop() - recyclerView.getPaddingTop());
        }

        float alpha = headerView.getAlpha();
        // The header fades fully in only at offset 0 and fades out at any other offset.
        float targetAlpha = scrolled == 0 ? 1 : 0.0f;

        animate = (alpha != targetAlpha);

        // Pending fades are dropped on every call, and a new one is posted only when none is
        // running and the alpha must change.
        handler.removeCallbacksAndMessages(null);

        if (!animating && animate) {
            handler.post(() -> {
                animateHeaderAlpha(headerView, alpha, targetAlpha);
            });
        }

        // Example: expandedHeight 400 and scrolled -120 give 280; scrolled -500 gives -100, which
        // is stored in currentHeight and then clamped to 0 for the layout.
        int height = expandedHeight + scrolled;

        currentHeight = height;

        height = Math.max(height, 0);
        height = Math.min(height, expandedHeight);

        // The header gets new LinearLayout params with its current width and the clamped height,
        // and its parent lays out again.
        headerView.setLayoutParams(new LinearLayout.LayoutParams(headerView.getWidth(), height));
        headerView.getParent().requestLayout();
    }

    private void animateHeaderAlpha(View header, float fromAlpha, float toAlpha) {
        // Animation of length 100; HeaderAnimatorListener flags it as running and refreshes the
        // menu when it ends, since the header alpha decides menu visibility.
        AnimationUtils.animateAlphaWithListener(header, fromAlpha, toAlpha, 100, new HeaderAnimatorListener(this));
    }

    private void restoreLayoutState() {
        // Runs after the reattach commit; clearing layoutState lets the next configuration change
        // capture a fresh state.
        if (recyclerView.getLayoutManager() != null) {
            recyclerView.getLayoutManager().onRestoreInstanceState(layoutState);
        }

        layoutState = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        stopRowAnimations();

        // Only a visible fragment is rebuilt. The scroll state is saved unless one is still
        // pending, the fragment is detached and attached in two synchronous commits so its view is
        // inflated again for the new configuration, and the scroll position is restored once the
        // attach commits.
        if (isVisible()) {
            backdropImage.dispatchConfigurationChanged(newConfig);

            if (layoutState == null && recyclerView.getLayoutManager() != null) {
                layoutState = recyclerView.getLayoutManager().onSaveInstanceState();
            }

            getParentFragmentManager().beginTransaction().setReorderingAllowed(false).detach(this).commitNow();
            getParentFragmentManager().beginTransaction().attach(this).runOnCommit(() -> restoreLayoutState()).commitNow();
        }

        updateMenu();
    }

    private boolean onRatingTouch(View view, MotionEvent motionEvent) {
        // While the bar is pressed and the finger moves, the label previews the bar's current
        // value; returning false leaves the touch for the bar itself.
        if (ratingLabel != null && view.isPressed() && motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            ratingLabel.setText(HtmlHelper.formatRating(ratingBar.getRating()));
        }

        return false;
    }

    /**
     * Toolbar counterparts of the header buttons, shown by updateMenu once the header fades;
     * returns true for the four handled ids and false otherwise. The play item passes its action
     * view, which is null if none was set.
     */
    public boolean onMenuItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();

        if (itemId == ResourceIds.action_play) {
            playContent(menuItem.getActionView());
            return true;
        } else if (itemId == ResourceIds.action_delete) {
            deleteRecording();
            return true;
        } else if (itemId == ResourceIds.action_rate) {
            rateContent();
            return true;
        } else if (itemId == ResourceIds.action_favorite) {
            toggleFavorite();
            return true;
        }

        return false;
    }

    private boolean onContentTouch(View view, MotionEvent motionEvent) {
        stopRowAnimations();
        return false;
    }

    private void updateMenu() {
        Menu menu = toolbar.getMenu();
        // Toolbar actions appear only while the header is not fully opaque. Play is always
        // included then, delete only for recordings, and rate and favorite only for VOD.
        boolean visible = headerView != null && headerView.getAlpha() < 1.0f;

        menu.findItem(ResourceIds.action_play).setVisible(visible);
        menu.findItem(ResourceIds.action_delete).setVisible(visible && content instanceof PvrRecording);
        menu.findItem(ResourceIds.action_rate).setVisible(visible && content instanceof VodContent);

        if (content instanceof VodContent) {
            menu.findItem(ResourceIds.action_rate).setIcon(((VodContent) content).getRating() > 0 ? DrawableRes.ic_rated : DrawableRes.ic_rate);
        }

        MenuItem favoriteItem = menu.findItem(ResourceIds.action_favorite);

        favoriteItem.setVisible(visible && content instanceof VodContent);

        if (favoriteIcon != null) {
            // The favorite item copies the header icon's current drawable, so updateFavoriteState
            // sets the icon before calling this.
            menu.findItem(ResourceIds.action_favorite).setIcon(favoriteIcon.getDrawable());
        }
    }

    private void populateCategoriesOnPreDraw(Collection categories) {
        if (categoriesGroup != null) {
            ViewTreeObserver observer = categoriesGroup.getViewTreeObserver();

            // The listener removes itself after one run, so each call populates the group once.
            observer.addOnPreDrawListener(new CategoriesPreDrawListener(this, observer, categories));
        }
    }

    /**
     * Takes the laid-out header height as the expanded size and applies the current scroll offset
     * at once; after that every list scroll resizes the header. Each call adds one more scroll
     * listener.
     */
    private void setupHeaderScroll() {
        if (headerView != null) {
            expandedHeight = headerView.getHeight();
            currentHeight = expandedHeight;
            updateHeaderOnScroll(headerView, recyclerView);

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
            {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    onRecyclerScrolled(ContentDetailsFragment.this, getHeaderView(ContentDetailsFragment.this), recyclerView);
                }
            });
        }
    }

    private void onCategoryItemSelected(DetailsView.CategoryItem item) {
        TelraToFragment.Companion.open(getActivity(), item.getCategoryId(), item.getContentType(), null);
        // After opening the category screen, the host activity is finished, so this overlay goes
        // with it.
        requireActivity().finish();
    }

    /**
     * Commits synchronously only when the manager has not saved its state, since a commit after
     * that throws; the result tells the caller whether the overlay was shown. replace puts it in
     * the fragment container in place of whatever is there.
     */
    public static boolean show(FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        if (!fragmentManager.isStateSaved()) {
            fragmentManager.beginTransaction()
                           .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                           .replace(ResourceIds.fragment_container, newInstance(), TAG)
                           .commitNow();
            return true;
        }

        return false;
    }

    public static boolean hide(FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        // Same state check as show; returns false when state is saved or no fragment is tagged
        // TAG.
        if (!fragmentManager.isStateSaved()) {
            Fragment fragment = fragmentManager.findFragmentByTag(TAG);

            if (fragment != null) {
                fragmentManager
                                .beginTransaction()
                                .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out)
                                .remove(fragment).commitNow();
                return true;
            }
        }

        return false;
    }

    private void deleteRecording() {
        if (content instanceof PvrRecording) {
            presenter.deleteRecording((PvrRecording) content);
        }
    }

    /**
     * VOD opens the details screen; a recording opens PvrActions in the main fragment container
     * through the parent manager, whereas ContentActions.onContentPlay shows it inside this
     * overlay.
     */
    private void playContent(View view) {
        if (content instanceof VodContent) {
            VodDetails.startForResult(getActivity(), view, null, (VodContent) content, null, 0);
        } else if (content instanceof PvrRecording) {
            PvrActions.Companion.open(getParentFragmentManager(), ResourceIds.fragment_container, (PvrRecording) content, true, null);
        }
    }

    private void rateContent() {
        if (content instanceof VodContent) {
            RatingDialog.show(requireActivity().getSupportFragmentManager(), ((VodContent) content).getRating(), (float rating) -> {
                applyRating(rating);
            });
        }
    }

    private void toggleFavorite() {
        if (content instanceof VodContent) {
            presenter.toggleFavorite((VodContent) content);
        }
    }

    /**
     * Stores the rating truncated to an int and posts a RatingChangedEvent first, e.g. 3.5 becomes
     * 3. Ratings of at least 1 are sent to the presenter; a lower value is not sent, and the bar,
     * if present, is set back to 1. The icon and label then show rated for any value above 0, so
     * 0.5 shows rated while 0 is stored.
     */
    private void applyRating(float rating) {
        ((VodContent) content).setRating((int) rating);
        org.greenrobot.eventbus.EventBus.getDefault().post(new RatingChangedEvent((int) rating));

        if (rating >= 1.0f) {
            presenter.rate(content.getId(), rating);
        } else if (ratingBar != null) {
            ratingBar.setRating(1.0f);
        }

        if ((ratingIcon != null) && (ratingLabel) != null) {
            ratingIcon.setImageResource(rating > 0 ? DrawableRes.ic_rated : DrawableRes.ic_rate);
            ratingLabel.setText(rating > 0 ? ResourceIds2.rated : ResourceIds2.rate);
        }

        updateMenu();
    }

    @Override
    public void updateFavoriteState(VodContent content) {
        // The label and icon switch between remove and add forms; the menu is refreshed either way
        // because it copies this icon.
        if (favoriteLabel != null && favoriteIcon != null) {
            if (content.isFavorite()) {
                favoriteLabel.setText(ResourceIds2.remove_from_favorites);
                favoriteIcon.setImageResource(DrawableRes.ic_favorite);
            } else {
                favoriteLabel.setText(ResourceIds2.add_to_favorites);
                favoriteIcon.setImageResource(DrawableRes.ic_favorite_border);
            }
        }

        updateMenu();
    }

    private void setClickListenerIfPresent(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    private void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Stops only the first attached row that is a RowAnimator; the loop ends there.
     */
    private void stopRowAnimations() {
        if (recyclerView != null) {
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View view = recyclerView.getChildAt(i);

                if (view instanceof RowAnimator) {
                    ((RowAnimator) view).stopAnimation();
                    break;
                }
            }
        }
    }

    private void notifyAdapterChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Row animations stop on pause, as they do on destroy, on configuration change and on any
        // touch over the content.
        stopRowAnimations();
    }

    private void animateBackdrop(boolean playing) {
        // True gives backdrop alpha 1 with shade 0.54, false gives backdrop 0 with shade 0.80;
        // both animate from their current alpha over a duration of 300.
        float alpha = playing ? 1 : 0;

        AnimationUtils.animateAlpha(backdropImage, backdropImage.getAlpha(), alpha, 300);

        AnimationUtils.animateAlpha(shadeView, shadeView.getAlpha(), alpha == 1 ? 0.54f : 0.80f, 300);
    }

    /**
     * These static bridges let the listeners and helper classes in this package reach private
     * state and methods of the fragment.
     */
    private static void onRecyclerScrolled(ContentDetailsFragment fragment, View headerView, RecyclerView recyclerView) {
        fragment.updateHeaderOnScroll(headerView, recyclerView);
    }

    static void updateMenuAfterAnimation(ContentDetailsFragment fragment) {
        fragment.updateMenu();
    }

    private static View getHeaderView(ContentDetailsFragment fragment) {
        return fragment.headerView;
    }

    private static void onHeaderLaidOut(ContentDetailsFragment fragment) {
        fragment.setupHeaderScroll();
    }

    static void populateCategories(ContentDetailsFragment fragment,
                                   ViewGroup categoriesGroup,
                                   Collection categories) {
        fragment.addCategoryCards(categoriesGroup, categories);
    }

    private void onCategoryItemClick(View view) {
        if (view.getTag() instanceof DetailsView.CategoryItem) {
            onCategoryItemSelected((DetailsView.CategoryItem) view.getTag());
        }
    }

    private void onNavigationClick(View view) {
        // Navigation acts as a back press on the activity, whichever icon updateNavigationIcon has
        // set.
        requireActivity().onBackPressed();
    }

    static void setAnimating(ContentDetailsFragment fragment, boolean animating) {
        fragment.animating = animating;
    }

    private void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        applyRating(rating);
    }

    static CategoriesAdapter getAdapter(ContentDetailsFragment fragment) {
        return fragment.adapter;
    }

    static boolean isReturningFromPlayer(ContentDetailsFragment fragment) {
        return fragment.returningFromPlayer;
    }

    static void setReturningFromPlayer(ContentDetailsFragment fragment, boolean returningFromPlayer) {
        fragment.returningFromPlayer = returningFromPlayer;
    }

    static ViewGroup getCategoriesGroup(ContentDetailsFragment fragment) {
        return fragment.categoriesGroup;
    }

    private void updateNavigationIcon() {
        // Shows a back icon while child overlays are on this fragment's back stack, and close
        // otherwise.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            toolbar.setNavigationIcon(DrawableRes.ic_back);
        } else {
            toolbar.setNavigationIcon(DrawableRes.ic_close);
        }
    }

    public static void refreshNavigationIcon(ContentDetailsFragment fragment) {
        fragment.updateNavigationIcon();
    }

    public static void setDetailsVisible(FragmentActivity activity, boolean visible) {
        // Does nothing if no instance is found or the manager's state is saved.
        ContentDetailsFragment fragment = findInstance(activity);

        if (fragment != null) {
            fragment.animateBackdrop(visible);
        }
    }

    public static ContentDetailsFragment findInstance(FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        // Returns null while the state is saved even if the fragment exists, matching the checks
        // in show and hide.
        if (!fragmentManager.isStateSaved()) {
            return (ContentDetailsFragment) fragmentManager.findFragmentByTag(TAG);
        }

        return null;
    }
}
