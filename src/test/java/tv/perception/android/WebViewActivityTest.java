/*
 * Robolectric tests of WebViewActivity's navigation and of its handling of the sign-in redirect.
 * Pages are faked through ShadowWebView's history and client callbacks. Back and forward act
 * through the toolbar menu's action views and the back key. The redirect is read back as a sticky
 * SsoEvent from the default EventBus.
 */
package tv.perception.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.webkit.WebView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import app.resources.ResourceIds;
import events.SsoEvent;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * Builds the activity with its URL under the url_tag extra and runs it through create, start
     * and resume.
     */
    private WebViewActivity launch(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url_tag", url);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void backAndForwardMoveThroughThePageHistory() {
        WebViewActivity activity = launch("http://localhost/a");
        WebView webView = activity.findViewById(ResourceIds.web_view);
        ShadowWebView page = shadowOf(webView);
        // The shadow's history stands in for real loading: two entries with b current, so only
        // back is possible at the start.
        page.pushEntryToHistory("http://localhost/a");
        page.pushEntryToHistory("http://localhost/b");
        // Reporting the page as finished is what lets the activity refresh its toolbar for this
        // history.
        page.getWebViewClient().onPageFinished(webView, "http://localhost/b");
        MenuItem back = activity.getToolbar().getMenu().findItem(ResourceIds.action_back);
        MenuItem forward = activity.getToolbar().getMenu().findItem(ResourceIds.action_forward);

        // The menu items use action views, so the click goes to the view rather than through the
        // menu.
        back.getActionView().performClick();
        assertEquals("http://localhost/a", webView.getOriginalUrl());
        // After going back to a, the first entry, no further back step exists and the item is
        // hidden.
        assertFalse(back.isVisible());
        // Finishing the page again refreshes the buttons, so forward becomes usable.
        page.getWebViewClient().onPageFinished(webView, "http://localhost/a");

        forward.getActionView().performClick();
        assertEquals("http://localhost/b", webView.getOriginalUrl());
        assertFalse(forward.isVisible());

        // With history behind it, the back key steps the page back instead of closing the
        // activity.
        activity.onBackPressed();
        assertEquals("http://localhost/a", webView.getOriginalUrl());
        assertFalse(activity.isFinishing());
        // At the first entry nothing is left to go back to, so the same key now finishes the
        // activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theSsoRedirectIsPostedStickyAndClosesThePage() {
        // The default EventBus lives for the whole process, so a sticky event from an earlier test
        // would pass the check below on its own.
        EventBus.getDefault().removeStickyEvent(SsoEvent.class);
        WebViewActivity activity = launch("http://localhost/authorise");
        WebView webView = activity.findViewById(ResourceIds.web_view);
        // Runs the load callbacks for the start page, so the activity is in its loaded state
        // before the redirect.
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();

        // The custom-scheme callback URL carries the code and state as query parameters.
        webView.loadUrl("perceptiontv://oauth_callback?code=abc&state=s");
        // Runs whatever the activity posted to the main thread, so the event and finish() have
        // happened before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // Read as a sticky event, so no subscriber has to be registered while it is posted.
        SsoEvent event = EventBus.getDefault().getStickyEvent(SsoEvent.class);
        assertEquals("abc", event.getData().getQueryParameter("code"));
        assertTrue(activity.isFinishing());
    }
}
