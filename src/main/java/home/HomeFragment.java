/*
 * Shows a horizontal carousel built from the server's promotions, which are fetched in the
 * background when the view is created and on each connection retry. The carousel gets a page snap
 * helper and a delegate that draws each promotion as a thumbnail row. A tap goes through open(),
 * which tries a VOD category path first, then a content id, then a channel id. On resume the
 * screen sets its title and marks Home as selected in the main activity's bottom bar.
 */
package home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.RecyclerBinding;
import app.binding.ThumbnailItemBinding;
import app.resources.BaseFragment;
import app.resources.MainActivity;

import common.PromotionItem;

import delegates.DelegatesManager;

import helper.PagerSnapHelper;

import java.util.ArrayList;
import java.util.List;

import promotions.PromotionCarouselAdapter;

import tasks.ApiTask;

import telrato.TelraToFragment;

import types.Destination;

import tv.perception.android.R;
import tv.perception.android.model.Promotion;
import tv.perception.android.model.vod.VodCategoryPathItem;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.PromotionsResponse;
import tv.perception.android.player.Player;
import tv.perception.android.vod.content.details.mvp.details.VodDetails;

/**
 * The first screen: the carousel of the server's promotions; a promotion opens what it points to.
 */
public class HomeFragment extends BaseFragment {
    public static final String TAG = HomeFragment.class.getName();

    private RecyclerBinding binding;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = RecyclerBinding.inflate(inflater, container, false);
        // Horizontal and not reversed, so pages run left to right for the snap helper.
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext(), LinearLayoutManager.HORIZONTAL, false));
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load uses the same path as a retry, so both build the carousel in the same
        // way.
        onRetryConnection(0, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitleRes(R.string.home, 0);
        // the first Home of a start opens without a back stack entry, so the bar is told here
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).bottomNavigation.selectMenuItem(Destination.HOME, null, false);
        }
    }

    @Override
    public void onRetryConnection(int id, Bundle args) {
        new ApiTask<Void, Void, PromotionsResponse>() {
            @Override
            protected PromotionsResponse doInBackground(Void... params) {
                return ApiClient.getPromotions();
            }

            @Override
            protected void onPostExecute(PromotionsResponse response) {
                // Nothing is shown when the view is gone by the time the request ends, or when the
                // response reports an error (errorType other than 0). In either case any earlier
                // carousel stays as it is.
                if (getView() != null && response.getErrorType() == 0) {
                    // The copy is typed as a list of PromotionItem, so the server's Promotion
                    // objects are handed on as carousel items.
                    showPromotions(new ArrayList<>(response.getPromotions()));
                }
            }
        }.execute();
    }

    private void showPromotions(List<PromotionItem> promotions) {
        // An empty response leaves the list without an adapter or a snap helper.
        if (promotions.isEmpty()) {
            return;
        }
        RecyclerView recyclerView = binding.recyclerView;
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        // attachToRecyclerView throws if the list already has an OnFlingListener, which a snap
        // helper from an earlier load would have set. Clearing it first lets a retry attach a new
        // helper.
        recyclerView.setOnFlingListener(null);
        snapHelper.attachToRecyclerView(recyclerView);
        DelegatesManager delegates = new DelegatesManager().addDelegate(new PromotionDelegate(requireActivity()));
        recyclerView.setAdapter(new PromotionCarouselAdapter(requireActivity(), recyclerView, snapHelper, promotions, delegates));
    }

    /**
     * Opens what the promotion points to: a VOD category path, a title or a channel.
     */
    static void open(FragmentActivity activity, View view, Promotion promotion) {
        // getCategoryPath is read only when a category path object is present.
        List<VodCategoryPathItem> path = promotion.getVodCategoryPath() != null ? promotion.getVodCategoryPath().getCategoryPath() : null;
        // The checks run in priority order: a non-empty category path wins over a content id,
        // which wins over a channel id. An id of 0 means none, and a promotion with none of the
        // three does nothing.
        if (path != null && !path.isEmpty()) {
            TelraToFragment.Companion.showPortal(activity, path, path.size(), promotion);
        } else if (promotion.getContentId() != 0) {
            // Only the id is set on a fresh VodContent; the details screen receives this bare
            // object together with the promotion.
            VodContent content = new VodContent();
            content.setId(promotion.getContentId());
            VodDetails.launchDetailsWithPromotion(activity, view, null, content, null, 0, promotion);
        } else if (promotion.getChannelId() != 0) {
            // Plays the promotion's channel from the current wall-clock time in fullscreen mode.
            Player.play(activity, promotion.getChannelId(), System.currentTimeMillis(), null, false, Player.PlayerMode.FULLSCREEN);
        }
    }

    /**
     * A promotion as a page of the carousel: its title on a thumbnail row.
     */
    private static final class PromotionDelegate implements DelegatesManager.Delegate {
        private final FragmentActivity activity;

        PromotionDelegate(FragmentActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean isForItem(Object item) {
            return item instanceof Promotion;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.thumbnail_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, Object item) {
            Promotion promotion = (Promotion) item;
            ThumbnailItemBinding.bind(holder.itemView).titleText.setText(promotion.getTitle());
            // Each bind sets a new listener that captures this row's promotion, so a recycled row
            // opens the promotion it currently shows.
            holder.itemView.setOnClickListener(view -> open(activity, view, promotion));
        }
    }
}
