/*
 * Shows a centered progress spinner over the theme background while it sends the user to an
 * external login page and relays the redirect back. An intent carrying the extra_uri string opens
 * that address in a Custom Tab when one can handle it, and otherwise in the app's web view
 * activity. Any other intent is taken as the redirect: its data URI is posted as a sticky SsoEvent
 * on the default EventBus. Each resume schedules finish after one second, so the activity closes
 * itself after the browser returns.
 */
package tv.perception.android.user.login.sso;

import app.resources.BaseActivity;
import app.resources.ThemeAttr;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.browser.customtabs.CustomTabsIntent;

import org.greenrobot.eventbus.EventBus;

import events.SsoEvent;

import tv.perception.android.WebViewActivity;

import util.BitmapUtils;
import util.Logger;
import util.ToastHelper;

/**
 * Auth activity to trigger the oauth browser login flow and return the redirect back to the app.
 */
public final class SsoAuthActivity extends BaseActivity {

    public static final class Companion {

        private Companion() {
        }
 
        /**
         * Starts this activity with the given address under the extra_uri key; handleIntent reads
         * that same key back, so the two must stay in step.
         */
        public final void launchUrl(Context context, String uri) {
            Logger.log("[SSO][SsoAuthActivity] launchUrl uri=" + uri);
            Intent intent = new Intent(context, SsoAuthActivity.class);
            intent.putExtra("extra_uri", uri);
            context.startActivity(intent);
        }
    }

    private void handleIntent(Intent intent) {
        Logger.log("[SSO][SsoAuthActivity] handle intent");
        if (intent == null) {
            return;
        }
        
        // The extra_uri key separates a launch request made through launchUrl from an incoming
        // redirect, which carries no such extra.
        if (intent.hasExtra("extra_uri")) {
            Uri uri = Uri.parse(intent.getStringExtra("extra_uri"));
            
            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
            // Checks that some app can resolve the Custom Tabs intent before using it, and falls
            // back to the web view otherwise.
            boolean isCustomTabsAvailable = ToastHelper.canHandleIntent(this, customTabsIntent.intent);
            if (isCustomTabsAvailable) {
                Logger.log("[LOGIN][SsoAuthActivity] open uri in custom tab: " + uri);
                // FLAG_ACTIVITY_NO_HISTORY keeps the browser page out of the back stack once the
                // user leaves it.
                customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                customTabsIntent.launchUrl(this, uri);
            } else {
                Logger.log("[LOGIN][SsoAuthActivity] open uri in web view: " + uri);
                WebViewActivity.launchUrl(this, uri.toString());
            }
        } else {
            Logger.log("[LOGIN][SsoAuthActivity] redirect received: " + intent.getData());
            // Because the event is posted as sticky, subscribers that register after this post
            // still receive the redirect.
            EventBus.getDefault().postSticky(new SsoEvent(intent.getData()));
        }
    }

    private static void finishDelayed(SsoAuthActivity activity) {
        Logger.log("[SSO][SsoAuthActivity] delayed finish()");
        activity.finish();            
    }

    @Override
    public boolean isLoginFlowActivity() { return true; }

    @Override
    public void dispatchFragmentResult(final int code, final Bundle args) { }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    
        Logger.log("[SSO][SsoAuthActivity] onCreate");

        FrameLayout contentView = new FrameLayout(this);
        contentView.setBackgroundColor(BitmapUtils.getThemeColor(ThemeAttr.backgroundColor, this));
        ProgressBar progressBar = new ProgressBar(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(params); 
        contentView.addView(progressBar);
        setContentView(contentView);
        
        // Only the first creation handles the launch intent; after recreation from saved state,
        // handling it again would reopen the login page or repost the redirect.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Intents delivered to an already running instance go through the same dispatch as the
        // launch intent.
        super.onNewIntent(intent);
        Logger.log("[SSO][SsoAuthActivity] onNewIntent");
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();        
        setActiveState(true);

        // Close this activity shortly after it is resumed
        // Finishes 1000 ms after every resume, including the return from the browser, whether or
        // not a redirect arrived.
        new Handler(getMainLooper()).postDelayed(() -> finishDelayed(this), 1000);
    }

    /**
     * Holds launchUrl, so callers write SsoAuthActivity.Companion.launchUrl(...), as
     * SsoAuthManager does.
     */
    public static final SsoAuthActivity.Companion Companion = new SsoAuthActivity.Companion();
}
