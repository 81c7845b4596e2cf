/*
 * Runs api-library calls straight from their request classes against the test server, with no
 * screen involved. Retrofit builders are run synchronously: the first execute() builds the Call
 * and the second one sends it. Spice requests go through run() on the spice manager of a dashboard
 * built in setup. Setup clears Retrofit's static state, logs in, and only then builds the
 * dashboard. Most tests change server state and read it back, either through the api or through
 * server(path).
 */
package com.bravadex.api.request;

import android.content.Intent;

import com.bravadex.api.interfaces.SpiceManagerInterface;
import com.bravadex.api.request.activity.ApiGetActivityStream;
import com.bravadex.api.request.brief.ApiGetBriefData;
import com.bravadex.api.request.brief.ApiPostBrief;
import com.bravadex.api.request.feature.ApiGetFeature;
import com.bravadex.api.request.interaction.ApiGetInteractions;
import com.bravadex.api.request.interaction.ApiPostInteraction;
import com.bravadex.api.request.monitoring.flagging.ApiDeleteFlag;
import com.bravadex.api.request.monitoring.flagging.ApiGetFlags;
import com.bravadex.api.request.monitoring.flagging.ApiPostFlag;
import com.bravadex.api.request.monitoring.flagging.ApiPutFlag;
import com.bravadex.api.request.monitoring.inbox.ApiGetFacebookConversationThread;
import com.bravadex.api.request.monitoring.inbox.ApiGetFacebookConversations;
import com.bravadex.api.request.monitoring.inbox.ApiGetTwitterConversationThread;
import com.bravadex.api.request.monitoring.inbox.ApiGetTwitterConversations;
import com.bravadex.api.request.posts.ApiGetPostPlug;
import com.bravadex.api.request.shares.ApiGetShare;
import com.bravadex.api.request.shares.ApiGetShares;
import com.bravadex.api.request.task.ApiDeleteTask;
import com.bravadex.api.request.task.ApiGetTasks;
import com.bravadex.api.request.task.ApiPostTask;
import com.bravadex.api.request.task.ApiPutTask;
import com.bravadex.api.request.tokens.ApiDeleteDisconnectToken;
import com.bravadex.api.request.vendor.ApiDeleteFacebookLike;
import com.bravadex.api.request.vendor.ApiGetFacebookMentionsSearch;
import com.bravadex.api.request.vendor.ApiGetTweet;
import com.bravadex.api.request.vendor.ApiPostFacebookLike;
import com.bravadex.api.request.vendor.ApiPostTwitterFavorite;
import com.bravadex.api.service.PercolateSpiceManager;
import com.bravadex.api.session.SessionManager;
import com.bravadex.photographer.ui.DashboardActivity;
import com.bravadex.photographer.ui.LoginActivity;
import com.bravadex.sdk.dto.ActivityStreamItem;
import com.bravadex.sdk.dto.Brief;
import com.bravadex.sdk.dto.FacebookMention;
import com.bravadex.sdk.dto.Flag;
import com.bravadex.sdk.dto.InteractionData;
import com.bravadex.sdk.dto.Task;
import com.bravadex.sdk.dto.TwitterConversationMessage;
import com.bravadex.testing.AppTest;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.request.listener.RequestListener;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The api library's calls that no screen makes, each through its own request
 * class, run as the app runs them (spice requests on a screen's PercolateSpiceManager, Retrofit
 * calls through RetrofitApiFactory) against the stand-in.
 */
public class ApiCallsTest extends AppTest {

    /**
     * Set in setup from the dashboard, and used by every run().
     */
    private PercolateSpiceManager spiceManager;

