/*
 * Builds the custom creative form from the current schema and routes the results of child screens
 * back into the field builders. Four logic helpers share this activity's postFormParams,
 * postSetData and postV5Data. The next and canned-responses buttons are wired before the fields
 * are added. Fields appear in a fixed order: Title, the schema's own fields, Topics, Tags and
 * Notes, prefilled from earlier saved data where it exists. When a child screen returns, its
 * post_set_data replaces the activity's copy and is passed to the schema field logic. Closing goes
 * through a confirmation unless a close was already chosen or confirmation is turned off.
 */
package com.bravadex.postform.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.bravadex.android.sharedcomponents.utils.SystemDownUtils;
import com.bravadex.android.utils.SchemaFieldType;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.postform.R;
import com.bravadex.postform.creative.AbstractCustomCreativeFieldBuilder;
import com.bravadex.postform.creative.CustomCreativeStringArrayFieldBuilder;
import com.bravadex.postform.creative.CustomCreativeTopicsFieldBuilder;
import com.bravadex.postform.logic.PostFormAskToCloseLogic;
import com.bravadex.postform.logic.PostFormCannedResponsesLogic;
import com.bravadex.postform.logic.PostFormCustomCreativeNextButtonLogic;
import com.bravadex.postform.logic.PostFormDeleteLogic;
import com.bravadex.postform.logic.PostFormSchemaFieldLogic;
import com.bravadex.postform.utils.PostFormActionBarUtils;
import com.bravadex.sdk.dto.PostSetData;
import com.bravadex.sdk.dto.SchemaField;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Activity to show the main custom creative form.
 */
public class PostFormCustomCreativeActivity extends PostFormBaseActivity {

