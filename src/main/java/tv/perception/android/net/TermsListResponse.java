/*
 * Holds the terms list Jackson reads from the reply's terms array; it is null when that key is
 * absent.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import tv.perception.android.model.ApiTerms;

public class TermsListResponse extends ApiResponse {

    @JsonProperty("terms")
    private List<ApiTerms> terms;

    public List<ApiTerms> getTerms() {
        return terms;
    }
}
