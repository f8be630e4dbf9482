package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import tv.perception.android.model.ApiContentCategory;

/**
 * Collection of categories and object mapper for parsing API response.
 */
public class CategoriesResponse extends ApiResponse {

    /**
     * Each list stays null when its key is absent from the response.
     */
    @JsonProperty("homeScreenCategories")
    private List<ApiContentCategory> homeScreenCategories;
    @JsonProperty("myContentCategories")
    private List<ApiContentCategory> myContentCategories;
    @JsonProperty("vodCategories")
    private List<ApiContentCategory> vodCategories;

    /**
     * Gets the home screen categories.
     *
     * @return home screen categories.
     */
    public List<ApiContentCategory> getHomeScreenCategories() {
        return homeScreenCategories;
    }

    /**
     * Gets the categories for my content.
     *
     * @return my content categories.
     */
    public List<ApiContentCategory> getMyContentCategories() {
        return myContentCategories;
    }

    /**
     * Gets the VOD categories.
     *
     * @return VOD categories.
     */
    public List<ApiContentCategory> getVodCategories() {
        return vodCategories;
    }
}
