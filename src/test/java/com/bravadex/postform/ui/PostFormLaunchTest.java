/*
 * Opens the post form from an asset through PostFormTest's openFromAsset and follows it into the
 * loading and channel screens. A user with several licenses sees them listed and picks one. That
 * license's id then fills the params, the post set and a draft post, with the asset's media
 * attached. A user with a single license skips the list. When that license has nothing to post to,
 * the form shows an error dialog and closes once it is dismissed.
 */
package com.bravadex.postform.ui;

import android.content.DialogInterface;

import com.bravadex.postform.R;
import com.bravadex.postform.pojo.PostFormParams;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The post form opens from an asset and the license to post in is chosen. */
public class PostFormLaunchTest extends PostFormTest {

    @Test
    public void opensFromAssetAndOffersEachLicense() throws Exception {
        PostFormLicenseSelectorActivity licenses = openFromAsset("paula@example.com", "photo-pass-1");
        assertEquals(Arrays.asList("Bravadex Demo", "Field Team", "Harbour Coffee"),
                rows(list(licenses, R.id.post_form_license_selector_recycler_view)));

        tap(list(licenses, R.id.post_form_license_selector_recycler_view), "Harbour Coffee");
        PostFormLoadDataActivity load = next(PostFormLoadDataActivity.class);
        // The picked license's id, 2 here, must reach all three objects the load screen holds.
        assertEquals(Long.valueOf(2), load.postFormParams.getLicenseId());
        assertEquals(Long.valueOf(2), load.postSetData.getLicenseId());
        assertEquals(Long.valueOf(2), load.post.getLicenseId());
        assertEquals("draft", load.post.getStatus());
        // The asset the form was opened from comes along as the first media of the post set.
        assertEquals("image:4", load.postSetData.getMedias().get(0).getUid());
        // In this license Paula may only send posts for approval.
        PostFormPlatformChannelActivity channels = next(PostFormPlatformChannelActivity.class);
        assertFalse(channels.postFormParams.getCanPublishNow());
        assertEquals(PostFormParams.RoleName.CM_APPROVEE, channels.postFormParams.getUserRoleName());
    }

    @Test
    public void singleLicenseIsChosenForTheUser() throws Exception {
        // No license list is expected here: with one license the next screen is the load screen
        // itself.
        openFromAsset("lena@example.com", "photo-pass-5");
        PostFormLoadDataActivity load = next(PostFormLoadDataActivity.class);
        assertEquals(Long.valueOf(6), load.postFormParams.getLicenseId());
        // Nothing to post to in this license: the form says so and closes.
        waitUntil("load error", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The form closes only after the error dialog's positive button is tapped, which the next
        // wait checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("form closed", load::isFinishing);
    }
}
