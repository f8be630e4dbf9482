package core;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps screen state bundles by key for the life of the process, each until it is taken back, so
 * that a later screen under the same key starts fresh.
 */
public class SavedStateStore {
    private final Map<String, Bundle> bundles = new HashMap<>();

    public synchronized Bundle get(String key) {
        return bundles.remove(key);
    }

    public synchronized void put(String key, Bundle bundle) {
        bundles.put(key, bundle);
    }
}