  private PostFormSchemaFieldLogic postFormSchemaFieldLogic;
  private PostFormCustomCreativeNextButtonLogic postFormCustomCreativeNextButtonLogic;
  private PostFormAskToCloseLogic postFormAskToCloseLogic;
  private PostFormCannedResponsesLogic postFormCannedResponsesLogic;
  /**
   * When true, finish asks before closing; it is cleared when publishing returns a post status, so
   * the screen can close straight away.
   */
  private boolean confirmClosingActivity = true;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_post_form_custom_creative);

    PostFormActionBarUtils.setupActionBar(this);
    ViewUtils.setText(this, R.id.post_form_action_bar_icon_left, getString(R.string.icon_close));
    ViewUtils.hideView(this, R.id.post_form_action_bar_btn_right);

    init();

    final View customCreativePostForm = ViewUtils.findViewById(this, R.id.custom_creative_post_form);
    // The snackbar is attached to the form's root view after init, so it sits over the built form.
    SystemDownUtils.showSystemDownSnackbar(customCreativePostForm);
  }

  private void init() {
    postFormSchemaFieldLogic = new PostFormSchemaFieldLogic(this, postFormParams, postSetData, postV5Data);
    postFormCustomCreativeNextButtonLogic = new PostFormCustomCreativeNextButtonLogic(this, postFormParams, postSetData, postV5Data);
    postFormAskToCloseLogic = new PostFormAskToCloseLogic(this, postFormParams, postSetData, postV5Data);
    postFormCannedResponsesLogic = new PostFormCannedResponsesLogic(this, postFormParams, postSetData, postV5Data);
    // The next button gets the schema field logic, so it works with the same field builders that
    // the form adds below.
    postFormCustomCreativeNextButtonLogic.hookupNextButton(postFormSchemaFieldLogic);
    postFormCannedResponsesLogic.hookupCannedResponsesButton(R.id.stylelib_action_bar_canned_responses);

    showCustomCreativeForm();
    hookupDeleteIcon();
  }

  /**
   * Shows all the fields based on the schema fields.
   */
  private void showCustomCreativeForm() {
    final LinearLayout linearLayout = ViewUtils.findViewById(this, R.id.post_form_custom_creative_layout);
    // All stay null for a new post, and each field is then added empty.
    String title = null;
    List<String> topics = null;
    List<String> terms = null;
    String notes = null;

    // Get previously populated values.
    if (postV5Data != null) {
      title = postV5Data.getName();
      topics = postV5Data.getTopicIds();
      terms = postV5Data.getTermIds();
      notes = postV5Data.getDescription();
    }

    // Title
    addManualField("Title", SchemaFieldType.TEXT, "title", false, linearLayout, title);

    // Add all schema fields.
    addAllDynamicFields(linearLayout);

    // Topics
    addManualField("Topics", SchemaFieldType.TOPICS, "topics", false, linearLayout, topics);

    // Tags
    addManualField("Tags", SchemaFieldType.TERMS, "terms", false, linearLayout, terms);

    // Notes
    addManualField("Notes", SchemaFieldType.TEXTAREA, "notes", false, linearLayout, notes);
  }

  /**
   * Saved extension values are used only when postV5Data has a non-blank id. Without one, only a
   * schema field whose key matches "body" ignoring case is prefilled, from the post body. Every
   * other field starts empty.
   */
  private void addAllDynamicFields(LinearLayout linearLayout) {
    // Add all schema fields.
    List<SchemaField> fields = postFormParams.getCurrentSchema().getFields();
    for (SchemaField field : fields) {
      Object value = null;
      if (postV5Data != null && StringUtils.isNotBlank(postV5Data.getId())) {
        // If we have postV5Data, then get value from that for schema fields.
        value = getValue(field.getKey(), postV5Data.getExt());
      } else if (StringUtils.equalsIgnoreCase("body", field.getKey()) && post != null && StringUtils.isNotBlank(post.getBody())) {
        // If we don't have previously populated values, then use the body text to populate the body field (if present).
        value = post.getBody();
      }
      postFormSchemaFieldLogic.addViewForField(field, linearLayout, value);
    }
  }

  @Nullable
  private Object getValue(String key, LinkedHashMap<String, Object> ext) {
    if (ext != null && !ext.isEmpty()) {
      for (Map.Entry<String, Object> entry : ext.entrySet()) {
        String extKey = entry.getKey();
        Object extValue = entry.getValue();
        if (StringUtils.equals(extKey, key)) {
          return extValue;
        }
      }
    }
    return null;
  }

  private void addManualField(String label, SchemaFieldType type, String key, Boolean required, LinearLayout linearLayout, Object value) {
    // Builds a field definition that is not in the schema, so the fixed fields go through the same
    // view-building path as schema fields.
    SchemaField field = manualSchemaField(label, type, key, required);
    postFormSchemaFieldLogic.addViewForField(field, linearLayout, value);
  }

  @NonNull
  private SchemaField manualSchemaField(String label, SchemaFieldType type, String key, Boolean required) {
    SchemaField field = new SchemaField();
    field.setLabel(label);
    // The type name is lower-cased with the device's default locale before it is stored as the
    // field type string.
    field.setType(type.toString().toLowerCase(Locale.getDefault()));
    field.setKey(key);
    field.setRequired(required);
    return field;
  }

  private void hookupDeleteIcon() {
    new PostFormDeleteLogic(this, postFormParams, postSetData, postV5Data).hookupDeleteButton(R.id.post_form_action_bar_delete_icon);
  }

  /**
   * Passing false lets finish close the screen without asking.
   */
  @SuppressWarnings("unused")
  public void setConfirmClosingActivity(boolean confirmClosingActivity) {
    this.confirmClosingActivity = confirmClosingActivity;
  }

  @Override
  public void finish() {
    // Without confirmation the close dialog is shown instead, and the screen stays open until the
    // user picks close.
    if (postFormAskToCloseLogic.isCloseSelected() || !confirmClosingActivity) {
      super.finish();
    } else {
      postFormAskToCloseLogic.askToClose();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Cancelled or failed child screens are ignored, so the form keeps its current data.
    if (resultCode != Activity.RESULT_OK) {
      return;
    }

    switch (requestCode) {
      case 5444:
        // Returning media picker result so bake updated post data back into the field builder
        if (data.hasExtra("post_set_data")) {
          // The activity's postSetData and post are replaced first, so the field logic and any
          // later screen work on the returned copy.
          postSetData = (PostSetData) data.getSerializableExtra("post_set_data");
          post = postSetData.getPosts().get(0);
          postFormSchemaFieldLogic.mediaAdded(postSetData);
        }
        break;
      case 5333:
        // Returning string array or topics result so bake updated post data back into the field builder
        if (data.hasExtra("post_set_data")) {
          postSetData = (PostSetData) data.getSerializableExtra("post_set_data");
          post = postSetData.getPosts().get(0);
          // The same request code serves two field kinds, so the builder currently being edited
          // decides which update runs; any other kind gets no update.
          if (postFormSchemaFieldLogic.getFieldBeingEdited() instanceof CustomCreativeStringArrayFieldBuilder) {
            postFormSchemaFieldLogic.stringArrayValuesAdded(postSetData);
          } else if (postFormSchemaFieldLogic.getFieldBeingEdited() instanceof CustomCreativeTopicsFieldBuilder) {
            postFormSchemaFieldLogic.topicsAdded(postSetData);
          }
        }
        break;
      case 5888:
        // Returning terms result so bake updated post data back into the field builder
        if (data.hasExtra("post_set_data")) {
          postSetData = (PostSetData) data.getSerializableExtra("post_set_data");
          post = postSetData.getPosts().get(0);
          postFormSchemaFieldLogic.termsAdded(postSetData);
        }
        break;
      case 5999:
        // Returning body text result so bake updated post data back into the body field builder
        if (data.hasExtra("post_set_data")) {
          // The body field is looked up by key and marked as being edited before the update. If
          // the form has no body field, the result is dropped and the activity's data stays as it
          // was.
          AbstractCustomCreativeFieldBuilder field = postFormSchemaFieldLogic.getFieldByKey("body");
          if (field != null) {
            postFormSchemaFieldLogic.setFieldBeingEdited(field);
            postSetData = (PostSetData) data.getSerializableExtra("post_set_data");
            post = postSetData.getPosts().get(0);
            postFormSchemaFieldLogic.textUpdated(postSetData);
          }
        }
        break;
      case 5555:
        // Close this activity if a post status is present.
        if (data.hasExtra("post_status")) {
          setResult(Activity.RESULT_OK, data);
          // Confirmation is cleared first, so the finish below closes at once and passes the post
          // status back to the caller.
          confirmClosingActivity = false;
          finish();
        }
        break;
    }
  }

}
