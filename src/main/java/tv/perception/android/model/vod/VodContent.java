package tv.perception.android.model.vod;

import com.fasterxml.jackson.annotation.JsonProperty;

import data.ProfileCache;

import tv.perception.android.model.Content;

/**
 * A title of the video store.
 */
public class VodContent extends Content {

    @JsonProperty("id")
    private int id;
    @JsonProperty("lastPlayedPosition")
    private long lastPlayedPosition;
    @JsonProperty("contentRestrictionAge")
    private int contentRestrictionAge;

    @Override
    public int getId() {
        return id;
    }

    @Override
    public long getLastPlayedPosition() {
        return lastPlayedPosition;
    }

    @Override
    public boolean isProtected() {
        return ProfileCache.isAgeRestricted(contentRestrictionAge);
    }

    @Override
    public boolean isRestricted() {
        return hasPasswordExpired() && isProtected();
    }

    public boolean needsPassword() {
        return isRestricted();
    }

    @JsonProperty("name")
    private String name;
    @JsonProperty("description")
    private String description;
    @JsonProperty("favorite")
    private boolean favorite;
    @JsonProperty("rating")
    private int rating;
    @JsonProperty("imageUrl")
    private String imageUrl;
    @JsonProperty("imageAverageColor")
    private int imageAverageColor;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    /**
     * Where playback starts: the last played position.
     */
    public long getPlaybackStartPosition() {
        return lastPlayedPosition;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public int getImageAverageColor() {
        return imageAverageColor;
    }
}
