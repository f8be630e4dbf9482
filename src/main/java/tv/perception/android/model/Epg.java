/*
 * Models one programme-guide entry on a channel: its time span in epoch milliseconds, text,
 * images, bookmarks and show details, bound from JSON through Jackson annotations. Many methods
 * look up the channel in ChannelRepository by channelId to get names, images, type or protection.
 * The availability checks compare start and end with System.currentTimeMillis, so their answers
 * change over time. Text getters prefer data from the attached ApiShow when present and fall back
 * to the entry's own fields. A bit mask records which parts have been loaded, and restriction
 * combines channel protection, the profile's age limit and the inherited password expiry.
 */
package tv.perception.android.model;

import app.resources.ResourceIds2;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import common.PromotionItem;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import restriction.RestrictableItem;

import auth.AccountApi;
import settings.AppSettings;
import data.ChannelRepository;
import data.ProfileCache;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import types.ChannelType;
import types.Section;

import util.HtmlHelper;
import util.ToastHelper;

import tv.perception.android.App;
import tv.perception.android.model.apiShow.ApiPerson;
import tv.perception.android.model.apiShow.ApiShow;
import tv.perception.android.player.Player;
import tv.perception.android.views.expandable.ContentShowDetailTextView;

public class Epg extends RestrictableItem implements Serializable, Comparable<Epg>, PromotionItem {
    /**
     * Bit flags for the fields mask: DESCRIPTION is bit 0, BOOKMARKS bit 1, and ALL sets the low
     * four bits (15 = 0b1111).
     */
    public static final int ALL = 15;
    public static final int BOOKMARKS = 2;
    public static final int DESCRIPTION = 1;
    public static final String EXTRA_EPG = "extra_epg";
    public static final String LIVE = "LIVE";
    public static final String RERUN = "RERUN";
    private static final long serialVersionUID = -6927326025427392153L;
    /**
     * Kept sorted in Bookmark's natural order by addBookmark and setBookmarks; null until a list
     * is set or the first bookmark is added.
     */
    private ArrayList<Bookmark> bookmarks;
    @JsonProperty("broadcastType")
    private String broadcastType;
    @JsonProperty("channelId")
    private int channelId = -1;
    private List<ApiContentCategory> contentCategories;
    @JsonProperty("contentRestrictionAge")
    private int contentRestrictionAge;
    @JsonProperty("description")
    private String description;
    /**
     * descriptionExpanded and detailsState have no JSON mapping; they hold view state that callers
     * set.
     */
    private boolean descriptionExpanded;
    private HashMap<ContentShowDetailTextView.DetailKey, Boolean> detailsState;
    @JsonProperty("dismissed")
    private boolean dismissed;
    /**
     * end and start are epoch milliseconds, since the time checks compare them directly with
     * System.currentTimeMillis().
     */
    @JsonProperty("endTimestamp")
    private long end;
    @JsonProperty("fullDescription")
    private String fullDescription;
    /**
     * Bit mask of loaded parts, tested by hasLoaded and set only through the constructors and
     * setFields.
     */
    private int fields;
    /**
     * Flag taken from the JSON, independent of whether the bookmarks list is filled;
     * isContainsBookmarks checks the list instead.
     */
    @JsonProperty("hasBookmarks")
    private boolean hasBookmarks;
    @JsonProperty("images")
    private ArrayList<ApiImage> images;
    @JsonProperty("highlighted")
    private boolean isHighlighted;
    @JsonProperty("name")
    private String name;
    @JsonProperty("nameSingleLine")
    private String nameSingleLine;
    @JsonProperty("profileContentId")
    private int profileContentId;
    @JsonProperty("show")
    private ApiShow show;
    @JsonProperty("startTimestamp")
    private long start;

    /**
     * Both annotations are source-retained and have no members, so they have no effect at run
     * time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BroadcastType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface FieldType {
    }

    public Epg() {
    }

    public Epg(int field) {
        this.fields = field;
    }

    /**
     * Builds an entry known only by channel and time span; name stays null, so getName returns the
     * loading text until a name is set.
     */
    public Epg(int field, int channelId, long start, long end) {
        this(field);
        this.channelId = channelId;
        this.start = start;
        this.end = end;
    }

