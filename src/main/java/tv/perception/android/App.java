/*
 * Application subclass that holds process-wide static state and the app's analytics and
 * crash-reporting helpers. The state is the application context, the screen density and a
 * SavedStateStore. The logging helpers take string resource IDs, and an override ID wins over the
 * default one. The chosen name is normalised and sent to Firebase Analytics with an optional
 * "value" parameter. onCreate stores the context first and then wires up the rest of startup. That
 * covers night mode, notification channels, lifecycle and screen receivers, the first-run link,
 * the platform service and density, then a background thread for the HTTP cache and preference
 * reset, and finally an asynchronous root check. Helpers that read appContext or displayDensity
 * depend on onCreate having run first.
 */
package tv.perception.android;

import compat.NotificationChannels;

import core.AppCallbacks;
import core.SavedStateStore;
import app.resources.MarketLinks;
import core.NotificationSupport;
import app.resources.ResourceIds2;

import tasks.ApiTask;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatDelegate;

import receiver.ScreenReceiver;

import analytics.AnalyticsEvent;
import tracking.PromotionTracker;

import com.google.firebase.analytics.FirebaseAnalytics;

import settings.SessionCleaner;

import java.io.File;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import root.RootChecker;

import util.Bootstrap;
import util.Logger;
import util.RegionHelper;
import util.ToastHelper;

import tv.perception.android.data.PlatformService;
import tv.perception.android.model.Promotion;

import ui.UiHelper;

import preferences.PreferencesProvider;

import device.RootUtils;

public class App extends Application {

    /**
     * Set at the start of onCreate and read by every logging helper, so those helpers must not run
     * before onCreate.
     */
    private static Context appContext;
    /**
     * Stays 0f until onCreate reads the display metrics. Until then dpToPx returns 0 and pxToDp
     * divides by zero.
     */
    private static float displayDensity;
    private static SavedStateStore savedStateStore;
    static Context getAppContext() {
        return App.appContext;
    }

    public static Set pendingKeys = new HashSet<>();

    public static void onActivityPaused(Activity activity) {
        Logger.info("[LIFECYCLE] " + activity.getClass().getSimpleName() + " paused");
    }

    public static void onActivityResumed(Activity activity) {
        Logger.info("[LIFECYCLE] " + activity.getClass().getSimpleName() + " resumed");
    }

    private void checkRootDevice(final Context context) {
        // The root check runs off the main thread, and its result is handled on the thread that
        // runs onPostExecute.
        new ApiTask<Void, Void, Boolean>() {

            @Override
            public Boolean doInBackground(Void[] params) {
                return checkRoot(params);
            }

            public Boolean checkRoot(Void... params) {
                return new RootChecker(context).check();
            }

            @Override
            public void onPostExecute(Boolean result) {
                onRootChecked(result);
            }

            public void onRootChecked(Boolean result) {
                // The device counts as rooted if either the background RootChecker result passes
                // ToastHelper.isTrue or RootUtils reports root.
                boolean isRooted = ToastHelper.isTrue(result) || RootUtils.isRooted();
                Logger.debug("[APP] Root detection: root=" + isRooted);
                // Logs with the root category as the fallback name and the root-detected event as
                // the override name, with the value 1.
                if (isRooted)
                    logEventResources(ResourceIds2.event_category_root, ResourceIds2.event_root_detected, 1);
            }
        }.execute();
    }
    static {
        // Runs when the class loads, so getSavedStateStore returns the same store before onCreate
        // and for the life of the process.
        App.savedStateStore = new SavedStateStore();
    }

    public static Context getContext() {
        return App.appContext;
    }

    public static String getBaseUrl() {
        return "https://mobile.operator.example";
    }

    /**
     * Fetches the Firebase instance on every call and turns collection on each time, so logging
     * never depends on an earlier setup call.
     */
    private static synchronized FirebaseAnalytics getAnalytics() {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(App.appContext);
        analytics.setAnalyticsCollectionEnabled(true);
        return analytics;
    }

    public static SavedStateStore getSavedStateStore() {
        return App.savedStateStore;
    }

    /**
     * The system property tv.perception.android.server points runs and tests at another server;
     * else the server tag chosen in the tag dialog, else the built-in server.
     */
    public static String getServerUrl() {
        String tag = SessionCleaner.getTag();
        // An empty tag counts as unset, just like a null one.
        return System.getProperty("tv.perception.android.server", tag != null && !tag.isEmpty() ? tag : getBaseUrl());
    }

    private static String toEventName(String name) {
        // For example, "Root Detected" becomes "root_detected". Spaces become underscores and
        // Locale.ROOT keeps the lowercasing the same in every device locale.
        return name.replace(" ", "_").toLowerCase(Locale.ROOT);
    }

    public static float dpToPx(float dp) {
        return dp * displayDensity;
    }

    public static float pxToDp(float px) {
        return px / displayDensity;
    }

    public static void logCategoryLong(int eventResId, long value) {
        // The category resource is only the fallback name. When ToastHelper accepts eventResId,
        // that event's own name is logged with the value.
        logEventResources(ResourceIds2.event_category_value, eventResId, value);
    }

    public static void logEvent(int resId) {
        // Passing 0 as the override ID and no parameter means the event is logged under resId's
        // name with a null bundle.
        logEventResources(resId, 0, null);
    }

    public static void logEventResources(int resId, int overrideResId, Object param) {
        logEventFromResources(resId, overrideResId, param);
    }

    public static void logEventLongValue(int resId, long value) {
        logEventResources(resId, 0, value);
    }

    public static void logEventObjectValue(int resId, Object value) {
        logEventResources(resId, 0, value);
    }

