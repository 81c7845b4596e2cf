package com.bravadex.postform.creative;

import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravadex.caffeine.ViewUtils;
import com.bravadex.postform.R;
import com.bravadex.postform.logic.PostFormSchemaFieldLogic;
import com.bravadex.postform.ui.PostFormBaseActivity;
import com.bravadex.sdk.dto.SchemaField;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Abstract method for validating, saving, or rendering item fields. There is a generic parameter V,
 * which specifies the return type (value) for this field type. While the generic parameter does not
 * by itself enforce the exact return type, it does inform the abstract method with the proper @Override.
 *
 * @param <V> The unmarshalled object this class returns.  This class enforces very little. The inheriting
 *            class must use the @Override annotation to properly handle this type.
 */
public abstract class AbstractCustomCreativeFieldBuilder<V> {

    /**
     * Taken from the parent at construction, so every builder shares the parent's activity for
     * inflating views, reading strings and showing dialogs.
     */
    protected final PostFormBaseActivity context;

    protected final PostFormSchemaFieldLogic parent;

    protected final SchemaField field;

    protected final ViewGroup parentView;

    private LayoutInflater layoutInflater;


    /**
     * The parent must be non-null because the context is read from it before anything else is
     * stored.
     */
    public AbstractCustomCreativeFieldBuilder(PostFormSchemaFieldLogic parent, SchemaField field, ViewGroup parentView) {
        this.context = parent.getContext();
        this.parent = parent;
        this.field = field;
        this.parentView = parentView;
    }


    /**
     * @return the field's key/name (our internal identifier for it).
     */
    public String getKey() {
        return field.getKey();
    }


    /**
     * @return whether or not this field is required, determined by the required field in the schema.
     */
    public boolean isRequired() {
        // BooleanUtils.isTrue treats a null flag as false, so a schema field with no required
        // value is optional.
        return BooleanUtils.isTrue(field.getRequired());
    }


    /**
     * @return The label (human readable name) for this field.
     */
    @Nullable
    public String fieldLabel() {
        return field.getLabel();
    }


    /**
     * Layouts without the label id are left as they are. A blank label (null, empty or whitespace)
     * hides the label view instead of showing a lone " *".
     */
    protected void showLabel(SchemaField field, View view) {
        TextView label = ViewUtils.findViewById(view, R.id.post_form_custom_creative_field_label);

        if (label != null) {
            if (StringUtils.isNotBlank(field.getLabel())) {
                label.setText(getLabelText(field));
            } else {
                label.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Determine a field's label text; required fields are marked with a trailing " *".
     */
    protected String getLabelText(SchemaField field) {
        // For example, label "Budget" with required true gives "Budget *"; with required null or
        // false it gives "Budget".
        return BooleanUtils.isTrue(field.getRequired()) ? field.getLabel() + " *" : field.getLabel();
    }


    /**
     * Created on the first call and reused for every later inflation.
     */
    protected LayoutInflater getLayoutInflater() {
        if (layoutInflater == null) {
            this.layoutInflater = LayoutInflater.from(context);
        }
        return layoutInflater;
    }


    /**
     * Each field needs to call this method to have the view added to the parent view (passed in the constructor).
     */
    public abstract void addView();


    /**
     * This method should return the unmarshalled representation of this field. This value will be used during
     * serialization (or analysis of the data)
     */
    public abstract V getValue();


    /**
     * Each field has a unique setter
     */
    public abstract void setValue(V value);


    /**
     * @return true if this field's value is valid.
     */
    public abstract boolean validate();

}
