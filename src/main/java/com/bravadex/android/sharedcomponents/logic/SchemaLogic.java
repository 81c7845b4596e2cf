/*
 * Shows a post's custom creative fields by fetching the schema that defines them and rendering
 * each field the post has a value for. showCustomCreativeFields returns early unless the post has
 * both ext values and a non-blank schema id. Otherwise it clears the custom creative section and
 * runs ApiGetSchema through the activity's spice manager. SchemaRequestListener receives the
 * schema, pairs each schema field with the post ext entry of the same key and passes each match to
 * showField. showField picks a display class from the field's type, sets the value and shows it; a
 * failed request only logs a warning and shows a toast.
 */
package com.bravadex.android.sharedcomponents.logic;

import android.support.annotation.NonNull;
import android.widget.LinearLayout;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.bravadex.android.sharedcomponents.R;
import com.bravadex.android.sharedcomponents.creative.AbstractCustomCreativeFieldDisplay;
import com.bravadex.android.sharedcomponents.creative.CustomCreativeAssetFieldDisplay;
import com.bravadex.android.sharedcomponents.creative.CustomCreativeCurrencyFieldDisplay;
import com.bravadex.android.sharedcomponents.creative.CustomCreativeDateFieldDisplay;
import com.bravadex.android.sharedcomponents.creative.CustomCreativeDateRangeFieldDisplay;
import com.bravadex.android.sharedcomponents.creative.CustomCreativeHtmlFieldDisplay;
import com.bravadex.android.sharedcomponents.creative.CustomCreativeLinkFieldDisplay;
import com.bravadex.android.sharedcomponents.creative.CustomCreativeMultiSelectFieldDisplay;
import com.bravadex.android.sharedcomponents.creative.CustomCreativeNumberFieldDisplay;
import com.bravadex.android.sharedcomponents.creative.CustomCreativeSelectFieldDisplay;
import com.bravadex.android.sharedcomponents.creative.CustomCreativeStringArrayFieldDisplay;
import com.bravadex.android.sharedcomponents.creative.CustomCreativeTextFieldDisplay;
import com.bravadex.android.sharedcomponents.ui.BaseActivity;
import com.bravadex.android.utils.SchemaFieldType;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.request.schema.ApiGetSchema;
import com.bravadex.caffeine.ToastUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.sdk.dto.PostV5Data;
import com.bravadex.sdk.dto.Schema;
import com.bravadex.sdk.dto.SchemaField;
import com.bravadex.sdk.dto.SingleSchema;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Logic for handling Custom Creative (a.k.a Schema / Schemas / Custom Fields) forms.
 *
 * A Schema form is dynamically generated: It can be any combination of the following field types:
 *
 * TEXT,
 * TEXTAREA,
 * EMAIL,
 * NUMBER,
 * CURRENCY,
 * HTML,
 * ASSET,
 * STRING_ARRAY,
 * SELECT,
 * MULTI_SELECT,
 * DATE,
 * DATE_RANGE,
 * LINK
 *
 */
public class SchemaLogic {

    /**
     * Activity that supplies the spice manager and the view lookup, and that is passed to every
     * field display.
     */
    private BaseActivity context;

    public SchemaLogic(BaseActivity context) {
        this.context = context;
    }

    /**
     * Load custom creative (a.k.a Schema) fields for a given post, if applicable
     */
    public void showCustomCreativeFields(@NonNull PostV5Data post) {

        // Both parts are needed: ext holds the values and the schema id names the definition.
        // Without either, nothing is fetched and the section is not cleared.
        if (post.getExt() == null || post.getExt().isEmpty() || StringUtils.isBlank(post.getSchemaId())) {
            // No custom fields on this post
            return;
        }

        // The section is emptied before the request is sent, so content from an earlier post is
        // gone before the response arrives.
        LinearLayout customCreativeSection = ViewUtils.findViewById(context, R.id.custom_creative_section);
        customCreativeSection.removeAllViews();

        // Load, with callback to receive response (see below):
        context.getSpiceManager().execute(new ApiGetSchema(context, post.getSchemaId()), new SchemaRequestListener(post));
    }


