package com.bravadex.postform.logic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.bravadex.android.sharedcomponents.utils.PercolateIntentExtrasKeys;
import com.bravadex.android.utils.Platform;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.mixpanel.MixPanelUtils;
import com.bravadex.api.request.BaseRequest;
import com.bravadex.api.request.interaction.ApiPostInteraction;
import com.bravadex.api.request.posts.ApiPostV5Post;
import com.bravadex.api.request.posts.ApiPutV5Post;
import com.bravadex.api.utils.PostStatus;
import com.bravadex.caffeine.DialogUtils;
import com.bravadex.caffeine.ToastUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.postform.R;
import com.bravadex.postform.pojo.PostFormParams;
import com.bravadex.postform.ui.PostFormBaseActivity;
import com.bravadex.sdk.dto.InteractionData;
import com.bravadex.sdk.dto.PostSetData;
import com.bravadex.sdk.dto.PostV5;
import com.bravadex.sdk.dto.PostV5Data;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Logic code for publishing a post to v5/post. This class is responsible for
 * Updating the PostV5Data with the necessary data and properly formatting it
 * before POSTing it to v5/post.
 */
public class PostFormPublishV5Logic extends AbstractPostFormLogic {
  private final PostV5Data postV5Data;

  public PostFormPublishV5Logic(PostFormBaseActivity context, PostFormParams postFormParams,
      PostSetData postSetData, PostV5Data postV5Data) {
    super(context, postFormParams, postSetData, postV5Data);
    this.postV5Data = postFormParams.getPostV5Data();
    setPostLiveAt();
    setPostStatus();
    // This must run after setPostStatus, because the approval group depends on the v5 status
    // already being set.
    setPostApprovalWorkflow();
  }

  /**
   * Use the releaseAt of the post if present, otherwise set live_at to empty string.
   */
  private void setPostLiveAt() {
    // A blank releaseAt yields an empty live_at, never null.
    if (StringUtils.isNotBlank(post.getReleaseAt())) {
      postV5Data.setLiveAt(post.getReleaseAt());
    } else {
      postV5Data.setLiveAt("");
    }
  }

  /**
   * v5 statuses are slightly different than v4 statuses, so map the v4 status to its v5
   * counterpart, falling back to draft.
   */
  private void setPostStatus() {
    if (StringUtils.equals(post.getStatus(), PostStatus.V4.DRAFT.value())) {
      postV5Data.setStatus(PostStatus.V5.DRAFT.value());
    } else if (StringUtils.equals(post.getStatus(), PostStatus.V4.APPROVING.value())) {
      postV5Data.setStatus(PostStatus.V5.APPROVALS_QUEUED.value());
    } else if (StringUtils.equals(post.getStatus(), PostStatus.V4.SCHEDULED.value())) {
      postV5Data.setStatus(PostStatus.V5.QUEUED.value());
    } else {
      // Unrecognised v4 statuses are logged and saved as drafts.
      XLog.w("Unable to map v4 post status [" + post.getStatus() + "] to a v5 post status.");
      postV5Data.setStatus(PostStatus.V5.DRAFT.value());
    }
  }

  /**
   * Updates the PostV5Data ApprovalGroupId based on the post's approvalPoolId. The group is
   * only set if there is an approvalPoolId and the v5 status is an approvals status.
   * This assumes that setPostStatus has been called first.
   */
  private void setPostApprovalWorkflow() {
    // This is a substring match, so any v5 status whose value contains the approvals value gets
    // the group.
    if (post.getApprovalPoolId() != null && StringUtils.contains(postV5Data.getStatus(),
        PostStatus.V5.APPROVALS.value())) {
      postV5Data.setApprovalGroupId("approval_group:" + post.getApprovalPoolId());
    } else {
      // An explicit null clears any group id already held in postV5Data.
      postV5Data.setApprovalGroupId(null);
    }
  }

  /**
   * Submits the post based on whether or not it is a draft, approval, or scheduled post.
   * An interaction request, which must be posted in order to POST to v5/post, may be required.
   */
  public void submitPost() {
    // This disables the publish button against double submission. It is re-enabled when
    // saving fails; on success the activity finishes.
    ViewUtils.findViewById(context, R.id.post_form_action_bar_btn_right).setEnabled(false);
    final ProgressDialog progressDialog = new ProgressDialog(context);
    progressDialog.setCancelable(false);
    progressDialog.setMessage(getPostingMessage());
    progressDialog.show();
    postFormParams.setPostingInProgress(true);

    try {
      // The user agent reads like "Android:<app name>:<versionName>". If the package lookup fails,
      // this is logged and publishing continues without it.
      PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      String userAgent = "Android:" + context.getString(R.string.app_name) + ":" + pInfo
          .versionName;
      postSetData.setUserAgent(userAgent);
    } catch (PackageManager.NameNotFoundException e) {
      XLog.e("Error: Could not set user agent in the post set data", e);
    }
    makeInteractionApiCall(progressDialog);
  }

