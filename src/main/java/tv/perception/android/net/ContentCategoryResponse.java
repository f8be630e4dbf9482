package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonSetter;

import java.util.List;

import tv.perception.android.model.ApiContentCategory;

/**
 * Object for parsing the response for resources/content and home category listing calls.
 */
public class ContentCategoryResponse extends ApiResponse {

    private List<ApiContentCategory> contentCategories;

    /**
     * Both keys fill the same field. If a response has both, the one parsed last wins.
     */
    @JsonSetter("contentCategories")
    private void setContentCategories(List<ApiContentCategory> categories) {
        contentCategories = categories;
    }

    @JsonSetter("homeCategories")
    private void setHomeCategories(List<ApiContentCategory> categories) {
        contentCategories = categories;
    }

    /**
     * Gets the list of category objects.
     *
     * @return the content category list.
     */
    public List<ApiContentCategory> getContentCategories() {
        return contentCategories;
    }
}
