/*
 * Contact form with a request-type spinner filled from a string array resource, a free-text field
 * and a send button in the app bar. Viewing the screen and sending are both tracked with MixPanel
 * events. Send passes the text and the selected type to UserVoiceUtils along with the id of the
 * sending spinner view. finish is overridden to play a slide-down exit animation.
 */
package com.bravadex.android.sharedcomponents.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.bravadex.android.sharedcomponents.R;
import com.bravadex.api.mixpanel.MixPanelUtils;
import com.bravadex.api.utils.UserVoiceUtils;
import com.bravadex.caffeine.ToastUtils;
import com.bravadex.caffeine.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

@SuppressLint("Registered")
public class ContactUsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        setUpAppBar();

        MixPanelUtils.trackEvent(this, "Contact Us Screen Viewed");
        setRequestTypes();
    }

    private void setRequestTypes() {
        Spinner requestTypes = ViewUtils.findViewById(this, R.id.contact_us_request_type);

        List<String> list = new ArrayList<>();
        // Copies the resource array into a list that backs the spinner adapter.
        Collections.addAll(list, getResources().getStringArray(R.array.request_types));

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        requestTypes.setAdapter(dataAdapter);
    }

    private void setUpAppBar() {
        setupAppBar(R.string.contact_us_activity_title);
        if (getAppBarUtils() != null) {
            getAppBarUtils().hookupActionItem(R.id.stylelib_action_bar_send_btn, R.string.send_help_text, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String requestText = ViewUtils.getText(ContactUsActivity.this, R.id.contact_us_request_text);
                    // The spinner is looked up again on each click instead of being kept in a
                    // field.
                    Spinner requestTypes = ViewUtils.findViewById(ContactUsActivity.this, R.id.contact_us_request_type);
                    String selectedRequestType = (String) requestTypes.getSelectedItem();
                    // Both the text and the selected type must be non-blank; otherwise a toast
                    // asks the user to fill in the form and nothing is sent or tracked.
                    if (StringUtils.isNotBlank(requestText) && StringUtils.isNotBlank(selectedRequestType)) {
                        MixPanelUtils.trackEvent(ContactUsActivity.this, "Contact Us Sent");
                        UserVoiceUtils.sendContactUsData(ContactUsActivity.this, requestText, selectedRequestType, true, R.id.contact_us_sending_spinner);
                    } else {
                        ToastUtils.quickToast(ContactUsActivity.this, getResources().getString(R.string.fill_feedback_message));
                    }
                }
            });
            ViewUtils.showView(this, R.id.stylelib_action_bar_send_btn);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the exit animation applies to every way this screen closes,
        // including after a send.
        overridePendingTransition(R.anim.stay_out, R.anim.push_bottom_out);
    }
}
