/*
 * Hides the activity's splash and spinner once a page finishes loading, and keeps every link
 * navigation inside the same WebView.
 */
package com.brameren.app;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class TubeWebViewClient extends WebViewClient {
    final BrameRenActivity activity;
    TubeWebViewClient(BrameRenActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.spinnerView.setAnimation(null);
        activity.spinnerView.setVisibility(View.GONE);
        activity.splashView.setVisibility(View.GONE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL here and returning true keeps navigation in this WebView instead of
        // handing it elsewhere.
        view.loadUrl(url);
        return true;
    }
}
