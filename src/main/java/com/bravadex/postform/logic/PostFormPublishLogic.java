package com.bravadex.postform.logic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.bravadex.android.sharedcomponents.utils.PercolateIntentExtrasKeys;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.mixpanel.MixPanelUtils;
import com.bravadex.api.request.BaseRequest;
import com.bravadex.api.request.posts.ApiPostPostSet;
import com.bravadex.api.request.posts.ApiPutPostSet;
import com.bravadex.api.utils.PostStatus;
import com.bravadex.caffeine.DialogUtils;
import com.bravadex.caffeine.ToastUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.postform.R;
import com.bravadex.postform.enums.PostType;
import com.bravadex.postform.pojo.PostFormParams;
import com.bravadex.postform.ui.PostFormBaseActivity;
import com.bravadex.sdk.dto.PostSetData;
import com.bravadex.sdk.dto.PostV5Data;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Class for post form logic.
 * 
 */
public class PostFormPublishLogic extends AbstractPostFormLogic {

  public PostFormPublishLogic(PostFormBaseActivity context, PostFormParams postFormParams, PostSetData postSetData, PostV5Data postV5Data) {
    super(context, postFormParams, postSetData, postV5Data);
  }

  public void submitPost() {
    // disable the post button immediately
    ViewUtils.findViewById(context, R.id.post_form_action_bar_btn_right).setEnabled(false);

    // adjust post types before sending
    if(StringUtils.equalsIgnoreCase(post.getType(), PostType.QUOTE.toString())) {
      // Quote posts are sent with type "reply" (compared case-insensitively). A plain "post" type
      // (exact match) is sent as null.
      post.setType("reply");
    } else if(StringUtils.equals("post", post.getType())) {
      post.setType(null);
    }

    // create API request object
    BaseRequest<PostSetData> apiRequest;
    // A post set with no id has not been created yet, so it is POSTed; one with an id is PUT as an
    // update.
    if(postSetData.getId() == null) {
      apiRequest = new ApiPostPostSet(context, postSetData);
    } else {
      apiRequest = new ApiPutPostSet(context, postSetData);
    }

    // clear out approval pool id in post if it is not being sent to the approval pool
    if(!StringUtils.equals(post.getStatus(), PostStatus.V4.APPROVING.value())) {
      // The pool id is only kept when the status is APPROVING, so a draft or publish never carries
      // a stale pool.
      post.setApprovalPoolId(null);
    }

    // sort mentions list
    if(post.getFacebookMentions() != null && !post.getFacebookMentions().isEmpty()) {
      Collections.sort(post.getFacebookMentions());
    }

    // set media to first element in media array
    if(postSetData.getMedias() != null && !postSetData.getMedias().isEmpty()) {
      // Only the first entry of the media list is sent as the single media.
      postSetData.setMedia(postSetData.getMedias().get(0));
    } else {
      // set to null for case where user has removed all attached media
      postSetData.setMedia(null);
    }

    // show progress dialog
    final ProgressDialog progressDialog = new ProgressDialog(context);
    // The dialog cannot be cancelled, so it stays up until one of the two callbacks dismisses it.
    progressDialog.setCancelable(false);
    progressDialog.setMessage(getPostingMessage());
    progressDialog.show();
    // Reset to false in both onRequestSuccess and onRequestFailure.
    postFormParams.setPostingInProgress(true);

    // set user agent
    try {
      // Produces e.g. "Android:<app name>:<version name>". If the package lookup fails, the user
      // agent is left unset and the request is still sent.
      PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      String agentName = "Android:" + context.getString(R.string.app_name) + ":" + pInfo.versionName;
      postSetData.setUserAgent(agentName);
    } catch (PackageManager.NameNotFoundException ex) {
      XLog.e("Error: Could not set user agent in the post set data", ex);
    }

    // call back end to post stuff
    context.getSpiceManager().execute(
        apiRequest,
        new RequestListener<PostSetData>() {

          @Override
          public void onRequestSuccess(PostSetData postSetDataResponse) {
            // mark posting as finished
            postFormParams.setPostingInProgress(false);

            // dismiss the progress dialog
            progressDialog.dismiss();

            // expect to get the same body back - if not then the server likely
            // rejected the call
            if(StringUtils.equals(post.getBody(), postSetDataResponse.getBody())) {
              // The id of the data that was sent. When it is null, the post_set_id property is
              // left out.
              trackCreatedPostEvent("success", postSetData.getId());
              ToastUtils.quickToast(context, getPostedMessage());

              // send broadcast that the post was edited (status was changed)
              sendPostEditedBroadcast();

              // post was successful so set to result in activity
              Intent intent = new Intent();
              // The calling activity receives the final status of the post.
              intent.putExtra(PercolateIntentExtrasKeys.POST_STATUS, post.getStatus());
              context.setResult(Activity.RESULT_OK, intent);

              // return to calling activity
              context.finish();
            } else {
              // check if access token is reason for failure to create post set
              if(tokenIsInvalid(postSetDataResponse)) {
                DialogUtils.quickDialog(
                    context,
                    "Your " + post.getPlatform() + " connection is invalid.  Please disconnect and reconnect your "
                        + post.getPlatform() + " account.");
                // The post button was disabled at the start of submitPost, so every failure path
                // re-enables it to allow a retry.
                ViewUtils.findViewById(context, R.id.post_form_action_bar_btn_right).setEnabled(true);
              } else if(isTimeInPast(postSetDataResponse)) {
                DialogUtils.quickDialog(context,
                    "You've tried to schedule a post in the past.  Please choose a different time.");
                ViewUtils.findViewById(context, R.id.post_form_action_bar_btn_right).setEnabled(true);
              } else if(mediaWasTooBig(postSetDataResponse)) {
                DialogUtils.quickDialog(context,
                    "Sorry, the media you attached to this post is too large.");
                ViewUtils.findViewById(context, R.id.post_form_action_bar_btn_right).setEnabled(true);
              } else {
                // try to parse out error message and display it to the user
                trackCreatedPostEvent("fail", postSetData.getId());
                String errorMessage = getJsonErrorMessage(postSetDataResponse);
                DialogUtils.quickDialog(
                    context,
                    StringUtils.isNotBlank(errorMessage) ? errorMessage
                        : "Unable to post message.  Please try again.");
                ViewUtils.findViewById(context, R.id.post_form_action_bar_btn_right).setEnabled(true);

                XLog.e("post_set response did not match what we sent.  expecting [" + post.getBody()
                    + "].  got back [" + postSetDataResponse + "]");
              }
            }
          }

          // Reached when the request itself fails, as opposed to a response the server rejected.
          @Override
          public void onRequestFailure(SpiceException ex) {
            // track the failed post
            trackCreatedPostEvent("fail", postSetData.getId());

            // mark posting as finished
            postFormParams.setPostingInProgress(false);

            // dismiss the progress dialog
            progressDialog.dismiss();

            // re-enable the post button
            ViewUtils.findViewById(context, R.id.post_form_action_bar_btn_right).setEnabled(true);

            // show error
            DialogUtils.quickDialog(context, "Unable to post message.  Please try again later");

            XLog.e("Unable to post post_set", ex);
          }
        });
  }

