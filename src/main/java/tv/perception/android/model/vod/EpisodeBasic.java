/*
 * Holds an episode's content id, title and season as read from JSON. It also holds a show title
 * and a play progress that callers set through setters. The season getters fall back to fixed
 * values when the reply has no season.
 */
package tv.perception.android.model.vod;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import tv.perception.android.model.apiShow.ApiSeason;

/**
 * An episode of a show as the title's episode list gives it.
 */
public class EpisodeBasic implements Serializable {
    @JsonProperty("contentId")
    private int contentId;
    @JsonProperty("title")
    private String title;
    @JsonProperty("season")
    private ApiSeason season;
    private String showTitle;
    private double playProgress;

    public int getContentId() {
        return contentId;
    }

    public String getTitle() {
        return title;
    }

    public String getSeasonNumberOrTitle() {
        // With no season, returns the SEASON_EMPTY key as text, "-1", so all season-less episodes
        // share one key; otherwise it returns the season's number or title.
        return season == null ? String.valueOf(ApiSeason.SEASON_EMPTY) : season.getNumberOrTitle();
    }

    public String getSeasonTitle() {
        // Null when the episode has no season.
        return season == null ? null : season.getTitle();
    }

    public String getShowTitle() {
        return showTitle;
    }

    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }

    public double getPlayProgress() {
        return playProgress;
    }

    public void setPlayProgress(double playProgress) {
        this.playProgress = playProgress;
    }
}
