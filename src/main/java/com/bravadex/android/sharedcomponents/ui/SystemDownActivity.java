/*
 * Shows a system-down notice whose text depends on whether SessionManager records that the user
 * already acknowledged it. On the first view the warning text appears and the confirm button is
 * made visible and wired. Pressing it stores the acknowledgement, returns RESULT_OK and closes. On
 * later views the alert text is shown, and the button is not made visible here.
 */
package com.bravadex.android.sharedcomponents.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bravadex.android.sharedcomponents.R;
import com.bravadex.api.session.SessionManager;
import com.bravadex.caffeine.ViewUtils;

public class SystemDownActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_down);

        showUI();

    }

    private void showUI() {
        TextView systemDownMessage = ViewUtils.findViewById(this, R.id.system_down_message);

        // Null checks keep the screen working if the layout lacks these views; nothing is shown
        // then.
        if (systemDownMessage != null) {
            if (!SessionManager.getInstance().getViewedSystemDownMessage(this)) {
                // Html.fromHtml renders markup in the string resource rather than showing it
                // literally.
                systemDownMessage.setText(Html.fromHtml(getString(R.string.system_down_warning)));
                hookupSystemDownConfirm();
            }
            else {
                systemDownMessage.setText(Html.fromHtml(getString(R.string.system_down_alert)));
            }
        }
    }

    private void hookupSystemDownConfirm() {
        Button systemDownConfirm = ViewUtils.findViewById(this, R.id.system_down_confirm);

        if (systemDownConfirm != null) {
            systemDownConfirm.setVisibility(View.VISIBLE);
            systemDownConfirm.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    // Storing true makes every later visit show the alert text instead of the
                    // confirmable warning.
                    SessionManager.getInstance().updateViewedSystemDownMessage(SystemDownActivity.this, true);
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            });
        }
    }
}
