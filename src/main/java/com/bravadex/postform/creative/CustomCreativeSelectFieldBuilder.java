/*
 * Shows the field's select entries in a spinner and tracks the chosen entry's value in
 * selectedValue through the spinner's selection listener. getValue returns that value, setValue
 * stores a value and moves the spinner to the matching entry, and validate rejects a required
 * field whose value is null.
 */
package com.bravadex.postform.creative;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.bravadex.android.sharedcomponents.pojo.CustomCreativeSelectFieldEntries;
import com.bravadex.android.sharedcomponents.pojo.CustomCreativeSelectFieldEntry;
import com.bravadex.android.sharedcomponents.utils.CustomCreativeExtHelper;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.postform.R;
import com.bravadex.postform.logic.PostFormSchemaFieldLogic;
import com.bravadex.postform.utils.CustomCreativeFieldValidationUtils;
import com.bravadex.sdk.dto.SchemaField;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

public class CustomCreativeSelectFieldBuilder  extends AbstractCustomCreativeFieldBuilder<String> {

    private Spinner spinner;
    /**
     * Stays null until the spinner reports a selection or setValue runs; onNothingSelected resets
     * it to null.
     */
    private String selectedValue;
    private ArrayAdapter<CustomCreativeSelectFieldEntry> adapter;

    public CustomCreativeSelectFieldBuilder(PostFormSchemaFieldLogic parent, SchemaField field,
                                            ViewGroup parentView) {
        super(parent, field, parentView);
    }

    @Override
    public void addView() {
        View view = getLayoutInflater().inflate(R.layout.item_post_form_custom_creative_field_select, parentView,
                false);
        spinner = ViewUtils.findViewById(view, R.id.post_form_select_field_spinner);
        CustomCreativeSelectFieldEntries selectListEntries =
                new CustomCreativeExtHelper(field).getSelectListEntries();
        // Without entries, no adapter or listener is attached and the view is never added.
        if (selectListEntries != null) {
            showLabel(field, view);
            // ArrayAdapter labels each row with the entry's toString().
            adapter = new ArrayAdapter<CustomCreativeSelectFieldEntry>(context,
                    R.layout.item_post_form_custom_creative_simple_spinner_item, selectListEntries);
            adapter.setDropDownViewResource(R.layout.item_post_form_custom_creative_simple_spinner_item);
            spinner.setAdapter(adapter);
            hookupItemChangeListener(spinner);
            parentView.addView(view);
        }
    }

    private void hookupItemChangeListener(Spinner spinner) {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                // The adapter's item at the reported position supplies the value; a null item
                // leaves the previous value in place.
                CustomCreativeSelectFieldEntry item = adapter.getItem(pos);
                if (item != null) {
                    selectedValue = item.getValue();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                selectedValue = null;
            }
        });
    }

    @Override
    public String getValue() {
        return selectedValue;
    }

    /**
     * The value is stored before searching, so getValue returns it even when no entry matches. In
     * that case the spinner keeps its current position. When a match is found, setSelection moves
     * the spinner and its listener then records the same value.
     */
    @Override
    public void setValue(String value) {
        selectedValue = value;
        CustomCreativeSelectFieldEntries selectListEntries =
                new CustomCreativeExtHelper(field).getSelectListEntries();
        if (selectListEntries != null) {
            for (int i = 0; i < selectListEntries.size(); i++) {
                CustomCreativeSelectFieldEntry entry = selectListEntries.get(i);
                if (StringUtils.equals(entry.getValue(), value)) {
                    spinner.setSelection(i);
                    break;
                }
            }
        }
    }

    @Override
    public boolean validate() {
        boolean valid = true;
        //NOTE: this field can be required
        if (BooleanUtils.isTrue(isRequired()) && getValue() == null) {
            CustomCreativeFieldValidationUtils validationUtils = new CustomCreativeFieldValidationUtils(context);
            validationUtils.showRequiredFieldValidationErrorMessage(this);
            valid = false;
        }
        return valid;
    }
}
