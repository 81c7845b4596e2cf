package com.bravadex.android.style.widgets;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.bravadex.android.style.R;
import com.bravadex.android.style.fragments.LeadFormFragment;

/**
 * The "request a demo" link of the login screen. A tap opens the lead form over the whole screen;
 * the form's close button pops it off the back stack again. The app name set here goes into the
 * lead source the form sends.
 */
public class ContactPercolate extends TextView {

    private String appName;

    public ContactPercolate(Context context) {
        super(context);
        init();
    }

    public ContactPercolate(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setText(R.string.contact_percolate_label);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openLeadForm();
            }
        });
    }

    /**
     * The view must sit in a FragmentActivity, which LeadFormFragment needs as its host anyway.
     */
    private void openLeadForm() {
        FragmentActivity activity = (FragmentActivity) getContext();
        activity.getSupportFragmentManager().beginTransaction()
            .add(android.R.id.content, new LeadFormFragment())
            .addToBackStack(null)
            .commit();
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }
}
