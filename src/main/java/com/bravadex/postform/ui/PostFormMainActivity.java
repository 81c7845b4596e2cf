/*
 * Runs the main editing screen of the post form. It starts from state restored out of the saved
 * bundle, or it first fetches an existing post's post set from the server, and then builds one
 * logic object per feature over the shared postFormParams, postSetData and postV5Data.
 * hookupLogicClasses wires buttons and listeners and ends in showPostData, which renders the
 * current selections and hides the loading overlay that init showed. Sub-screens send back a
 * replacement PostSetData or link through onActivityResult, which swaps the data and reruns
 * hookupLogicClasses so that freshly built logic objects see the new data. Finishing always plays
 * the slide-out animation.
 */
package com.bravadex.postform.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.bravadex.android.sharedcomponents.utils.SystemDownUtils;
import com.bravadex.android.utils.Lists;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.request.posts.ApiGetPostSet;
import com.bravadex.caffeine.ToastUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.postform.R;
import com.bravadex.postform.logic.PostFormAskToCloseLogic;
import com.bravadex.postform.logic.PostFormCannedResponsesLogic;
import com.bravadex.postform.logic.PostFormChannelLogic;
import com.bravadex.postform.logic.PostFormDeleteLogic;
import com.bravadex.postform.logic.PostFormLinkLogic;
import com.bravadex.postform.logic.PostFormMediaLogic;
import com.bravadex.postform.logic.PostFormNextButtonLogic;
import com.bravadex.postform.logic.PostFormScheduleLogic;
import com.bravadex.postform.logic.PostFormShowSelectedItemsLogic;
import com.bravadex.postform.logic.PostFormTagsAndTopicsLogic;
import com.bravadex.postform.logic.PostFormTextChangeListenerLogic;
import com.bravadex.postform.pojo.PostFormParams;
import com.bravadex.postform.utils.PostFormActionBarUtils;
import com.bravadex.sdk.dto.Link;
import com.bravadex.sdk.dto.Post;
import com.bravadex.sdk.dto.PostSet;
import com.bravadex.sdk.dto.PostSetData;

import java.util.List;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

public class PostFormMainActivity extends PostFormBaseActivity {

    /**
     * Kept as fields, unlike most logic objects, because showPostData and onActivityResult reuse
     * them after hookupLogicClasses has built them.
     */
    private PostFormNextButtonLogic postFormNextButtonLogic;
    private PostFormChannelLogic postFormChannelLogic;
    /**
     * Supplies the Twitter and Weibo character-count logic that showPostData hands to the
     * selected-items display.
     */
    private PostFormTextChangeListenerLogic postFormTextChangeListenerLogic;
    private PostFormLinkLogic postFormLinkLogic;
    /**
     * True only after recreation from a saved bundle. It makes init skip the server fetch, so the
     * edits held in the restored postSetData are not replaced by server data.
     */
    private boolean restored;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back the two values written under the same keys in onSaveInstanceState. The post
        // is then reset to the first post of the restored set.
        if (savedInstanceState != null) {
            postFormParams = (PostFormParams) savedInstanceState.getSerializable("post_form_params");
            postSetData = (PostSetData) savedInstanceState.getSerializable("post_set_data");
            post = postSetData.getPosts().get(0);
            restored = true;
        }

        setContentView(R.layout.activity_post_form_main);

        PostFormActionBarUtils.setupActionBar(this);
        ViewUtils.setText(this, R.id.post_form_action_bar_icon_left, getString(R.string.icon_close));

        init();

