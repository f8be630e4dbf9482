/*
 * Reports whether any file in a fixed list of su and Superuser paths exists. check returns true at
 * the first path found, otherwise false.
 */
package root;

import android.content.Context;

import java.io.File;

/**
 * Looks for a su binary on the usual paths.
 */
public class RootChecker {
    private static final String[] PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"};

    public RootChecker(Context context) {
    }

    public Boolean check() {
        for (String path : PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