    public static void recordException(Throwable throwable) {
        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    private static void logEventFromResources(int defaultResId, int overrideResId, Object param) {
        // Each ID is resolved only when ToastHelper.isValidResId accepts it. Otherwise its name
        // stays null, so an unresolved override falls back to the default name.
        String defaultName = ToastHelper.isValidResId(defaultResId) ? App.appContext.getString(defaultResId) : null;
        String overrideName = ToastHelper.isValidResId(overrideResId) ? App.appContext.getString(overrideResId) : null;
        logEventByName(defaultName, overrideName, param);
    }

    private static void logEventByName(String eventName, String overrideName, Object object) {
        if (overrideName != null)
            eventName = overrideName;

        // A null or empty name after the override step logs nothing at all.
        if (!TextUtils.isEmpty(eventName)) {
            eventName = toEventName(eventName);

            Bundle bundle = null;
            // The parameter always goes under the key "value". A type other than Long, Integer,
            // String, Float or Double produces an empty bundle, which is still logged. For
            // example, logEventLongValue(id, 5) sends value=5L.
            if (object != null) {
                bundle = new Bundle();

                if (object instanceof Long)
                    bundle.putLong("value", (long) object);
                else if (object instanceof Integer)
                    bundle.putInt("value", (int) object);
                else if (object instanceof String)
                    bundle.putString("value", (String) object);
                else if (object instanceof Float)
                    bundle.putFloat("value", (float) object);
                else if (object instanceof Double)
                    bundle.putDouble("value", (Double) object);
            }
            getAnalytics().logEvent(eventName, bundle);
        }
    }

    private static void logScreenView(String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", screenName);
        getAnalytics().logEvent("screen_view", bundle);
    }

    public static void logDurationEvent(int eventResId, long value) {
        logEventResources(ResourceIds2.event_category_duration, eventResId, value);
    }

    public static void logPromotion(AnalyticsEvent event, Promotion promotion) {
        if (promotion != null) {
            PromotionTracker.getInstance().track(promotion.getTransactionId(), event, promotion.getId(), promotion.getTrackingInfo());
        }
    }

    public static void logEventByCode(int resId) {
        // Same override pattern as logCategoryLong: resId's name is used, and the action category
        // is only the fallback.
        logEventResources(ResourceIds2.event_category_action, resId, null);
    }

    public static void logScreenName(String screenName) {
        // A null screen name is dropped, so no screen_view event is logged without a name.
        if (screenName == null) {
            return;
        }
        logScreenView(screenName);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first, because later steps reach the context through getContext and
        // getAppContext.
        App.appContext = this;
        // Set before any activity starts, so the first screen already uses the stored night mode.
        AppCompatDelegate.setDefaultNightMode(SessionCleaner.getNightMode());
        // Notification channels only exist from API 26. The player channel is low importance and
        // the my-content channel is high importance.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationSupport.init();
            NotificationChannel playerChannel = NotificationChannels.create("tv.perception.android.NOTIFICATION_CHANNEL.PLAYER", getString(ResourceIds2.notification_channel_player), NotificationManager.IMPORTANCE_LOW);
            NotificationSupport.init();
            NotificationChannel myContentChannel = NotificationChannels.create("MY_CONTENT", getString(ResourceIds2.notification_channel_my_content), NotificationManager.IMPORTANCE_HIGH);
            // If the manager is null, channel creation is skipped and startup continues.
            NotificationManager notificationManager = (NotificationManager) getSystemService("notification");
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(playerChannel);
                notificationManager.createNotificationChannel(myContentChannel);
            }
        }

        // A single AppCallbacks object receives both the activity lifecycle events and the
        // component callbacks.
        AppCallbacks appCallbacks = new AppCallbacks();
        registerActivityLifecycleCallbacks(appCallbacks);
        registerComponentCallbacks(appCallbacks);


        // Registered on the application context, so screen on, screen off and user-present
        // broadcasts are received while the process lives.
        ScreenReceiver screenReceiver = new ScreenReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SCREEN_ON");
        filter.addAction("android.intent.action.SCREEN_OFF");
        filter.addAction("android.intent.action.USER_PRESENT");
        registerReceiver(screenReceiver, filter);
        Bootstrap.init(this);

        String url = MarketLinks.url;
        // The market link is stored, and its region saved, only when a link exists and none was
        // stored before. Later launches keep the first one.
        if (url != null && SessionCleaner.getStoredLink() == null) {
            SessionCleaner.storeLink(url);
            RegionHelper.saveRegion(url);
        }

        PlatformService.start(this.getContext());

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // From this point dpToPx and pxToDp give real values.
        displayDensity = displayMetrics.density;
        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        new Thread() {

            @Override
            public void run() {
                // Install the platform HTTP response cache (20 MB) through reflection
                try {
                    // A failure anywhere in the reflective install is caught, and the thread goes
                    // on to the preference reset.
                    File file = new File(App.this.getCacheDir(), "http");
                    Class.forName("android.net.http.HttpResponseCache").getMethod("install", File.class, long.class).invoke(null, file, 20971520L);
                } catch (Exception e) {
                }

                // On every launch, off the main thread, the decoder and unique_id entries are
                // nulled and epg is set to false before the session is cleared. apply writes the
                // preferences asynchronously.
                SharedPreferences.Editor edit = PreferencesProvider.get(App.getAppContext()).edit();
                edit.putString("decoder", null);
                edit.putString("unique_id", null);
                edit.putBoolean("epg", false);
                edit.apply();
                SessionCleaner.clearSession();
            }
        }.start();
        UiHelper.initialize();

        // Runs last, so the root event is logged only after appContext and the analytics setup are
        // in place.
        checkRootDevice(this);
    }

    /**
     * The server tag offered first in the tag dialog: the built-in server.
     */
    public static String getDefaultTag() {
        return getBaseUrl();
    }
}
