package com.bravadex.caffeine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * One-button message dialogs.
 */
public class DialogUtils {

    /**
     * Shows the message with an OK button that closes it, and returns the dialog already shown.
     */
    public static AlertDialog quickDialog(Activity activity, String message) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, closeDialogListener())
            .create();
        dialog.show();
        return dialog;
    }

    /**
     * A button listener that only dismisses its dialog.
     */
    public static DialogInterface.OnClickListener closeDialogListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
    }
}