    /**
     * Treats a missing name and the loading placeholder alike, because getName substitutes that
     * placeholder for a null name.
     */
    private boolean isNameEmpty() {
        String nameLoading = App.getContext().getString(ResourceIds2.nameLoading);
        return this.name == null || this.name.equals(nameLoading);
    }

    /**
     * Creates the list on first use and re-sorts after every insert, so getBookmarks(int) can take
     * the first entries in order.
     */
    public void addBookmark(Bookmark bookmark) {
        if (this.bookmarks == null) {
            this.bookmarks = new ArrayList<>();
        }
        this.bookmarks.add(bookmark);
        Collections.sort(this.bookmarks);
    }

    public boolean canBeAddedToMyContent() {
        // Requires the my-content section, a logged-in account, a non-empty name and a start
        // inside the channel's PLTV window; with a 2 h timespan at 20:00 only entries starting
        // after 18:00 qualify. The channel must be found in ChannelRepository.
        return AppSettings.isSectionEnabled(Section.MY_CONTENT) && AccountApi.isLoggedIn() && !TextUtils.isEmpty(this.name) && getStart() > System.currentTimeMillis() - ChannelRepository.getChannel(getChannelId()).getPltvTimespan();
    }

    public boolean canBeCatchedUp(boolean isCatchUpAvailable, long currentPltvTimespan) {
        long currentTime = System.currentTimeMillis();
        // Only after the entry has ended and while its start is still inside the timespan: with 3
        // h at 21:00, an 18:30–20:00 entry passes, while 17:30–19:00 fails because 17:30 is before
        // 18:00.
        return isCatchUpAvailable && this.end < currentTime && currentTime - currentPltvTimespan < this.start;
    }

    public boolean canBeRecorded(boolean isNdvrAvailable) {
        // Needs a start in the future; canBeRecordedNow below also accepts an entry that is
        // already running, since it only needs the end to be in the future.
        return isNdvrAvailable && this.start > System.currentTimeMillis();
    }

    public boolean canBeRecordedNow(boolean isNdvrAvailable) {
        return isNdvrAvailable && this.end > System.currentTimeMillis();
    }

    public boolean canBeStartedOver(boolean isStartOverAvailable, long currentPltvTimespan) {
        long currentTime = System.currentTimeMillis();
        // Running now (start <= now < end) and started no earlier than the timespan reaches back.
        return isStartOverAvailable && this.start <= currentTime && this.end > currentTime && currentTime - currentPltvTimespan < this.start;
    }

    public boolean canBeWatched(boolean isWatchAvailable) {
        return isWatchAvailable && isNowBetweenStartAndEnd();
    }

    public String getApproximateStartTime(Context context) {
        // Milliseconds until the start; zero or negative means the entry has begun, and the result
        // is an empty string.
        long startIn = getStart() - System.currentTimeMillis();
        String time = "";
        if (startIn <= 0) {
            return time;
        }
        time = context.getString(ResourceIds2.startsIn);
        String txtTime = "";
        // Uses seconds below 60 s, minutes below 60 min, and hours otherwise. TimeUnit truncates,
        // so 150,000 ms is 150 s, which becomes 2 minutes, and the ${time} token is replaced with
        // "2" plus the pluralized minutes text.
        if (TimeUnit.MILLISECONDS.toSeconds(startIn) < 60) {
            int count = (int) Math.ceil(TimeUnit.MILLISECONDS.toSeconds(startIn));
            txtTime = count + " " + HtmlHelper.pluralize(ToastHelper.getText(context, ResourceIds2.seconds), count, false);
        } else if (TimeUnit.MILLISECONDS.toMinutes(startIn) < 60) {
            int count = (int) Math.ceil(TimeUnit.MILLISECONDS.toMinutes(startIn));
            txtTime = count + " " + HtmlHelper.pluralize(ToastHelper.getText(context, ResourceIds2.minutes), count, false);
        } else {
            int count = (int) Math.ceil(TimeUnit.MILLISECONDS.toHours(startIn));
            txtTime = count + " " + HtmlHelper.pluralize(ToastHelper.getText(context, ResourceIds2.hours), count, false);
        }
        return time.replace("${time}", txtTime);
    }

