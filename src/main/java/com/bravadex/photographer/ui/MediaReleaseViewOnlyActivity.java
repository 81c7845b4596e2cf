/*
 * Shows one saved release read-only and lets the user delete it. The media item comes from the
 * "image" extra and the release's index from "media_release_pos". The fields are filled from that
 * release and disabled, and the signature image is loaded from its stored path. A confirmed delete
 * removes the release at that index from the item's list. Every exit through back or CANCEL
 * returns RESULT_OK with the item, so the caller receives any removal.
 */
package com.bravadex.photographer.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravadex.android.style.utils.FontUtils;
import com.bravadex.android.utils.DateUtils;
import com.bravadex.caffeine.ActivityUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.photographer.interfaces.ActionBarInterface;
import com.bravadex.photographer.internal.lib.R;
import com.bravadex.photographer.pojo.MediaItem;
import com.bravadex.photographer.pojo.MediaReleaseInfo;

import java.io.File;
import java.text.DateFormat;

public class MediaReleaseViewOnlyActivity extends BaseActivity implements ActionBarInterface {
    /**
     * The item whose release list this screen reads from and may shrink. It is returned to the
     * caller on exit.
     */
    private MediaItem mediaItem;
    private MediaReleaseInfo mediaReleaseInfo;
    /**
     * Index of the shown release in the item's list. It is used both to read the release and to
     * delete it.
     */
    private int mediaReleasePos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_media_release);
        mediaItem = (MediaItem) ActivityUtils.getExtraObject(this, "image");
        // The extra is cast to Integer and unboxed into the int field.
        mediaReleasePos =
                (Integer) ActivityUtils.getExtraObject(this, "media_release_pos");
        // The index must be within the item's release list.
        mediaReleaseInfo = mediaItem.getMediaReleases().get(mediaReleasePos);
        setViews();
    }

    private void setViews() {
        actionBtnMenuLeft.setVisibility(View.GONE);
        // The right button is hidden, so CANCEL is the only action bar button in use.
        actionBtnLeft.setText("CANCEL");
        actionBtnRight.setVisibility(View.GONE);
        actionBtnLeft.setVisibility(View.VISIBLE);

        final EditText name = ViewUtils.findViewById(this,
                R.id.media_release_name_edittext);

        name.setText(mediaReleaseInfo.getName());
        name.setEnabled(false);

        EditText dob = ViewUtils.findViewById(this,
                R.id.media_release_date_of_birth_edittext);

        DateFormat dateFormat =
                DateUtils.getSystemDateFormat(this);
        // Formatted with the same system date format that MediaReleaseActivity uses to parse the
        // stored date.
        dob.setText(dateFormat.format(mediaReleaseInfo.getDateOfBirth()));
        dob.setEnabled(false);

        EditText email = ViewUtils.findViewById(this,
                R.id.media_release_email_edittext);
        email.setText(mediaReleaseInfo.getEmailAddress());
        email.setEnabled(false);

        TextView signature = ViewUtils.findViewById(this,
                R.id.media_release_signature_text);
        signature.setTextColor(FontUtils.getColor(this, R.color.blue));
        // A null or missing signature file leaves the image empty.
        showSignatureImage(mediaReleaseInfo.getSignatureImageFilePath());

        // The delete control belongs to the shared layout and is made visible only on this screen.
        View deleteRelease = ViewUtils.findViewById(this, R.id.media_release_delete_wrapper);

        deleteRelease.setVisibility(View.VISIBLE);
        deleteRelease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteReleaseDialog();
            }
        });

    }


    private void deleteReleaseDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Delete release?");
        builder.setPositiveButton(R.string.yes, onDialogYes);
        builder.setNegativeButton(R.string.no, null);
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Deletion happens only through this "yes" listener; "no" has no listener and just dismisses
     * the dialog.
     */
    private final DialogInterface.OnClickListener onDialogYes =
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteRelease();
                }
            };

    private void deleteRelease() {

        // The int argument selects List.remove(int), so the entry is removed by position rather
        // than by object equality.
        mediaItem.getMediaReleases().remove(mediaReleasePos);
        // Leaves through onBackPressed so the shortened list is returned with RESULT_OK.
        onBackPressed();

    }

    /**
     * @param signatureImageFileName
     *            show the signature the user has signed on the signature pad
     */
    void showSignatureImage(String signatureImageFileName) {
        if (signatureImageFileName != null &&
                new File(signatureImageFileName).exists()) {
            ImageView signatureImage = ViewUtils.findViewById(this,
                    R.id.media_release_signature_image);
            Bitmap signature = BitmapFactory.decodeFile(signatureImageFileName);
            if (signature != null) {
                signatureImage.setImageBitmap(signature);
                signatureImage.setTag(signatureImageFileName);
            }
        }
    }

    @Override
    protected void setCallback() {
        mCallback = this;
    }

    @Override
    protected void setActionBarListeners() {
        actionBtnRight.setOnClickListener(this);
        actionBtnLeft.setOnClickListener(this);
    }

    @Override
    public void actionBarRightButtonPressed(View view)  {

    }

    @Override
    public void actionBarLeftButtonPressed(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
            // RESULT_OK is sent whether or not a release was deleted. The caller takes the
            // returned item as the current one.
            this.setResult(RESULT_OK,
                    new Intent().putExtra("image", mediaItem));

        super.onBackPressed();
    }
}
