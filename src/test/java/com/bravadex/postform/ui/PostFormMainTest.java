/*
 * Exercises the social compose screen reached through the base class helpers. The tests cover the
 * Twitter character counter and post button, Facebook mention suggestions and how edits keep or
 * drop a mention, a tag that must survive an activity recreate, and the back key with and without
 * text. Most tests use composeOn, which repeats the login, license, load and channel steps each
 * time. The tag and empty-post tests build some screens by hand because they need the started
 * intents, or a host launch, themselves.
 */
package com.bravadex.postform.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravadex.postform.R;
import com.bravadex.sdk.dto.FacebookMentionData;

import com.bravadex.postform.enums.PostType;
import com.bravadex.postform.pojo.PostFormParams;
import com.bravadex.postform.utils.PostFormLaunchActivityUtils;
import com.bravadex.postform.utils.PostFormUtils;

import org.apache.commons.lang3.StringUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Writing a social post (counters, Facebook mentions, a tag kept on rotation); closing it. */
public class PostFormMainTest extends PostFormTest {

    @Test
    public void tweetOverTheLimitIsFlagged() throws Exception {
        // Composes on the Twitter channel, whose name is shown with a leading @.
        PostFormMainActivity main = composeOn("bravadex");
        assertEquals("@bravadex", ((TextView) main.findViewById(R.id.post_form_channel_name)).getText().toString());
        TextView counter = main.findViewById(R.id.post_form_action_bar_char_counter);
        View post = main.findViewById(R.id.post_form_action_bar_btn_right);
        assertEquals(View.VISIBLE, counter.getVisibility());
        // The asset's image takes a short link's 23 characters of the 140.
        type(main, StringUtils.repeat("a", 117));
        // 117 typed characters plus the image's 23 make exactly 140, so the counter reads 0 and
        // posting is still allowed.
        assertEquals("0", counter.getText().toString());
        assertTrue(post.isEnabled());
        // One character past the limit turns the counter to -1 and disables the post button.
        type(main, "!");
        assertEquals("-1", counter.getText().toString());
        assertFalse(post.isEnabled());
    }

    @Test
    public void facebookMentionChosenFromSuggestionsLandsInBody() throws Exception {
        // Composes on the Facebook page channel, which offers mention suggestions.
        PostFormMainActivity main = composeOn("Bravadex Shop");
        chooseCafeAurora(main);

        // Picking a suggestion replaces "@Caf" with the page's full name and a trailing space, in
        // both the field and the post body.
        assertEquals("Hi Cafe Aurora ", ((EditText) main.findViewById(R.id.post_text)).getText().toString());
        assertEquals("Hi Cafe Aurora ", main.post.getBody());
        FacebookMentionData mention = main.post.getFacebookMentions().get(0);
        assertEquals("201001", mention.getXid());
        // An offset of 3 is the position right after "Hi ", and a length of 11 covers the inserted
        // name without the trailing space.
        assertEquals(3, (int) mention.getOffset());
        assertEquals(11, (int) mention.getLength());
        // The suggestion list hides once a mention is chosen.
        assertEquals(View.GONE, main.findViewById(R.id.post_form_facebook_mentions).getVisibility());
    }

    @Test
    public void personalFacebookChannelOffersNoMentions() throws Exception {
        // On this Facebook channel, typing an @ prefix brings up no suggestion list at all.
        PostFormMainActivity main = composeOn("Bravadex on Facebook");
        type(main, "Hi @Caf");
        assertEquals(View.GONE, main.findViewById(R.id.post_form_facebook_mentions).getVisibility());
        assertEquals(0, ((ListView) main.findViewById(R.id.post_form_facebook_mentions_list)).getCount());
    }

