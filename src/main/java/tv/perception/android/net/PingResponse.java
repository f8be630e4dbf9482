/*
 * Carries the bookmarks, blackouts and dpp list returned by a ping call, with no processing beyond
 * the inherited error handling.
 */
package tv.perception.android.net;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import tv.perception.android.model.ApiVideoAd;
import tv.perception.android.model.Blackout;
import tv.perception.android.model.Bookmark;

/**
 * Contains information about bookmarks for profile.
 */
@SuppressWarnings("WeakerAccess")
public class PingResponse extends ApiResponse {
    @JsonProperty("bookmarks")
    private ArrayList<Bookmark> bookmarks;

    @JsonProperty("blackouts")
    private ArrayList<Blackout> blackouts;

    /**
     * Bound to the JSON field "dpp" as a list of ApiVideoAd objects; stays null when the field is
     * absent.
     */
    @JsonProperty("dpp")
    private List<ApiVideoAd> dpp;

    public ArrayList<Blackout> getBlackouts() {
        return blackouts;
    }
    public ArrayList<Bookmark> getBookmarks() {
        return bookmarks;
    }
    public List<ApiVideoAd> getDpp() {
        return dpp;
    }
}
