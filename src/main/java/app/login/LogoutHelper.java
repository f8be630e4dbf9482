/*
 * Clears signed-in state in a fixed order. The user data store is cleared only for non-anonymous
 * accounts, then session settings, then cached resources through a ResourceCleaner that
 * try-with-resources closes.
 */
package app.login;

import auth.AccountApi;
import settings.SessionCleaner;

import storage.UserDataStore;

import tv.perception.android.App;

import cleanup.ResourceCleaner;

public abstract class LogoutHelper {
    public static void clearSession() {
        if (!AccountApi.isAnonymous()) {
            UserDataStore.INSTANCE.clear();
        }

        SessionCleaner.clear();

        try (ResourceCleaner cleaner = new ResourceCleaner(App.getContext())) {
            cleaner.clean();
        }
    }
}
