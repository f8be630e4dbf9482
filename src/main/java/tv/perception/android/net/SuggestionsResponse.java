/*
 * Holds the suggestions list exactly as parsed, or null when the reply has none.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class SuggestionsResponse extends ApiResponse {

    @JsonProperty("suggestions")
    private ArrayList<String> suggestions;

    public ArrayList<String> getSuggestions() {
        return suggestions;
    }
}
