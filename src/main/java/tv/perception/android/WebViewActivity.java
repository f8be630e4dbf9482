/*
 * Shows the URL from the "url_tag" extra in a WebView with JavaScript on, with launchUrl building
 * the matching intent. Toolbar back and forward items are shown and enabled only while the WebView
 * has history in that direction. Each finished page updates the title, URL and items. A page that
 * is an OAuth callback posts a sticky SsoEvent and closes the screen. Unsupported-scheme errors on
 * URLs with the external prefix open in another app. Order matters here. onCreate sets webView and
 * onToolbarCreated looks up both items, and only then can onCreateMenu's setupMenu use them.
 */
package tv.perception.android;

import app.resources.BaseActivity;
import app.resources.LayoutIds;
import app.resources.MenuRes;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;

import ui.UiHelper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import tv.perception.android.user.login.sso.SsoAuthManager;

import org.greenrobot.eventbus.EventBus;

import events.SsoEvent;

public class WebViewActivity extends BaseActivity {

    /**
     * Stays null until onToolbarCreated runs, which is why onPageFinished checks both items before
     * updating them.
     */
    private MenuItem forwardItem;
    private MenuItem backItem;
    private WebView webView;


    private void bindMenuClick(final Menu menu, final MenuItem menuItem) {
        // Taps on the custom action view are sent on as a menu action for the item's ID. The tap
        // then reaches onMenuItemClick like a normal item click.
        menuItem.getActionView().setOnClickListener(view -> invokeMenuAction(menu, menuItem, view));
    }

    private void setupMenu(Menu menu) {
        backItem.setActionView(LayoutIds.action_view_back);
        forwardItem.setActionView(LayoutIds.action_view_forward);

        bindMenuClick(menu, backItem);
        bindMenuClick(menu, forwardItem);

        setItemEnabled(backItem, webView.canGoBack());
        setItemEnabled(forwardItem, webView.canGoForward());
    }

    private void setupWebView(final WebView webView, String url) {
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                final String cleanedUrl = (!url.contains("file:///")) ? url : null;
                setTitleAndUrl(view.getTitle(), cleanedUrl);
                if (backItem != null && forwardItem != null) {
                    setItemEnabled(backItem, webView.canGoBack());
                    setItemEnabled(forwardItem, webView.canGoForward());
                }
                if (SsoAuthManager.Companion.isOAuthCallback(url)) {
                    // Posted sticky, so a subscriber that registers after this screen closes still
                    // receives the callback URI.
                    EventBus.getDefault().postSticky(new SsoEvent(Uri.parse(url)));

                    // Calls the parent's back handling directly, skipping this class's override,
                    // so the screen closes instead of stepping back through the WebView history.
                    WebViewActivity.super.onBackPressed();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Links with a scheme the WebView can't handle are passed on to another app
                if (!SsoAuthManager.Companion.isOAuthCallback(failingUrl)) {
                    // Only errors for an unsupported scheme whose URL starts with the external
                    // prefix are handed off. The flags start that app in a new, cleared task.
                    if (errorCode == WebViewClient.ERROR_UNSUPPORTED_SCHEME && failingUrl.startsWith(getString(ResourceIds2.external_url_prefix))) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(failingUrl));
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                    }
                }
            }
        });
    }

    private void setItemEnabled(MenuItem menuItem, boolean isEnabled) {
        // A disabled item is also hidden, so the toolbar shows back or forward only when there is
        // history to move through.
        menuItem.setVisible(isEnabled);
        menuItem.setEnabled(isEnabled);
    }

    /**
     * This activity hosts no fragments, so fragment results are ignored.
     */
    @Override
    public void dispatchFragmentResult(int requestCode, Bundle result) {

    }

    @Override
    public boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // The hardware back key walks the page history first and closes the activity only when
        // there is none left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_web_view);
        webView = findViewById(ResourceIds.web_view);

        if (getIntent() != null && getIntent().getExtras() != null) {
            final Bundle bundle = getIntent().getExtras();
            final String url = bundle.getString("url_tag");

            // With no URL extra, the WebView is never loaded and stays blank, and no client is set
            // on it.
            if (url != null) {
                setupWebView(webView, url);
            }
        }
        setupViews();

        if (getToolbar() != null) {
            // The toolbar's navigation icon closes the screen at once, unlike the back key, which
            // walks the history first.
            getToolbar().setNavigationOnClickListener(view -> onToolbarBack(view));
        }
    }

    private void onToolbarBack(View view) {
        finish();
    }

    @Override
    public void onToolbarCreated(Toolbar toolbar) {
        super.onToolbarCreated(toolbar);
        final Menu menu = toolbar.getMenu();
        // Clearing the menu before inflating keeps a repeated toolbar setup from adding duplicate
        // items.
        menu.clear();
        toolbar.inflateMenu(MenuRes.menu_web_view);
        backItem = menu.findItem(ResourceIds.action_back);
        forwardItem = menu.findItem(ResourceIds.action_forward);
    }

    @Override
    public void onCreateMenu(Menu menu) {
        super.onCreateMenu(menu);
        setupMenu(menu);
        UiHelper.applyMenuStyle(menu);
    }

    private static void invokeMenuAction(Menu menu, MenuItem menuItem, View view) {
        menu.performIdentifierAction(menuItem.getItemId(), 0);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() == ResourceIds.action_back) {
            // Only the back item is refreshed here. The forward item is updated when the page
            // finishes loading.
            goBackAndUpdate(webView, backItem);
            return true;
        }

        if (menuItem.getItemId() == ResourceIds.action_forward) {
            goForwardAndUpdate(webView, forwardItem);
            return true;
        }

        return super.onMenuItemClick(menuItem);
    }

    private void goForwardAndUpdate(WebView webView, MenuItem menuItem) {
        webView.goForward();
        setItemEnabled(menuItem, webView.canGoForward());
    }

    private void goBackAndUpdate(WebView webView, MenuItem menuItem) {
        webView.goBack();
        setItemEnabled(menuItem, webView.canGoBack());
    }


    /**
     * The URL goes under "url_tag", the same key onCreate reads to load the page.
     */
    public static void launchUrl(Activity activity, String url) {
        final Intent intent = new Intent(activity, WebViewActivity.class);
        final Bundle bundle = new Bundle();
        bundle.putString("url_tag", url);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
