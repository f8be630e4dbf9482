/*
 * The details overlay as DetailsPresenterImpl sees it: the presenter pushes recommendations, album
 * recordings, category cards and favourite state through these setters, and borrows the host's
 * FragmentManager to show dialogs.
 */
package presenter;

import androidx.fragment.app.FragmentManager;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import types.ContentType;
import tv.perception.android.model.Content;
import tv.perception.android.model.vod.VodContent;

public interface DetailsView {
    FragmentManager getHostFragmentManager();

    /**
     * The lists are raw-typed; the presenter passes content categories and copies of album
     * recordings.
     */
    List getPvrRecordings();

    void setVodCategories(Collection vodCategories);

    void setVodRecommended(List vodRecommended);

    void setPvrRecordings(List pvrRecordings);

    void onPlayingContentChanged(Content content);

    void updateFavoriteState(VodContent content);

    /**
     * A VOD category card; kept in the saved state of the details overlay.
     */
    interface CategoryItem extends Serializable {
        String getName();

        String getImageUrl();

        String getCategoryId();

        ContentType getContentType();
    }
}
