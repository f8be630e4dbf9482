/*
 * Handles taps and play requests from the detail rows, and answers the rows' questions about the
 * player. A selected item first passes a restriction check. Restricted content opens a
 * confirmation dialog whose RestrictionCallback later re-enters handleContentClick through
 * invokeAction; other content goes straight there. VOD items play through their first pricing
 * option or fall back to the VOD details screen, and recordings play fullscreen. The adapter and
 * the returning-from-player flag are read and written through the fragment's static accessors.
 */
package app.details;

import rows.RowAnimator;

import purchase.ContentAccess;

import pvr.PvrActions;

import app.dialog.MessageDialogFragment;
import app.resources.ResourceIds;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import tv.perception.android.model.Content;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.model.vod.VodPricingOption;
import tv.perception.android.player.Player;
import tv.perception.android.player.PlayerActivity;
import tv.perception.android.vod.content.details.mvp.details.VodDetails;

class ContentActions implements RowAnimator.Listener
{
    final ContentDetailsFragment fragment;

    ContentActions(ContentDetailsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Static entry point so RestrictionCallback can run the private click handling once the dialog
     * is confirmed.
     */
    static void invokeAction(ContentActions contentActions, Content content, View view) {
        contentActions.handleContentClick(content, view);
    }

    private void handleContentClick(Content content, View view) {
        // Every row rebinds before the action, even when the content matches neither branch below.
        ContentDetailsFragment.getAdapter(fragment).notifyDataSetChanged();

        if (content instanceof VodContent) {
            VodContent vodContent = (VodContent) content;
            List<VodPricingOption> pricingOptions = vodContent.getPricingOptions();

            // Only the first pricing option is used; a null or empty option list makes the click
            // do nothing.
            if (pricingOptions != null && !pricingOptions.isEmpty()) {
                if (pricingOptions.get(0).isPurchased()) {
                    // The current playback is stopped before ContentAccess.play when that option is
                    // purchased.
                    Player.getInstance().stop();
                }

                if (!ContentAccess.play((FragmentActivity) fragment.getContext(), vodContent, pricingOptions.get(0), vodContent.getPlaybackStartPosition())) {
                    // When ContentAccess.play returns false, the details screen opens instead.
                    VodDetails.startForResult((FragmentActivity) fragment.getContext(), view, null, vodContent, null, 0);
                }
            }

        } else if (content instanceof PvrRecording) {
            // Recordings always start from position 0 in fullscreen player mode.
            Player.play(fragment.requireActivity(), content, 0, false, Player.PlayerMode.FULLSCREEN);
        }
    }

    @Override
    public void onContentPlay(Content content, View view) {
        if (content instanceof VodContent) {
            VodDetails.startForResult((FragmentActivity) fragment.getContext(), view, null, (VodContent) content, null, 0);
        } else if (content instanceof PvrRecording) {
            PvrActions.Companion.show(fragment.getChildFragmentManager(), ResourceIds.details_overlay_container, (PvrRecording) content, true);
        }
    }

    @Override
    public boolean isPlayerVisible() {
        return ContentDetailsFragment.isReturningFromPlayer(fragment);
    }

    @Override
    public boolean isFullscreen() {
        FragmentActivity activity = fragment.getActivity();

        // Counts as fullscreen while the fragment is detached; otherwise the host activity must be
        // a PlayerActivity for the cast to succeed.
        return activity == null || (((PlayerActivity) activity).getPlayerMode() == Player.PlayerMode.FULLSCREEN);
    }

    @Override
    public void onPlayerReturn() {
        ContentDetailsFragment.setReturningFromPlayer(fragment, true);
    }

    @Override
    public void onContentSelected(Content content, View view) {
        // Selections are ignored while detached; restricted content goes on only after the dialog
        // is confirmed, while cancel or neutral ends it there.
        if (fragment.getActivity() != null) {
            if (content.isRestricted()) {
                MessageDialogFragment.showDialogWithCallbackOnly(fragment.getChildFragmentManager(), null, 501, null, null, content, new RestrictionCallback(this, content, view));
            } else {
                handleContentClick(content, view);
            }
        }
    }
}