  /**
   * Sends a broadcast that this post was edited.
   */
  private void sendPostEditedBroadcast() {
    Intent broadcastIntent = new Intent();
    // Local broadcast within this app, so receivers must register with LocalBroadcastManager for
    // this exact action. The status is carried under "post_status".
    broadcastIntent.setAction("com.bravadex.postform.POST_EDITED_BROADCAST");
    broadcastIntent.putExtra("post_status", post.getStatus());
    LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
  }

  /**
   * Checks if the token in the API response is invalid.
   * 
   * @param postSetDataResponse
   *          data
   */
  private boolean tokenIsInvalid(PostSetData postSetDataResponse) {
    try {
      if(postSetDataResponse.getErrors() != null && !postSetDataResponse.getErrors().isEmpty()) {
        for(LinkedHashMap<String, Object> error : postSetDataResponse.getErrors()) {
          if(error != null && error.containsKey("message")
              && error.get("message").toString().matches(".*(?i:OAuth access token for Token \\d{1,10} is invalid).*")) {
            return true;
          }
        }
      }
    } catch (Exception ex) {
      XLog.e("Error checking for invalid token after a failed post_set POST.", ex);
    }
    return false;
  }

  /**
   * Checks if the time of the post in the API response is in the past.
   * 
   * @param postSetDataResponse
   *          data
   */
  private boolean isTimeInPast(PostSetData postSetDataResponse) {
    try {
      if(postSetDataResponse.getErrors() != null && !postSetDataResponse.getErrors().isEmpty()) {
        for(LinkedHashMap<String, Object> error : postSetDataResponse.getErrors()) {
          if(error != null && error.containsKey("code")
              && StringUtils.equalsIgnoreCase("post:scheduled_in_past", error.get("code").toString())) {
            return true;
          }
        }
      }
    } catch (Exception ex) {
      XLog.e("Error checking for time in past on post_set error.", ex);
    }
    return false;
  }

  /**
   * Checks if the media in the post set is too big.
   * 
   * @param postSetDataResponse
   *          data
   */
  private boolean mediaWasTooBig(PostSetData postSetDataResponse) {
    try {
      if(postSetDataResponse.getErrors() != null && !postSetDataResponse.getErrors().isEmpty()) {
        for(LinkedHashMap<String, Object> error : postSetDataResponse.getErrors()) {
          if(error != null && error.containsKey("code")
              && StringUtils.equalsIgnoreCase("post:media:size_limit:too_big", error.get("code").toString())) {
            return true;
          }
        }
      }
    } catch (Exception ex) {
      XLog.e("Error checking for large media post_set error.", ex);
    }
    return false;
  }

