package tv.perception.android.model.vod;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * The categories from the VOD portal down to the one a promotion points to.
 */
public class VodCategoryPath implements Serializable {
    @JsonProperty("categoryPath")
    private List<VodCategoryPathItem> categoryPath;

    public List<VodCategoryPathItem> getCategoryPath() {
        return categoryPath;
    }
}
