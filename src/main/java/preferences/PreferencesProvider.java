/*
 * Static-only access, with a private constructor, to the preferences file named after the package
 * plus "_preferences", opened in private mode.
 */
package preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's default SharedPreferences.
 */
public final class PreferencesProvider {

    private PreferencesProvider() {
    }

    public static SharedPreferences get(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }
}
