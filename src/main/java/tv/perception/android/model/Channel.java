/*
 * Channel data read from JSON, with helpers for names, images and protection. The medium and short
 * names fall back to the full name when missing, and each name getter can append the quality mark.
 * The image getters all read the first entry of the images list. needsPassword combines the
 * protected flag with a shared unlock time.
 */
package tv.perception.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

import types.ChannelType;

/**
 * A TV or radio channel. The names come in three lengths; the flag asks for the quality mark (such
 * as "HD") that the server appends to the plain name.
 */
public class Channel implements Serializable {

    @JsonProperty("id")
    private int id;
    @JsonProperty("name")
    private String name;
    @JsonProperty("nameMedium")
    private String nameMedium;
    @JsonProperty("nameShort")
    private String nameShort;
    @JsonProperty("quality")
    private String quality;
    @JsonProperty("type")
    private ChannelType type;
    /**
     * pltvTimespan is passed to Epg.canBeCatchedUp when deciding whether an aired programme can
     * still be played.
     */
    @JsonProperty("pltvTimespan")
    private long pltvTimespan;
    @JsonProperty("protected")
    private boolean isProtected;
    @JsonProperty("images")
    private ArrayList<ApiImage> images;

    private String withQuality(String text, boolean withQuality) {
        // Appends a space and the quality only when asked and when quality is set: "Sport" with
        // "HD" gives "Sport HD".
        return withQuality && quality != null ? text + " " + quality : text;
    }

    public int getId() {
        return id;
    }

    /**
     * The channel's logo; the flags keep the signature of Epg's image fallbacks.
     */
    public ApiImage getImage(boolean preferNowLoaded, boolean useChannelImageAsDefault) {
        // Null for a missing or empty list, otherwise the first image; the flags do not change the
        // result.
        return images == null || images.isEmpty() ? null : images.get(0);
    }

    public int getImageAverageColor(boolean preferNowLoaded, boolean useChannelImageAsDefault) {
        ApiImage image = getImage(preferNowLoaded, useChannelImageAsDefault);
        // 0 when the channel has no image.
        return image != null ? image.getResolvedAverageColor() : 0;
    }

    public String getImageUrl(boolean preferNowLoaded, boolean useChannelImageAsDefault) {
        ApiImage image = getImage(preferNowLoaded, useChannelImageAsDefault);
        return image != null ? image.getUrl() : null;
    }

    public String getNameMedium(boolean withQuality) {
        // For example, with nameMedium null, name "Sport", quality "HD" and the flag set, this
        // gives "Sport HD".
        return withQuality(nameMedium != null ? nameMedium : name, withQuality);
    }

    public String getNameShort(boolean withQuality) {
        return withQuality(nameShort != null ? nameShort : name, withQuality);
    }

    public long getPltvTimespan() {
        return pltvTimespan;
    }

    public ChannelType getType() {
        return type;
    }

    public boolean isProtected() {
        return isProtected;
    }

    /**
     * A protected channel asks for the PIN until it is entered.
     */
    public boolean needsPassword() {
        // An unprotected channel never needs the PIN; a protected one asks again once the shared
        // unlock time is no longer in the future.
        return isProtected && restriction.RestrictableItem.unlockedUntil <= System.currentTimeMillis();
    }

    @JsonProperty("packages")
    private ArrayList<String> packages;

    public String getName(boolean withQuality) {
        return withQuality(name, withQuality);
    }

    public Collection<String> getPackages() {
        return packages;
    }

    @JsonProperty("playable")
    private boolean playable;

    public boolean isPlayable() {
        return playable;
    }
}