        View postForm = ViewUtils.findViewById(this, R.id.post_form);
        SystemDownUtils.showSystemDownSnackbar(postForm);
    }

    /**
     * The keys must match those read in onCreate. The post is not saved separately because
     * onCreate derives it again from postSetData.
     */
    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("post_form_params", postFormParams);
        outState.putSerializable("post_set_data", postSetData);
    }

    /**
     * Shows the loading overlay here; only the end of showPostData hides it again.
     */
    public void init() {
        ViewUtils.findViewById(this, R.id.loading_overlay).setVisibility(View.VISIBLE);

        // A post with an id is fetched from the server before the logic classes are wired; a new
        // post, or one restored after recreation, is wired at once.
        if (post.getId() != null && !restored) {
            loadPostSetDataForExistingPost();
        }
        else {
            hookupLogicClasses();
        }
    }

    private void loadPostSetDataForExistingPost() {
        // Exits with a toast when the post has no license id, because the post-set request is
        // scoped by license id.
        if (post.getLicenseId() == null) {
            ToastUtils.quickToast(PostFormMainActivity.this,
                    "An error has occurred.  This post is not attached to a license.");

            finish();
            return;
        }

        List<String> licenseId = Lists.newArrayList(post.getLicenseId().toString());
        List<String> postSetId = Lists.newArrayList(post.getPostSetId().toString());

        getSpiceManager().execute(new ApiGetPostSet.Builder(this)
                        .licenseIds(licenseId)
                        .postSetIds(postSetId)
                        .build(),

                new RequestListener<PostSet>() {
                    @Override public void onRequestSuccess(PostSet postSet) {

                        // Continues only when there is at least one post-set data entry and that
                        // entry has at least one post. Only the first entry and its first post are
                        // used.
                        if (postSet != null
                                && postSet.getPostSetData() != null
                                && postSet.getPostSetData().size() > 0
                                && postSet.getPostSetData().get(0).getPosts() != null
                                && postSet.getPostSetData().get(0).getPosts().size() > 0) {

                            postSetData = postSet.getPostSetData().get(0);
                            post = postSetData.getPosts().get(0);

                            // Media with no images of type image is replaced by null, so the logic
                            // classes see no media at all rather than an empty media object.
                            if (postSetData.getMedia() == null
                                    || postSetData.getMedia().getImagesForTypeImage() == null
                                    || postSetData.getMedia().getImagesForTypeImage().isEmpty()) {

                                postSetData.setMedia(null);
                            }

                            // Shows the body only when it is non-blank. hookupLogicClasses shows
                            // it again unconditionally right after.
                            if (StringUtils.isNotBlank(post.getBody())) {
                                showPostBody();
                            }

                            hookupLogicClasses();

                        }
                        else {
                            failedToLoadExistingPostData("could not find post set");
                        }
                    }

                    @Override public void onRequestFailure(SpiceException ex) {
                        // The failure message is the exception's string form, shown in the toast
                        // before the screen closes.
                        failedToLoadExistingPostData(ex + "");
                    }

                    private void failedToLoadExistingPostData(String message) {
                        ToastUtils.quickToast(PostFormMainActivity.this,
                                "Error loading post: " + message);

                        finish();
                    }
                });
    }

    /**
     * Each call builds new logic objects bound to the current postSetData reference and registers
     * their listeners again. It therefore has to run again whenever postSetData is replaced, and
     * it is called after every successful sub-screen result.
     */
    public void hookupLogicClasses() {
        postFormNextButtonLogic = new PostFormNextButtonLogic(this, postFormParams, postSetData, postV5Data);
        postFormChannelLogic = new PostFormChannelLogic(this, postFormParams, postSetData, postV5Data);
        postFormTextChangeListenerLogic = new PostFormTextChangeListenerLogic(this, postFormParams, postSetData, postV5Data);
        PostFormTagsAndTopicsLogic postFormTagsAndTopicsLogic = new PostFormTagsAndTopicsLogic(this, postFormParams, postSetData, postV5Data);
        PostFormScheduleLogic postFormScheduleLogic = new PostFormScheduleLogic(this, postFormParams, postSetData, postV5Data);
        PostFormDeleteLogic postFormDeleteLogic = new PostFormDeleteLogic(this, postFormParams, postSetData, postV5Data);
        PostFormCannedResponsesLogic postFormCannedResponsesLogic = new PostFormCannedResponsesLogic(this, postFormParams, postSetData, postV5Data);
        PostFormMediaLogic postFormMediaLogic = new PostFormMediaLogic(this, postFormParams, postSetData, postV5Data);
        PostFormAskToCloseLogic postFormAskToCloseLogic = new PostFormAskToCloseLogic(this, postFormParams, postSetData, postV5Data);
        postFormLinkLogic = new PostFormLinkLogic(this, postFormParams, postSetData, postV5Data);

        showPostBody();
        postFormLinkLogic.hookupLinkButton();

        // BooleanUtils.isTrue treats a null flag as false, so the delete-link button is wired only
        // when link editing is explicitly allowed.
        if (BooleanUtils.isTrue(postFormParams.allowLinkEditing())) {
            postFormLinkLogic.hookupDeleteLinkButton();
        }

        postFormNextButtonLogic.hookupNextButton();
        postFormChannelLogic.changeHeaderIcon();
        postFormTagsAndTopicsLogic.hookupTagsAndTopicsButton();
        postFormScheduleLogic.setDefaultReleaseAtTime();
        postFormTextChangeListenerLogic.hookupTextChangeListener();
        postFormDeleteLogic.hookupDeleteButton(R.id.post_form_delete_button);
        postFormCannedResponsesLogic.hookupCannedResponsesButton(R.id.post_form_canned_responses_button);
        postFormMediaLogic.hookupMediaButton();
        postFormAskToCloseLogic.hookupBackButton();

        // Repeats the next-button and header-icon calls made just above, then renders the data and
        // removes the overlay.
        showPostData();
    }

    /**
     * Reads the character-count logic from postFormTextChangeListenerLogic, so it depends on
     * hookupLogicClasses having built and hooked that object first.
     */
    public void showPostData() {
        postFormNextButtonLogic.hookupNextButton();
        postFormChannelLogic.changeHeaderIcon();

        // Compared case-sensitively with "twitter". The counter is only ever shown here, never
        // hidden.
        if (StringUtils.equals("twitter", post.getPlatform())) {
            ViewUtils.showView(this, R.id.post_form_action_bar_char_counter);
        }

        showPostBody();

        LinearLayout mediaLinearLayout = ViewUtils.findViewById(this, R.id.post_form_selected_media);
        LinearLayout tagsLinearLayout = ViewUtils.findViewById(this, R.id.post_form_selected_tags);
        LinearLayout topicsLinearLayout = ViewUtils.findViewById(this, R.id.post_form_selected_topics);

        PostFormShowSelectedItemsLogic postFormShowSelectedItemsLogic =
                new PostFormShowSelectedItemsLogic(this, postFormParams, postSetData, postV5Data);

        postFormShowSelectedItemsLogic.showChannelInfo();
        postFormShowSelectedItemsLogic.showSelectedTags(tagsLinearLayout);
        postFormShowSelectedItemsLogic.showSelectedTopics(topicsLinearLayout);
        postFormShowSelectedItemsLogic.setTwitterCharacterCountLogic(postFormTextChangeListenerLogic.getTwitterCharacterCountLogic());
        postFormShowSelectedItemsLogic.setWeiboCharacterCountLogic(postFormTextChangeListenerLogic.getWeiboCharacterCounterLogic());
        postFormShowSelectedItemsLogic.showSelectedMedia(mediaLinearLayout);
        postFormShowSelectedItemsLogic.updateCharacterCount();

        // When the main screen is to be skipped, the next-button validation runs at once without a
        // tap.
        if (postFormParams.getSkipMainScreen()) {
            postFormNextButtonLogic.doNextButtonValidation();
        }

        // Hidden last, so the overlay covers the form until every part has been rendered.
        ViewUtils.findViewById(this, R.id.loading_overlay).setVisibility(View.GONE);
    }

    private void showPostBody() {
        EditText postText = ViewUtils.findViewById(this, R.id.post_text);
        postText.setText(post.getBody());
        // Places the cursor after the last character. For example, a 12-character body gives
        // selection index 12.
        postText.setSelection(ViewUtils.getText(postText).length());//set cursor at end.

        ViewUtils.showKeyboard(this, postText);
    }

    /**
     * Only RESULT_OK is handled; a cancel from any sub-screen leaves the form state as it was.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // These four request codes share one path: take the returned post set, reset the
                // post to its first entry, and rewire every logic object.
                case 5111:
                case 5222:
                case 5333:
                case 5444:
                    if (data.hasExtra("post_set_data")) {
                        postSetData = (PostSetData) data.getSerializableExtra("post_set_data");
                        post = postSetData.getPosts().get(0);

                        hookupLogicClasses();
                    }
                    break;
                // Same as the shared path, but the soft keyboard is also forced open afterwards.
                case 5999:
                    if (data.hasExtra("post_set_data")) {
                        postSetData = (PostSetData) data.getSerializableExtra("post_set_data");
                        post = postSetData.getPosts().get(0);

                        hookupLogicClasses();
                        forceShowKeyboard();
                    }
                    break;
                // Forwards the returned intent unchanged as this activity's OK result, and closes
                // only when it carries a post status.
                case 5555:
                    if (data.hasExtra("post_status")) {
                        setResult(RESULT_OK, data);
                        finish();
                    }
                    break;
                // Copies the link onto the post set, and its description and title onto the first
                // post, then shows its URL in the link field.
                case 5666:
                    if (data.hasExtra("post_link")) {
                        Link link = (Link) data.getSerializableExtra("post_link");
                        postSetData.setLink(link);
                        postSetData.setLinkId(link.getId());
                        post = postSetData.getPosts().get(0);
                        post.setLinkDescription(link.getDescription());
                        post.setLinkTitle(link.getTitle());

                        ViewUtils.setText(this, R.id.post_form_link, link.getUrl());

                        //check if linkTextViewLayout is visible.
                        if (ViewUtils.findViewById(this, R.id.post_form_main_link_layout).getVisibility() != View.VISIBLE) {
                            ViewUtils.showView(this, R.id.post_form_main_link_layout);
                            postFormLinkLogic.hookupDeleteLinkButton();
                        }

                        hookupLogicClasses();
                    }
                    break;
                default: break;
            }
        }
    }

    /**
     * forces the soft keyboard to show.
     */
    private void forceShowKeyboard() {
        // Any exception from the input service is logged as a warning and swallowed, so a keyboard
        // failure never ends the screen.
        try {
            InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
        catch (Exception ex) {
            XLog.w("Failed to force keyboard to show", ex);
        }
    }

    /**
     * The animation is set after super.finish, so every exit path plays it, including the early
     * exits in the load path.
     */
    @Override public void finish() {
        super.finish();
        overridePendingTransition(R.anim.stay_out, R.anim.push_bottom_out);
    }
}
