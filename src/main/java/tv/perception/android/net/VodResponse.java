/*
 * Holds a VOD listing reply: content categories, subcategories, contents and a total count.
 * afterProcess saves each content's last played position when play positions are enabled and the
 * profile is not restricted, then drops categories that have no type. Contents can also arrive
 * under favorites, and callers set vodCategoryId themselves because nothing in the reply maps it.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import settings.AppSettings;
import playback.PlayPositionStore;
import data.ProfileCache;

import java.util.ArrayList;

import types.Section;

import tv.perception.android.model.ApiContentCategory;
import tv.perception.android.model.vod.VodCategory;
import tv.perception.android.model.vod.VodContent;

public class VodResponse extends ApiResponse {

    @JsonProperty("contentCategories")
    private ArrayList<ApiContentCategory> contentCategories;
    @JsonProperty("subcategories")
    private ArrayList<VodCategory> subcategories;
    @JsonProperty("contents")
    private ArrayList<VodContent> contents;
    @JsonProperty("totalContents")
    private int totalContents;

    private String vodCategoryId;

    @Override
    public void afterProcess() {
        super.afterProcess();

        if (contents != null) {
            for (VodContent content : contents) {
                // Contents with a last played position of zero are skipped, so only positions
                // actually reached are saved.
                if (AppSettings.isSectionEnabled(Section.PLAYBACK_POSITIONS) && !ProfileCache.isRestricted() && content.getLastPlayedPosition() != 0) {
                    PlayPositionStore.savePosition(content, false);
                }
            }
        }

        if (contentCategories != null) {
            // The loop runs over a copy so that removing from the original list cannot break it;
            // each pass removes the first equal element.
            ArrayList<ApiContentCategory> clone = new ArrayList<>(contentCategories);

            for (ApiContentCategory category : clone) {
                if (category.getType() == null) {
                    contentCategories.remove(category);
                }
            }
        }
    }

    public ArrayList<ApiContentCategory> getContentCategories() {
        return contentCategories;
    }

    public ArrayList<VodContent> getContents() {
        return contents;
    }

    public ArrayList<VodCategory> getSubcategories() {
        return subcategories;
    }

    /**
     * Falls back to the list size when the reply gives no total or a zero total, e.g. total 0 with
     * 12 contents gives 12, and 0 with no list gives 0.
     */
    public int getTotalContents() {
        return totalContents != 0 ? totalContents : contents != null ? contents.size() : 0;
    }

    public String getVodCategoryId() {
        return vodCategoryId;
    }

    /**
     * False for both a null list and an empty one.
     */
    public boolean hasSubcategories() {
        return subcategories != null && !subcategories.isEmpty();
    }

    /**
     * The favorites key fills the same contents list and replaces any list set earlier.
     */
    @JsonSetter("favorites")
    public void setFavorites(ArrayList<VodContent> favorites) {
        contents = favorites;
    }

    public void setContents(ArrayList<VodContent> contents) {
        this.contents = contents;
    }

    public void setSubcategories(ArrayList<VodCategory> subcategories) {
        this.subcategories = subcategories;
    }

    public void setVodCategoryId(String vodCategoryId) {
        this.vodCategoryId = vodCategoryId;
    }
}