    @Test
    public void tagAddedInFormSurvivesRotation() throws Exception {
        // The form is built by hand here, because a controller is needed to recreate it later.
        tap(list(channelsOf("Bravadex Demo"), R.id.post_form_platform_channel_recycler_view), "Bravadex Shop");
        next(PostFormSchemaActivity.class);
        // The controller takes the intent the schema screen started and keeps the form, so it can
        // be recreated below.
        ActivityController<PostFormMainActivity> form = Robolectric.buildActivity(PostFormMainActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
        form.get().findViewById(R.id.post_form_tags_button).performClick();
        // As on a device, the menu gets its own copy of the post set: the intent crosses as a parcel.
        Parcel parcel = Parcel.obtain();
        shadowOf(app()).getNextStartedActivity().writeToParcel(parcel, 0);
        // Rewinds the parcel so createFromParcel reads the intent from its start.
        parcel.setDataPosition(0);
        PostFormTagsAndTopicsMenuActivity menu = Robolectric.buildActivity(PostFormTagsAndTopicsMenuActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
        menu.findViewById(R.id.post_form_tags_menu_item).performClick();
        PostFormTagsActivity tags = next(PostFormTagsActivity.class);
        ((EditText) tags.findViewById(R.id.tag_edittext)).setText("sunny,");
        tags.findViewById(R.id.post_form_action_bar_btn_right).performClick();
        // Screens built separately do not pass results to each other here, so the results are
        // handed on by hand. The tags result goes to the menu first, and the menu's result then
        // goes to the form.
        shadowOf(menu).receiveResult(new Intent(app(), PostFormTagsActivity.class), shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        shadowOf(form.get()).receiveResult(new Intent(app(), PostFormTagsAndTopicsMenuActivity.class), shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
        assertEquals(1, ((ViewGroup) form.get().findViewById(R.id.post_form_selected_tags)).getChildCount());

        // recreate destroys the form and builds it again from its saved state, so the tag must
        // come back from that state.
        form.recreate();
        assertEquals(1, ((ViewGroup) form.get().findViewById(R.id.post_form_selected_tags)).getChildCount());
        assertEquals("[sunny]", form.get().postSetData.getXtags().toString());
    }

    @Test
    public void backOnWrittenPostAsksBeforeClosing() throws Exception {
        PostFormMainActivity main = composeOn("Bravadex Shop");
        type(main, "Summer is here");
        // Back on a post with text asks for confirmation instead of closing.
        pressBack(main);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.post_form_close_confirmation), shadowOf(ask).getMessage().toString());
        // The negative button keeps the form open.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(main.isFinishing());

        pressBack(main);
        // The second back press asks again; the positive button closes the form with a cancelled
        // result.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("form closed", main::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(main).getResultCode());
    }

    @Test
    public void backOnEmptyPostClosesAtOnce() throws Exception {
        // A host that opens the form without media, with PostActivity's parameters.
        logIn("paula@example.com", "photo-pass-1");
        // Launches the form the way a host without media would, with no media and no v5 post data.
        new PostFormLaunchActivityUtils.Builder()
                .context(Robolectric.buildActivity(Activity.class).setup().get())
                .activityToLaunch(PostFormLaunchActivity.class)
                .postFormParams(new PostFormParams.Builder().hideTagsAndTopicsOpt(false).hideDeleteOption(true)
                        .onlyAllowLocalMedia(false).fromTwitterSearchQuery(false).build())
                .postSetData(PostFormUtils.createPostSetData(PostType.POST, null, null, null, null, null))
                .postV5Data(null)
                .launch();
        // The launch screen opens the license picker, which is handed to channelsOf in place of a
        // fresh login.
        next(PostFormLaunchActivity.class);
        PostFormMainActivity main = composeOn(channelsOf(next(PostFormLicenseSelectorActivity.class), "Bravadex Demo"), "Bravadex Shop");
        pressBack(main);
        waitUntil("form closed", main::isFinishing);
        // No confirmation dialog was ever shown for the empty post.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void deletingIntoAFacebookMentionDropsIt() throws Exception {
        PostFormMainActivity main = composeOn("Bravadex Shop");
        chooseCafeAurora(main);

        EditText body = main.findViewById(R.id.post_text);
        // Deleting the first five characters removes "Hi Ca" and cuts into the mention that starts
        // at offset 3, so the mention is dropped even though the rest of the name stays.
        body.getText().delete(0, 5);

        assertEquals("fe Aurora ", body.getText().toString());
        assertTrue(main.post.getFacebookMentions().isEmpty());
    }

    /** Types "Hi @Caf" and picks the first of the two suggestions shown, Cafe Aurora. */
    private static void chooseCafeAurora(PostFormMainActivity main) {
        type(main, "Hi @Caf");
        ListView suggestions = main.findViewById(R.id.post_form_facebook_mentions_list);
        // Suggestions load asynchronously, so the looper is idled until the adapter holds both.
        waitUntil("suggestions", () -> suggestions.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, main.findViewById(R.id.post_form_facebook_mentions).getVisibility());
        // Clicks the first suggestion through the list, using a row view built by the adapter, as
        // a tap would.
        suggestions.performItemClick(suggestions.getAdapter().getView(0, null, suggestions), 0, 0);
    }
}
