/*
 * Wires the action bar's right button as Next for the custom creative form. On click it validates
 * every field builder, and only if all pass does it build a PostV5Data from them and launch the
 * schedule options screen with it. createV5Post maps the title, topics, terms and notes fields
 * onto their own PostV5Data attributes. It puts every other field into an ordered ext map with its
 * label, and copies the scope, channel, platform and schema ids from postFormParams. The result is
 * stored in the shared postV5Data field and in postFormParams before the launch.
 */
package com.bravadex.postform.logic;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.bravadex.android.utils.Lists;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.postform.R;
import com.bravadex.postform.creative.AbstractCustomCreativeFieldBuilder;
import com.bravadex.postform.creative.CustomCreativeTermsFieldBuilder;
import com.bravadex.postform.creative.CustomCreativeTextFieldBuilder;
import com.bravadex.postform.creative.CustomCreativeTopicsFieldBuilder;
import com.bravadex.postform.pojo.PostFormParams;
import com.bravadex.postform.ui.PostFormBaseActivity;
import com.bravadex.postform.ui.PostFormScheduleOptionsActivity;
import com.bravadex.postform.utils.PostFormLaunchActivityUtils;
import com.bravadex.sdk.dto.PostSetData;
import com.bravadex.sdk.dto.PostV5Data;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/** Logic around the Next button for Custom Creative. */
public class PostFormCustomCreativeNextButtonLogic extends AbstractPostFormLogic {

    public PostFormCustomCreativeNextButtonLogic(PostFormBaseActivity context, PostFormParams postFormParams, PostSetData
        postSetData, PostV5Data postV5Data)
    {
        super(context, postFormParams, postSetData, postV5Data);
    }

    /**
     * Fields are read from postFormSchemaFieldLogic at click time, not when the listener is
     * attached, so fields added or changed after hookup are still included.
     */
    public void hookupNextButton(final PostFormSchemaFieldLogic postFormSchemaFieldLogic) {
        TextView button = ViewUtils.findViewById(context, R.id.post_form_action_bar_btn_right);
        button.setVisibility(View.VISIBLE);
        button.setText(R.string.post_form_next_button_text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doNextButtonValidation(postFormSchemaFieldLogic.getFields());
            }
        });
    }

    private void doNextButtonValidation(List<AbstractCustomCreativeFieldBuilder> fields) {
        boolean pass = checkRequiredFields(fields);
        if (pass) {
            PostV5Data postV5Data = createV5Post(fields);
            openPostScheduleOptionsActivity(postV5Data);
        }
    }

    /**
     * Stops at the first field whose validate() returns false, so later fields are not validated
     * on that click; an empty list passes.
     */
    private boolean checkRequiredFields(List<AbstractCustomCreativeFieldBuilder> fields) {
        for (AbstractCustomCreativeFieldBuilder field : fields) {
            if (!field.validate()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Fills the existing postV5Data when there is one, or a new one otherwise, and keeps it in the
     * field so later calls reuse the same object.
     */
    public PostV5Data createV5Post(List<AbstractCustomCreativeFieldBuilder> fields) {
        if (postV5Data == null) {
            postV5Data = new PostV5Data();
        }

        CustomCreativeTextFieldBuilder title = getField(fields, "title");
        CustomCreativeTopicsFieldBuilder topics = getField(fields, "topics");
        CustomCreativeTermsFieldBuilder terms = getField(fields, "terms");
        CustomCreativeTextFieldBuilder notes = getField(fields, "notes");

        // The four named attributes are set only if all four keys are present; if any one is
        // missing none of them is written, while the ext map below is still rebuilt.
        if (title != null && topics != null && terms != null && notes != null) {
            postV5Data.setName(title.getValue());
            postV5Data.setTopicIds(topics.getValue());
            postV5Data.setTermIds(terms.getValue());
            postV5Data.setDescription(notes.getValue());
        }

        // LinkedHashMap keeps ext entries in field order; fieldLabels uses the same keys, so each
        // ext key can be matched to its label.
        LinkedHashMap<String, Object> ext = new LinkedHashMap<>();
        Map<String, String> fieldLabels = new HashMap<>();
        List<String> standardKeys = Lists.newArrayList("title",
            "topics", "terms", "notes");
        for (AbstractCustomCreativeFieldBuilder field : fields) {
            // Only add non-standard fields to the Ext map.
            if (!standardKeys.contains(field.getKey())) {
                addExt(field, ext);
                fieldLabels.put(field.getKey(), field.fieldLabel());
            }
        }

        // Only Ext. fields remaining in post data map, the others have own model attr. (name, desc.)
        postV5Data.setExt(ext);
        postV5Data.fieldLabels = fieldLabels;
        // Only the first of the scope ids is used.
        postV5Data.setScopeId((String) postFormParams.getScopeIds().get(0));
        postV5Data.setChannelId(postFormParams.getCurrentChannel().getId());
        postV5Data.setPlatformId(postFormParams.getCurrentChannel().getPlatformId());
        postV5Data.setSchemaId(postFormParams.getCurrentSchema().getId());

        return postV5Data;
    }

    /**
     * Only the is_promoted value is converted, via its toString(): "true" in any letter case
     * becomes Boolean.TRUE and any other text becomes FALSE; all other values are stored as given.
     */
    private void addExt(AbstractCustomCreativeFieldBuilder field, LinkedHashMap<String, Object> ext) {
        ext.put(field.getKey(), (StringUtils.equals(field.getKey(), "is_promoted")) ?
            Boolean.valueOf(field.getValue().toString()) : field.getValue());
    }

    /**
     * Returns the first field with the given key, or null. The cast is unchecked, so a key whose
     * builder type differs from the caller's variable type fails with a ClassCastException at the
     * assignment.
     */
    @Nullable
    private <T extends AbstractCustomCreativeFieldBuilder> T getField(List<AbstractCustomCreativeFieldBuilder> fields, String key) {
        for (AbstractCustomCreativeFieldBuilder fieldBuilder : fields) {
            if (StringUtils.equals(fieldBuilder.getKey(), key)) {
                return (T) fieldBuilder;
            }
        }
        return null;
    }

    /**
     * The data is handed to the launcher both inside postFormParams and directly, with 5555 as the
     * request code for the launched screen and a from-left animation.
     */
    private void openPostScheduleOptionsActivity(PostV5Data postV5Data) {
        postFormParams.setPostV5Data(postV5Data);
        new PostFormLaunchActivityUtils.Builder()
                .context(context)
                .activityToLaunch(PostFormScheduleOptionsActivity.class, 5555)
                .postFormParams(postFormParams)
                .postSetData(postSetData)
                .postV5Data(postV5Data)
                .animateFromLeft()
                .launch();
    }
}
