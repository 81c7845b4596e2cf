/*
 * Shows the release form HTML for the selected license in a WebView. onCreate goes ahead only when
 * the launching intent carries data. Otherwise, and whenever the request fails or returns null, an
 * error dialog finishes the activity once dismissed. A placeholder page shows while the async
 * request runs, and ReleaseFormLoadedListener replaces it with the returned HTML.
 */
package com.bravadex.photographer.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.request.release.ApiGetReleaseFormHtml;
import com.bravadex.api.session.SessionManager;
import com.bravadex.caffeine.DialogUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.photographer.interfaces.ActionBarInterface;
import com.bravadex.photographer.internal.lib.R;
import com.bravadex.sdk.dto.ReleaseFormHtml;

public class TermsAndConditionsActivity extends BaseActivity implements ActionBarInterface {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri intentData = getIntent().getData();
        // The intent data is only checked for presence; its value is not read.
        if (intentData != null) {
            setContentView(R.layout.activity_terms_and_conditions);
            loadTermsAndConditions();
        } else {
            // The layout is not set on this path, so only the dialog appears.
            showError("Error occurred trying to load release form.");
        }
    }

    private void loadTermsAndConditions() {
        WebView webview = ViewUtils.findViewById(this, R.id.terms_and_conditions_webview);
        String loadingHtml = "<div style='width: 95%; text-align: center; padding-top:20px;'>Loading...</div>";
        // Placeholder loaded with no base or history URL; it stays until the listener loads the
        // real form.
        webview.loadDataWithBaseURL(null, loadingHtml, "text/html", "utf-8", null);

        // load the release form
        String licenseId = SessionManager.getInstance().getSelectedLicenseId(getApplicationContext());
        // The license id held by the session selects which release form is fetched.
        ApiGetReleaseFormHtml apiGetReleaseFormHtml = new ApiGetReleaseFormHtml(getApplicationContext(), licenseId);
        // The request runs asynchronously through the spice manager, and its outcome arrives on
        // ReleaseFormLoadedListener.
        mSpiceManager.execute(apiGetReleaseFormHtml, new ReleaseFormLoadedListener());
    }

    @Override
    protected void setCallback() {
        mCallback = this;
    }

    @Override
    protected void setActionBarListeners() {
        actionBtnMenuLeft.setOnClickListener(this);
        // The left menu button shows a close icon and has the activity as its listener;
        // actionBarLeftButtonPressed finishes the screen.
        actionBtnMenuLeft.setText(getString(R.string.icon_close));
    }

    @Override
    public void actionBarLeftButtonPressed(View v) {
        finish();
    }

    @Override
    public void actionBarRightButtonPressed(View v) {
        // do nothing
    }

    private void showError(String msg) {
        AlertDialog dialog = DialogUtils.quickDialog(this, msg);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Every error path ends the screen once the dialog is dismissed.
                finish();
            }
        });
    }

    private class ReleaseFormLoadedListener implements RequestListener<ReleaseFormHtml> {
        @Override
        public void onRequestSuccess(ReleaseFormHtml releaseFormHtml) {
            // A null body is handled the same as a failed request.
            if (releaseFormHtml != null) {
                WebView webview = ViewUtils.findViewById(TermsAndConditionsActivity.this, R.id.terms_and_conditions_webview);
                // The form HTML is loaded as UTF-8 with no base URL, replacing the placeholder.
                webview.loadDataWithBaseURL(null, releaseFormHtml.getHtml(), "text/html", "utf-8", null);
            } else {
                showError("Error occurred trying to load release form.");
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            showError("Error occurred trying to load release form.");
            XLog.e("Error occurred trying to load release form", spiceException);
        }
    }
}
