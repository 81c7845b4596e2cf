package com.bravadex.postform.logic;

import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.bravadex.android.utils.SchemaFieldType;
import com.bravadex.android.utils.XLog;
import com.bravadex.postform.creative.AbstractCustomCreativeFieldBuilder;
import com.bravadex.postform.creative.CustomCreativeAssetFieldBuilder;
import com.bravadex.postform.creative.CustomCreativeCurrencyFieldBuilder;
import com.bravadex.postform.creative.CustomCreativeDateRangeFieldBuilder;
import com.bravadex.postform.creative.CustomCreativeDateTimeFieldBuilder;
import com.bravadex.postform.creative.CustomCreativeLinkFieldBuilder;
import com.bravadex.postform.creative.CustomCreativeMultiSelectFieldBuilder;
import com.bravadex.postform.creative.CustomCreativeNumberFieldBuilder;
import com.bravadex.postform.creative.CustomCreativeSelectFieldBuilder;
import com.bravadex.postform.creative.CustomCreativeStringArrayFieldBuilder;
import com.bravadex.postform.creative.CustomCreativeTermsFieldBuilder;
import com.bravadex.postform.creative.CustomCreativeTextFieldBuilder;
import com.bravadex.postform.creative.CustomCreativeTopicsFieldBuilder;
import com.bravadex.postform.pojo.PostFormParams;
import com.bravadex.postform.ui.PostFormBaseActivity;
import com.bravadex.sdk.dto.CurrencyValue;
import com.bravadex.sdk.dto.DateRangeValue;
import com.bravadex.sdk.dto.Post;
import com.bravadex.sdk.dto.PostSetData;
import com.bravadex.sdk.dto.PostV5Data;
import com.bravadex.sdk.dto.SchemaField;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Provides logic for dynamically adding fields to a post form based on field types in a schema.
 */
public class PostFormSchemaFieldLogic extends AbstractPostFormLogic {

    // a collection of all the fields added to this post
    private List<AbstractCustomCreativeFieldBuilder> fields = new ArrayList<>();

    // the field the user is currently editing; only one can be edited at a time
    private AbstractCustomCreativeFieldBuilder fieldBeingEdited;

    /**
     * Constructor keeping the post data, including its post set.
     *
     * @param context
     * @param postFormParams
     * @param postSetData
     * @param postV5Data
     */
    public PostFormSchemaFieldLogic(
            PostFormBaseActivity context, PostFormParams postFormParams, PostSetData postSetData, PostV5Data postV5Data) {

        super(context, postFormParams, postSetData, postV5Data);
    }

