package presenter;

import app.dialog.MessageDialogFragment;
import tv.perception.android.model.Content;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.player.Player;

/**
 * Feeds the details overlay with what the player plays. Recommendations, categories, ratings and
 * favourites come with the Details issue.
 */
public class DetailsPresenterImpl implements DetailsPresenter {
    private DetailsView view;

    public DetailsPresenterImpl(DetailsView view) {
        this.view = view;
    }

    @Override
    public void refresh() {
        if (view != null) {
            view.onPlayingContentChanged(Player.getInstance().getContent());
        }
    }

    @Override
    public void load(Content content) {
        refresh();
    }

    @Override
    public void loadCategories(VodContent content) {
    }

    @Override
    public void onDestroy() {
        view = null;
    }

    /**
     * Asks first; the dialog deletes the recording and closes the player.
     */
    @Override
    public void deleteRecording(PvrRecording recording) {
        MessageDialogFragment.showDialogWithPayloadNoCallback(view.getHostFragmentManager(), null, 312, null, null, recording);
    }

    @Override
    public void rate(int contentId, float rating) {
    }

    @Override
    public void toggleFavorite(VodContent content) {
    }
}
