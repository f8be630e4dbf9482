/*
 * Maps names to this app's layout ids for inflation. The field names mix constant style, camel
 * case and the layout file's own name, and several differ from the file they point to (cardDetail
 * points to card_detail), so go by the R.layout id when tracing a layout.
 */
package app.resources;

import tv.perception.android.R;

/**
 * Layout resource ids read by name. Like ResourceIds, every field is a public static int that is
 * not final, so callers read the value at run time.
 */
public abstract class LayoutIds {
    /**
     * This is the only constant-style name here, and it holds the id of activity_bookmarks.
     */
    public static int BOOKMARKS_CONTENT_VIEW = R.layout.activity_bookmarks;
    public static int action_view_back = R.layout.action_view_back;
    public static int action_view_forward = R.layout.action_view_forward;
    public static int activity_frame = R.layout.activity_frame;
    public static int activity_main = R.layout.activity_main;
    public static int activity_web_view = R.layout.activity_web_view;
    public static int barrier_layout = R.layout.barrier_layout;
    public static int browse = R.layout.browse;
    public static int cardDetail = R.layout.card_detail;
    public static int channelList = R.layout.channel_list;
    public static int detail = R.layout.detail;
    public static int dialog_input_radio_other = R.layout.dialog_input_radio_other;
    public static int dialog_text = R.layout.dialog_text;
    public static int grid = R.layout.grid;
    public static int headerActions = R.layout.header_actions;
    public static int item_package_channel = R.layout.item_package_channel;
    public static int item_vod_category = R.layout.item_vod_category;
    public static int list_screen = R.layout.list_screen;
    public static int part_edit_text = R.layout.part_edit_text;
    /**
     * passwordDialog and textInputDialog are different layouts from dialog_text and
     * dialog_input_radio_other above; each camel-case name maps to a snake_case file.
     */
    public static int passwordDialog = R.layout.password_dialog;
    public static int playerControls = R.layout.player_controls;
    public static int player_screen = R.layout.player_screen;
    public static int profileItem = R.layout.profile_item;
    public static int recycler = R.layout.recycler;
    public static int refreshable_list = R.layout.refreshable_list;
    public static int tabbedPager = R.layout.tabbed_pager;
    public static int textInputDialog = R.layout.text_input_dialog;
}
