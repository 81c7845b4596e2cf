package com.bravadex.postform.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.bravadex.android.sharedcomponents.adapters.RecyclerArrayAdapter;
import com.bravadex.android.sharedcomponents.utils.PercolateIntentExtrasKeys;
import com.bravadex.api.session.SessionManager;
import com.bravadex.photographer.activities.PostActivity;
import com.bravadex.postform.R;
import com.bravadex.sdk.dto.ChannelV5;
import com.bravadex.sdk.dto.License;
import com.bravadex.sdk.dto.Media;
import com.bravadex.sdk.dto.Platform;
import com.bravadex.sdk.dto.Schema;
import com.bravadex.testing.AppTest;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.robolectric.Robolectric;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the post form as the photographer app opens it: the "Post" button of an asset starts
 * PostActivity with the asset's media, and each screen starts the next.
 */
public abstract class PostFormTest extends AppTest {

    /** Logs in and opens the post form on the asset, up to the license picker. */
    static PostFormLicenseSelectorActivity openFromAsset(String email, String password) throws Exception {
        logIn(email, password);
        Intent post = new Intent(app(), PostActivity.class).putExtra(PercolateIntentExtrasKeys.MEDIA, media("image:4"));
        Robolectric.buildActivity(PostActivity.class, post).setup();
        next(PostFormLaunchActivity.class);
        return next(PostFormLicenseSelectorActivity.class);
    }

    /** Paula's channel picker for the license. */
    static PostFormPlatformChannelActivity channelsOf(String license) throws Exception {
        return channelsOf(openFromAsset("paula@example.com", "photo-pass-1"), license);
    }

    static PostFormPlatformChannelActivity channelsOf(PostFormLicenseSelectorActivity licenses, String license) {
        tap(list(licenses, R.id.post_form_license_selector_recycler_view), license);
        next(PostFormLoadDataActivity.class);
        return next(PostFormPlatformChannelActivity.class);
    }

    /** The compose screen of Paula's channel in the Bravadex Demo license. */
    static PostFormMainActivity composeOn(String channel) throws Exception {
        return composeOn(channelsOf("Bravadex Demo"), channel);
    }

    static PostFormMainActivity composeOn(PostFormPlatformChannelActivity channels, String channel) {
        tap(list(channels, R.id.post_form_platform_channel_recycler_view), channel);
        next(PostFormSchemaActivity.class);
        return next(PostFormMainActivity.class);
    }

    /** The started screen, which must be of the type, created and shown. */
    static <T extends Activity> T next(Class<T> type) {
        waitUntil(type.getSimpleName(), () -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static RecyclerView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** Names of the list's rows: licenses, platforms, channels or schemas. */
    static List<String> rows(RecyclerView list) {
        RecyclerArrayAdapter<?, ?> adapter = (RecyclerArrayAdapter<?, ?>) list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object item = adapter.getItem(i);
            names.add(item instanceof License ? ((License) item).getName()
                    : item instanceof ChannelV5 ? ((ChannelV5) item).getName()
                    : item instanceof Platform ? ((Platform) item).getName() : ((Schema) item).getName());
        }
        return names;
    }

    /** Taps the list row with the name, as a finger would. */
    static void tap(RecyclerView list, String name) {
        int position = rows(list).indexOf(name);
        list.scrollToPosition(position);
        waitUntil("row " + name, () -> list.getLayoutManager().findViewByPosition(position) != null);
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Types the text at the cursor of the post body, key by key. */
    static void type(Activity activity, String text) {
        EditText body = activity.findViewById(R.id.post_text);
        for (char c : text.toCharArray()) {
            body.getText().insert(body.getSelectionEnd(), String.valueOf(c));
        }
    }

    /** Presses and releases the back key. */
    static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The media record as the asset library loads it from the server. */
    static Media media(String uid) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://bravadex.com/api/v3/media/" + uid).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + SessionManager.getInstance().getOauth2TokenKey());
        return new ObjectMapper().disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES).readValue(c.getInputStream(), Media.class);
    }
}
