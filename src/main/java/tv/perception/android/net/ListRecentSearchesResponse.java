package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Result that has the recent search terms of the current user.
 */
public class ListRecentSearchesResponse extends ApiResponse {
    /**
     * Each list is null when its key is absent.
     */
    @JsonProperty("terms")
    private List<String> terms;
    @JsonProperty("trendingSearches")
    private List<String> trendingSearches;


    public List<String> getTerms() {
        return terms;
    }

    public List<String> getTrendingSearches() {
        return trendingSearches;
    }
}
