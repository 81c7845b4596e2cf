package com.bravadex.postform.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.bravadex.postform.R;
import com.bravadex.sdk.dto.Platform;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** F2: the form loads platforms, channels and schemas, then the channel and schema are picked. */
public class PostFormLoadDataTest extends PostFormTest {

    @Test
    public void loadsChannelsAndSchemasThenPicksChannelAndSchema() throws Exception {
        PostFormPlatformChannelActivity channels = channelsOf("Bravadex Demo");
        // Channels without a token or a v4 license channel, and platforms left empty, are not offered.
        assertEquals(Arrays.asList("Facebook", "Bravadex on Facebook", "Bravadex Shop", "Instagram", "bravadex.gram",
                "Twitter", "@bravadex"), rows(list(channels, R.id.post_form_platform_channel_recycler_view)));
        assertTrue(channels.postFormParams.getCanPublishNow());

        tap(list(channels, R.id.post_form_platform_channel_recycler_view), "bravadex.gram");
        PostFormSchemaActivity schema = next(PostFormSchemaActivity.class);
        assertEquals("instagram", schema.post.getPlatform());
        assertEquals(Long.valueOf(103), schema.post.getChannelId());
        // The platform's only schema is taken and leads to the custom creative form.
        PostFormCustomCreativeActivity form = next(PostFormCustomCreativeActivity.class);
        assertEquals("Instagram Story", form.postFormParams.getCurrentSchema().getName());
    }

    @Test
    public void facebookPostSkipsSchemaToSocialForm() throws Exception {
        PostFormMainActivity main = composeOn("Bravadex Shop");
        Platform facebook = main.postFormParams.getCurrentChannel().platform;
        assertEquals("Facebook Post", facebook.schemas.get(0).getName());
        assertEquals(null, main.postFormParams.getCurrentSchema());
        assertEquals(Long.valueOf(105), main.post.getChannelId());
    }

    @Test
    public void invalidTokenIsToldThenMissingChannelsCloseTheForm() throws Exception {
        PostFormLicenseSelectorActivity licenses = openFromAsset("paula@example.com", "photo-pass-1");
        tap(list(licenses, R.id.post_form_license_selector_recycler_view), "Field Team");
        PostFormLoadDataActivity load = next(PostFormLoadDataActivity.class);
        waitUntil("token warning", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please note; you have an invalid Twitter connection.  You should disconnect and reconnect this account.",
                shadowOf(warning).getMessage().toString());
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("load error", () -> ShadowAlertDialog.getLatestAlertDialog() != warning);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(load.getString(R.string.error_post_form_failed_to_load_license_channels), shadowOf(error).getMessage().toString());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("form closed", load::isFinishing);
    }
}
