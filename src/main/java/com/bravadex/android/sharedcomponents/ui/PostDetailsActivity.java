/*
 * Loads one post and shows its details by chaining asynchronous requests. The chain runs through
 * the new-format post, the legacy post set, media, the first link and plugs. When edit or approval
 * is enabled it also loads user roles, and the approval workflow when one applies. It then loads
 * brief data and builds the screen. Each listener's success, or a tolerated failure, calls the
 * next loader, so post, legacyPost, plugs, userRoles and briefData are filled in that order before
 * showUI reads them. A missing or failed post or legacy post, or a missing or failed workflow,
 * stops the chain with showError. Media, link, plug and brief failures are logged or toasted and
 * the chain continues. Intent extras choose which optional sections get wired, and a result for
 * request code 5555 either finishes the screen or restarts the chain.
 */
package com.bravadex.android.sharedcomponents.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.bravadex.android.sharedcomponents.R;
import com.bravadex.android.sharedcomponents.logic.BaseApprovalDetailsLogic;
import com.bravadex.android.sharedcomponents.logic.CampaignDetailsLogic;
import com.bravadex.android.sharedcomponents.logic.ChangeColorTextWatcher;
import com.bravadex.android.sharedcomponents.logic.CommentsHookupLogic;
import com.bravadex.android.sharedcomponents.logic.CommentsLogic;
import com.bravadex.android.sharedcomponents.logic.FollowersLogic;
import com.bravadex.android.sharedcomponents.logic.PostDetailsApprovalDetailsLogic;
import com.bravadex.android.sharedcomponents.logic.PostDetailsEditLogic;
import com.bravadex.android.sharedcomponents.logic.PostDetailsUILogic;
import com.bravadex.android.sharedcomponents.logic.PostDetailsUserRolesLogic;
import com.bravadex.android.sharedcomponents.logic.SchemaLogic;
import com.bravadex.android.sharedcomponents.utils.LinkUtils;
import com.bravadex.android.sharedcomponents.utils.PercolateIntentExtrasKeys;
import com.bravadex.android.utils.Lists;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.mixpanel.MixPanelUtils;
import com.bravadex.api.request.IncludeOption;
import com.bravadex.api.request.links.ApiGetLink;
import com.bravadex.api.request.media.ApiGetMediaItems;
import com.bravadex.api.request.posts.ApiGetPost;
import com.bravadex.api.request.posts.ApiGetPostPlug;
import com.bravadex.api.request.posts.ApiGetPostSet;
import com.bravadex.api.utils.MediaUtils;
import com.bravadex.api.utils.PostStatus;
import com.bravadex.api.utils.PostV5IncludeUtils;
import com.bravadex.caffeine.ActivityUtils;
import com.bravadex.caffeine.DialogUtils;
import com.bravadex.caffeine.ToastUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.sdk.dto.BriefData;
import com.bravadex.sdk.dto.Comments;
import com.bravadex.sdk.dto.Followers;
import com.bravadex.sdk.dto.Link;
import com.bravadex.sdk.dto.Media;
import com.bravadex.sdk.dto.MediaItems;
import com.bravadex.sdk.dto.Plugs;
import com.bravadex.sdk.dto.Post;
import com.bravadex.sdk.dto.PostSet;
import com.bravadex.sdk.dto.PostSetData;
import com.bravadex.sdk.dto.PostV5;
import com.bravadex.sdk.dto.PostV5Data;
import com.bravadex.sdk.dto.UserRoles;
import com.bravadex.sdk.dto.Workflow;
import com.bravadex.sdk.dto.WorkflowData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PostDetailsActivity extends BaseActivity {
    /**
     * Both come from intent extras and must be non-blank before any request runs; several loaders
     * take the second colon-separated segment of these ids, e.g. "scope:7" gives "7".
     */
    private String postUID;
    private String scopeUID;

    /**
     * Optional-section flags read from the intent: edit, approval, scroll and keyboard default to
     * false, while comments and feedback box default to true.
     */
    private boolean showEditButton;
    private boolean showApprovalDetails;
    private boolean showComments;
    private boolean showFeedbackBox;
    private boolean scrollToComments;
    private boolean showKeyboard;

    /**
     * Filled by LegacyPostRequestListener, with postSetData attached as a backlink so the brief id
     * can be read; set before media loading starts, so later steps can rely on it.
     */
    private Post legacyPost;
    /**
     * Filled by PostRequestListener, then enriched in place with media, link, platform icon URL
     * and workflow data as the chain proceeds.
     */
    private PostV5Data post;
    /**
     * Stays null if the plug request fails; showUI passes it on either way.
     */
    private Plugs plugs;

    private UserRoles userRoles;
    private BriefData briefData;

    private LinkUtils linkUtils;

    private PostDetailsUILogic postDetailsUILogic;
    private CampaignDetailsLogic campaignDetailsLogic;
    private CommentsLogic commentsLogic;
    private CommentsHookupLogic commentsHookupLogic;
    private FollowersLogic followersLogic;

    private PostDetailsUserRolesLogic postDetailsUserRolesLogic;
    private PostDetailsApprovalDetailsLogic postDetailsApprovalDetailsLogic;
    private PostDetailsEditLogic postDetailsEditLogic;
    private SchemaLogic schemaLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_details);

        // The logic helpers must exist before any request callback can use them, so they are built
        // before the extras are read.
        initialize();
        getIntentParams();

        // With either uid blank no request is made and no view event is tracked; only the error is
        // shown.
        if (StringUtils.isBlank(scopeUID) || StringUtils.isBlank(postUID)) {
            showError(R.string.error_scope_or_post_uid_not_provided);
        }
        else {
            MixPanelUtils.trackEvent(this, "Post Details Screen Viewed");
            loadPost();
        }
    }

    private void initialize() {
        // Misc
        linkUtils = new LinkUtils(this);

        // Logic
        postDetailsUILogic = new PostDetailsUILogic(this);
        campaignDetailsLogic = new CampaignDetailsLogic(this);
        commentsHookupLogic = new CommentsHookupLogic(this);
        // CommentsLogic is handed the hookup helper, so that helper has to be constructed first.
        commentsLogic = new CommentsLogic(this, commentsHookupLogic);
        followersLogic = new FollowersLogic(this, FollowersLogic.FollowObjectType.POST);
        postDetailsUserRolesLogic = new PostDetailsUserRolesLogic(this);
        postDetailsApprovalDetailsLogic = new PostDetailsApprovalDetailsLogic(this);
        postDetailsEditLogic = new PostDetailsEditLogic(this);
        schemaLogic = new SchemaLogic(this);
    }

    private void getIntentParams() {
        // The scope uid is read from the license extra key; its second segment serves as the
        // license id in later requests.
        scopeUID = ActivityUtils.getExtraString(this, PercolateIntentExtrasKeys.LICENSE_UID);
        postUID = ActivityUtils.getExtraString(this, PercolateIntentExtrasKeys.POST_UID);

        showEditButton = getIntent().getBooleanExtra(PercolateIntentExtrasKeys.SHOW_EDIT_BUTTON, false);
        showApprovalDetails = getIntent().getBooleanExtra(PercolateIntentExtrasKeys.SHOW_APPROVAL_DETAILS, false);
        showComments = getIntent().getBooleanExtra(PercolateIntentExtrasKeys.SHOW_COMMENTS, true);
        showFeedbackBox = getIntent().getBooleanExtra(PercolateIntentExtrasKeys.SHOW_FEEDBACK_BOX, true);
        scrollToComments = getIntent().getBooleanExtra(PercolateIntentExtrasKeys.SCROLL_TO_COMMENTS, false);
        showKeyboard = getIntent().getBooleanExtra(PercolateIntentExtrasKeys.SHOW_KEYBOARD, false);
    }

    private void loadPost() {
        // The channel, platform and schema includes are requested with the post;
        // PostRequestListener folds the include data into the post before storing it.
        List<IncludeOption> include = Lists.newArrayList(IncludeOption.CHANNELS,IncludeOption.PLATFORMS, IncludeOption.SCHEMA);
        getSpiceManager().execute(new ApiGetPost(this, postUID, scopeUID, include),new PostRequestListener());
    }

    private void loadLegacyPost() {
        // Uses the second colon-separated segment of the scope uid as the license id, e.g.
        // "lic:42" yields "42".
        String licenseId = scopeUID.split(":")[1];

        getSpiceManager().execute(new ApiGetPostSet.Builder(this)
                .licenseIds(Lists.newArrayList(licenseId))
                .postUIDs(Lists.newArrayList(postUID))
                .build(), new LegacyPostRequestListener());
    }

    private void loadMedia() {
        List<String> mediaUids = new ArrayList<>();
        // Asset ids and the platform avatar id go into one media request, so the avatar can be
        // picked out of the response afterwards.
        if(post.getAssetIds()!=null) {
            mediaUids.addAll(post.getAssetIds());
        }

        if (post.platform != null && StringUtils.isNotBlank(post.platform.getAvatarId())) {
            mediaUids.add(post.platform.getAvatarId());
        }

        // With nothing to fetch, the chain moves straight on to links so it still reaches showUI.
        if (!mediaUids.isEmpty()) {
            String licenseId = scopeUID.split(":")[1];
            getSpiceManager().execute(new ApiGetMediaItems(this, mediaUids, licenseId), new MediaRequestListener());
        } else {
            // Go ahead and load link data
            loadLinks();
        }

    }

    private void loadLinks() {
        //There might not be a LINKS[] included in the json guard it
        if(post.getLinkIds() != null && !post.getLinkIds().isEmpty()) {
            // Only the first link id is fetched, using the second segment of its colon-separated
            // form.
            String linkId = post.getLinkIds().get(0).split(":")[1];
            getSpiceManager().execute(new ApiGetLink(this, linkId), new LinksRequestListener());
        }
        else{
            // Go ahead and load plug data
            loadPostPlug();
        }
    }
    private void loadPostPlug() {
        // The plug request takes the second colon-separated segment of the post's own id.
        String postId = post.getId().split(":")[1];
        getSpiceManager().execute(new ApiGetPostPlug(this, postId), new ApiGetPostPlugListener());
    }

    private void loadUserRoles() {
        postDetailsUserRolesLogic.loadUserRoles(new PostDetailsUserRolesLogic.UserRolesLoadedCallback() {
            @Override
            public void finished(UserRoles _userRoles) {
                userRoles = _userRoles;

                // The workflow is fetched only when approval details are requested and the post
                // has a workflow id; otherwise brief data is next. showUI checks the same
                // condition, so post.workflowData is set whenever it is used there.
                if (showApprovalDetails && StringUtils.isNotBlank(post.getApprovalWorkflowId())) {
                    setupPostApprovalDetails();
                }
                else {
                    loadBriefData();
                }
            }
        });
    }

    private void setupPostApprovalDetails() {
        // The workflow id is split like the other ids; only its second segment is passed to the
        // workflow request.
        String approvalWorkflowId = post.getApprovalWorkflowId().split(":")[1];
        postDetailsApprovalDetailsLogic.loadWorkflow(approvalWorkflowId, new BaseApprovalDetailsLogic.ApprovalDetailsLoadedCallback() {
            @Override
            public void approvalDetailsLoaded(Workflow workflow) {
                // Only the first workflow data entry is used. An empty or null workflow stops the
                // chain with an error rather than showing the screen.
                if (workflow != null &&  workflow.getData() != null && !workflow.getData().isEmpty()) {
                    WorkflowData data = workflow.getData().get(0);
                    // Both models get the same workflow data, because showUI and the edit logic
                    // read it from post and legacyPost respectively.
                    post.workflowData = data;
                    legacyPost.workflowData = data;
                    loadBriefData();
                }
                else {
                    showError(R.string.error_no_approval_workflow);
                }
            }

            @Override
            public void approvalDetailsError() {
                showError(R.string.error_failed_to_load_approval_details);
            }
        });
    }

    private void loadBriefData() {
        // Without a brief id the screen is shown directly, and briefData stays as it was, so no
        // campaign link is added on a first load.
        if (legacyPost == null || legacyPost.postSetData == null || legacyPost.postSetData.getBriefId() == null) {
            showUI();
            return;
        }

        // The brief id is converted through intValue, so a value of 12 becomes the string "12".
        String briefId = Integer.toString(legacyPost.postSetData.getBriefId().intValue());
        campaignDetailsLogic.loadBriefData(briefId, new CampaignDetailsLogic.CampaignDetailsLoadedCallback() {
            @Override
            public void onBriefDataLoaded(BriefData data) {
                briefData = data;
                showUI();
            }

            @Override
            public void onError() {
                // A brief failure is not fatal. It toasts and still shows the screen, and with
                // briefData unset the campaign link is skipped.
                ToastUtils.quickToast(PostDetailsActivity.this, PostDetailsActivity.this.getString(R.string.error_failed_to_load_brief));
                showUI();
            }
        });
    }

    private void showUI() {
        // A non-blank schema id marks the post as custom creative, which both changes the detail
        // population and adds the schema fields.
        boolean isCustomCreative = StringUtils.isNotBlank(post.getSchemaId());

        // The title comes from the channel or platform included with the post, so this must run
        // after the post has loaded.
        setPageTitle();
        postDetailsUILogic.populatePostDetails(post, plugs,legacyPost, isCustomCreative);

        // Custom creative fields from the schema
        if(isCustomCreative){
            schemaLogic.showCustomCreativeFields(post);
        }
        // Brief Data

        if (briefData != null) {
            linkUtils.hookupCampaignLink(R.id.campaign_link_section_for_post, briefData.getBrief(), null);
        }

        // Edit & Approval Details

        if (showEditButton) {
            // The broadcast receiver registered here is released in onDestroy.
            postDetailsEditLogic.hookupEditPostButton(post, legacyPost, userRoles);
            postDetailsEditLogic.hookupPostedEditedBroadcastReceiver();
        }

        // This condition matches the one in loadUserRoles, so by now setupPostApprovalDetails has
        // put non-empty workflow data on post.
        if (showApprovalDetails && StringUtils.isNotBlank(post.getApprovalWorkflowId())) {
            String approvalWorkflowId = post.getApprovalWorkflowId().split(":")[1];
            postDetailsApprovalDetailsLogic.hookupWorkflowDetailsLink(approvalWorkflowId, post.workflowData,post.getLiveAt());
            postDetailsApprovalDetailsLogic.hookupApproveButton(post.workflowData, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Users who can only edit are shown a dialog instead of the approve
                    // confirmation.
                    if (postDetailsApprovalDetailsLogic.isEditorOnly(post.workflowData)) {
                        DialogUtils.quickDialog(PostDetailsActivity.this, "You can only comment on this post.  Someone else is assigned to approve it.");
                    }
                    else {
                        postDetailsApprovalDetailsLogic.displayApproveConfirmDialog(post);
                    }
                }
            });
        }

        // Comments

        if (!showFeedbackBox) {
            // Hiding the feedback box is independent of showComments, so comments can be listed
            // without an input box.
            commentsLogic.hideFeedbackBox();
        }

        if (showComments) {

            commentsHookupLogic.hookupCommentsButtonColorChange(new ChangeColorTextWatcher(this));
            commentsHookupLogic.hookupScrollToBottomOnKeyboardUp();
            commentsLogic.hookupSendCommentButton(postUID, scopeUID);
            commentsHookupLogic.hookupCommentMentions(scopeUID);

            // Followers load only after comments have loaded. handleScrolling runs only from the
            // followers callbacks, so scrolling and the keyboard wait for both.
            commentsLogic.loadComments(postUID, new CommentsLogic.CommentsLoadedCallback() {
                @Override
                public void commentsLoaded(Comments comments) {
                    commentsLogic.populateComments(comments);
                    commentsHookupLogic.hookupCommentCounter(comments.getComments());
                    followersLogic.loadFollowers(postUID, new FollowersLogic.FollowersLoadedCallback() {
                        @Override
                        public void onSuccess(Followers followers) {
                            followersLogic.populateFollowers(followers);
                            // Following uses the full post id, not the segment the plug request
                            // uses.
                            followersLogic.hookupFollowAndUnfollowBtn(post.getId());
                            handleScrolling();
                        }

                        @Override
                        public void onError() {
                            handleScrolling();
                        }
                    });
                }

            });
        }

        // Show UI

        ViewUtils.hideView(this, R.id.loading_overlay);
    }

    /**
     * Runs last so the scroll target includes the populated comments, and the keyboard opens only
     * if the launcher asked for it.
     */
    private void handleScrolling() {
        if (scrollToComments) {
            commentsHookupLogic.scrollToBottomOfComments();
        }

        if (showKeyboard) {
            commentsLogic.showKeyboard();
        }
    }

    private void setPageTitle() {
        // The channel name is preferred over the platform name. If neither exists the title is
        // formatted with an empty string, e.g. channel "twitter" gives "Twitter".
        String activityTitle = "";

        if (post.channel != null) {
            activityTitle = post.channel.getName();
        } else if (post.platform != null) {
            activityTitle = post.platform.getName();
        }

        setupAppBar(String.format(getString(R.string.post_details_activity_title), StringUtils.capitalize(activityTitle)));
    }

    /**
     * Decides approver-app behaviour by checking whether the running package name contains this
     * substring.
     */
    public boolean isInApproverApp() {
        return getPackageName().contains("com.bravadex.approver");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is acted on only when the edit logic recorded a non-blank status; OK is
        // reported so the caller knows the post may have changed.
        if (requestCode == 5555 && postDetailsEditLogic != null && StringUtils.isNotBlank(postDetailsEditLogic.getEditedPostStatus())) {
            setResult(Activity.RESULT_OK);

            String value = postDetailsEditLogic.getEditedPostStatus();
            // A post counts as awaiting approval when its status equals the V4 approving value or
            // starts with the V5 approvals prefix.
            boolean approving = StringUtils.equals(value, PostStatus.V4.APPROVING.value()) || StringUtils.startsWith(value, PostStatus.V5.APPROVALS.value());

            // In the approver app, leave once the post is no longer awaiting approval
            if (isInApproverApp() && showApprovalDetails && !approving) {
                // In the approver app with approval details shown, a post that has left the
                // approval state has nothing left to approve here.
                finish();
            }
            else if (StringUtils.equals("deleted", postDetailsEditLogic.getEditedPostStatus())) {
                // User clicked delete in the post details edit dialog
                finish();
            }
            else {
                // Reload the post - comments, status, etc may have changed
                postDetailsEditLogic.setEditedPostStatus(null);
                // The status is cleared so a later result does not reuse it. The overlay covers
                // the reload, and the action buttons are hidden until showUI rewires them after
                // loadPost reruns the whole chain.
                ViewUtils.showView(this, R.id.loading_overlay);
                ViewUtils.hideView(this, R.id.stylelib_action_bar_edit_btn);
                ViewUtils.hideView(this, R.id.stylelib_action_bar_approve_btn);
                ViewUtils.hideView(this, R.id.stylelib_comment_counter_btn);
                loadPost();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Null check guards against destruction before initialize ran; this pairs with the
        // registration in showUI.
        if (postDetailsEditLogic != null) {
            postDetailsEditLogic.unregisterPostedEditedBroadcastReceiver();
        }
        super.onDestroy();
    }

    // Request Listeners

    private class PostRequestListener implements RequestListener<PostV5> {
        @Override
        public void onRequestSuccess(PostV5 response) {

            // A response without data is treated as a missing post. Include data is applied before
            // the post is stored, because the platform and channel fields are used later.
            if (response != null && response.getData()!=null) {
                PostV5IncludeUtils.populateFieldsFromIncludeData(response);
                post = response.getData();
                loadLegacyPost();
            } else {
                showError(R.string.error_could_not_find_post);
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            XLog.e("Error occurred trying to load post.", spiceException);
            showError(R.string.error_failed_to_load_post);
        }
    }

    private class LegacyPostRequestListener implements RequestListener<PostSet> {
        @Override
        public void onRequestSuccess(PostSet response) {

            // Only the first post of the first post set is used; every level must be non-null and
            // non-empty or the chain stops.
            if (response != null && response.getPostSetData() != null && !response.getPostSetData().isEmpty() && response.getPostSetData().get(0).getPosts() != null && !response.getPostSetData().get(0).getPosts().isEmpty()) {
                legacyPost = response.getPostSetData().get(0).getPosts().get(0);
                // Brief data is looked up through this backlink in loadBriefData.
                legacyPost.postSetData = response.getPostSetData().get(0); // Need backlink

                loadMedia();
            }
            else {
                showError(R.string.error_could_not_find_legacy_post);
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            XLog.e("Error occurred trying to load legacy post.", spiceException);
            showError(R.string.error_failed_to_load_legacy_post);
        }
    }

    private class MediaRequestListener implements RequestListener<MediaItems> {
        @Override
        public void onRequestSuccess(MediaItems response) {
            if (response != null) {
                // Sometimes platform icon appears as an image; remove as needed
                if (post.platform != null && StringUtils.isNotBlank(post.platform.getAvatarId())) {
                    for (Iterator<Media> iterator = response.iterator(); iterator.hasNext(); ) {
                        Media item = iterator.next();
                        if (StringUtils.equals(post.platform.getAvatarId(), item.getUid())) {
                            // Store URL
                            post.platform.iconUrl = MediaUtils.getImageURL(item);
                            iterator.remove();
                            break;
                        }
                    }
                }
                // Media is replaced only on a non-null response; a failure leaves the post's media
                // untouched.
                post.media = response;
            }
            // Links load whether or not media came back, keeping the chain moving.
            loadLinks();
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            XLog.w("Failed to load media for post.", spiceException);
            loadLinks();
        }
    }
    private class LinksRequestListener implements RequestListener<Link> {
        @Override
        public void onRequestSuccess(Link response) {
            if (response != null) {
                // Links are tolerated as optional, so both outcomes continue to plug loading.
                post.link = response;
            }
            loadPostPlug();
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            XLog.w("Failed to load links for post", spiceException);
            loadPostPlug();
        }
    }
    private class ApiGetPostPlugListener implements RequestListener<Plugs> {
        @Override
        public void onRequestSuccess(Plugs response) {
            // The response is stored even if null, and the chain proceeds to roles or brief the
            // same way as after a failure.
            plugs = response;
            processApprovalDataOrLoadBrief();
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            XLog.e("Error occurred trying to load post plug.", spiceException);
            ToastUtils.quickToast(PostDetailsActivity.this, getString(R.string.error_failed_to_load_post_plug));
            processApprovalDataOrLoadBrief();
        }

        public void processApprovalDataOrLoadBrief() {
            // User roles are needed only for the edit button and approval flow; otherwise the
            // roles step is skipped.
            if (showApprovalDetails || showEditButton) {
                loadUserRoles();
            } else {
                loadBriefData();
            }
        }

    }
}
