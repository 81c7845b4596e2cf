/*
 * Starts the post details screen as a host would and drives TranslateUtils on it for license:1.
 * init() loads the license's translation feature and then runs the callback. Only after that
 * callback does the test call translate(), whose reply appears in a dialog showing the original
 * and translated text.
 */
package com.bravadex.android.sharedcomponents.utils;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.bravadex.android.sharedcomponents.R;
import com.bravadex.android.sharedcomponents.ui.HostStartedScreenTest;
import com.bravadex.android.sharedcomponents.ui.PostDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;

/**
 * A screen translates a message through the license's translation feature (POST api/v5/translate/).
 */
public class TranslateUtilsTest extends HostStartedScreenTest {

    @Test
    public void translatesMessageIntoLicenseLanguage() {
        PostDetailsActivity screen = start(PostDetailsActivity.class, new Intent()
                .putExtra(PercolateIntentExtrasKeys.LICENSE_UID, "license:1").putExtra(PercolateIntentExtrasKeys.POST_UID, "post:1"));
        TranslateUtils translateUtils = new TranslateUtils(screen, "license:1");
        // The lambda can only capture effectively final values, so the AtomicBoolean serves as a
        // mutable flag the callback can set.
        final AtomicBoolean ready = new AtomicBoolean();
        translateUtils.init(() -> ready.set(true));
        waitUntil("the translation feature", ready::get);

        translateUtils.translate("Hola a todos");
        // The latest dialog may be null or not yet showing while the request is in flight, so both
        // are checked.
        waitUntil("the translation", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Hola a todos", ((TextView) dialog.findViewById(R.id.translation_dialog_original_text)).getText().toString());
        // The server's translation prefixes the target language code, here "[en] ", to the
        // original text.
        assertEquals("[en] Hola a todos", ((TextView) dialog.findViewById(R.id.translation_dialog_translated_text)).getText().toString());
    }
}
