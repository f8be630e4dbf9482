/*
 * Maps the names callers use to this app's drawable ids, one field per drawable, and each field
 * has the same name as its resource. As in the other id tables, the fields are public static int
 * and not final, so they are read at run time and can be reassigned.
 */
package app.resources;

import tv.perception.android.R;

/**
 * Drawable resource ids, read by name.
 */
public abstract class DrawableRes {
    public static int ic_active_billed = R.drawable.ic_active_billed;
    /**
     * Dark and light variants come as separate ids (active, canceled). A caller must choose one of
     * the two, because nothing here picks between them.
     */
    public static int ic_active_dark = R.drawable.ic_active_dark;
    public static int ic_active_light = R.drawable.ic_active_light;
    public static int ic_back = R.drawable.ic_back;
    public static int ic_canceled_dark = R.drawable.ic_canceled_dark;
    public static int ic_canceled_light = R.drawable.ic_canceled_light;
    public static int ic_channels = R.drawable.ic_channels;
    public static int ic_close = R.drawable.ic_close;
    /**
     * ic_favorite, ic_favorite_border and ic_favorites are three distinct ids, so changing one of
     * them leaves the other two as they are.
     */
    public static int ic_favorite = R.drawable.ic_favorite;
    public static int ic_favorite_border = R.drawable.ic_favorite_border;
    public static int ic_favorites = R.drawable.ic_favorites;
    public static int ic_home = R.drawable.ic_home;
    public static int ic_login = R.drawable.ic_login;
    public static int ic_more = R.drawable.ic_more;
    public static int ic_my_content = R.drawable.ic_my_content;
    public static int ic_private = R.drawable.ic_private;
    public static int ic_purchase = R.drawable.ic_purchase;
    public static int ic_pvr = R.drawable.ic_pvr;
    public static int ic_radio = R.drawable.ic_radio;
    /**
     * ic_rate and ic_rated are separate ids, as are ic_subscribe and ic_unsubscribe, so switching
     * between the two states means setting the other id.
     */
    public static int ic_rate = R.drawable.ic_rate;
    public static int ic_rated = R.drawable.ic_rated;
    public static int ic_search = R.drawable.ic_search;
    public static int ic_settings = R.drawable.ic_settings;
    public static int ic_shared = R.drawable.ic_shared;
    public static int ic_subscribe = R.drawable.ic_subscribe;
    public static int ic_subscriptions = R.drawable.ic_subscriptions;
    public static int ic_tv_guide = R.drawable.ic_tv_guide;
    public static int ic_unsubscribe = R.drawable.ic_unsubscribe;
    public static int ic_vod = R.drawable.ic_vod;
    public static int lock = R.drawable.lock;
    /**
     * There are five login logo ids, and only login_logo_dark carries a dark suffix; none of the
     * others comes as a light/dark pair here.
     */
    public static int login_logo = R.drawable.login_logo;
    public static int login_logo_action = R.drawable.login_logo_action;
    public static int login_logo_create = R.drawable.login_logo_create;
    public static int login_logo_dark = R.drawable.login_logo_dark;
    public static int login_logo_join = R.drawable.login_logo_join;
}
