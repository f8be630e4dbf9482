package tv.perception.android.model.vod;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * One category on the way from the VOD portal to a category, as a promotion or deep link gives it.
 */
public class VodCategoryPathItem implements Serializable {
    @JsonProperty("categoryId")
    private String categoryId;
    @JsonProperty("name")
    private String name;

    public String getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }

    public VodCategoryPathItem() {
    }

    public VodCategoryPathItem(String categoryId, String name) {
        this.categoryId = categoryId;
        this.name = name;
    }
}
