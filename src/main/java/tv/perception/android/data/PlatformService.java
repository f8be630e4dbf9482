package tv.perception.android.data;

import android.content.Context;

/**
 * Platform work at process start; the platform information itself is loaded by the main screen.
 */
public final class PlatformService {

    private PlatformService() {
    }

    public static void start(Context context) {
    }
}
