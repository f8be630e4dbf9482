/*
 * Shows a single web page in a WebView built in code, with the URL taken from the fragment
 * arguments. The host can ask whether the page history allows going back, then step back.
 */
package browser;

import app.resources.BaseFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A web page inside the app's frame screen; the page named by the "url_tag" argument.
 */
public class BrowserFragment extends BaseFragment {
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(requireContext());
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        // With no arguments or no url_tag the view stays blank.
        String url = getArguments() != null ? getArguments().getString("url_tag") : null;
        if (url != null)
            webView.loadUrl(url);
        return webView;
    }

    public boolean canGoBack() {
        // False before onCreateView has built the view.
        return webView != null && webView.canGoBack();
    }

    /**
     * Expects onCreateView to have run, since webView is null before that.
     */
    public void goBack(View view, int flags) {
        webView.goBack();
    }
}
