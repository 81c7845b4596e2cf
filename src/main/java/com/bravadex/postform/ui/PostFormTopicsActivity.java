/*
 * Loads the license's publishing settings, splits the returned topics into top-level topics and
 * per-parent child lists, and shows one row per top-level topic. Tapping a row opens
 * PostFormTopicChildrenActivity with request code 5333, passing the parent, its children and the
 * shared post data. An OK result from that screen is forwarded unchanged as this screen's result
 * and this screen closes. Empty data or a failed request shows a dialog whose dismissal navigates
 * back. init clears both collections before each load, so reloading does not duplicate topics.
 */
package com.bravadex.postform.ui;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.request.licenses.ApiGetLicensePublishingSettings;
import com.bravadex.caffeine.DialogUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.postform.R;
import com.bravadex.postform.utils.PostFormActionBarUtils;
import com.bravadex.postform.utils.PostFormLaunchActivityUtils;
import com.bravadex.sdk.dto.LicensePublishingSettings;
import com.bravadex.sdk.dto.Topic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class PostFormTopicsActivity extends PostFormBaseActivity {
  // List of top-level topics
  private final List<Topic> parentTopics = new ArrayList<Topic>();
  /**
   * Keys are the parent's id as a string (getParentId().toString()); lookups use
   * getId().toString(), so both ids must stringify the same way.
   */
  private final Map<String, List<Topic>> childTopics = new HashMap<String, List<Topic>>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_post_form_topics);
    PostFormActionBarUtils.setupActionBar(this);
    // The right button stays hidden because the choice is confirmed on the child screen.
    ViewUtils.hideView(this, R.id.post_form_action_bar_btn_right);
    ViewUtils.setText(this, R.id.post_form_action_bar_icon_left, getString(R.string.icon_back_arrow_android));
    init();
  }

  public void init() {
    parentTopics.clear();
    childTopics.clear();
    // The request is asynchronous; rows appear only once onRequestSuccess runs.
    loadTopics();
  }

  private void loadTopics() {
    getSpiceManager().execute(new ApiGetLicensePublishingSettings(this, postFormParams.getLicenseId().toString()), 
    		new RequestListener<LicensePublishingSettings>() {

			@Override
			public void onRequestSuccess(
					LicensePublishingSettings publishingSettings) {
				// A null or empty topic list shows an error dialog, which closes the screen when
				// dismissed.
				if (publishingSettings != null && publishingSettings.getTopics() != null && publishingSettings.getTopics().size() > 0) {
		            // Separate top-level topics from lower-level ones
					separateParentAndChildTopics(publishingSettings.getTopics());
		          } else {
		            showErrorDialog("No topics available");
		          }
				// The overlay is hidden on every successful response, including the empty case.
				ViewUtils.findViewById(PostFormTopicsActivity.this, R.id.loading_overlay)
	              .setVisibility(View.GONE);
			}

			@Override
			public void onRequestFailure(SpiceException spiceException) {
				XLog.e("Error loading topics", spiceException);
			    showErrorDialog("Error trying to load topics.  Please try again.");		
			}
    });
  }

  /**
   * Any dismissal of the dialog calls onBackPressed, so each error shown here leaves this screen.
   */
  private void showErrorDialog(String message) {
    AlertDialog dialog = DialogUtils.quickDialog(this, message);
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        onBackPressed();
      }
    });
  }
  
  private void separateParentAndChildTopics(List<Topic> topics) {
    // Separate top-level topics from children
    for (Topic topic : topics) {
      // A null parentId marks a top-level topic. Example: P(id 7, no parent), C1(parent 7),
      // C2(parent 7) give parentTopics [P] and childTopics {"7": [C1, C2]}.
      if (topic.getParentId() == null) {
        parentTopics.add(topic);
      } else {
        String parentTopicId = topic.getParentId().toString();
        if (childTopics.get(parentTopicId) == null) {
          childTopics.put(parentTopicId, new ArrayList<Topic>());
        }
        childTopics.get(parentTopicId).add(topic);
      }
    }
    // show all
    displayTopics();
  }

  @TargetApi(16)
  private void displayTopics() {
    LayoutInflater layoutInflater = getLayoutInflater();
    LinearLayout topicsList = ViewUtils.findViewById(this, R.id.post_form_topics_list);
    topicsList.removeAllViews();
    // When every topic has a parent, no rows are built and the error dialog sends the user back.
    if (!parentTopics.isEmpty()) {
	    for (final Topic parentTopic : parentTopics) {
	      // Inflated against the list so its layout params apply, but attached only by the addView
	      // call below.
	      View topicView = layoutInflater.inflate(R.layout.item_post_form_topic, topicsList, false);
	      View circleView = ViewUtils
	          .findViewById(topicView, R.id.post_form_topic_color_circle);
	      TextView topicText = ViewUtils.findViewById(topicView, R.id.post_form_topic_text);
	      ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
	      if (StringUtils.isNotBlank(parentTopic.getColor())) {
	        drawable.getPaint().setColor(Color.parseColor(parentTopic.getColor()));
	      }
	      if (Build.VERSION.SDK_INT < 16) {
	        circleView.setBackgroundDrawable(drawable);
	      } else {
	        circleView.setBackground(drawable);
	      }
	      topicText.setText(parentTopic.getName());
	      // Each row's listener captures its own parent topic.
	      topicView.setOnClickListener(openChildTopicActivity(parentTopic));
	      topicsList.addView(topicView);
	    }
    } else {
    	showErrorDialog("No parent-level topics found");
    }
  }

  private View.OnClickListener openChildTopicActivity(final Topic parentTopic) {
    return new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ArrayList<Topic> childTopicsList =
            (ArrayList<Topic>) childTopics.get(parentTopic.getId().toString());
        if (childTopicsList == null) {
          // A parent with no children still opens the child screen, with an empty list.
          childTopicsList = new ArrayList<Topic>();
        }
        Map<String, Serializable> extraParams = new HashMap<String, Serializable>();
        extraParams.put("parent_topic", parentTopic);
        extraParams.put("child_topics", childTopicsList);
        new PostFormLaunchActivityUtils.Builder().context(PostFormTopicsActivity.this)
                .activityToLaunch(PostFormTopicChildrenActivity.class, 5333)
                .postFormParams(postFormParams)
                .postSetData(postSetData)
                .postV5Data(postV5Data)
                .extraParams(extraParams)
                .animateFromLeft()
                .launch();
      }
    };
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == RESULT_OK) {
      // Result from the child topics screen
      if (requestCode == 5333) {
        // The child screen's intent, carrying "post_set_data", is passed up as is; a cancelled
        // child result leaves this screen open.
        setResult(RESULT_OK, data);
        finish();
      }
    }
  }

  @Override
  public void finish() {
    super.finish();
    // Matches the slide-out used by the child screen when this screen closes.
    overridePendingTransition(R.anim.stay_out, R.anim.push_right_out);
  }
}
