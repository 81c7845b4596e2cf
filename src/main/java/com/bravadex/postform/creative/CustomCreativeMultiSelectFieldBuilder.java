/*
 * Builds a checklist from the select entries in the field's extension data. Tapping a row flips
 * that entry's selected flag and shows or hides its check mark. Selection state lives on the entry
 * objects, so getValue simply collects the values of the selected entries. setValue reaches a
 * target selection by clicking the rows whose state differs. Rows are added in entry order, so row
 * i in optionsViews belongs to entry i.
 */
package com.bravadex.postform.creative;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravadex.android.sharedcomponents.pojo.CustomCreativeSelectFieldEntries;
import com.bravadex.android.sharedcomponents.pojo.CustomCreativeSelectFieldEntry;
import com.bravadex.android.sharedcomponents.utils.CustomCreativeExtHelper;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.postform.R;
import com.bravadex.postform.logic.PostFormSchemaFieldLogic;
import com.bravadex.postform.utils.CustomCreativeFieldValidationUtils;
import com.bravadex.sdk.dto.SchemaField;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CustomCreativeMultiSelectFieldBuilder extends AbstractCustomCreativeFieldBuilder<List<String>> {

    /**
     * Stays null until addView runs; both getValue and setValue allow for that.
     */
    protected CustomCreativeSelectFieldEntries selectListEntries;
    /**
     * Kept parallel to selectListEntries, so setValue can click the row that matches entry i.
     */
    private List<View> optionsViews = new ArrayList<View>();

    public CustomCreativeMultiSelectFieldBuilder(PostFormSchemaFieldLogic parent,
                                                 SchemaField field, ViewGroup parentView) {
        super(parent, field, parentView);
    }

    @Override
    public void addView() {
        View view = getLayoutInflater().inflate(R.layout.item_post_form_custom_creative_field_multi_select, parentView,
                false);
        LinearLayout itemsLayout = ViewUtils.findViewById(view,
                R.id.post_form_multi_select_items_layout);
        selectListEntries = new CustomCreativeExtHelper(field).getSelectListEntries();
        // Without entries, neither the label nor the view is added, and the field shows nothing.
        if (selectListEntries != null) {
            showLabel(field, view);
            for (CustomCreativeSelectFieldEntry entry : selectListEntries) {
                addMultiSelectListItem(itemsLayout, entry);
            }
            parentView.addView(view);
        }
    }

    private void addMultiSelectListItem(LinearLayout itemsLayout,
                                        final CustomCreativeSelectFieldEntry entry) {
        View view = getLayoutInflater().inflate(R.layout.item_post_form_custom_creative_multi_select_item,
                itemsLayout, false);
        TextView label = ViewUtils.findViewById(view, R.id.item_post_form_multi_select_item_label);
        final View checkIcon = ViewUtils.findViewById(view, R.id.item_post_form_multi_select_item_check_mark);
        label.setText(entry.getLabel());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips both the model flag and the check mark together, so the two stay
                // in step.
                if (entry.selected) {
                    entry.selected = false;
                    checkIcon.setVisibility(View.GONE);
                } else {
                    entry.selected = true;
                    checkIcon.setVisibility(View.VISIBLE);
                }
            }
        });
        optionsViews.add(view);
        itemsLayout.addView(view);
    }

    /**
     * Values come back in entry order; the list is empty when nothing is selected or there are no
     * entries.
     */
    @Override
    public List<String> getValue() {
        List<String> values = new ArrayList<String>();
        if (selectListEntries != null && !selectListEntries.isEmpty()) {
            for (CustomCreativeSelectFieldEntry entry : selectListEntries) {
                if (entry.selected) {
                    values.add(entry.getValue());
                }
            }
        }
        return values;
    }

    /**
     * Entries missing from value end up cleared, and repeats in value have no extra effect. For
     * example, with entries A, B and C where only A is selected, passing [B] clicks A's row and
     * then B's row.
     */
    @Override
    public void setValue(List<String> value) {
        if (selectListEntries != null) {
            for (int i = 0; i < selectListEntries.size(); i++) {
                CustomCreativeSelectFieldEntry entry = selectListEntries.get(i);
                boolean wanted = false;
                for (String val : value) {
                    if (StringUtils.equals(entry.getValue(), val)) {
                        wanted = true;
                    }
                }
                // callOnClick toggles rather than sets, so it is only called when the entry's
                // selection differs from the wanted one.
                if (entry.selected != wanted) {
                    optionsViews.get(i).callOnClick();
                }
            }
        }
    }

    /**
     * Delegates the check to the shared list-field rule.
     */
    @Override
    public boolean validate() {
        CustomCreativeFieldValidationUtils utils = new CustomCreativeFieldValidationUtils(context);
        return utils.listFieldCheck(this);
    }
}