    /**
     * Add the view for the appropriate field type.  The field builder will fill in the field's
     * appropriate UI components and the PostFormSchemaFieldLogic manages those components.
     *
     * @param field SchemaField for this individual schema field
     * @param parentView A view that can hold each field.
     * @param value Value passed in by the value prop of a metadata block.
     */
    public void addViewForField(SchemaField field, ViewGroup parentView, Object value) {
        // A type that maps to no case below falls through to default. There it is logged, and no
        // field or value is added.
        SchemaFieldType schemaFieldType = SchemaFieldType.fromString(field.getType());

        // hold on to the field so it can be set with text later
        AbstractCustomCreativeFieldBuilder fieldBuilder = null;

        // These four types share one builder, which receives the type so it can vary its input.
        switch (schemaFieldType) {
            case TEXT:
            case TEXTAREA:
            case EMAIL:
            case HTML:

                fieldBuilder = new CustomCreativeTextFieldBuilder(this, field, parentView, schemaFieldType);
                break;

            case NUMBER:

                fieldBuilder = new CustomCreativeNumberFieldBuilder(this, field, parentView);
                break;

            case ASSET:

                fieldBuilder = new CustomCreativeAssetFieldBuilder(this, field, parentView);
                break;

            case STRING_ARRAY:

                fieldBuilder = new CustomCreativeStringArrayFieldBuilder(this, field, parentView);
                break;

            case SELECT:

                fieldBuilder = new CustomCreativeSelectFieldBuilder(this, field, parentView);
                break;

            case MULTI_SELECT:

                fieldBuilder = new CustomCreativeMultiSelectFieldBuilder(this, field, parentView);
                break;

            case DATE:
                
                fieldBuilder = new CustomCreativeDateTimeFieldBuilder(this, field, parentView);
                break;

            case DATE_RANGE:
                
                fieldBuilder = new CustomCreativeDateRangeFieldBuilder(this, field, parentView);
                break;

            case LINK:
                
                fieldBuilder = new CustomCreativeLinkFieldBuilder(this, field, parentView);
                break;

            case CURRENCY:
                
                fieldBuilder = new CustomCreativeCurrencyFieldBuilder(this, field, parentView);
                break;

            case TERMS:

                fieldBuilder = new CustomCreativeTermsFieldBuilder(this, field, parentView);
                break;

            case TOPICS:

                fieldBuilder = new CustomCreativeTopicsFieldBuilder(this, field, parentView);
                break;

            default:

                XLog.e("Unknown field type encountered in custom creative form: " + field.getType() + ".  Unable to create a proper form.");
                break;
        }

        // The builder is registered before its view is added, and the value is set only after the
        // view exists.
        if (fieldBuilder != null) {

            // hang on to this field
            fields.add(fieldBuilder);

            // add it
            fieldBuilder.addView();

            // add the value, if any
            setFieldValue(fieldBuilder, schemaFieldType, value);
        }
    }

    /**
     * Set value to a given field, if appropriate.
     *
     * @param fieldBuilder
     * @param schemaFieldType
     * @param value
     */
    private void setFieldValue(AbstractCustomCreativeFieldBuilder fieldBuilder, SchemaFieldType schemaFieldType, Object value) {

        // Null, blank strings and empty lists leave the field at the builder's default. Other
        // empty values, such as an empty map, are still passed on.
        if (value != null && !(value instanceof String && StringUtils.isBlank((String)value)) && !(value instanceof List && ((List)value).isEmpty())) {

            ObjectMapper mapper = new ObjectMapper();

            // Date range and currency values arrive as generic structures and are mapped into
            // DTOs. Numbers must be Number instances, or DecimalFormat throws
            // IllegalArgumentException. Numbers are printed with up to four decimals and no
            // trailing zeros: 2.0 → "2", 3.14159 → "3.1416".
            if (schemaFieldType == SchemaFieldType.DATE_RANGE) {

                value = mapper.convertValue(value, DateRangeValue.class);

            } else if (schemaFieldType == SchemaFieldType.CURRENCY) {

                value = mapper.convertValue(value, CurrencyValue.class);

            } else if (schemaFieldType == SchemaFieldType.NUMBER) {

                // convert to string
                value = new DecimalFormat("#.####").format(value);

            }else if (schemaFieldType == SchemaFieldType.SELECT && value instanceof Boolean) {
                    // when booleans are represented in a select list, the value may be either:
                    // true | false --> converted to "true" | "false" for display
                    // a string value --> not converted
                    value = BooleanUtils.toStringTrueFalse((Boolean)value);
            }

            // Select values that are booleans reach the builder as "true" or "false". Select
            // strings pass unchanged.
            fieldBuilder.setValue(value);
        }
    }

    /**
     * Set the field the user is editing.
     * 
     * @param fieldBeingEdited
     */
    public void setFieldBeingEdited(AbstractCustomCreativeFieldBuilder fieldBeingEdited) {
        // The text, media, string array, topics and terms callbacks below all act on this one
        // field.
        this.fieldBeingEdited = fieldBeingEdited;
    }

