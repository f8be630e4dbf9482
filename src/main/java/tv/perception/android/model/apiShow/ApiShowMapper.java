/*
 * Offers a static helper that returns a show's ratings, or a new empty list when the show or its
 * ratings are null.
 */
package tv.perception.android.model.apiShow;

import java.util.ArrayList;
import java.util.List;

public final class ApiShowMapper {
    private ApiShowMapper() {
    }

    public static List<ApiRating> getAllRatings(ApiShow show) {
        return show == null || show.getRatings() == null ? new ArrayList<>() : show.getRatings();
    }
}
