/*
 * Shows the annotation help dialog unless the session's skip flag is set; pressing continue sets
 * that flag and dismisses it, while closing the dialog any other way leaves the flag unset so it
 * appears again next time.
 */
package com.bravadex.android.sharedcomponents.logic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.bravadex.android.sharedcomponents.R;
import com.bravadex.api.session.SessionManager;

/**
 * Logic related to showing a help dialog related to annotations
 */
public class AnnotationHelpDialogLogic {

    private final Activity context;

    public AnnotationHelpDialogLogic(Activity context) {
        this.context = context;
    }

    @SuppressLint("InflateParams")
    public void showDialog() {
        boolean skip = SessionManager.getInstance().getSkipAnnotationsHelpDialog(context);
        if (!skip) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // A null root is passed because the dialog supplies its own container, which is why
            // the inflate lint warning is suppressed.
            View view = LayoutInflater.from(context).inflate(
                    R.layout.dialog_annotations_help, null, false);
            builder.setView(view);
            final AlertDialog dialog = builder.create();
            dialog.show();

            // The lookup comes after show() because the dialog's content view is installed when
            // the dialog is shown, and findViewById can return null before that.
            Button continueButton = (Button) dialog
                    .findViewById(R.id.dialog_annotations_help_continue_button);
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SessionManager.getInstance()
                            .updateSkipAnnotationsHelpDialog(context, true);
                    dialog.dismiss();
                }
            });
        }
    }

}
