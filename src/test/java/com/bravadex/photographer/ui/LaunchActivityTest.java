package com.bravadex.photographer.ui;

import android.content.Intent;

import com.bravadex.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class LaunchActivityTest extends AppTest {

    @Test
    public void opensLoginWithoutSession() {
        final ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class).setup();
        waitUntil("next screen", () -> shadowOf(app()).peekNextStartedActivity() != null || launch.get().isFinishing());
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
