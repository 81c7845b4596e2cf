/*
 * Lets the signed-in user change their password with three fields: current, new and confirm. A
 * shared text watcher enables the app bar save button only while all three are non-blank. Save
 * checks that confirm equals new, disables the button, shows a non-cancelable progress dialog and
 * sends ApiPutPassword through the spice manager. ChangePasswordListener dismisses the progress
 * dialog and either toasts success and finishes, or re-enables save and shows a dialog picked from
 * the first returned error. onCreate resumes the session when no OAuth2 token key is held, since
 * the save handler reads the user id from SessionManager.
 */
package com.bravadex.android.sharedcomponents.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.bravadex.android.sharedcomponents.R;
import com.bravadex.android.style.utils.SimpleTextWatcher;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.request.user.ApiPutPassword;
import com.bravadex.api.session.SessionManager;
import com.bravadex.caffeine.DialogUtils;
import com.bravadex.caffeine.ToastUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.sdk.dto.ChangePasswordError;

import java.util.LinkedHashMap;

import org.apache.commons.lang3.StringUtils;

@SuppressLint("Registered")
public class ChangePasswordActivity extends BaseActivity {

    private EditText existingPasswordView;
    private EditText newPasswordView;
    private EditText confirmNewPasswordView;
    private ProgressDialog progressDialog;
    /**
     * One watcher serves all three fields, so any edit re-checks every field and toggles the save
     * button.
     */
    private TextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            checkFieldsForEmptyValues();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        // The save button starts disabled here and is enabled only by the watcher once all fields
        // have text.
        setupActionItems();

        existingPasswordView = ViewUtils.findViewById(this, R.id.existing_password);
        newPasswordView = ViewUtils.findViewById(this, R.id.new_password);
        confirmNewPasswordView = ViewUtils.findViewById(this, R.id.confirm_new_password);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Changing Password");

        existingPasswordView.addTextChangedListener(textWatcher);
        newPasswordView.addTextChangedListener(textWatcher);
        confirmNewPasswordView.addTextChangedListener(textWatcher);

        if (SessionManager.getInstance().getOauth2TokenKey() == null) {
            SessionManager.getInstance().resumeSession(getApplicationContext());
        }
    }

    private void setupActionItems() {
        // App Bar
        setupAppBar(R.string.change_password_activity_title);
        if (getAppBarUtils() != null) {
            getAppBarUtils().disableActionItem(R.id.stylelib_action_bar_save_btn);
            getAppBarUtils().hookupActionItem(R.id.stylelib_action_bar_save_btn, R.string.save_help_text, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewUtils.closeKeyboard(ChangePasswordActivity.this, existingPasswordView);
                    String existingPassword = ViewUtils.getText(existingPasswordView);
                    String newPassword = ViewUtils.getText(newPasswordView);
                    String confirmPassword = ViewUtils.getText(confirmNewPasswordView);
                    // Only the new and confirm values are compared, as exact case-sensitive
                    // strings; a mismatch shows a dialog and sends nothing.
                    if (!confirmPassword.equals(newPassword)) {
                        DialogUtils.quickDialog(ChangePasswordActivity.this, getResources().getString(R.string.unmatched_password_message));
                    } else {
                        // The button disabled here is re-enabled through the app bar utils in both
                        // error paths of the listener; on success the activity finishes.
                        view.setEnabled(false);
                        progressDialog.show();
                        getSpiceManager().execute(new ApiPutPassword(getApplicationContext(),
                            SessionManager.getInstance().getUserId().replace("user:", ""), existingPassword, newPassword), new ChangePasswordListener());
                    }
                }
            });
            ViewUtils.showView(this, R.id.stylelib_action_bar_save_btn);
        }
    }

    private class ChangePasswordListener implements RequestListener<ChangePasswordError> {

        @Override
        public void onRequestSuccess(ChangePasswordError changePasswordError) {
            progressDialog.dismiss();
            // A null response, a null error list and an empty error list all count as success.
            if (changePasswordError == null || changePasswordError.getErrors() == null || changePasswordError.getErrors().isEmpty()) {
                ToastUtils.quickToast(getApplicationContext(), getString(R.string.password_change_successful));
                finish();
            } else {
                getAppBarUtils().enableActionItem(R.id.stylelib_action_bar_save_btn);
                // Only the first error is read, and it is cast to a string-keyed map.
                LinkedHashMap<String, Object> errors = (LinkedHashMap<String, Object>) changePasswordError.getErrors().get(0);
                // A code of exactly "Incorrect password." maps to the local invalid-password text;
                // otherwise a non-blank server message is shown as is, and failing both the
                // generic failure text is used.
                if (errors.containsKey("code") && errors.get("code") != null &&
                    StringUtils.equals(errors.get("code").toString(), "Incorrect password.")) {
                    DialogUtils.quickDialog(ChangePasswordActivity.this, getString(R.string.error_invalid_password));
                } else if (errors.containsKey("message") && errors.get("message") != null &&
                    StringUtils.isNotBlank(errors.get("message").toString())) {
                    DialogUtils.quickDialog(ChangePasswordActivity.this, errors.get("message").toString());
                } else {
                    DialogUtils.quickDialog(ChangePasswordActivity.this, getString(R.string.error_failed_to_change_password));
                }
            }
        }

        @Override
        public void onRequestFailure(SpiceException ex) {
            getAppBarUtils().enableActionItem(R.id.stylelib_action_bar_save_btn);
            progressDialog.dismiss();
            DialogUtils.quickDialog(ChangePasswordActivity.this,getString(R.string.error_failed_to_change_password));
            // Transport failures also log the exception, besides showing the generic failure
            // dialog.
            XLog.e("Failed to change password", ex);
        }
    }

    private void checkFieldsForEmptyValues() {
        String existingPassword = ViewUtils.getText(existingPasswordView);
        String newPassword = ViewUtils.getText(newPasswordView);
        String confirmPassword = ViewUtils.getText(confirmNewPasswordView);
        // isNotBlank treats whitespace-only input as empty, so such fields keep save disabled.
        if (StringUtils.isNotBlank(existingPassword) &&
            StringUtils.isNotBlank(newPassword) &&
            StringUtils.isNotBlank(confirmPassword)) {
            getAppBarUtils().enableActionItem(R.id.stylelib_action_bar_save_btn);
        } else {
            getAppBarUtils().disableActionItem(R.id.stylelib_action_bar_save_btn);
        }
    }
}
