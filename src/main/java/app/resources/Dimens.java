/*
 * Maps names used elsewhere to this app's dimension ids, plus one integer id. Each field is a
 * public static int that is not final, so callers read the value at run time and do not get a
 * constant copied in when they compile.
 */
package app.resources;

import tv.perception.android.R;

/**
 * Dimension resource ids, read by name.
 */
public abstract class Dimens {
    /**
     * This is an integer resource, not a dimension, so read it with getInteger; reading it as a
     * pixel size will not work.
     */
    public static int ANIM_DURATION = R.integer.anim_duration;
    public static int app_bar_elevation = R.dimen.app_bar_elevation;
    public static int category_item_height = R.dimen.category_item_height;
    public static int content_max_width = R.dimen.content_max_width;
    /**
     * The field name leaves out "horizontal": the id it holds is content_horizontal_padding.
     */
    public static int content_padding = R.dimen.content_horizontal_padding;
    public static int details_image_height = R.dimen.details_image_height;
    public static int details_image_width = R.dimen.details_image_width;
    public static int details_overlay_height = R.dimen.details_overlay_height;
    public static int dropdownItemHeight = R.dimen.dropdownItemHeight;
    public static int dropdownItemPadding = R.dimen.dropdownItemPadding;
    public static int header_height = R.dimen.header_height;
    public static int itemHeight = R.dimen.itemHeight;
    public static int itemPadding = R.dimen.itemPadding;
    /**
     * This holds the same id as content_max_width above, so the two names can be used in place of
     * each other.
     */
    public static int max_content_width = R.dimen.content_max_width;
    public static int poster_height = R.dimen.poster_height;
    public static int poster_width = R.dimen.poster_width;
    public static int toolbar_elevation = R.dimen.toolbar_elevation;
}