    /**
     * Display a given Schema field value using the correct UI element type.
     */
    protected AbstractCustomCreativeFieldDisplay showField(SchemaField field, Object value, String scopeId) {

        // Stays null when field is null or its type reaches the default branch, so callers get
        // null in those cases.
        AbstractCustomCreativeFieldDisplay fieldDisplay = null;

        if (field != null) {

            // The parsed type selects the display class. TEXT, TEXTAREA and EMAIL share the text
            // display, and ASSET is the only type that also receives scopeId.
            SchemaFieldType schemaFieldType = SchemaFieldType.fromString(field.getType());

            switch(schemaFieldType) {
                case TEXT:
                case TEXTAREA:
                case EMAIL:
                    fieldDisplay = new CustomCreativeTextFieldDisplay(context, field);
                    break;
                case NUMBER:
                    fieldDisplay = new CustomCreativeNumberFieldDisplay(context, field);
                    break;
                case HTML:
                    fieldDisplay = new CustomCreativeHtmlFieldDisplay(context, field);
                    break;
                case ASSET:
                    fieldDisplay = new CustomCreativeAssetFieldDisplay(context, field, scopeId);
                    break;
                case STRING_ARRAY:
                    fieldDisplay = new CustomCreativeStringArrayFieldDisplay(context, field);
                    break;
                case SELECT:
                    fieldDisplay = new CustomCreativeSelectFieldDisplay(context, field);
                    break;
                case MULTI_SELECT:
                    fieldDisplay = new CustomCreativeMultiSelectFieldDisplay(context, field);
                    break;
                case DATE:
                    fieldDisplay = new CustomCreativeDateFieldDisplay(context, field);
                    break;
                case DATE_RANGE:
                    fieldDisplay = new CustomCreativeDateRangeFieldDisplay(context, field);
                    break;
                case LINK:
                    fieldDisplay = new CustomCreativeLinkFieldDisplay(context, field);
                    break;
                case CURRENCY:
                    fieldDisplay = new CustomCreativeCurrencyFieldDisplay(context, field);
                    break;
                default:
                    // The default branch only logs, leaving fieldDisplay null, so nothing is shown
                    // for that field.
                    XLog.e("Unknown field type encountered in custom creative form: " + field.getType() + ".  Unable to show field value [" + value + "].");
            }


            // setValue runs before showField. An exception from either is logged with the field
            // and value and swallowed, so one bad field does not stop the listener's loop, and the
            // display is still returned.
            if (fieldDisplay != null) {
                try {
                    fieldDisplay.setValue(value);
                    fieldDisplay.showField();
                } catch (Exception ex) {
                    XLog.e("Failed to display a custom creative form field! field=[" + field + "].  value=[" + value + "].", ex);
                }
            }
        }

        return fieldDisplay;
    }


    /**
     * Request listener for loading Schema (custom creative form definition)
     */
    private class SchemaRequestListener implements RequestListener<SingleSchema> {

        /**
         * The post is kept for the whole request so that its ext values and scope id can be read
         * when the response arrives.
         */
        private PostV5Data post;

        public SchemaRequestListener(PostV5Data post) {
            this.post = post;
        }

        @Override
        public void onRequestSuccess(SingleSchema singleSchema) {

            // A null response, or one with no data, shows nothing and reports no error.
            if (singleSchema != null && singleSchema.getData() != null) {

                Schema schema = singleSchema.getData();

                /*
                 * The schema describes all possible fields.
                 *  Attempt to match up all defined fields with values the post supplied
                 */
                for (SchemaField field : schema.getFields()) {
                    // For each schema field, the ext entries are scanned for the same key; break
                    // stops at the first match. Example: schema fields a, b, c and ext {b=1, d=2}
                    // show only b, while d is ignored because no field has that key. Fields appear
                    // in schema order, and entries with null values are skipped.
                    for (Map.Entry<String, Object> entry : post.getExt().entrySet()) {

                        String key = entry.getKey();
                        Object value = entry.getValue();

                        if (value != null && StringUtils.equals(field.getKey(), key)) {
                            showField(field, value, post.getScopeId());
                            break;
                        }
                    }
                }
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // On failure the post is logged with the exception and a short toast is shown; no
            // fields are displayed.
            XLog.w("Failed to load custom creative schema for post [" + post + "].", spiceException);
            ToastUtils.quickToast(context, context.getString(R.string.error_failed_to_load_schema));
        }
    }
}
