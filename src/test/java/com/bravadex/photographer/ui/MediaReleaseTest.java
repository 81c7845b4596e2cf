/*
 * Signs media releases through the real form and signature pad under Robolectric, then checks what
 * the upload service sends to the test server and what the view-only and terms screens show. Each
 * test logs in first, and photos take the license selected then. photo writes a small JPEG and
 * wraps it in an item, openForm fills the form and picks a birth date, and returnFromPad signs the
 * pad or leaves it blank and feeds its result back. signedItem chains these steps and returns the
 * item with one release. upload and start hand items to the service, and server reads or steers
 * the test server, including holding and releasing requests to force an order.
 */
package com.bravadex.photographer.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravadex.android.utils.MediaType;
import com.bravadex.api.session.SessionManager;
import com.bravadex.photographer.internal.lib.R;
import com.bravadex.photographer.pojo.MediaItem;
import com.bravadex.photographer.service.UploadService;
import com.bravadex.testing.AppTest;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A media release signed on the preview's release form, uploaded after its photo, viewed
 * and deleted on the view-only screen, and the release terms the signature pad links to.
 */
public class MediaReleaseTest extends AppTest {

    @Before
    public void logInAndKnowImages() {
        // Every item needs a session and a selected license, which photo reads.
        logIn("paula@example.com", "photo-pass-1");
        // Drops the starts the login made so they are not read as this test's.
        shadowOf(app()).clearNextStartedActivities();
        // Robolectric's MIME map starts empty; without these mappings the photo files would not
        // resolve to image types.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
    }

    @Test
    public void signedReleaseReachesServerWithItsPhoto() throws Exception {
        MediaItem item = signedItem(photo());
        assertEquals(1, item.getMediaReleases().size());

        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("fa")); // a device whose digits are not Latin
        // The default locale is restored even if the upload fails, so later tests keep Latin
        // digits.
        try {
            upload(item);
        } finally {
            Locale.setDefault(locale);
        }

