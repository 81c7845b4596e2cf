/*
 * Acts as the entry screen. It first shows the system-down screen when due; otherwise it runs the
 * version check and routes on success. A resumable session leads to DashboardActivity, anything
 * else to LoginActivity. An image shared into the app is forwarded as a file path, and this
 * activity finishes once it has routed.
 */
package com.bravadex.photographer.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.bravadex.android.sharedcomponents.utils.SystemDownUtils;
import com.bravadex.android.utils.ImageUtils;
import com.bravadex.android.utils.VersionChecker;
import com.bravadex.api.session.SessionManager;
import com.bravadex.photographer.internal.lib.R;

import org.apache.commons.lang3.StringUtils;

public class LaunchActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.loading_overlay);

        // Show the system-down screen during downtime, or before it if its message hasn't been viewed yet.
        if ((SystemDownUtils.isBeforeDownTime() && !SystemDownUtils.hasViewedDownMessage(this)) || SystemDownUtils.isWithinDownTime()) {
            SystemDownUtils.startSystemDownActivity(this);
        } else {
            checkVersion();
        }
    }

    /**
     * Check if the current version is allowed to use the app
     */
    private void checkVersion() {
        // Routing happens only from the checker's success callback.
        new VersionChecker(this, new VersionChecker.VersionCheckerSuccess() {
            @Override
            public void success() {
                chooseActivityToLaunch();
            }
        }).checkVersion();
    }

    private void chooseActivityToLaunch() {
        // A non-null, non-empty session string counts as logged in.
        String session = SessionManager.getInstance().resumeSession(getApplicationContext());
        Intent activity;
        if (session != null && !session.isEmpty()) {
            activity = new Intent(getApplicationContext(), DashboardActivity.class);

            if (wasAppLaunchedFromShareIntent()) {
                // The shared EXTRA_STREAM URI is turned into a file path. Only a non-blank path is
                // forwarded, under the key DashboardActivity.checkForShareIntentImage reads.
                Uri imageUri = (Uri) getIntent().getExtras().get(Intent.EXTRA_STREAM);
                String path = ImageUtils.getRealPathFromURI(this, imageUri);
                if (StringUtils.isNotBlank(path)) {
                    activity.putExtra("share_image_path", path);
                }
            }
        } else {
            activity = new Intent(getApplicationContext(), LoginActivity.class);
        }

        activity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(activity);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // Finishing after the start keeps back from returning to this loading screen.
        finish();
    }

    private boolean wasAppLaunchedFromShareIntent() {
        return getIntent() != null && getIntent().getExtras() != null && getIntent().hasExtra(Intent.EXTRA_STREAM);
    }

    @Override
    protected void setCallback() {
        //NOOP
    }

    @Override
    protected void setActionBarListeners() {
        //NOOP
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 4333:
                    checkVersion();
                    break;
                default:
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            finish();
        }
    }
}
