/*
 * One category row read from JSON by Jackson: its type, id, name, contents, total count, contents
 * type and subcategories. Fields missing from the JSON stay null, or 0 for totalContents, and the
 * getters return the stored lists themselves.
 */
package tv.perception.android.model;

import app.types.CategoryType;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

import tv.perception.android.model.vod.VodCategory;
import tv.perception.android.model.vod.VodContent;

/**
 * A row of content categories; an unknown type reads as null.
 */
public class ApiContentCategory implements Serializable {

    @JsonProperty("type")
    private CategoryType type;

    public CategoryType getType() {
        return type;
    }

    @JsonProperty("categoryId")
    private String categoryId;
    @JsonProperty("name")
    private String name;
    @JsonProperty("responseData")
    private ArrayList<VodContent> responseData;

    public String getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }

    public ArrayList<VodContent> getResponseData() {
        return responseData;
    }

    @JsonProperty("totalContents")
    private int totalContents;
    @JsonProperty("contentsType")
    private String contentsType;

    public int getTotalContents() {
        return totalContents;
    }

    public String getContentsType() {
        return contentsType;
    }

    @JsonProperty("vodCategories")
    private ArrayList<VodCategory> vodCategories;

    public ArrayList<VodCategory> getVodCategories() {
        return vodCategories;
    }
}
