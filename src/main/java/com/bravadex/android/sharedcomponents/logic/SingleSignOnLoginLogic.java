/*
 * Runs a SAML single sign-on inside a web view and returns the resulting JSON payload to the
 * activity that started this one. startSsoLogin prepares the web view, attaches both clients, and
 * posts the email to the selected server's /auth/saml2/request/json url. The WebViewClient updates
 * a status message based on each finished page's url. When a page under /auth/saml2/response
 * finishes, it runs script that logs the whole page HTML to the console, prefixed with GRAB_HTML=.
 * The WebChromeClient catches that message, extracts the JSON and, if it contains
 * percolate_sso_data, sets it as a RESULT_OK extra and finishes the activity.
 */
package com.bravadex.android.sharedcomponents.logic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravadex.android.sharedcomponents.R;
import com.bravadex.android.sharedcomponents.utils.PercolateIntentExtrasKeys;
import com.bravadex.android.utils.WebViewUtils;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.ApiConstants;
import com.bravadex.caffeine.DialogUtils;
import com.bravadex.caffeine.ViewUtils;

import java.net.URLEncoder;

import org.apache.commons.lang3.StringUtils;

/**
 * Performs a local login via a "single sign on" authentication process
 */
public class SingleSignOnLoginLogic {

    private Activity context;
    /**
     * Set in startSsoLogin and used later by both client callbacks (runJavaScript, setVisibility),
     * so startSsoLogin must run first.
     */
    private WebView webview;

    public SingleSignOnLoginLogic(Activity context) {
        this.context = context;
    }

    /**
     * Log in via web view SSO process
     */
    public void startSsoLogin(String email) {

        webview = ViewUtils.findViewById(context, R.id.login_sso_webview);
        WebViewUtils.setupWebView(context, webview, true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.setVisibility(View.VISIBLE);

        ViewUtils.setText(context, R.id.login_sso_message_text, "Initializing...");
        ViewUtils.showView(context, R.id.login_sso_message);

        // Clients are attached before postUrl so the first finished page and all console messages
        // are caught.
        hookupSsoLoginSuccessListener();

        String url = createSingleSignOnUrl();

        String postData = "email=" + URLEncoder.encode(email);
        try {
            // getBytes with a named charset can throw UnsupportedEncodingException, hence the try;
            // a failure is only logged and no page loads.
            webview.postUrl(url, postData.getBytes("utf-8"));
        } catch (Exception ex) {
            XLog.e("Failed to post SSO login data", ex);
        }
    }

    /**
     * Build SSO login / auth url
     */
    private String createSingleSignOnUrl() {
        Uri.Builder urlBuilder = new Uri.Builder();
        urlBuilder.scheme("https");
        // The host comes from ApiConstants.SELECTED_SERVER, so login goes to whichever server that
        // selects, over https.
        urlBuilder.authority(ApiConstants.SELECTED_SERVER.getDomain());
        urlBuilder.path("/auth/saml2/request/json");
        return urlBuilder.build().toString();
    }

    /**
     * Hook up listener on web view to capture redirects, to know when login is complete
     */
    private void hookupSsoLoginSuccessListener() {

        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url)    {

                super.onPageFinished(view,url);

                // The request url shows "Redirecting." and the response url shows "Logging in."
                // and triggers the HTML grab. Any other page, such as the identity provider's own
                // form, hides the message.
                if (StringUtils.containsIgnoreCase(url, "/auth/saml2/request/json")) {
                    ViewUtils.setText(context, R.id.login_sso_message_text, "Redirecting.");
                    ViewUtils.showView(context, R.id.login_sso_message);
                } else if (StringUtils.containsIgnoreCase(url, "/auth/saml2/response")) {
                    ViewUtils.setText(context, R.id.login_sso_message_text, "Logging in.");
                    ViewUtils.showView(context, R.id.login_sso_message);
                    // console.log is the channel back to Java; the message arrives in
                    // onConsoleMessage below.
                    WebViewUtils.runJavaScript(webview, "javascript:console.log('GRAB_HTML='+document.getElementsByTagName('html')[0].innerHTML);");
                } else {
                    ViewUtils.hideView(context, R.id.login_sso_message);
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Any load error shows a dialog with its code and description; the web view stays
                // visible.
                DialogUtils.quickDialog(context, "SSO process error (" + errorCode + "): " + description);
            }

            @Override
            public void onReceivedSslError(WebView view, @NonNull SslErrorHandler handler, SslError error) {
                // Internal builds ignore SSL errors; all other builds report them.

                if (StringUtils.containsIgnoreCase(context.getApplicationContext().getPackageName(), ".internal")) {
                    XLog.d("Ignoring SSL error during SSO process for internal build");
                    handler.proceed();
                } else {
                    XLog.w("SSL error during SSO process.  Error: " + error.toString());
                    DialogUtils.quickDialog(context, "SSL error (" + error.getPrimaryError() + ")");
                    super.onReceivedSslError(view, handler, error);
                }
            }
        });

        webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onConsoleMessage(@NonNull ConsoleMessage consoleMessage) {

                // Errors are only logged; the checks below run for messages of every level.
                if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                    XLog.i("SSO login webview console error: " + consoleMessage.message());
                }

                // Two known script failure messages get the same form-submission dialog.
                if (StringUtils.containsIgnoreCase(consoleMessage.message(), "Cannot read property 'submit'")) {
                    // handle script error loading/submitting form
                    DialogUtils.quickDialog(context, context.getString(R.string.error_submitting_sso_form));
                } else if (StringUtils.containsIgnoreCase(consoleMessage.message(), "was loaded over HTTPS, but is submitting data to an insecure location")) {
                    // handle script error loading/submitting form
                    DialogUtils.quickDialog(context, context.getString(R.string.error_submitting_sso_form));
                } else if (consoleMessage.message().startsWith("GRAB_HTML=")) {

                    // 10 is the length of "GRAB_HTML=", so html holds only the page's innerHTML.
                    String html = consoleMessage.message().substring(10);
                    String ssoJsonPayload = getSsoPayloadFromHtml(html);
                    // A missing payload hides the web view and shows a dialog; the activity stays
                    // open.
                    if (StringUtils.isBlank(ssoJsonPayload) || !ssoJsonPayload.contains("percolate_sso_data")) {
                        DialogUtils.quickDialog(context, context.getString(R.string.error_could_not_find_sso_payload));
                        webview.setVisibility(View.GONE);
                    } else {
                        // Looks good!
                        doSsoAuthLogin(ssoJsonPayload);
                    }
                }

                // Returns the default result whichever branch ran.
                return super.onConsoleMessage(consoleMessage);

            }
        });
    }

    /**
     * Grab JSON data from response HTML
     */
    private String getSsoPayloadFromHtml(String html) {
        // Keeps the text from the first "{" to the last "}". For example,
        // <pre>{"percolate_sso_data":{"a":1}}</pre> yields {"percolate_sso_data":{"a":1}}. With no
        // "{" the result is "{}", which the caller rejects because it lacks the marker.
        String json = StringUtils.substringBeforeLast(StringUtils.substringAfter(html, "{"), "}");
        return "{" + json + "}";
    }

    /**
     * Perform local login using payload information.
     *
     * Passing this JSON payload is one of the ways the login screen supports SSO login.
     */
    private void doSsoAuthLogin(String ssoJsonPayload) {

        // The payload travels to the starting activity under the SINGLE_SIGN_ON_JSON_PAYLOAD
        // extra, and this screen closes right after.
        context.setResult(Activity.RESULT_OK, new Intent().putExtra(PercolateIntentExtrasKeys.SINGLE_SIGN_ON_JSON_PAYLOAD, ssoJsonPayload));
        context.finish();
    }

}
