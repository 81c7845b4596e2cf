package com.bravadex.postform.ui;

import com.bravadex.postform.R;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** F1: the post form opens from an asset and the license to post in is chosen. */
public class PostFormLaunchTest extends PostFormTest {

    @Test
    public void opensFromAssetAndOffersEachLicense() throws Exception {
        PostFormLicenseSelectorActivity licenses = openFromAsset("paula@example.com", "photo-pass-1");
        assertEquals(Arrays.asList("Bravadex Demo", "Field Team", "Harbour Coffee"),
                rows(list(licenses, R.id.post_form_license_selector_recycler_view)));

        tap(list(licenses, R.id.post_form_license_selector_recycler_view), "Harbour Coffee");
        PostFormLoadDataActivity load = next(PostFormLoadDataActivity.class);
        assertEquals(Long.valueOf(2), load.postFormParams.getLicenseId());
        assertEquals(Long.valueOf(2), load.postSetData.getLicenseId());
        assertEquals(Long.valueOf(2), load.post.getLicenseId());
        assertEquals("draft", load.post.getStatus());
        assertEquals("image:4", load.postSetData.getMedias().get(0).getUid());
    }

    @Test
    public void singleLicenseIsChosenForTheUser() throws Exception {
        openFromAsset("lena@example.com", "photo-pass-5");
        PostFormLoadDataActivity load = next(PostFormLoadDataActivity.class);
        assertEquals(Long.valueOf(6), load.postFormParams.getLicenseId());
    }
}
