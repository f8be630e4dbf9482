/*
 * Forwards each activity's resume and pause to App and watches configuration changes for a new
 * primary locale. Only the locale seen last is kept. A LocaleEvent goes to the default EventBus
 * when the first locale of a new configuration differs from it.
 */
package core;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import relay.LocaleEvent;

import tv.perception.android.App;

/**
 * Reports the activities' pauses and resumes to App, and a change of the app's language as a
 * LocaleEvent.
 */
public class AppCallbacks implements Application.ActivityLifecycleCallbacks, ComponentCallbacks {
    /**
     * Set to the default locale when this object is built, so the first change is judged against
     * that.
     */
    private Locale locale = Locale.getDefault();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        App.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        App.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only the first, primary locale of the configuration's list is compared.
        Locale current = newConfig.getLocales().get(0);
        // Changes that keep the same locale, such as rotation, post nothing.
        if (!locale.equals(current)) {
            // Updated before posting, so a repeated configuration with the same locale does not
            // post again.
            locale = current;
            EventBus.getDefault().post(new LocaleEvent());
        }
    }

    @Override
    public void onLowMemory() {
    }
}
