/*
 * Shows a drawing pad for a signature, optionally preloaded from an image file whose path comes in
 * the "existing_signature" extra, next to instruction text whose links have no underline. SAVE and
 * the back key both go to returnToMediaReleaseActivity. A drawn signature is written as a PNG into
 * the app cache directory and its absolute path is returned, and a failed write cancels. A blank
 * pad asks for confirmation before returning the blank flag. The clear area wipes the pad without
 * leaving the screen.
 */
package com.bravadex.photographer.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravadex.android.style.widgets.SignatureView;
import com.bravadex.android.style.widgets.URLSpanNoUnderline;
import com.bravadex.android.utils.XLog;
import com.bravadex.caffeine.ActivityUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.photographer.interfaces.ActionBarInterface;
import com.bravadex.photographer.internal.lib.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SignatureActivity extends BaseActivity implements ActionBarInterface {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_signature);

        setViews();
    }

    private void setViews() {
        // Only SAVE is visible; both left buttons are hidden, which is why
        // actionBarLeftButtonPressed can stay empty.
        actionBtnMenuLeft.setVisibility(View.GONE);
        actionBtnLeft.setVisibility(View.GONE);
        actionBtnRight.setVisibility(View.VISIBLE);
        actionBtnRight.setText("SAVE");

        showTermsAndConditions();
        setClearButton();
        showExistingSignature();
    }

    private void showExistingSignature() {
        String existingSignaturePath = ActivityUtils.getExtraString(this, "existing_signature");
        File existingSignature = new File(existingSignaturePath);
        // A path with no file on disk is skipped, leaving the pad empty.
        if (existingSignature.exists()) {
            SignatureView signatureView = ViewUtils.findViewById(this, R.id.media_release_signature);
            Bitmap bitmap = BitmapFactory.decodeFile(existingSignature.getAbsolutePath());
            signatureView.setInitBitmap(bitmap);
        }
    }

    private void showTermsAndConditions() {
        TextView termsAndConditions = ViewUtils.findViewById(this, R.id.media_release_terms_and_conditions);
        termsAndConditions.setText(Html.fromHtml(getString(R.string.media_release_signature_instructions)));
        // LinkMovementMethod makes the HTML links tappable and has the TextView keep its text as a
        // Spannable, which removeLinkUnderline casts to, so this call must come first.
        termsAndConditions.setMovementMethod(LinkMovementMethod.getInstance());
        removeLinkUnderline(termsAndConditions);
    }

    private void setClearButton() {
        RelativeLayout clearWrapper = ViewUtils.findViewById(this, R.id.media_release_clear_wrapper);
        clearWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSignature();
            }
        });
    }

    @Override
    protected void setCallback() {
        mCallback = this;
    }

    @Override
    protected void setActionBarListeners() {
        actionBtnLeft.setOnClickListener(this);
        actionBtnRight.setOnClickListener(this);
    }

    /**
     * Save and back both end here. A blank canvas prompts the user, then returns signature_blank.
     */
    private void returnToMediaReleaseActivity() {
        SignatureView signature = ViewUtils.findViewById(this, R.id.media_release_signature);
        if (signature.hasData()) {
            Bitmap signatureBitmap = signature.getCanvasBitmap();
            String signatureImageLoc = saveSignatureAsPng(signatureBitmap);
            // A null path means the PNG could not be written; the caller gets RESULT_CANCELED with
            // no extras.
            if (signatureImageLoc == null) {
                setResult(RESULT_CANCELED);
                finish();
                return;
            }

            Intent signatureData = new Intent();
            // The extra holds the absolute path of the cache file, not just its name.
            signatureData.putExtra("signature_image_file_name", signatureImageLoc);
            setResult(RESULT_OK, signatureData);
            finish();
        } else {
            alertEmptyCanvas();
        }
    }

    /**
     * OK goes through superOnBackPressed to skip the overridden onBackPressed, which would show
     * this dialog again. The caller is told the pad was left blank under "signature_blank".
     */
    private void alertEmptyCanvas() {
        new AlertDialog.Builder(this)
                .setMessage("Signature is blank. Current media release will be deleted.")
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                       setResult(RESULT_OK, new Intent().putExtra("signature_blank", "true"));
                       superOnBackPressed();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .create()
                .show();

    }

    private void superOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back runs the same save path as SAVE, so a drawn signature is saved on back as well.
        returnToMediaReleaseActivity();
    }

    @Override
    public void actionBarLeftButtonPressed(View v) {
    }

    @Override
    public void actionBarRightButtonPressed(View v) {
        returnToMediaReleaseActivity();
    }

    private void clearSignature() {
        SignatureView signature = ViewUtils.findViewById(this, R.id.media_release_signature);
        signature.clearCanvas();
    }

    private String saveSignatureAsPng(Bitmap bmp) {
        File root = getCacheDir();
        // Time-stamped name in the cache directory, so each save makes a new file instead of
        // overwriting an earlier one unless two saves fall in the same millisecond.
        File file = new File(root, "percolate_media_release_signature_"+System.currentTimeMillis()+".png");

        try {
            FileOutputStream out = new FileOutputStream(file);
            // For PNG the quality argument is ignored, since the format is lossless.
            boolean compressed = bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            // The stream is closed before the result check, so a failed compress still releases
            // it; the throw then lands in the catch below.
            out.close();
            if (!compressed) {
                throw new IOException("PNG compression failed");
            }
            XLog.d("Signature image saved to " + file.getAbsolutePath());
        } catch (Exception ex) {
            XLog.e("Error saving signature image.", ex);
            // Any exception, including the compress failure above, deletes the partial file and
            // returns null.
            file.delete();
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * Swaps each URLSpan for a URLSpanNoUnderline with the same URL over the same range, then sets
     * the text back on the view.
     */
    private void removeLinkUnderline(TextView textView) {
        Spannable spannable = (Spannable) textView.getText();
        URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);

        // getSpans returns an array snapshot, so removing and adding spans inside the loop does
        // not disturb the iteration.
        for (URLSpan span_ : spans) {
            int start = spannable.getSpanStart(span_);
            int end = spannable.getSpanEnd(span_);
            spannable.removeSpan(span_);
            URLSpan span = new URLSpanNoUnderline(span_.getURL());
            spannable.setSpan(span, start, end, 0);
        }

        textView.setText(spannable);
    }
}
