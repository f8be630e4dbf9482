package cleanup;

import android.content.Context;

import java.io.File;

/**
 * Deletes the cached files of the previous session, after a login or a logout.
 */
public class ResourceCleaner implements AutoCloseable {
    private Context context;

    public ResourceCleaner(Context context) {
        this.context = context;
    }

    public void clean() {
        File[] files = context.getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    @Override
    public void close() {
        context = null;
    }
}
