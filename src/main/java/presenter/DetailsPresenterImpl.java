package presenter;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import app.dialog.MessageDialogFragment;
import app.types.CategoryType;
import tasks.ApiTask;
import types.ContentType;
import tv.perception.android.model.ApiContentCategory;
import tv.perception.android.model.Content;
import tv.perception.android.model.PvrAlbum;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.model.vod.VodContent;
import tv.perception.android.net.ApiClient;
import tv.perception.android.net.ApiResponse;
import tv.perception.android.net.PvrAlbumsResponse;
import tv.perception.android.net.VodResponse;
import tv.perception.android.player.Player;

/**
 * Feeds the details overlay with what the player plays: a title's recommendations and the portal
 * categories it stands in, or the other recordings of a recording's album; sends ratings,
 * favourites and deletions to the backend. Errors show in the host's error dialog.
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
        if (content instanceof VodContent) {
            run(() -> ApiClient.getVodRecommendations(content.getId()), response -> view.setVodRecommended(response.getContentCategories()));
        } else if (content instanceof PvrRecording) {
            run(ApiClient::getPvrAlbums, response -> view.setPvrRecordings(albumOf((PvrRecording) content, response)));
        } else {
            refresh();
        }
    }

    /**
     * The recordings of the album that holds the recording, or none.
     */
    private static List albumOf(PvrRecording recording, PvrAlbumsResponse response) {
        for (PvrAlbum album : response.getAlbums()) {
            for (PvrRecording item : album.getRecordings()) {
                if (item.getId() == recording.getId()) {
                    return new ArrayList<>(album.getRecordings());
                }
            }
        }
        return new ArrayList<>();
    }

    @Override
    public void loadCategories(VodContent content) {
        run(ApiClient::getVodCategories, response -> {
            List<DetailsView.CategoryItem> categories = new ArrayList<>();
            for (ApiContentCategory category : response.getContentCategories()) {
                // the profile's last watched titles are a portal row, not a category to open
                if (category.getType() == CategoryType.LAST_WATCHED) {
                    continue;
                }
                for (VodContent item : category.getResponseData()) {
                    if (item.getId() == content.getId()) {
                        categories.add(new Category(category.getName(), item.getImageUrl(), category.getCategoryId()));
                        break;
                    }
                }
            }
            view.setVodCategories(categories);
        });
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
        run(() -> ApiClient.rateVod(contentId, (int) rating), response -> { });
    }

    @Override
    public void toggleFavorite(VodContent content) {
        run(() -> ApiClient.setVodFavorite(content.getId(), !content.isFavorite()), response -> {
            content.setFavoriteAndNotify(!content.isFavorite());
            view.updateFavoriteState(content);
        });
    }

    private <T extends ApiResponse> void run(Supplier<T> call, Consumer<T> success) {
        new ApiTask<Void, Void, T>() {
            @Override
            protected T doInBackground(Void... params) {
                return call.get();
            }

            @Override
            protected void onPostExecute(T response) {
                if (view == null) {
                    return;
                }
                if (response.getErrorType() != 0) {
                    MessageDialogFragment.showApiError(view.getHostFragmentManager(), response);
                } else {
                    success.accept(response);
                }
            }
        }.execute();
    }

    /**
     * A portal category card of the overlay.
     */
    static class Category implements DetailsView.CategoryItem {
        private final String name;
        private final String imageUrl;
        private final String categoryId;

        Category(String name, String imageUrl, String categoryId) {
            this.name = name;
            this.imageUrl = imageUrl;
            this.categoryId = categoryId;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getImageUrl() {
            return imageUrl;
        }

        @Override
        public int getCategoryId() {
            return Integer.parseInt(categoryId);
        }

        @Override
        public ContentType getContentType() {
            return ContentType.VOD;
        }
    }
}
