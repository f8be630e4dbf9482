/*
 * Models a video store category as read from JSON. It holds either subcategories or a page of
 * titles with their total count, plus an age limit for parental restriction. As a
 * RestrictableItem, isProtected asks ProfileCache whether that age is restricted, and isRestricted
 * adds the inherited password-expiry check.
 */
package tv.perception.android.model.vod;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import data.ProfileCache;
import restriction.RestrictableItem;

/**
 * A category of the video store: its subcategories, or a page of its titles.
 */
public class VodCategory extends RestrictableItem {
    @JsonProperty("id")
    private String id;
    @JsonProperty("name")
    private String name;
    @JsonProperty("seriesList")
    private boolean seriesListCategory;
    @JsonProperty("contentRestrictionAge")
    private int contentRestrictionAge;
    @JsonProperty("subcategories")
    private ArrayList<VodCategory> subcategories;
    @JsonProperty("contents")
    private ArrayList<VodContent> contentList;
    @JsonProperty("totalContents")
    private int totalContents;

    public VodCategory() {
    }

    /**
     * Copies field by field; the subcategory and content lists are the same list objects as the
     * source's, so changing one list changes both.
     */
    public VodCategory(VodCategory category) {
        id = category.id;
        name = category.name;
        seriesListCategory = category.seriesListCategory;
        contentRestrictionAge = category.contentRestrictionAge;
        subcategories = category.subcategories;
        contentList = category.contentList;
        totalContents = category.totalContents;
    }

    /**
     * Builds a category from a path item with only its id and name; the series flag, the age
     * limit, the lists and the total keep their defaults of false, 0, null and 0.
     */
    public VodCategory(VodCategoryPathItem item) {
        id = item.getCategoryId();
        name = item.getName();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSeriesListCategory() {
        return seriesListCategory;
    }

    /**
     * False for both a null list and an empty one.
     */
    public boolean hasSubcategories() {
        return subcategories != null && !subcategories.isEmpty();
    }

    public ArrayList<VodCategory> getSubcategories() {
        return subcategories;
    }

    public void setSubcategories(ArrayList<VodCategory> subcategories) {
        this.subcategories = subcategories;
    }

    public ArrayList<VodContent> getContentList() {
        return contentList;
    }

    public void setContentList(ArrayList<VodContent> contentList) {
        this.contentList = contentList;
    }

    public int getTotalContents() {
        return totalContents;
    }

    public void setTotalContents(int totalContents) {
        this.totalContents = totalContents;
    }

    @Override
    public boolean isProtected() {
        return ProfileCache.isAgeRestricted(contentRestrictionAge);
    }

    @Override
    public boolean isRestricted() {
        // True only when the inherited hasPasswordExpired and the age check both hold.
        return hasPasswordExpired() && isProtected();
    }

    public void setId(String id) {
        this.id = id;
    }
}