    public ArrayList<Bookmark> getBookmarks() {
        return this.bookmarks;
    }

    public String getBroadcastType() {
        return this.broadcastType;
    }

    public int getChannelId() {
        return this.channelId;
    }

    public String getChannelName() {
        return getChannelNameMedium(true);
    }

    public String getChannelNameMedium(boolean withQuality) {
        return ChannelRepository.getChannel(this.channelId).getNameMedium(withQuality);
    }

    public String getChannelShortName(boolean asInHdGroup) {
        return ChannelRepository.getChannel(this.channelId).getNameShort(asInHdGroup);
    }

    public List<ApiContentCategory> getContentCategories() {
        return this.contentCategories;
    }

    public int getContentRestrictionAge() {
        // The show's age rating wins when present; the entry's own contentRestrictionAge is the
        // fallback.
        if (this.show == null || this.show.getContentRestrictionAge() == null) {
            return this.contentRestrictionAge;
        }
        return this.show.getContentRestrictionAge().intValue();
    }

    public String getDescription() {
        return this.description;
    }

    public HashMap<ContentShowDetailTextView.DetailKey, Boolean> getDetailsState() {
        return this.detailsState;
    }

    public long getDuration() {
        // Length in milliseconds, taken from the stored timestamps.
        return this.end - this.start;
    }

    public long getEnd() {
        return this.end;
    }

    public int getFields() {
        return this.fields;
    }

    public String getFullDescription() {
        // Prefers the show's complete description over the entry's own fullDescription.
        if (this.show != null) {
            return this.show.getCompleteDescription();
        }
        return this.fullDescription;
    }

    public String getGenresString() {
        String separator = App.getContext().getString(ResourceIds2.separator);
        // Returns an empty string, not null, when the show or its genres are missing.
        return (this.show == null || this.show.getGenres() == null) ? "" : ApiShow.getContentAsString(this.show.getGenres(), separator);
    }

    public ApiImage getImage() {
        if (this.images == null || this.images.isEmpty()) {
            return null;
        }
        return this.images.get(0);
    }

    public int getImageAverageColor() {
        ApiImage image = getImage();
        return image != null ? image.getResolvedAverageColor() : 0;
    }

    public String getImageUrl(boolean preferNowLoaded, boolean useChannelImageAsDefault) {
        // Uses the entry's first image first, then the channel image when allowed and channelId >
        // 0, and otherwise returns null.
        if (getImage() != null) {
            return getImage().getUrl();
        }
        if (useChannelImageAsDefault && this.channelId > 0) {
            return ChannelRepository.getChannel(this.channelId).getImageUrl(preferNowLoaded, true);
        }
        return null;
    }

    public ArrayList<ApiImage> getImages() {
        return this.images;
    }

    public String getName() {
        if (this.name == null) {
            // A missing name yields the loading text rather than null.
            return App.getContext().getString(ResourceIds2.nameLoading);
        }
        return this.name;
    }

