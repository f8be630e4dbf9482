package app.resources;

import tv.perception.android.R;

/**
 * Animation resource ids; ENTER, enter and enterAnim name the same animation.
 */
public abstract class AnimIds {
    public static int ENTER = R.anim.enter;
    public static int EXIT = R.anim.exit;
    public static int enter = R.anim.enter;
    public static int exit = R.anim.exit;
    public static int enterAnim = R.anim.enter;
    public static int exitAnim = R.anim.exit;
}
