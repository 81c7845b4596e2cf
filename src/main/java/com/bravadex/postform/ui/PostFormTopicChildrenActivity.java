/*
 * Shows one parent topic above its child topics, lets the user tick children, and returns the
 * merged choice in the post data. onCreate reads the parent and child list from the "parent_topic"
 * and "child_topics" extras, puts the parent into the selection, builds one row per topic and
 * wires the save button. Tapping a child row toggles it in selectedTopics and flips its checkmark;
 * the parent row gets no click listener, so it stays selected. On save the selection is merged
 * into postSetData's topics and tag ids, and postSetData is returned as the result.
 */
package com.bravadex.postform.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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

import com.bravadex.caffeine.MiscUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.postform.R;
import com.bravadex.postform.utils.PostFormActionBarUtils;
import com.bravadex.sdk.dto.Topic;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Activity to choose a list of 'child' topics for a post
 */
public class PostFormTopicChildrenActivity extends PostFormBaseActivity {
  private Topic parentTopic;
  private List<Topic> childTopics;
  /**
   * Topics to return on save; the parent is added first in onCreate and can never be toggled off.
   */
  private final List<Topic> selectedTopics = new ArrayList<Topic>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_post_form_topic_children);
    PostFormActionBarUtils.setupActionBar(this);
    parentTopic = (Topic) getIntent().getSerializableExtra("parent_topic");
    // Unchecked cast; the list may be null when the extra is absent, which displayTopics
    // tolerates.
    childTopics = (List<Topic>) getIntent().getSerializableExtra("child_topics");
    selectedTopics.add(parentTopic);
    displayTopics();
    visible();
  }

  private void displayTopics() {
    LayoutInflater layoutInflater = getLayoutInflater();
    LinearLayout parentItemLayout = ViewUtils.findViewById(this, R.id.post_form_topic_children_parent);
    LinearLayout childrenLayout = ViewUtils.findViewById(this, R.id.post_form_topic_children_list);
    View parentView = createTopicView(layoutInflater, parentTopic, true);
    // Both containers are cleared before filling, so a second call rebuilds the rows instead of
    // duplicating them.
    parentItemLayout.removeAllViews();
    parentItemLayout.addView(parentView);
    childrenLayout.removeAllViews();
    if (childTopics != null && !childTopics.isEmpty()) {
      for (final Topic topic : childTopics) {
        View childTopicView = createTopicView(layoutInflater, topic, false);
        childrenLayout.addView(childTopicView);
      }
    }
  }

  @TargetApi(16)
  @SuppressLint("InflateParams")
  private View createTopicView(LayoutInflater layoutInflater, final Topic topic, boolean isParentTopic) {
    // Inflated with a null root, so the item's own root layout params are not applied; this is
    // what the lint suppression covers.
    View view = layoutInflater.inflate(R.layout.item_post_form_topic, null);
    View parentLayout = ViewUtils.findViewById(view, R.id.post_form_topic_parent_layout);
    View circleView = ViewUtils.findViewById(view, R.id.post_form_topic_color_circle);
    TextView topicText = ViewUtils.findViewById(view, R.id.post_form_topic_text);
    View chevron = ViewUtils.findViewById(view, R.id.post_form_topic_chevron);
    View checkmark = ViewUtils.findViewById(view, R.id.post_form_topic_checkmark);

    chevron.setVisibility(View.GONE);
    ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
    // A blank color keeps the paint's default color; a non-blank string that Color.parseColor
    // cannot read throws IllegalArgumentException.
    if (StringUtils.isNotBlank(topic.getColor())) {
      drawable.getPaint().setColor(Color.parseColor(topic.getColor()));
    }
    // setBackground exists only from API 16, so older versions fall back to the deprecated
    // setBackgroundDrawable.
    if (Build.VERSION.SDK_INT < 16) {
      circleView.setBackgroundDrawable(drawable);
    } else {
      circleView.setBackground(drawable);
    }
    topicText.setText(topic.getName());
    if (isParentTopic) {
    // Display checkmark because this is the parent, which has already been selected
      checkmark.setVisibility(View.VISIBLE);
    } else {
      // Indent
      parentLayout.setPadding(MiscUtils.dpToPx(this, 30), 0, 0, 0);
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          topicSelected(v, topic);
        }
      });
    }
    return view;
  }

  private void topicSelected(View view, Topic topic) {
    // The checkmark is looked up inside the tapped row, so only that row's mark changes.
    View checkmark = ViewUtils.findViewById(view, R.id.post_form_topic_checkmark);
    // Membership depends on Topic.equals: the first tap adds the topic and shows the mark, the
    // second removes it and hides the mark.
    if (selectedTopics.contains(topic)) {
      selectedTopics.remove(topic);
      checkmark.setVisibility(View.GONE);
    } else {
      selectedTopics.add(topic);
      checkmark.setVisibility(View.VISIBLE);
    }
  }

  public void visible() {
    TextView button = ViewUtils.findViewById(this,R.id.post_form_action_bar_btn_right);
    button.setVisibility(View.VISIBLE);
    button.setText(R.string.save_button_label);
    button.setEnabled(true);
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        postSetData.getTopics().addAll(selectedTopics);
        // Duplicates are dropped, keeping first-seen order: existing topics [A, B] plus selected
        // [P, B, C] give [A, B, P, B, C], then [A, B, P, C].
        postSetData.setTopics(new ArrayList<Topic>(new LinkedHashSet<Topic>(postSetData.getTopics())));
        // Also add the ids of the selected topics to the tag id list
        for (Topic topic : selectedTopics) {
          // The contains check stops repeated ids, so saving the same selection twice leaves the
          // tag id list unchanged; the parent's id is added as well.
          if (!postSetData.getTagIds().contains(topic.getId())) {
            postSetData.getTagIds().add(topic.getId());
          }
        }

        Intent data = new Intent();
        data.putExtra("post_set_data", postSetData);
        setResult(RESULT_OK, data);
        finish();
      }
    });
  }

  @Override
  public void finish() {
    super.finish();
    // Every close that goes through finish, including the save button, slides this screen out to
    // the right.
    overridePendingTransition(R.anim.stay_out, R.anim.push_right_out);
  }
}