    public String getNameAndDescription() {
        if (this.name == null) {
            return App.getContext().getString(ResourceIds2.nameLoading);
        }
        // With name "News", description "Tonight" and separator "|", the result is "News|
        // Tonight". The separator gets a trailing space, and a null description returns the name
        // alone.
        String separator = App.getContext().getString(ResourceIds2.separator) + " ";
        if (this.description == null) {
            return this.name;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(this.name);
        stringBuilder.append(separator);
        stringBuilder.append(this.description);
        return stringBuilder.toString();
    }

    public String getNameSingleLine() {
        return this.nameSingleLine != null ? this.nameSingleLine : getName();
    }

    public String getOriginalTitle() {
        // Returns an empty string when there is no show or the original title equals the displayed
        // name, so the title is only given when it differs.
        if (this.show == null || getName() == null || getName().equals(this.show.getOriginalTitle())) {
            return "";
        }
        return this.show.getOriginalTitle();
    }

    public ArrayList<ApiPerson> getPeople() {
        return this.show != null ? this.show.getPeople() : null;
    }

    public int getProfileContentId() {
        return this.profileContentId;
    }

    public ApiShow getShow() {
        return this.show;
    }

    public long getStart() {
        return this.start;
    }

    public String getTranslatedTitle() {
        if (getShow() != null) {
            return getShow().getTranslatedTitle();
        }
        return null;
    }

    public String getYear(Context context) {
        return this.show != null ? this.show.getYearOfProduction(context) : null;
    }

    // True when all bits of the given field mask have been loaded.
    public boolean hasLoaded(int fields) {
        // With fields = 3, hasLoaded(DESCRIPTION) is true, but hasLoaded(ALL) is false because 3 &
        // 15 = 3, not 15.
        return (this.fields & fields) == fields;
    }

    public boolean hasName() {
        return this.name != null;
    }

    public boolean isContainsBookmarks() {
        // Checks the loaded list, unlike isHasBookmarks, which returns the JSON flag.
        return (this.bookmarks == null || this.bookmarks.isEmpty()) ? false : true;
    }

    public boolean isCurrent() {
        // Half-open [start, end): true at start and false at end, the same test as
        // isNowBetweenStartAndEnd.
        return System.currentTimeMillis() >= this.start && System.currentTimeMillis() < this.end;
    }

    public boolean isCurrentOrPast() {
        return isCurrent() || isPast();
    }

    public boolean isCurrentlyPlaying() {
        Player player = Player.getInstance();
        // Matches when the player's current entry equals this one and the player position,
        // compared directly with the timestamps, lies in [start, end] with both ends included.
        return equals(player.getCurrentEpg()) && player.getCurrentPosition() >= getStart() && player.getCurrentPosition() <= getEnd();
    }

    public boolean isDescriptionExpanded() {
        return this.descriptionExpanded;
    }

    public boolean isDismissed() {
        return this.dismissed;
    }

    public boolean isHasBookmarks() {
        return this.hasBookmarks;
    }

    public boolean isHighlighted() {
        return this.isHighlighted;
    }

    public boolean isMyContent() {
        // Any non-zero profileContentId counts as my content.
        return this.profileContentId != 0;
    }

    public boolean isNowBetweenStartAndEnd() {
        long currentTime = System.currentTimeMillis();
        return currentTime >= this.start && currentTime < this.end;
    }

    public boolean isPast() {
        // True once now passes start, which includes an entry that is running.
        return System.currentTimeMillis() > this.start;
    }

    @Override
    public boolean isProtected() {
        // A protected channel makes the entry protected outright; otherwise, including when the
        // channel is not found, the content age is checked against the profile.
        Channel channel = ChannelRepository.getChannel(this.channelId);
        if (channel == null || !channel.isProtected()) {
            return ProfileCache.isAgeRestricted(getContentRestrictionAge());
        }
        return true;
    }

    @Override
    public boolean isRestricted() {
        // Needs both the inherited password expiry and protection; needsPassword returns the same
        // result.
        return super.hasPasswordExpired() && isProtected();
    }

    public boolean isSameAs(Epg epg) {
        boolean isNameSame = false;
        boolean isDescriptionSame = false;
        // Entries on different channels never match.
        if (epg == null || this.channelId != epg.getChannelId()) {
            return false;
        }
        if ((this.name != null && this.name.equals(epg.getName())) || (this.name == null && epg.getName() == null)) {
            isNameSame = true;
        }
        // getName() turns a null name into the placeholder, so two unnamed entries fail the null
        // == null test above; this check makes them match.
        if (isNameEmpty() && epg.isNameEmpty()) {
            isNameSame = true;
        }
        if ((this.description != null && this.description.equals(epg.getDescription())) || (this.description == null && epg.getDescription() == null)) {
            isDescriptionSame = true;
        }
        // Start and end must also be identical; images, bookmarks and the show are not compared.
        if (isNameSame && isDescriptionSame && this.start == epg.getStart() && this.end == epg.getEnd()) {
            return true;
        }
        return false;
    }

    public boolean isShowInFuture() {
        return this.start > System.currentTimeMillis();
    }

    public boolean isTvChannel() {
        // Both type checks look up the channel by id each time they are called.
        return ChannelRepository.getChannel(this.channelId).getType() == ChannelType.LINEAR;
    }

    public boolean isVodChannel() {
        return ChannelRepository.getChannel(this.channelId).getType() == ChannelType.VOD;
    }

    public boolean needsPassword() {
        return isRestricted();
    }

    @JsonSetter("bookmarks")
    public void setBookmarks(ArrayList<Bookmark> bookmarks) {
        // Collections.sort reorders the given list in place, and that same list is then stored.
        if (bookmarks != null) {
            Collections.sort(bookmarks);
        }
        this.bookmarks = bookmarks;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setContentCategories(List<ApiContentCategory> contentCategories) {
        this.contentCategories = contentCategories;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionExpanded(boolean descriptionExpanded) {
        this.descriptionExpanded = descriptionExpanded;
    }

    public void setDetailsState(HashMap<ContentShowDetailTextView.DetailKey, Boolean> detailsState) {
        this.detailsState = detailsState;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public void setFields(int fields) {
        this.fields = fields;
    }

    @JsonSetter("image")
    public void setImage(ApiImage image) {
        // A single "image" JSON value replaces any images list with a one-element list.
        this.images = new ArrayList<>();
        this.images.add(image);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProfileContentId(int profileContentId) {
        this.profileContentId = profileContentId;
    }

    public void setShow(ApiShow show) {
        this.show = show;
    }

    public void setStart(long start) {
        this.start = start;
    }

    @Override
    public String toString() {
        // Produces the line separator, the date, start-end times, [channelId] and name, plus "
        // bookmarks:N" whenever the list is set, even when N is 0. For example: "<date>
        // 20:00-21:00:[7] News bookmarks:2".
        String line = System.getProperty("line.separator");
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(line);
        stringBuilder.append(DateFormat.getDateFormat(App.getContext()).format(this.start));
        stringBuilder.append(" ");
        stringBuilder.append(DateFormat.getTimeFormat(App.getContext()).format(this.start));
        stringBuilder.append("-");
        stringBuilder.append(DateFormat.getTimeFormat(App.getContext()).format(this.end));
        stringBuilder.append(":[");
        stringBuilder.append(this.channelId);
        stringBuilder.append("] ");
        stringBuilder.append(getName());
        String result = stringBuilder.toString();
        if (this.bookmarks == null) {
            return result;
        }
        StringBuilder stringBuilder2 = new StringBuilder();
        stringBuilder2.append(result);
        stringBuilder2.append(" bookmarks:");
        stringBuilder2.append(this.bookmarks.size());
        return stringBuilder2.toString();
    }

    @Override
    public int compareTo(Epg epg) {
        // Orders by start only, so entries on different channels with the same start compare as 0.
        // Comparing the values instead of subtracting them keeps a long difference from
        // overflowing an int.
        if (this.start < epg.start) {
            return -1;
        }
        if (this.start > epg.start) {
            return 1;
        }
        return 0;
    }

    public List<Bookmark> getBookmarks(int maxCount) {
        if (isContainsBookmarks()) {
            // Returns a subList view of the sorted list; for example, 5 bookmarks with maxCount 3
            // give the first 3. The result is null when there are none.
            return this.bookmarks.subList(0, Math.min(maxCount, this.bookmarks.size()));
        }
        return null;
    }

    public ApiImage getImage(boolean preferNowLoaded, boolean useChannelImageAsDefault) {
        // Uses the same fallback order as getImageUrl but returns the image object.
        if (getImage() != null) {
            return getImage();
        }
        if (useChannelImageAsDefault && this.channelId > 0) {
            return ChannelRepository.getChannel(this.channelId).getImage(preferNowLoaded, true);
        }
        return null;
    }

    public int getImageAverageColor(boolean preferNowLoaded, boolean useChannelImageAsDefault) {
        // Uses the same fallback again and returns 0 when neither image applies.
        if (getImage() != null) {
            return getImageAverageColor();
        }
        if (useChannelImageAsDefault && this.channelId > 0) {
            return ChannelRepository.getChannel(this.channelId).getImageAverageColor(preferNowLoaded, true);
        }
        return 0;
    }
}
