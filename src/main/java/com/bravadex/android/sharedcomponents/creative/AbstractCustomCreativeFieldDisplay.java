/*
 * Base for showing one custom creative schema field on a BaseActivity: a subclass gets the
 * activity and SchemaField, receives its value through setValue, and its showField renders that
 * value into the activity's custom_creative_section LinearLayout. parentView finds that container.
 * inflateView builds a row without attaching it. populateLabel fills or hides the row's label.
 * createStringView combines these into a labelled text row appended to the container. setValue
 * must come before showField, because showField reads the value field, and when the activity has
 * no such container nothing is added.
 */
package com.bravadex.android.sharedcomponents.creative;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravadex.android.sharedcomponents.R;
import com.bravadex.android.sharedcomponents.ui.BaseActivity;
import com.bravadex.android.sharedcomponents.utils.LinkUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.sdk.dto.SchemaField;

import org.apache.commons.lang3.StringUtils;

/**
 * Show a custom creative field object.
 */
public abstract class AbstractCustomCreativeFieldDisplay<T> {
    /**
     * Stays null until setValue is called; subclasses check for null before using it.
     */
    protected T value;
    protected BaseActivity context;
    protected SchemaField field;

    public AbstractCustomCreativeFieldDisplay(BaseActivity context, SchemaField field) {
        this.context = context;
        this.field = field;
    }

    /**
     * Set the value object.
     */
    public void setValue(T value) {
        this.value = value;
    }

    /**
     * Load the field into the view.
     */
    public abstract void showField();

    /**
     * Get the parent linear layout.
     */
    @Nullable
    public LinearLayout parentView() {
        // Null when the activity's layout has no custom_creative_section, which makes the
        // showField methods and createStringView return without adding anything.
        return ViewUtils.findViewById(context, R.id.custom_creative_section);
    }

    /**
     * Inflate a view for the given parent without attaching it.
     */
    protected View inflateView(LinearLayout parent, @LayoutRes int viewId) {
        // Passing the parent gives the inflated row the right layout params, but the caller must
        // still call addView.
        return context.getLayoutInflater().inflate(viewId, parent, false);
    }

    /**
     * Populate label.
     */
    protected void populateLabel(@NonNull View parent) {
        TextView fieldLabel = ViewUtils.findViewById(parent, R.id.custom_creative_field_label);
        if (fieldLabel != null) {
            // A null, empty or whitespace-only label hides the label view with GONE, so it takes
            // no space at all.
            if (StringUtils.isNotBlank(field.getLabel())) {
                fieldLabel.setText(field.getLabel());
            } else {
                fieldLabel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Create string view.
     */
    protected void createStringView(@NonNull String fieldValue) {
        // Without a container the value is dropped silently.
        LinearLayout parent = parentView();
        if (parent != null) {
            View item = context.getLayoutInflater().inflate(R.layout.item_custom_creative_text, parent, false);
            TextView fieldValueTv = ViewUtils.findViewById(item, R.id.custom_creative_field_text);
            fieldValueTv.setText(fieldValue);
            new LinkUtils(context).removeUnderline(fieldValueTv);

            // The label is filled before the row is added, so it appears already complete.
            populateLabel(item);

            // Each call appends at the end, so the order of showField calls sets the order of the
            // rows on screen.
            parent.addView(item);
        }
    }
}
