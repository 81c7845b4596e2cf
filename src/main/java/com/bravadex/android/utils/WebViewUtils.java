package com.bravadex.android.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Common WebView set-up for the web login and the HTML bodies shown in the apps.
 */
public class WebViewUtils {

  /**
   * Turns on JavaScript and DOM storage. With enableZoom the user can pinch to zoom, as desktop
   * pages like the single-sign-on login need; HTML bodies keep a fixed scale.
   */
  public static void setupWebView(Activity activity, WebView webView, boolean enableZoom) {
    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setDomStorageEnabled(true);
    settings.setSupportZoom(enableZoom);
    settings.setBuiltInZoomControls(enableZoom);
    settings.setDisplayZoomControls(false);
  }

  /**
   * Links tapped in the page open in the browser instead of in the WebView. This replaces the
   * WebView's client.
   */
  public static void setOpenLinksInBrowser(final Activity activity, WebView webView) {
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        return true;
      }
    });
  }

  /**
   * A long press no longer starts text selection.
   */
  public static void disableTextSelection(Activity activity, WebView webView) {
    webView.setLongClickable(false);
    webView.setHapticFeedbackEnabled(false);
    webView.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return true;
      }
    });
  }

  /**
   * Runs a "javascript:" URL in the loaded page.
   */
  public static void runJavaScript(WebView webView, String js) {
    webView.loadUrl(js);
  }
}
