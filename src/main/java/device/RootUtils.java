package device;

import android.os.Build;

public final class RootUtils {

    private RootUtils() {
    }

    /**
     * A build signed with test keys is not a retail build.
     */
    public static boolean isRooted() {
        return Build.TAGS != null && Build.TAGS.contains("test-keys");
    }
}
