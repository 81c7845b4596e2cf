/*
 * A dismissible form that collects name, email, company and a message and posts them as a lead.
 * onAttach keeps the host activity, and onCreateView wires the close icon and the save button and
 * caches the five input fields. Save first checks that the four required fields are non-blank,
 * then either queues the request and pops the fragment or shows a dialog. The request runs through
 * the host's spice manager, so the host must implement SpiceManagerInterface, and the listener
 * reports the outcome through the stored activity after the form is gone.
 */
package com.bravadex.android.style.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.bravadex.android.style.R;
import com.bravadex.android.style.widgets.ContactPercolate;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.interfaces.SpiceManagerInterface;
import com.bravadex.api.request.salesforce.ApiPostSalesforceWebToLead;
import com.bravadex.caffeine.DialogUtils;
import com.bravadex.caffeine.ViewUtils;

public class LeadFormFragment extends Fragment {

    /**
     * Kept from onAttach so the request and its listener still have the host as context after
     * closeFragment has popped this fragment.
     */
    private Activity activity;

    private EditText firstName;
    private EditText lastName;
    private EditText email;
    private EditText company;
    private EditText message;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the fragment is attached to a context that is not an
        // Activity.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_lead_form, container, false);

        // Prevent clicks inside the form from propagating to views underneath the fragment
        rootView.setOnClickListener(null);

        TextView leftIcon = ViewUtils.findViewById(rootView, R.id.lead_form_action_bar_left_icon);
        leftIcon.setVisibility(View.VISIBLE);
        leftIcon.setText(getActivity().getString(R.string.icon_close));
        // The close icon leaves without sending anything.
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFragment();
            }
        });

        TextView rightButton = ViewUtils.findViewById(rootView, R.id.lead_form_action_bar_right_btn);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.save_button_label);
        // Save validates before sending; the message field is optional and never blocks the
        // request.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Send API POST
                if (isFormComplete()) {
                    sendLeadRequest();
                } else {
                    incompleteFormAlert();
                }
            }
        });

        // Cached here for isFormComplete and sendLeadRequest, so both buttons depend on
        // onCreateView having run.
        firstName = ViewUtils.findViewById(rootView, R.id.lead_form_first_name);
        lastName = ViewUtils.findViewById(rootView, R.id.lead_form_last_name);
        email = ViewUtils.findViewById(rootView, R.id.lead_form_email);
        company = ViewUtils.findViewById(rootView, R.id.lead_form_company);
        message = ViewUtils.findViewById(rootView, R.id.lead_form_message);

        return rootView;
    }

    private void sendLeadRequest() {
        // Looked up in the host activity's views, not this fragment's; its app name builds the
        // lead source, so a name of "Style" gives "Android Style".
        ContactPercolate contactPercolate = ViewUtils.findViewById(getActivity(), R.id.login_contact_percolate);

        // Values are trimmed the same way isFormComplete trims them, so what was validated is what
        // is sent.
        String firstNameString = firstName.getText().toString().trim();
        String lastNameString = lastName.getText().toString().trim();
        String emailString = email.getText().toString().trim();
        String companyString = company.getText().toString().trim();
        String messageString = message.getText().toString().trim();

        String leadSourceString = "Android " + contactPercolate.getAppName();

        ((SpiceManagerInterface) getActivity()).getSpiceManager().execute(
            new ApiPostSalesforceWebToLead(activity, firstNameString, lastNameString,
                emailString, companyString, messageString, leadSourceString), new ApiPostLeadListener());

        // The form closes as soon as the request is queued, without waiting; success or failure is
        // shown later by ApiPostLeadListener.
        closeFragment();
    }

    private boolean isFormComplete() {
        boolean status = false;

        // Whitespace-only input counts as empty, and the email is only checked for presence, not
        // format.
        if (!firstName.getText().toString().trim().isEmpty() &&
            !lastName.getText().toString().trim().isEmpty() &&
            !email.getText().toString().trim().isEmpty() &&
            !company.getText().toString().trim().isEmpty()) {
            status = true;
        }

        return status;
    }

    private void incompleteFormAlert() {
        String message = "The form is incomplete.";
        DialogUtils.quickDialog(getActivity(), message);
    }

    private void closeFragment() {
        // Pops the host's top back-stack entry, then hides the soft keyboard using the first-name
        // field's window.
        getActivity().getSupportFragmentManager().popBackStack();
        ViewUtils.closeKeyboard(getActivity(), firstName);
    }

    private class ApiPostLeadListener implements RequestListener<String> {

        @Override
        public void onRequestSuccess(String response) {
            XLog.d("Lead successfully sent to Salesforce");

            // Send response
            Toast.makeText(activity, "Demo Request Sent", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onRequestFailure(SpiceException se) {
            // Failure is logged and the user is asked to retry by hand; nothing is resent
            // automatically.
            XLog.e("Error sending lead to Salesforce.  Error:" + se.getMessage());

            // Send response
            DialogUtils.quickDialog(activity, "Error sending demo request.  Please try again.");
        }
    }
}
