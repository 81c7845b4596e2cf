package com.bravadex.postform;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.bravadex.android.sharedcomponents.utils.PercolateIntentExtrasKeys;
import com.bravadex.android.utils.Lists;
import com.bravadex.postform.enums.PostType;
import com.bravadex.postform.pojo.PostFormParams;
import com.bravadex.postform.ui.PostFormScheduleOptionsActivity;
import com.bravadex.postform.utils.PostFormUtils;
import com.bravadex.sdk.dto.ChannelV5;
import com.bravadex.sdk.dto.Platform;
import com.bravadex.sdk.dto.PostSetData;
import com.bravadex.sdk.dto.PostV5Data;
import com.bravadex.testing.AppTest;
import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the post form tests: logs in, then starts a post form screen with the extras the screen
 * before it hands on (as the channel and schema screens leave them), and reads the server back.
 */
public abstract class PostFormScreenTest extends AppTest {

    @Before
    public void logInAsPaula() {
        logIn("paula@example.com", "photo-pass-1");
    }

    /** The Facebook channel of license 1 as the channel screen leaves it picked. */
    protected static ChannelV5 facebookChannel() {
        return channel("channel:1", "Bravadex on Facebook", "facebook", "platform:facebook", 101L, false);
    }

    protected static ChannelV5 channel(String id, String name, String type, String platformId, Long v4Id, boolean custom) {
        ChannelV5 channel = new ChannelV5();
        channel.setId(id);
        channel.setName(name);
        channel.setType(type);
        channel.setPlatformId(platformId);
        channel.setCustomCreative(custom);
        channel.setCapabilities(Lists.newArrayList("post"));
        channel.v4ChannelId = v4Id;
        Platform platform = new Platform();
        platform.setId(platformId);
        platform.setName(type);
        platform.channels = Lists.newArrayList(channel);
        channel.platform = platform;
        return channel;
    }

    /** Params as the load-data and channel screens leave them for a community manager of license 1. */
    protected static PostFormParams params(ChannelV5 channel) {
        PostFormParams params = new PostFormParams.Builder().licenseId(1L).hideDeleteOption(false)
                .hideTagsAndTopicsOpt(false).hideLinkOption(false).onlyAllowLocalMedia(false)
                .fromTwitterSearchQuery(false).showCannedResponsesOption(true).build();
        params.setCanPublishNow(true);
        params.setCanSendForApproval(true);
        params.setUserRoleName(PostFormParams.RoleName.CM);
        params.setCurrentChannel(channel);
        params.setChannels(channel.platform.channels);
        params.setPlatforms(Lists.newArrayList(channel.platform));
        return params;
    }

    /** A new post set for the channel, as PostActivity and the channel screen make it. */
    protected static PostSetData newPostSet(ChannelV5 channel, String body) {
        PostSetData postSetData = PostFormUtils.createPostSetData(PostType.POST, 1L, null, body, null, null);
        postSetData.getPosts().get(0).setPlatform(channel.getType());
        postSetData.getPosts().get(0).setChannelId(channel.v4ChannelId);
        return postSetData;
    }

    protected static Intent intent(Class<? extends Activity> screen, PostFormParams params, PostSetData postSetData, PostV5Data postV5Data) {
        Intent intent = new Intent(app(), screen);
        intent.putExtra("post_form_params", params);
        intent.putExtra("post_set_data", postSetData);
        intent.putExtra(PercolateIntentExtrasKeys.POST_V5, postV5Data);
        return intent;
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts the screen the activity opened for a result, failing if it opened none or another. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T startNext(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(screen.getName())) {
            throw new AssertionError("expected " + screen.getSimpleName() + " to open, got " + next);
        }
        return start(screen, next);
    }

    /** A post set saved on the server (one draft post on the channel), as the form gets it for editing. */
    protected static PostSetData savedPostSet(ChannelV5 channel, String postJson) {
        JsonNode set = server("POST", "api/v4/post_set/", "{\"license_id\": 1, \"body\": \"Saved before\", \"posts\": [{\"license_id\": 1, \"channel_id\": "
                + channel.v4ChannelId + ", \"platform\": \"" + channel.getType() + "\", \"body\": \"Saved before\", " + postJson + "}]}");
        PostSetData postSetData = newPostSet(channel, null);
        postSetData.getPosts().get(0).setId(set.path("posts").get(0).path("id").asLong());
        postSetData.getPosts().get(0).setPostSetId(set.path("id").asLong());
        postSetData.setId(set.path("id").asLong());
        return postSetData;
    }

    /** Taps Next on the compose screen and opens the schedule options once the approval pools are in. */
    protected static PostFormScheduleOptionsActivity nextToOptions(Activity form) {
        form.findViewById(R.id.post_form_action_bar_btn_right).performClick();
        final PostFormScheduleOptionsActivity options = startNext(form, PostFormScheduleOptionsActivity.class);
        waitUntil("the approval pools", () -> options.findViewById(R.id.schedule_options_container).isShown());
        return options;
    }

    /** Taps the option, then the action bar button (SAVE, SEND, SCHEDULE or POST), and waits for the reply. */
    protected static void submit(final PostFormScheduleOptionsActivity options, int option) {
        if (option != 0) {
            options.findViewById(option).performClick();
        }
        options.findViewById(R.id.post_form_action_bar_btn_right).performClick();
        waitUntil("the post to be sent", options::isFinishing);
    }

    /** Taps a button of the dialog on top. */
    protected static void answerDialog(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the finished child's result back to the screen that opened it, as Android would. */
    protected static void returnResult(Activity child, Activity parent, int requestCode) {
        shadowOf(parent).receiveResult(new Intent(app(), child.getClass()), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The last item of a list the stand-in answered: the one a test created last. */
    protected static JsonNode newest(JsonNode list) {
        return list.get(list.size() - 1);
    }
}