    @Before
    public void logInAsPaula() {
        // A new process: Retrofit is built on first use with the session's token.
        RetrofitApiFactory.retrofitLogic = null;
        // The factory's cache is cleared along with its logic, so no api object built under an
        // earlier session is reused.
        RetrofitApiFactory.cache.clear();
        RetrofitLogic.retrofit = null;
        Intent next = logIn("paula@example.com", "photo-pass-1");
        // The dashboard is taken through create() and start() only. Its spice manager is what
        // run() executes on.
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, next).create().start().get();
        spiceManager = ((SpiceManagerInterface) dashboard).getSpiceManager();
    }

    @Test
    public void tasksAreCreatedListedUpdatedAndDeleted() throws Exception {
        Task task = new Task();
        task.setTitle("Shoot the spring menu");
        // ApiPostTask returns the created task with its server id, which tasks() then filters on.
        Task created = new ApiPostTask(app(), task).execute().execute().body().getData();
        assertEquals("Shoot the spring menu", tasks(created.getId()).get(0).getTitle());

        created.setTitle("Shoot the summer menu");
        assertEquals("Shoot the summer menu", new ApiPutTask(app(), created).execute().execute().body().getData().getTitle());
        assertEquals("Shoot the summer menu", tasks(created.getId()).get(0).getTitle());

        assertTrue(new ApiDeleteTask(app(), created.getId()).execute().execute().isSuccessful());
        // After the delete succeeds, filtering by the deleted id must return an empty list.
        assertTrue(tasks(created.getId()).isEmpty());
    }

    @Test
    public void aCallRefusedBeforeSignInGoesThroughAfterIt() throws Exception {
        SessionManager.getInstance().killSession(app());
        // Clears the intents from killing the session, so the login screen starts from a clean
        // queue.
        shadowOf(app()).clearNextStartedActivities();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ApiGetTasks.Builder mine = new ApiGetTasks.Builder(app());
        assertEquals(401, mine.build().execute().execute().code());

        logIn(login, "paula@example.com", "photo-pass-1");
        // The same builder is built again after sign-in, and this call must succeed. The token
        // therefore cannot be fixed when the builder was made.
        assertTrue(mine.build().execute().execute().isSuccessful());
    }

    @Test
    public void theActivityStreamPagesWithItsCursor() throws Exception {
        // The stream is limited to two items per page, so the first page ends at activity:2.
        // Passing that id as the after key gives a second page holding only activity:3.
        ApiGetActivityStream.Builder stream = new ApiGetActivityStream.Builder(app())
                .licenseIds(Collections.singletonList("1")).limit(2);
        List<ActivityStreamItem> first = stream.build().execute().execute().body().getData();
        assertEquals("activity:2", first.get(1).getId());
        List<ActivityStreamItem> second = stream.afterKey(first.get(1).getId()).build().execute().execute().body().getData();
        assertEquals(1, second.size());
        assertEquals("activity:3", second.get(0).getId());
    }

    @Test
    public void inboxThreadsAreReadAndAFlagIsPutAndRemoved() {
        // The last three arguments are null, null and "20". The key tests later fill the two
        // nulls.
        assertEquals("t_1001", run(new ApiGetFacebookConversations(app(), "1", null, null, "20")).getData().get(0).getId());
        assertEquals(2, run(new ApiGetFacebookConversationThread(app(), "t_1001", "1", null, null, "20")).getData().size());
        assertEquals("dm_2", run(new ApiGetTwitterConversations(app(), "2", null, null, "20")).getData().get(0).getId());
        List<TwitterConversationMessage> thread = run(new ApiGetTwitterConversationThread(app(), "4455", "2", null, null, "20")).getData();
        assertEquals("dm_1", thread.get(0).getId());

        Flag flag = new Flag();
        flag.setDescription("Angry customer");
        flag.setUrgent(true);
        // The posted flag comes back with its id, which the update and the delete then use.
        Flag put = run(new ApiPostFlag(app(), flag)).getData();
        put.setDescription("Angry customer, answered");
        run(new ApiPutFlag(app(), put));
        Flag listed = run(new ApiGetFlags.Builder(app()).build()).getData().get(0);
        assertEquals("Angry customer, answered", listed.getDescription());
        // The delete reply parses to a Boolean, and true is expected.
        assertTrue(run(new ApiDeleteFlag(app(), String.valueOf(put.getId()))));
        assertTrue(run(new ApiGetFlags.Builder(app()).build()).getData().isEmpty());
    }

    @Test
    public void interactionsSharesTokensFeaturesBriefsAndPlugs() throws Exception {
        InteractionData interaction = new InteractionData();
        interaction.setScopeId("license:1");
        interaction.setPlatform("twitter");
        interaction.setXid("555");
        String id = run(new ApiPostInteraction(app(), interaction)).getId();
        List<String> scope = Collections.singletonList("license:1");
        // The interaction posted above is found again by scope, its xid 555 and the platform
        // "twitter".
        assertEquals(id, run(new ApiGetInteractions(app(), scope, Collections.singletonList("555"), "twitter", 10)).getData().get(0).getId());

        assertNotNull(run(new ApiGetShares(app(), "1", null)));
        assertNotNull(run(new ApiGetShare(app(), "1")));

        assertTrue(run(new ApiDeleteDisconnectToken(app(), "2")));
        // After token 2 is disconnected, license 1 still lists two tokens.
        assertEquals(2, server("api/v4/token?license_id=1").path("data").size());

        assertEquals("translation.enabled", run(new ApiGetFeature(app(), "license:1")).getData().get(0).getFeatureType());

        Brief brief = new Brief();
        brief.setTitle("Summer launch");
        // The created brief's id is read back as text for ApiGetBriefData.
        Long briefId = run(new ApiPostBrief(app(), brief)).getId();
        assertEquals("Summer launch", run(new ApiGetBriefData(app(), String.valueOf(briefId))).getBrief().getTitle());

        assertEquals(Double.valueOf(250.0), run(new ApiGetPostPlug(app(), "7")).getPlugs().get(0).getBudget());
    }

    @Test
    public void vendorProxyReadsATweetAndFavoritesItThenLikesAndUnlikesOnFacebook() throws Exception {
        assertEquals("555", run(new ApiGetTweet(app(), "2", "555")).getId());
        assertEquals("555", run(new ApiPostTwitterFavorite(app(), "2", "555")).getId());
        // The favorite must show in the server's stored tweet, not only in the reply.
        assertTrue(server("api/v4/vendor/twitter/statuses/show/555").path("favorited").asBoolean());

        run(new ApiPostFacebookLike(app(), "102030405060_9", "1"));
        assertTrue(server("api/v4/vendor/facebook/likes/102030405060_9").path("liked").asBoolean());
        run(new ApiDeleteFacebookLike(app(), "102030405060_9", "1"));
        // The default of true makes the check fail if the liked field is missing, so it must be
        // present and false.
        assertFalse(server("api/v4/vendor/facebook/likes/102030405060_9").path("liked").asBoolean(true));
    }

    @Test
    public void threadsPageByTheirKeysAndASearchTextArrivesIntact() {
        // A key in the third argument returns the messages after it: dm_1 leads to dm_2, and m_1
        // leads to m_2.
        assertEquals("dm_2", run(new ApiGetTwitterConversationThread(app(), "4455", "2", "dm_1", null, "20")).getData().get(0).getId());
        assertEquals("m_2", run(new ApiGetFacebookConversationThread(app(), "t_1001", "1", "m_1", null, "20")).getData().get(0).getId());
        // A key in the fourth argument works the other way: m_2 leaves a single message.
        assertEquals(1, run(new ApiGetFacebookConversationThread(app(), "t_1001", "1", null, "m_2", "20")).getData().size());

        // Sent raw, '&' cut the text to "Harbour " (two pages) and '+' arrived as a space (no page).
        for (String text : new String[]{"Harbour & Sons", "Fish+Chips"}) {
            // Each query must find the one mention whose name contains both texts, which holds
            // only if '&' and '+' reach the server unaltered.
            List<FacebookMention> found = run(new ApiGetFacebookMentionsSearch(app(), "channel:5", null, text)).getMentions();
            assertEquals(text, 1, found.size());
            assertEquals(text, "Harbour & Sons Fish+Chips", found.get(0).getName());
        }
    }

    /**
     * Lists tasks filtered to the single given id, running the Retrofit call synchronously.
     */
    private static List<Task> tasks(String id) throws Exception {
        return new ApiGetTasks.Builder(app()).ids(Collections.singletonList(id)).build().execute().execute().body().getData();
    }

    /** Runs the request on the screen's spice manager and gives its parsed reply. */
    private <T> T run(SpiceRequest<T> request) {
        // The listener writes into this list from its callbacks, and the test waits on it.
        final List<Object> outcome = new ArrayList<>();
        spiceManager.execute(request, new RequestListener<T>() {
            @Override
            public void onRequestSuccess(T result) {
                // A null success is stored as the string "null", so the list still becomes
                // non-empty and the wait ends.
                outcome.add(result == null ? "null" : result);
            }

            @Override
            public void onRequestFailure(SpiceException e) {
                outcome.add(e);
            }
        });
        // Polls until either callback fires, naming the request in the wait message.
        waitUntil(request.getClass().getSimpleName(), () -> !outcome.isEmpty());
        if (outcome.get(0) instanceof SpiceException) {
            // A failure becomes an AssertionError carrying the request name, with the
            // SpiceException as its cause.
            throw new AssertionError(request.getClass().getSimpleName() + " failed", (SpiceException) outcome.get(0));
        }
        // The stored result is cast back to the request's result type unchecked.
        return (T) outcome.get(0);
    }
}
