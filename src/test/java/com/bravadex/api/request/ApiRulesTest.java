/*
 * Checks four rules of the API layer under Robolectric with the real application: how the flavor
 * picks the server, how the session store round-trips, how a post reply keeps keys it has no field
 * for, and how API date strings parse. Each test starts with the device id setting fixed and the
 * shared SessionManager dropped, so getInstance builds a new manager every time.
 */
package com.bravadex.api.request;

import android.app.Application;
import android.provider.Settings;

import com.bravadex.android.utils.DatePattern;
import com.bravadex.android.utils.DateUtils;
import com.bravadex.api.ApiConstants;
import com.bravadex.api.request.posts.ApiGetPostSet;
import com.bravadex.api.session.SessionManager;
import com.bravadex.api.utils.ExtraFieldUtils;
import com.bravadex.api.utils.SecurePreferences;
import com.bravadex.sdk.dto.Post;
import com.bravadex.sdk.dto.PostSet;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Rules the API layer rests on: server choice, the session store, reply parsing, API dates. */
@RunWith(RobolectricTestRunner.class)
public class ApiRulesTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The same fixed string is the key given to the SecurePreferences built in the session
        // test.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5c0ffee5c0ffee51");
        // Clearing the singleton keeps a manager changed by one test from leaking into the next.
        SessionManager.setInstance(null);
    }

    @Test
    public void prodFlavorIgnoresTheServerStoredInTheSession() {
        SessionManager.getInstance().storeSelectedServer(app, ApiConstants.Servers.CHAI);
        // The flavor "Prod" must win over the stored CHAI, while "internal" after it takes the
        // stored choice, so init rewrites SELECTED_SERVER on every call.
        ApiConstants.init(app, "Prod");
        assertEquals(ApiConstants.Servers.PROD, ApiConstants.SELECTED_SERVER);
        ApiConstants.init(app, "internal");
        assertEquals(ApiConstants.Servers.CHAI, ApiConstants.SELECTED_SERVER);
    }

    @Test
    public void storedSessionResumesInAFreshManagerAndAMissingKeyReadsEmpty() {
        SecurePreferences store = new SecurePreferences(app, "rules", "5c0ffee5c0ffee51", true);
        store.put("kept", "value");
        assertEquals("value", store.getString("kept"));
        // A key never stored reads as the empty string rather than null.
        assertEquals("", store.getString("never-stored"));
        SessionManager.getInstance().startSession(app, "token-1", "Paula", "paula@example.com", 7L, "user:1", null);
        // The manager is dropped right after startSession, so the resume below can only succeed
        // from what was written to storage.
        SessionManager.setInstance(null);
        assertEquals("token-1", SessionManager.getInstance().resumeSession(app));
        assertEquals("user:1", SessionManager.getInstance().getUserId());
        assertEquals("paula@example.com", SessionManager.getInstance().getUserEmail(app));
    }

    @Test
    public void postReplyKeepsUnknownKeysAsExtraFields() {
        ApiGetPostSet request = new ApiGetPostSet.Builder(app).build();
        // The post at post_set_data[0].posts[0] carries a key the test treats as unknown; it must
        // survive parsing as an extra field.
        PostSet postSet = request.parseStringToJson(
                "{\"post_set_data\":[{\"id\":3,\"posts\":[{\"id\":9,\"body_with_mentions\":\"hi @Ann\"}]}]}");
        Post post = postSet.getPostSetData().get(0).getPosts().get(0);
        assertTrue(ExtraFieldUtils.hasField(post, "body_with_mentions"));
        assertEquals("hi @Ann", ExtraFieldUtils.getField(post, "body_with_mentions"));
    }

    @Test
    public void apiDatesParseWithOffsetOrZuluAndBlankIsNull() {
        DateTime offset = DateUtils.parseJsonDateStr("2016-09-07T05:00:00+00:00", DatePattern.FULL_TIME_RFC_800_1);
        DateTime zulu = DateUtils.parseJsonDateStr("2016-09-07T05:00:00Z", DatePattern.FULL_TIME_GMT);
        // Both strings name one instant, one with a "+00:00" offset and one with "Z", each read
        // with its own pattern; the expected value is built in UTC so the JVM's zone cannot shift
        // it.
        assertEquals(new DateTime(2016, 9, 7, 5, 0, DateTimeZone.UTC).getMillis(), offset.getMillis());
        assertEquals(offset.getMillis(), zulu.getMillis());
        // A blank string gives null instead of throwing.
        assertNull(DateUtils.parseJsonDateStr(" ", DatePattern.YEAR_MONTH_DAY));
    }
}