  /**
   * Search through errors list in the 'post set' response.
   * 
   * @param postSetDataResponse
   *          from API
   */
  @Nullable
  private String getJsonErrorMessage(PostSetData postSetDataResponse) {
    if(postSetDataResponse.getErrors() != null && !postSetDataResponse.getErrors().isEmpty()) {
      for(LinkedHashMap<String, Object> error : postSetDataResponse.getErrors()) {
        // Returns the message of the first error that has a "message" key, or null when there are
        // no errors or none has one.
        if(error != null && error.containsKey("message")) {
          return error.get("message").toString();
        }
      }
    }
    return null;
  }

  /**
   * Return the message to show while posting the post.
   */
  private String getPostingMessage() {
    String message;
    // Precedence is draft, then approval, then scheduled (a non-blank release time), then
    // immediate posting. getPostedMessage uses the same order so the two messages agree.
    if(StringUtils.equals(post.getStatus(), PostStatus.V4.DRAFT.value())) {
      message = "Saving draft";
    } else if(StringUtils.equals(post.getStatus(), PostStatus.V4.APPROVING.value())) {
      message = "Sending for approval";
    } else if(StringUtils.isNotBlank(post.getReleaseAt())) {
      message = "Scheduling Post";
    } else {
      message = "Posting";
    }
    return message;
  }

  /**
   * Return the message to show after posting the post.
   */
  private String getPostedMessage() {
    String message;
    if(StringUtils.equals(post.getStatus(), PostStatus.V4.DRAFT.value())) {
      message = "Draft saved";
    } else if(StringUtils.equals(post.getStatus(), PostStatus.V4.APPROVING.value())) {
      message = "Post sent for approval";
    } else if(StringUtils.isNotBlank(post.getReleaseAt())) {
      message = "Post scheduled";
    } else {
      message = "Post published";
    }
    return message;
  }

  /**
   * Tracks a post created event.
   * 
   * @param status
   *          status of the call
   * @param postSetId
   *          post set id
   */
  private void trackCreatedPostEvent(String status, Long postSetId) {
    Map<String, Object> mixPanelProperties = new HashMap<String, Object>();
    mixPanelProperties.put("status", status);
    if(postSetId != null) {
      mixPanelProperties.put("post_set_id",
          MixPanelUtils.formatPropertyValue("post_set", postSetId));
    }
    // Requires the post set to hold at least one post; the platform is always taken from the
    // first.
    mixPanelProperties.put("platform", postSetData.getPosts().get(0).getPlatform());
    if(postSetData.getLinkId() != null) {
      mixPanelProperties.put("link_id",
          MixPanelUtils.formatPropertyValue("link", postSetData.getLinkId()));
    }
    if(postSetData.getRelatedLicenseId() != null) {
      mixPanelProperties.put("related_license_id",
          MixPanelUtils.formatPropertyValue("license", postSetData.getRelatedLicenseId()));
    }
    mixPanelProperties.put("license_id",
        MixPanelUtils.formatPropertyValue("license", postSetData.getLicenseId()));
    // A brew origin takes precedence over a share origin, and at most one origin is recorded.
    if(postSetData.getBrewId() != null && StringUtils.isNotBlank(postSetData.getBrewId().toString())) {
      mixPanelProperties.put("origin_id",
          MixPanelUtils.formatPropertyValue("brew", postSetData.getBrewId()));
      mixPanelProperties.put("origin", MixPanelUtils.ORIGINS.ACTIVITY.toString().toLowerCase(Locale.ROOT));
    } else if(postSetData.getShareId() != null && StringUtils.isNotBlank(postSetData.getShareId().toString())) {
      mixPanelProperties.put("origin_id",
          MixPanelUtils.formatPropertyValue("share", postSetData.getShareId()));
      mixPanelProperties.put("origin", MixPanelUtils.ORIGINS.BRIEF.toString().toLowerCase(Locale.ROOT));
    }
    // Media is only tracked when it has a type, since the type is also used to format its id.
    if(postSetData.getMedia() != null && postSetData.getMedia().getType() != null) {
      mixPanelProperties.put("media_id",
          MixPanelUtils.formatPropertyValue(postSetData.getMedia().getType(), postSetData.getMedia().getId()));
      mixPanelProperties.put("media_type", postSetData.getMedia().getType());
    }
    if(StringUtils.isNotBlank(postSetData.getUserAgent())) {
      mixPanelProperties.put("user_agent", postSetData.getUserAgent());
    }
    MixPanelUtils.trackEvent(context, "Created Post", mixPanelProperties);
  }
}