  private void makeInteractionApiCall(final ProgressDialog progressDialog) {
    // The interaction is created only when the post has a reference xid. The post call then waits
    // for it, because the returned interaction id is written into postV5Data before POST/PUT.
    if (StringUtils.isNotBlank(post.getReferenceXId())) {
      InteractionData interactionData = new InteractionData();
      // Only the first scope id is used, so the scope id list must not be empty here.
      interactionData.setScopeId((String) postFormParams.getScopeIds().get(0));
      interactionData.setPlatform(Platform.TWITTER.toString().toLowerCase(Locale.ROOT));
      interactionData.setXid(post.getReferenceXId());

      context.getSpiceManager().execute(new ApiPostInteraction(context,
          interactionData), new InteractionRequestListener(progressDialog));
    } else {
      makePostApiCall(progressDialog);
    }
  }

  private void makePostApiCall(final ProgressDialog progressDialog) {
    BaseRequest<PostV5> apiRequest;
    // A blank id means a new post, which is created with POST; otherwise the existing post is
    // updated with PUT.
    if (StringUtils.isBlank(postV5Data.getId())) {
      apiRequest = new ApiPostV5Post(context, postV5Data);
    } else {
      apiRequest = new ApiPutV5Post(context, postV5Data);
    }

    context.getSpiceManager().execute(apiRequest, new RequestListener<PostV5>() {
      @Override
      public void onRequestSuccess(PostV5 postResponse) {
        postFormParams.setPostingInProgress(false);
        progressDialog.dismiss();

        // A successful response can still carry a non-empty errors list, which is reported as a
        // failure. This check also guarantees that showError receives at least one error.
        if (postResponse.getErrors() != null && !postResponse.getErrors().isEmpty()) {
          // Response data may be missing when errors are returned, so the post id is sent only if
          // it is present.
          trackCreatedPostEvent("fail",
              postResponse.getData() == null ? null : postResponse.getData().getId());
          ViewUtils.findViewById(context, R.id.post_form_action_bar_btn_right).setEnabled(true);
          showError(postResponse.getErrors());
        } else {
          postSavedSuccessfully(postResponse.getData());
        }
      }

      @Override
      public void onRequestFailure(SpiceException ex) {
        trackCreatedPostEvent("fail", postV5Data.getId());
        postFormParams.setPostingInProgress(false);
        progressDialog.dismiss();
        ViewUtils.findViewById(context, R.id.post_form_action_bar_btn_right).setEnabled(true);
        DialogUtils.quickDialog(context,
                context.getString(R.string.error_post_form_failed_to_save_post));
        XLog.e("Error during POST/PUT to v5/post.", ex);
      }
    });
  }

  /**
   * Shows the first error in the list of errors returned from posting to v5/post
   */
  private void showError(@NonNull List<LinkedHashMap<String, Object>> errors) {
    XLog.w("Error while posting to v5/post: [" + errors + "]");
    // Only the first error is shown, and the caller ensures the list is non-empty.
    Map<String, Object> firstError = errors.get(0);
    String errorMessage;
    if (firstError.containsKey("message")) {
      errorMessage = firstError.get("message").toString();
      if (firstError.containsKey("code") && firstError.get(
          "code") instanceof String) {
        String errorCode = (String) firstError.get("code");
        // For example, code "input:invalid_value:ext.title" yields field name "title", and its
        // label is appended only if fieldLabels has a non-blank entry for it.
        if (errorCode.startsWith("input:invalid_value:ext.")) {
          String fieldName = errorCode.replace("input:invalid_value:ext.", "");
          String fieldLabel = getFieldLabel(fieldName);
          if (StringUtils.isNotBlank(fieldLabel)) {
            errorMessage += "\nField: " + fieldLabel;
          }
        }
      }
    } else {
      // With no "message" key, a generic save-failure text is shown and the code is ignored.
      errorMessage = context.getString(R.string.error_post_form_failed_to_save_post);
    }
    DialogUtils.quickDialog(context, errorMessage);
  }

  /**
   * Gets field label from the PostV5Data field labels
   *
   * @param key The field name that needs to be matched to a field label
   */
  @Nullable
  private String getFieldLabel(final String key) {
    // Returns the label of the first matching key with a non-blank value, or null if there is
    // none.
    if (postV5Data != null && postV5Data.fieldLabels != null && !postV5Data.fieldLabels.isEmpty()) {
      for (Map.Entry<String, String> value : postV5Data.fieldLabels.entrySet()) {
        String fieldKey = value.getKey();
        String fieldValue = value.getValue();
        if (StringUtils.equals(key, fieldKey) && StringUtils.isNotBlank(fieldValue)) {
          return fieldValue;
        }
      }
    }
    return null;
  }

