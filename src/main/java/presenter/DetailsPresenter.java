/*
 * Contract between the details overlay and its presenter; the implementation answers through
 * DetailsView and drops that view once onDestroy is called.
 */
package presenter;

import tv.perception.android.model.Content;
import tv.perception.android.model.PvrRecording;
import tv.perception.android.model.vod.VodContent;

public interface DetailsPresenter {
    void refresh();

    void load(Content content);

    void loadCategories(VodContent content);

    void onDestroy();

    void deleteRecording(PvrRecording recording);

    void rate(int contentId, float rating);

    void toggleFavorite(VodContent content);
}