        JsonNode release = server("api/v4/release").path("data").get(0);
        // The photo's server uid ties the release to it through reference_uid.
        assertTrue(item.getServerResponse().getUid().startsWith("image:"));
        assertEquals(item.getServerResponse().getUid(), release.path("reference_uid").asText());
        assertEquals("Jane Doe", release.path("name").asText());
        assertEquals("jane@example.com", release.path("email").asText());
        // The birthdate must arrive in Latin digits in year-month-day form, although the device
        // locale writes numbers otherwise.
        assertEquals("1990-05-17", release.path("birthdate").asText());
        // License 1 is the one selected when the photo was made.
        assertEquals("1", release.path("license_id").asText());
        // The signature is uploaded as an image at signature_url and must decode to a bitmap that
        // is not empty.
        Bitmap signature = BitmapFactory.decodeStream(new URL(release.path("signature_url").asText()).openStream());
        assertTrue(signature.getWidth() > 0);
    }

    /**
     * A batch of a photo with a release and one without, the release still uploading when the
     * second photo comes back (the stand-in holds the photos and the release to fix that order).
     */
    @Test
    public void releaseStillUploadingWhenTheBatchEndsArrives() throws Exception {
        MediaItem signed = signedItem(photo());
        final List<String> reports = new ArrayList<>();
        // Listening for the completion broadcast and for all three failure broadcasts lets the
        // final check catch any failure report, not only a missing success.
        IntentFilter filter = new IntentFilter("com.bravadex.constants.BROADCAST_UPLOAD_MEDIA_RELEASE_COMPLETE");
        filter.addAction("com.bravadex.constants.BROADCAST_UPLOAD_MEDIA_FAILURE");
        filter.addAction("com.bravadex.constants.BROADCAST_UPLOAD_MEDIA_RELEASE_FAILURE");
        filter.addAction("com.bravadex.constants.BROADCAST_MISC_FAILURE");
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reports.add(intent.getAction());
            }
        }, filter);
        // From here on, the server holds media and release requests until they are unheld, which
        // lets the test choose the order of replies.
        server("POST", "stub/hold?path=api/v3/media", null);
        server("POST", "stub/hold?path=api/v4/release", null);

        final UploadService service = start(signed, photo());
        // Both photos are held at the server before any reply goes out.
        waitUntil("both photos at the server", () -> server("stub/held").size() == 2);
        // Only the signed photo gets its reply, matched by file name, so its release can start
        // while the other photo is still pending.
        server("POST", "stub/unhold?path=api/v3/media&filename=" + new File(signed.getPath()).getName(), null);
        waitUntil("the release at the server", () -> server("stub/held").findValuesAsText("path").contains("api/v4/release"));
        // Answers the remaining photo, which ends the batch while the release is still held.
        server("POST", "stub/unhold?path=api/v3/media", null);
        // Reads the service's private queue fields by reflection and waits for the release queue's
        // lastItem field to turn true.
        waitUntil("the batch's last photo back", () -> ReflectionHelpers.getField(ReflectionHelpers.getField(
                ReflectionHelpers.getField(service, "mediaUploadQueue"), "mediaReleaseUploadQueue"), "lastItem"));
        // Only now does the release get its reply, after the batch has ended.
        server("POST", "stub/unhold?path=api/v4/release", null);

        waitUntil("the service to stop", () -> shadowOf(service).isStoppedBySelf());
        assertEquals(1, server("api/v4/release").path("data").size());
        // Exactly one report came, the release-complete one; no failure broadcast was sent.
        assertEquals(Collections.singletonList("com.bravadex.constants.BROADCAST_UPLOAD_MEDIA_RELEASE_COMPLETE"), reports);
    }

    @Test
    public void releaseWithoutNameOrEmailStillUploads() throws Exception {
        MediaItem item = signedItem(photo());
        // A null name and a blank email must not stop the upload.
        item.getMediaReleases().get(0).setName(null);
        item.getMediaReleases().get(0).setEmailAddress(" ");
        upload(item);
        // The missing name reaches the server as an empty string.
        assertEquals("", server("api/v4/release").path("data").get(0).path("name").asText());
        assertEquals(item.getServerResponse().getUid(), server("api/v4/release").path("data").get(0).path("reference_uid").asText());
    }

    @Test
    public void formRefusesNameThatIsNotFull() throws Exception {
        // An empty name, and later a one-word name, both get the same refusal when the signature
        // field is tapped.
        MediaReleaseActivity form = openForm(photo(), "");
        form.findViewById(R.id.media_release_signature_text).performClick();
        assertEquals("Please provide your full name", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        ((EditText) form.findViewById(R.id.media_release_name_edittext)).setText("Jane");
        form.findViewById(R.id.media_release_signature_text).performClick();
        assertEquals("Please provide your full name", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The pad was never started, so no release can be made without a full name.
        assertNull(shadowOf(form).getNextStartedActivityForResult());
    }

    @Test
    public void blankSignatureKeepsTheFormAndItsEntriesWithoutARelease() throws Exception {
        MediaReleaseActivity form = openForm(photo(), "Jane Doe");
        // A blank pad confirmed as blank returns to the form without finishing it or adding a
        // release, and the entries stay for another try.
        returnFromPad(form, false);
        assertFalse(form.isFinishing());
        assertEquals("Jane Doe", ((EditText) form.findViewById(R.id.media_release_name_edittext)).getText().toString());
        assertEquals("jane@example.com", ((EditText) form.findViewById(R.id.media_release_email_edittext)).getText().toString());

        // Signing on the second try finishes the form with one release.
        returnFromPad(form, true);
        assertTrue(form.isFinishing());
        MediaItem item = (MediaItem) shadowOf(form).getResultIntent().getSerializableExtra("image");
        assertEquals(1, item.getMediaReleases().size());
    }

    @Test
    public void viewOnlyScreenShowsAndDeletesRelease() throws Exception {
        MediaItem item = signedItem(photo());
        // media_release_pos selects the item's first release for display.
        Intent intent = new Intent(app(), MediaReleaseViewOnlyActivity.class)
                .putExtra("image", item).putExtra("media_release_pos", 0);
        MediaReleaseViewOnlyActivity view = Robolectric.buildActivity(MediaReleaseViewOnlyActivity.class, intent).setup().get();
        EditText name = view.findViewById(R.id.media_release_name_edittext);
        assertEquals("Jane Doe", name.getText().toString());
        // The view-only screen shows the fields but does not let them be edited.
        assertFalse(name.isEnabled());
        assertFalse(((EditText) view.findViewById(R.id.media_release_date_of_birth_edittext)).getText().toString().isEmpty());
        assertNotNull(((ImageView) view.findViewById(R.id.media_release_signature_image)).getTag());

        view.findViewById(R.id.media_release_delete_wrapper).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete release?", shadowOf(confirm).getMessage());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the dialog click before the screen is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(view.isFinishing());
        MediaItem back = (MediaItem) shadowOf(view).getResultIntent().getSerializableExtra("image");
        assertTrue(back.getMediaReleases().isEmpty());
    }

    @Test
    public void termsLinkOpensReleaseFormOfLicense() {
        // An empty existing signature opens the pad blank.
        Intent padIntent = new Intent(app(), SignatureActivity.class).putExtra("existing_signature", "");
        SignatureActivity pad = Robolectric.buildActivity(SignatureActivity.class, padIntent).setup().get();
        TextView terms = pad.findViewById(R.id.media_release_terms_and_conditions);
        Spanned text = (Spanned) terms.getText();
        // Clicks the first link in the terms text, as a tap on it would.
        text.getSpans(0, text.length(), URLSpan.class)[0].onClick(terms);

        Intent link = shadowOf(app()).getNextStartedActivity();
        // The link is resolved through the package manager, so it must match an intent filter
        // declared for the terms screen.
        ResolveInfo target = app().getPackageManager().resolveActivity(link, 0);
        assertEquals(TermsAndConditionsActivity.class.getName(), target.activityInfo.name);

        TermsAndConditionsActivity termsScreen = Robolectric.buildActivity(TermsAndConditionsActivity.class, link).setup().get();
        WebView webView = termsScreen.findViewById(R.id.terms_and_conditions_webview);
        // The terms arrive asynchronously and are loaded into the web view as data with a base
        // URL.
        waitUntil("the release form", () -> shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("Media release"));
        // The loaded text names the license, which shows it is the selected license's release
        // form.
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("I grant Bravadex Demo"));
    }

    /** A photo as the camera leaves it, and its item as the dashboard makes it. */
    private static MediaItem photo() throws IOException {
        // System.nanoTime keeps file names distinct across the photos made in one test.
        File file = new File(app().getExternalFilesDir(null), "IMG_" + System.nanoTime() + ".jpg");
        // A 40 by 30 solid blue bitmap, compressed to JPEG at quality 90, gives a real image file
        // that can be decoded.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The item takes the license selected at this moment.
        return new MediaItem(MediaType.IMAGE, file.getPath(), SessionManager.getInstance().getSelectedLicenseId(app()));
    }

    /** The release form as the preview opens it, with the name, an email and a date of birth picked. */
    private static MediaReleaseActivity openForm(MediaItem item, String name) {
        Intent intent = new Intent(app(), MediaReleaseActivity.class).putExtra("image", item);
        MediaReleaseActivity form = Robolectric.buildActivity(MediaReleaseActivity.class, intent).setup().get();
        ((EditText) form.findViewById(R.id.media_release_name_edittext)).setText(name);
        ((EditText) form.findViewById(R.id.media_release_email_edittext)).setText("jane@example.com");
        // Tapping the field opens a DatePickerDialog; updateDate takes a zero-based month, so 4 is
        // the fifth month, which the server later shows as 05.
        form.findViewById(R.id.media_release_date_of_birth_edittext).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1990, 4, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the positive button posted, so the picked date is in the field before the form
        // is used.
        shadowOf(Looper.getMainLooper()).idle();
        return form;
    }

    /** Fills the form for Jane Doe, signs it, and returns the item the form gives back. */
    private static MediaItem signedItem(MediaItem item) {
        MediaReleaseActivity form = openForm(item, "Jane Doe");
        returnFromPad(form, true);
        // Signing finishes the form, and its result carries the item under "image" with the new
        // release.
        assertTrue(form.isFinishing());
        return (MediaItem) shadowOf(form).getResultIntent().getSerializableExtra("image");
    }

    /**
     * Opens the signature pad from the form, signs it (or leaves it blank and confirms), saves,
     * and hands the pad's result back to the form.
     */
    private static void returnFromPad(MediaReleaseActivity form, boolean sign) {
        form.findViewById(R.id.media_release_signature_text).performClick();
        // The form starts the pad for a result; that same intent builds the pad and routes its
        // result back.
        ShadowActivity.IntentForResult padIntent = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(SignatureActivity.class.getName(), padIntent.intent.getComponent().getClassName());
        SignatureActivity pad = Robolectric.buildActivity(SignatureActivity.class, padIntent.intent).setup().get();
        if (sign) {
            android.view.View signatureView = pad.findViewById(R.id.media_release_signature);
            // One stroke goes down at (20, 20), moves to (120, 60) after 10 ms and lifts at (200,
            // 30) after 20 ms, enough to make the pad not blank.
            signatureView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
            signatureView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 120, 60, 0));
            signatureView.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 200, 30, 0));
        }
        // The pad's right action button saves.
        pad.actionBtnRight.performClick();
        if (!sign) {
            // Saving a blank pad asks first; confirming clears the release and finishes the pad.
            AlertDialog blank = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Signature is blank. Current media release will be deleted.", shadowOf(blank).getMessage());
            blank.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(pad.isFinishing());
        shadowOf(form).receiveResult(padIntent.intent, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
    }

    /** Starts the upload service with the item as the preview does, and waits for its release on the server. */
    private static void upload(MediaItem item) {
        start(item);
        // Waits until the server lists exactly one release.
        waitUntil("the release on the server", () -> server("api/v4/release").path("data").size() == 1);
    }

    private static UploadService start(MediaItem... items) {
        Intent upload = new Intent(app(), UploadService.class)
                .putExtra("MEDIA_LIST", new ArrayList<>(Arrays.asList(items)));
        // Creates the service and delivers one start command with flags 0 and start id 1, as a
        // first start would get.
        return Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1).get();
    }
}
