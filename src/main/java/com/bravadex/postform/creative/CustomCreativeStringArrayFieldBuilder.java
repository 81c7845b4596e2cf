package com.bravadex.postform.creative;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bravadex.android.sharedcomponents.utils.CustomCreativeExtHelper;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.postform.R;
import com.bravadex.postform.logic.PostFormSchemaFieldLogic;
import com.bravadex.postform.logic.PostFormShowSelectedItemsLogic;
import com.bravadex.postform.ui.PostFormTagsActivity;
import com.bravadex.postform.utils.CustomCreativeFieldValidationUtils;
import com.bravadex.postform.utils.PostFormLaunchActivityUtils;
import com.bravadex.sdk.dto.SchemaField;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This builder handles schema fields of type string_array, whose values are edited as tags
 * through the xtags of the post set data.
 */
public class CustomCreativeStringArrayFieldBuilder extends AbstractCustomCreativeFieldBuilder<List<String>> {

    private View view;

    public CustomCreativeStringArrayFieldBuilder(final PostFormSchemaFieldLogic parent, final SchemaField field,
                                                 final ViewGroup parentView) {
        super(parent, field, parentView);
    }

    @Override
    public void addView() {
        view = getLayoutInflater().inflate(R.layout.item_post_form_custom_creative_field_string_array, parentView, false);
        View header = ViewUtils.findViewById(view, R.id.post_form_custom_creative_string_array_heading_layout);
        // Read once when the view is built and captured by the click listener; null when the
        // schema field has no "limit" extension value.
        final Integer limit = (Integer) new CustomCreativeExtHelper(field).getExtValue("limit");

        showLabel(field, view);

        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tags screen edits the post set data's xtags, not this field, so the xtags
                // are reset to this field's values on every click before the screen is launched.
                parent.getPostSetData().setXtags(field.stringArrayValues);
                //Store the class instance of the field that has been clicked on so that when the data
                //is returned from the launched activity, we know which field to add them to.
                parent.setFieldBeingEdited(CustomCreativeStringArrayFieldBuilder.this);
                Map<String, Serializable> extraParams = new HashMap<>();
                extraParams.put("show_empty_ui", Boolean.TRUE);
                extraParams.put("item_limit", limit);

                new PostFormLaunchActivityUtils.Builder()
                        .context(context)
                        .activityToLaunch(PostFormTagsActivity.class, 5333)
                        .postFormParams(parent.getPostFormParams())
                        .postSetData(parent.getPostSetData())
                        .postV5Data(parent.getPostV5Data())
                        .animateFromLeft()
                        .extraParams(extraParams)
                        .launch();

            }
        });

        parentView.addView(view);
    }

    /**
     * Runs after the tags screen returns and from setValue. It copies the xtags back into the
     * field, redraws the values and locks the header once the limit is reached. It needs addView
     * to have run first, because it uses the view.
     */
    public void stringArrayValuesAdded() {
        field.stringArrayValues = parent.getPostSetData().getXtags();

        View header = ViewUtils.findViewById(view, R.id.post_form_custom_creative_string_array_heading_layout);
        View headerArrow = ViewUtils.findViewById(view, R.id.post_form_custom_creative_string_array_heading_arrow);

        //Add all the tag names to the screen.
        LinearLayout stringArrayValuesLayout = ViewUtils.findViewById(view, R.id.post_form_custom_creative_string_array_values_layout);
        if (stringArrayValuesLayout != null) {
            // Clear the old entries first so calling this again does not list the same tags twice.
            stringArrayValuesLayout.removeAllViews();
            PostFormShowSelectedItemsLogic postFormShowSelectedItemsLogic =
                    new PostFormShowSelectedItemsLogic(context, parent.getPostFormParams(),
                            parent.getPostSetData(), parent.getPostV5Data());
            postFormShowSelectedItemsLogic.showSelectedTags(stringArrayValuesLayout);
        }

        //Once the limit is reached, no more values can be added.
        Integer limit = (Integer) new CustomCreativeExtHelper(field).getExtValue("limit");
        // Reaching or passing the limit disables the header. For example, with a limit of 3 and three
        // values, the arrow is hidden and clicks do nothing.
        if (limit != null && field.stringArrayValues.size() >= limit) {
            headerArrow.setVisibility(View.GONE);
            header.setOnClickListener(null);
        }

        view.requestFocus();
    }

    @Override
    public List<String> getValue() {
        // Returns the field's own list, which stays null until values have been added or set.
        return field.stringArrayValues;
    }

    @Override
    public void setValue(List<String> value) {
        // Goes through the xtags so that a set value and values returned from the tags screen fill
        // the field in the same way.
        parent.getPostSetData().setXtags(value);
        stringArrayValuesAdded();
    }

    @Override
    public boolean validate() {
        return new CustomCreativeFieldValidationUtils(context).listFieldCheck(this);
    }
}
