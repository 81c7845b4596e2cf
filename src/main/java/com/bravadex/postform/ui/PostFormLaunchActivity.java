/*
 * Entry screen of the post form. It checks the incoming parameters, gives the post a draft status
 * if it has none, and then either shows an error or moves on to license selection. The checks run
 * in a fixed order, and the first that matches decides the error shown: LinkedIn media without a
 * link, video, then an unsupported platform. Instagram comments are exempt from the platform
 * check. Only when none match is the license selector launched, without a transition animation.
 */
package com.bravadex.postform.ui;

import android.os.Bundle;

import com.bravadex.android.style.utils.PlatformUtils;
import com.bravadex.android.utils.Platform;
import com.bravadex.api.mixpanel.MixPanelUtils;
import com.bravadex.api.utils.PostStatus;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.postform.R;
import com.bravadex.postform.enums.PostType;
import com.bravadex.postform.logic.PostFormLaunchCheckingLogic;
import com.bravadex.postform.utils.PostFormActionBarUtils;
import com.bravadex.postform.utils.PostFormLaunchActivityUtils;

import org.apache.commons.lang3.StringUtils;

public class PostFormLaunchActivity extends PostFormBaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_post_form_launch);

    PostFormActionBarUtils.setupActionBar(this);
    ViewUtils.hideView(this, R.id.post_form_action_bar_icon_left);

    // Parameters are validated before initDefaults reads the post's status.
    PostFormLaunchCheckingLogic.validateInputParams(this);

    initDefaults();

    init();
  }

  private void initDefaults() {
    // Only a blank status is replaced; an existing status such as one already published is kept.
    if (StringUtils.isBlank(post.getStatus())) {
      post.setStatus(PostStatus.V4.DRAFT.value());
    }
  }

  public void init() {
    MixPanelUtils.trackEvent(this, "Post Form Opened");

    final PostFormLaunchCheckingLogic postFormLaunchCheckingLogic =
            new PostFormLaunchCheckingLogic(this, postFormParams, postSetData, postV5Data);
    if (postFormLaunchCheckingLogic.creatingLinkedInMediaPostWithNoLink()) {
      postFormLaunchCheckingLogic.showError(getString(R.string.linkedin_publishing_media_error));
    } else if(postFormLaunchCheckingLogic.hasVideo()) {
      postFormLaunchCheckingLogic.showError(getString(R.string.videos_not_supported));
    } else if (StringUtils.isNotBlank(post.getPlatform()) &&
            !PlatformUtils.isPlatformSupported(post.getPlatform()) &&
            !StringUtils.equalsIgnoreCase(post.getType(), PostType.INSTAGRAM_COMMENT.toString())) {
      final String platformName = Platform.fromString(post.getPlatform()).formattedName();
      // The message's "{platform}" placeholder is replaced with the platform's formatted name.
      postFormLaunchCheckingLogic.showError(getString(R.string.publishing_not_available)
              .replace("{platform}", platformName));
    } else {
      launchNextActivity();
    }
  }

  private void launchNextActivity() {
    new PostFormLaunchActivityUtils.Builder()
            .context(this)
            .activityToLaunch(PostFormLicenseSelectorActivity.class)
            .postFormParams(postFormParams)
            .postSetData(postSetData)
            .postV5Data(postV5Data)
            .noLaunchAnimation()
            .launch();
  }

}
