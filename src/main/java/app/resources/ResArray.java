package app.resources;

import tv.perception.android.R;

/**
 * Array resource ids, read by name.
 */
public abstract class ResArray {
    public static int menu_actions = R.array.menu_actions;
}
