/*
 * Represents a video store title as read from JSON, extending Content with an id, a play position,
 * pricing, availability, ownership and show data. Restriction works as in VodCategory:
 * ProfileCache judges the age limit, and a protected title counts as restricted once
 * hasPasswordExpired holds. Purchase state comes from the pricing options or from availableUntil
 * compared with System.currentTimeMillis. Show-level title and description take over from the
 * title's own whenever the show supplies them.
 */
package tv.perception.android.model.vod;

import android.content.Context;

import java.util.List;

import tv.perception.android.model.apiShow.ApiShow;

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

    /**
     * Gives the same answer as isRestricted, so a password is needed only for an age-protected
     * title once hasPasswordExpired holds.
     */
    public boolean needsPassword() {
        return isRestricted();
    }

    @JsonProperty("name")
    private String name;
    @JsonProperty("subTitle")
    private String subTitle;
    @JsonProperty("description")
    private String description;
    @JsonProperty("imageUrl")
    private String imageUrl;
    /**
     * Stays -1 when the reply has no imageAverageColor.
     */
    @JsonProperty("imageAverageColor")
    private int imageAverageColor = -1;
    /**
     * Boxed, so a missing year stays null and getYear then returns null.
     */
    @JsonProperty("year")
    private Integer year;
    @JsonProperty("duration")
    private long duration;
    @JsonProperty("genres")
    private List<String> genres;
    @JsonProperty("providerAbbreviatedName")
    private String providerAbbreviatedName;
    /**
     * Read from the providerLogoUrl key, even though the field is named providerGraphics.
     */
    @JsonProperty("providerLogoUrl")
    private String providerGraphics;
    @JsonProperty("streamResolutionIcon")
    private int bestStreamResolutionIcon;
    @JsonProperty("termsId")
    private Integer termsId;
    @JsonProperty("pricingOptions")
    private List<VodPricingOption> pricingOptions;
    @JsonProperty("availableFrom")
    private long availableFrom;
    @JsonProperty("availableUntil")
    private long availableUntil;
    @JsonProperty("ownerProfileGuid")
    private String ownerProfileGuid;
    @JsonProperty("shared")
    private boolean shared;
    /**
     * Defaults to true, so a title counts as playable unless the reply sends false.
     */
    @JsonProperty("playable")
    private boolean playable = true;
    @JsonProperty("live")
    private boolean live;
    @JsonProperty("rating")
    private int rating;
    @JsonProperty("playProgress")
    private double playProgress;
    @JsonProperty("watched")
    private boolean watched;
    @JsonProperty("favorite")
    private boolean favorite;
    @JsonProperty("show")
    private ApiShow show;
    @JsonProperty("showEpisodes")
    private List<EpisodeBasic> showEpisodes;

    public VodContent() {
    }

    /**
     * The episode's details load by its id.
     */
    public VodContent(EpisodeBasic episode) {
        // Only the id and the name come from the episode; every other field keeps its default,
        // such as playable true and imageAverageColor -1.
        id = episode.getContentId();
        name = episode.getTitle();
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getShowTitle() {
        // Falls back to the title's own name when there is no show or the show has no title.
        return show != null && show.getTitle() != null ? show.getTitle() : name;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getShowDescription() {
        // Uses the show's complete description when there is one, else the title's own
        // description.
        return show != null && show.getCompleteDescription() != null ? show.getCompleteDescription() : description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getImageAverageColor() {
        return imageAverageColor;
    }

    public String getYear(Context context) {
        return year == null ? null : String.valueOf(year);
    }

    public long getDuration() {
        return duration;
    }

    public String getGenresString(int count) {
        // Joins at most count genres, so ["Drama", "Crime", "War"] with count 2 uses the first
        // two; a null list gives an empty string.
        return genres == null ? "" : ApiShow.getContentAsString(genres.subList(0, Math.min(count, genres.size())), ", ");
    }

    public String getProviderAbbreviatedName() {
        return providerAbbreviatedName;
    }

    public String getProviderGraphics() {
        return providerGraphics;
    }

    public int getBestStreamResolutionIcon() {
        return bestStreamResolutionIcon;
    }

    public Integer getTermsId() {
        return termsId;
    }

    public List<VodPricingOption> getPricingOptions() {
        return pricingOptions;
    }

    public VodPricingOption getPurchasedPricingOption() {
        // Returns the first option flagged purchased, in list order, or null when there is no list
        // or no option is purchased.
        if (pricingOptions != null) {
            for (VodPricingOption option : pricingOptions) {
                if (option.isPurchased()) {
                    return option;
                }
            }
        }
        return null;
    }

    public boolean isPurchased() {
        // A purchased pricing option is enough; otherwise an availableUntil later than now counts,
        // and the default of 0 never does.
        return getPurchasedPricingOption() != null || availableUntil > System.currentTimeMillis();
    }

    public boolean isRentingAvailable() {
        // False for a null list and for an empty one alike.
        return pricingOptions != null && !pricingOptions.isEmpty();
    }

    public long getAvailableFrom() {
        return availableFrom;
    }

    public boolean isAvailableInFuture() {
        // Compares with the current time, so the default of 0 is never in the future.
        return availableFrom > System.currentTimeMillis();
    }

    public long getAvailableUntil() {
        return availableUntil;
    }

    public void setAvailableUntil(long availableUntil) {
        this.availableUntil = availableUntil;
    }

    public String getOwnerProfileGuid() {
        return ownerProfileGuid;
    }

    public void setOwnerProfileGuid(String ownerProfileGuid) {
        this.ownerProfileGuid = ownerProfileGuid;
    }

    public boolean isFromCurrentProfile() {
        // A title with no owner counts as the current profile's; otherwise the owner guid must
        // equal ProfileCache's active profile guid.
        return ownerProfileGuid == null || ownerProfileGuid.equals(ProfileCache.getActiveProfileGuid());
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public boolean isPlayable() {
        return playable;
    }

    public boolean isLive() {
        return live;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public double getPlayProgress() {
        return playProgress;
    }

    public boolean isWatched() {
        return watched;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavoriteAndNotify(boolean favorite) {
        this.favorite = favorite;
    }

    public ApiShow getShow() {
        return show;
    }

    public List<EpisodeBasic> getShowEpisodes() {
        return showEpisodes;
    }

    public long getPlaybackStartPosition() {
        // Playback starts from lastPlayedPosition, the same value getLastPlayedPosition returns.
        return lastPlayedPosition;
    }
}
