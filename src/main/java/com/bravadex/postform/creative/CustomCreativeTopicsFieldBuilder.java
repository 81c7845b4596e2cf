/*
 * Shows a topics schema field as a header that opens the topic picker, with the selected topics
 * listed beneath it. A click registers this builder with the parent as the field being edited, and
 * topicsAdded later copies the topics from post set data into the field and redraws them. Values
 * travel as strings made of "topic:" followed by the numeric id. getValue builds them from the
 * stored topics. setValue loads every topic for the form's license, keeps those whose ids match,
 * stores them in post set data and refreshes the view. addView must run first, because topicsAdded
 * uses the row it inflates.
 */
package com.bravadex.postform.creative;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.request.content.ApiGetTopics;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.postform.R;
import com.bravadex.postform.logic.PostFormSchemaFieldLogic;
import com.bravadex.postform.logic.PostFormShowSelectedItemsLogic;
import com.bravadex.postform.ui.PostFormTopicsActivity;
import com.bravadex.postform.utils.CustomCreativeFieldValidationUtils;
import com.bravadex.postform.utils.PostFormLaunchActivityUtils;
import com.bravadex.sdk.dto.SchemaField;
import com.bravadex.sdk.dto.Topic;
import com.bravadex.sdk.dto.Topics;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CustomCreativeTopicsFieldBuilder extends AbstractCustomCreativeFieldBuilder<List<String>> {

    /**
     * Inflated row, null until addView runs; topicsAdded looks up the values container in it.
     */
    private View view;

    public CustomCreativeTopicsFieldBuilder(final PostFormSchemaFieldLogic parent, final SchemaField field,
                                            final ViewGroup parentView) {
        super(parent, field, parentView);
    }

    @Override
    public void addView() {
        view = getLayoutInflater().inflate(R.layout.item_post_form_custom_creative_field_topics, parentView, false);
        View header = ViewUtils.findViewById(view, R.id.post_form_custom_creative_topics_heading_layout);

        showLabel(field, view);

        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Store the class instance of the field that has been clicked on so that when the data
                //is returned from the launched activity, we know which field to add them to.
                parent.setFieldBeingEdited(CustomCreativeTopicsFieldBuilder.this);

                // The picker gets request code 5333 and the same post form params, post set data
                // and v5 data objects that the parent holds.
                new PostFormLaunchActivityUtils.Builder()
                        .context(context)
                        .activityToLaunch(PostFormTopicsActivity.class, 5333)
                        .postFormParams(parent.getPostFormParams())
                        .postSetData(parent.getPostSetData())
                        .postV5Data(parent.getPostV5Data())
                        .animateFromLeft()
                        .launch();
            }
        });

        parentView.addView(view);
    }

    public void topicsAdded() {
        // The field now points at the list held by post set data, which getValue then reads.
        field.topics = parent.getPostSetData().getTopics();

        //Add all the topic names to the screen.
        LinearLayout topicsLayout = ViewUtils.findViewById(view, R.id.post_form_custom_creative_topics_values_layout);
        // The container is passed on without a null check, so this layout must contain the values
        // view.
        PostFormShowSelectedItemsLogic postFormShowSelectedItemsLogic =
                new PostFormShowSelectedItemsLogic(context, parent.getPostFormParams(),
                        parent.getPostSetData(), parent.getPostV5Data());
        // The topics drawn come from the post set data given to the helper, the same list just
        // assigned to the field.
        postFormShowSelectedItemsLogic.showSelectedTopics(topicsLayout);
        view.requestFocus();
    }

    @Override
    public List<String> getValue() {
        // A new list is built on each call, and it is empty, never null, when no topics are
        // stored. A topic with id 42 becomes "topic:42".
        List<String> topicIds = new ArrayList<>();

        //Add topic id's to the list.
        if (field.topics != null && !field.topics.isEmpty()) {
            for (Topic topic : field.topics) {
                topicIds.add("topic:" + topic.getId());
            }
        }

        return topicIds;
    }

    @Override
    public void setValue(List<String> value) {
        // The license id from the form params picks which topics are loaded; toString turns it
        // into the request's string argument.
        Long licenseId = context.postFormParams.getLicenseId();
        // The requested ids travel with the listener, because the response holds all of the
        // license's topics and must be filtered.
        context.getSpiceManager().execute(new ApiGetTopics(context, licenseId.toString()), new TopicsRequestListener(value));
    }

    @Override
    public boolean validate() {
        return new CustomCreativeFieldValidationUtils(context).listFieldCheck(this);
    }

    private class TopicsRequestListener implements RequestListener<Topics> {
        /**
         * Id strings passed to setValue, expected in the "topic:" plus id form that getValue
         * produces.
         */
        private List<String> ids;

        public TopicsRequestListener(List<String> ids) {
            this.ids = ids;
        }

        @Override
        public void onRequestSuccess(Topics topics) {
            // A null or empty response is ignored, so the previous topics stay.
            if (topics != null && topics.getData() != null && !topics.getData().isEmpty()) {
                //Keep only the loaded topics whose ids were requested.
                List<Topic> selectedTopics = new ArrayList<>();
                // The result follows the response order, not the order of ids. With ids
                // ["topic:42", "topic:7"] and loaded topics 7, 42 and 9, the stored list is [7,
                // 42]. A repeated id adds its topic twice, and no matches stores an empty list.
                for (Topic topic : topics.getData()) {
                    for (String s : ids) {
                        // Stripping the "topic:" prefix also accepts bare ids such as "42", and
                        // compares them with the id's string form.
                        if (StringUtils.equals(s.replace("topic:", ""), topic.getId().toString())) {
                            selectedTopics.add(topic);
                        }
                    }
                }

                // This is stored before topicsAdded, because topicsAdded reads the topics back
                // from post set data.
                parent.getPostSetData().setTopics(selectedTopics);
                topicsAdded();
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // Failures are only logged; the field and the screen stay unchanged.
            XLog.e("Failed to load topics when editing a post.", spiceException);
        }
    }
}
