/*
 * Holds the show data behind a programme as read from JSON and exposes it through getters. The
 * episode, season and ratings link it to EpisodeBasic, ApiSeason and ApiRating. The static
 * getContentAsString joins string lists such as genres into one display line, and the boxed age
 * and year stay null when the reply leaves them out.
 */
package tv.perception.android.model.apiShow;

import tv.perception.android.model.vod.EpisodeBasic;

import android.content.Context;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The show a programme belongs to, in the server's words.
 */
public class ApiShow implements Serializable {

    @JsonProperty("completeDescription")
    private String completeDescription;
    /**
     * Boxed Integer, so an absent age stays null rather than becoming 0.
     */
    @JsonProperty("contentRestrictionAge")
    private Integer contentRestrictionAge;
    @JsonProperty("genres")
    private List<String> genres;
    @JsonProperty("originalTitle")
    private String originalTitle;
    @JsonProperty("translatedTitle")
    private String translatedTitle;
    @JsonProperty("people")
    private ArrayList<ApiPerson> people;
    @JsonProperty("yearOfProduction")
    private Integer yearOfProduction;

    /**
     * Puts the separator plus one space between items, so ["Drama", "Crime"] with "," gives
     * "Drama, Crime"; an empty list gives an empty string.
     */
    public static String getContentAsString(List<String> items, String separator) {
        return TextUtils.join(separator + " ", items);
    }

    public String getCompleteDescription() {
        return completeDescription;
    }

    public Integer getContentRestrictionAge() {
        return contentRestrictionAge;
    }

    public List<String> getGenres() {
        return genres;
    }

    public String getOriginalTitle() {
        return originalTitle;
    }

    public ArrayList<ApiPerson> getPeople() {
        return people;
    }

    public String getTranslatedTitle() {
        return translatedTitle;
    }

    /**
     * Returns null when no year was sent, otherwise the year as digits, so 2019 gives "2019".
     */
    public String getYearOfProduction(Context context) {
        return yearOfProduction == null ? null : String.valueOf(yearOfProduction);
    }

    @JsonProperty("title")
    private String title;
    @JsonProperty("episode")
    private EpisodeBasic episode;
    @JsonProperty("season")
    private ApiSeason season;
    /**
     * Read as sent and may be null; ApiShowMapper.getAllRatings turns that null into an empty
     * list.
     */
    @JsonProperty("ratings")
    private List<ApiRating> ratings;

    public String getTitle() {
        return title;
    }

    public EpisodeBasic getEpisode() {
        return episode;
    }

    public ApiSeason getSeason() {
        return season;
    }

    public List<ApiRating> getRatings() {
        return ratings;
    }
}