  /**
   * Displays a success message and returns to to calling activity
   */
  private void postSavedSuccessfully(PostV5Data postData) {
    trackCreatedPostEvent("success", postData.getId());
    ToastUtils.quickToast(context, getPostedMessage(postData));
    // The broadcast and result are set before finish() so that listeners and the caller receive
    // the saved status.
    sendPostEditedBroadcast(postData);
    Intent returnData = new Intent();
    returnData.putExtra(PercolateIntentExtrasKeys.POST_STATUS, postData.getStatus());
    context.setResult(Activity.RESULT_OK, returnData);
    context.finish();
  }

  /**
   * Sends a broadcast saying that the post was edited, with its status.
   */
  private void sendPostEditedBroadcast(PostV5Data postData) {
    Intent broadcastIntent = new Intent();
    broadcastIntent.setAction("com.bravadex.postform.POST_EDITED_BROADCAST");
    broadcastIntent.putExtra("post_status", postData.getStatus());
    // LocalBroadcastManager delivers only within this app's process.
    LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
  }

  private String getPostingMessage() {
    int resId;
    // Draft needs an exact match, while approvals and queued match by substring, checked in this
    // order.
    if (StringUtils.equals(postV5Data.getStatus(), PostStatus.V5.DRAFT.value())) {
      resId = R.string.posting_status_draft;
    } else if (StringUtils.contains(postV5Data.getStatus(), PostStatus.V5.APPROVALS.value())) {
      resId = R.string.posting_status_approval;
    } else if (StringUtils.contains(postV5Data.getStatus(), PostStatus.V5.QUEUED.value())) {
      resId = R.string.posting_status_schedule;
    } else {
      resId = R.string.posting_status_misc;
    }

    return context.getString(resId);
  }

  private String getPostedMessage(PostV5Data postData) {
    int resId;
    if (StringUtils.contains(postData.getStatus(), PostStatus.V5.APPROVALS.value())) {
      resId = R.string.posted_status_approval;
    } else if (StringUtils.contains(postData.getStatus(), PostStatus.V5.DRAFT.value())) {
      resId = R.string.posted_status_draft;
    } else if (StringUtils.contains(postData.getStatus(), PostStatus.V5.QUEUED.value())) {
      resId = R.string.posted_status_schedule;
    } else {
      resId = R.string.posted_status_misc;
    }

    return context.getString(resId);
  }

  /**
   * Tracks the created post event in Mixpanel. In the v5 schema, the scope id is stored in
   * the PostV5Data.
   */
  private void trackCreatedPostEvent(String result, String postId) {
    Map<String, Object> mixpanelProperties = new HashMap<>();
    // post_id is left out when no id is known. scope_id always comes from postV5Data.
    if (postId != null) {
      mixpanelProperties.put("post_id", postId);
    }
    mixpanelProperties.put("status", result);
    mixpanelProperties.put("platform", "custom");
    mixpanelProperties.put("scope_id", postV5Data.getScopeId());

    MixPanelUtils.trackEvent(context, "Created Post", mixpanelProperties);
  }

  /**
   * Holds the progress dialog so it can be dismissed on failure or handed on to the post call.
   */
  private class InteractionRequestListener implements RequestListener<InteractionData> {
    private ProgressDialog progressDialog;

    public InteractionRequestListener(ProgressDialog progressDialog) {
      this.progressDialog = progressDialog;
    }

    @Override
    public void onRequestSuccess(InteractionData interactionData) {
      // A null body is handled the same way as a request failure.
      if (interactionData != null) {
        postV5Data.setInteractionId(interactionData.getId());
        // After successfully setting the interaction id, continue the post flow
        makePostApiCall(progressDialog);
      } else {
        postFormParams.setPostingInProgress(false);
        progressDialog.dismiss();
        ViewUtils.findViewById(context, R.id.post_form_action_bar_btn_right).setEnabled(true);
        DialogUtils.quickDialog(context,
            context.getString(R.string.error_post_form_failed_to_create_interaction));
      }
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
      postFormParams.setPostingInProgress(false);
      progressDialog.dismiss();
      ViewUtils.findViewById(context, R.id.post_form_action_bar_btn_right).setEnabled(true);
      DialogUtils.quickDialog(context,
          context.getString(R.string.error_post_form_failed_to_create_interaction));
    }
  }
}