    /**
     * Find a single field amongst the collection of fields based on its key.
     *
     * @param key
     * @return AbstractCustomCreativeFieldBuilder
     */
    @Nullable
    public AbstractCustomCreativeFieldBuilder getFieldByKey(String key) {

        // default if no matching key
        AbstractCustomCreativeFieldBuilder fieldBuilder = null;

        // This is a linear search, and the first match wins. A null key matches a field whose key
        // is null.
        for (AbstractCustomCreativeFieldBuilder thisField : fields) {

            if (StringUtils.equals(key, thisField.getKey())) {

                fieldBuilder = thisField;
                break;
            }
        }

        return fieldBuilder;
    }

    /**
     * Get the field being edited.
     *
     * @return AbstractCustomCreativeFieldBuilder
     */
    public AbstractCustomCreativeFieldBuilder getFieldBeingEdited() {
        return fieldBeingEdited;
    }

    /**
     * Update field's text.
     *
     * @param postSetData
     */
    public void textUpdated(PostSetData postSetData) {

        // If the edited field is not a text field, the update is ignored entirely, including the
        // new post set.
        if (fieldBeingEdited instanceof CustomCreativeTextFieldBuilder) {

            this.postSetData = postSetData;
            // The first post of the set is the one edited. An empty post list throws here.
            post = postSetData.getPosts().get(0);

            ((CustomCreativeTextFieldBuilder) fieldBeingEdited).setValue(post.getBody());
        }
    }

    /**
     * Update field's media.
     *
     * @param postSetData updated PostSetData
     */
    public void mediaAdded(PostSetData postSetData) {

        if (fieldBeingEdited instanceof CustomCreativeAssetFieldBuilder) {

            this.postSetData = postSetData;
            post = postSetData.getPosts().get(0);

            ((CustomCreativeAssetFieldBuilder) fieldBeingEdited).mediaAdded();
        }
    }

    /**
     * Update string array field's values.
     *
     * @param postSetData updated PostSetData
     */
    public void stringArrayValuesAdded(PostSetData postSetData) {

        // Unlike the text and media callbacks, there is no type check. The field being edited must
        // be a string array field, or the cast below throws.
        this.postSetData = postSetData;
        post = postSetData.getPosts().get(0);

        ((CustomCreativeStringArrayFieldBuilder) fieldBeingEdited).stringArrayValuesAdded();
    }

    /**
     * Update topics.
     *
     * @param postSetData
     */
    public void topicsAdded(PostSetData postSetData) {

        // The field being edited must be a topics field. The cast is unchecked.
        this.postSetData = postSetData;
        post = postSetData.getPosts().get(0);

        ((CustomCreativeTopicsFieldBuilder) fieldBeingEdited).topicsAdded();
    }

    /**
     * Update terms.
     *
     * @param postSetData
     */
    public void termsAdded(PostSetData postSetData) {

        // The field being edited must be a terms field. The cast is unchecked.
        this.postSetData = postSetData;
        post = postSetData.getPosts().get(0);

        ((CustomCreativeTermsFieldBuilder) fieldBeingEdited).termsAdded();
    }

    /**
     * Get current context of this form.
     * 
     * @return context Current context of this form.
     */
    public PostFormBaseActivity getContext() {
        return context;
    }

    /**
     * Get PostSetData for this form.
     *
     * @return PostSetData
     */
    public PostSetData getPostSetData() {
        return postSetData;
    }

    /**
     * Get Post for this form.
     *
     * @return Post
     */
    public Post getPost() {
        return post;
    }

    /**
     * Get PostFormParams for this form.
     * 
     * @return Current PostFormParams.
     */
    public PostFormParams getPostFormParams() {
        return postFormParams;
    }

    /**
     * Get PostV5Data for this form.
     *
     * @return PostV5Data
     */
    public PostV5Data getPostV5Data() {
        return postV5Data;
    }

    /**
     * Get all fields for this form.
     *
     * @return A list of fields for this form.
     */
    public List<AbstractCustomCreativeFieldBuilder> getFields() {
        // This returns the live list, so changes by the caller affect this form's fields.
        return fields;
    }

}
