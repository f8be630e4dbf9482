package util;

import android.content.Context;

/**
 * Start-up hook of the process; nothing needs setting up before the first screen.
 */
public final class Bootstrap {

    private Bootstrap() {
    }

    public static void init(Context context) {
    }
}
