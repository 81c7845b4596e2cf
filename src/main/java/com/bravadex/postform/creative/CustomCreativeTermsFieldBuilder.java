/*
 * Shows a terms schema field as a tappable header that opens the terms picker activity, with the
 * selected terms listed beneath it. A click registers this builder with the parent as the field
 * being edited, and termsAdded later copies the post's terms into the field and redraws them.
 * Values travel as term uid strings: getValue builds them from the stored Term objects, and
 * setValue fetches terms for the given ids through the spice manager. A non-empty response
 * replaces the post's terms and refreshes the view. addView must run before termsAdded, which uses
 * the row that addView inflates.
 */
package com.bravadex.postform.creative;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.request.terms.ApiGetTerms;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.postform.R;
import com.bravadex.postform.logic.PostFormSchemaFieldLogic;
import com.bravadex.postform.logic.PostFormShowSelectedItemsLogic;
import com.bravadex.postform.ui.PostFormTermsActivity;
import com.bravadex.postform.utils.CustomCreativeFieldValidationUtils;
import com.bravadex.postform.utils.PostFormLaunchActivityUtils;
import com.bravadex.sdk.dto.SchemaField;
import com.bravadex.sdk.dto.Term;
import com.bravadex.sdk.dto.Terms;

import java.util.ArrayList;
import java.util.List;

public class CustomCreativeTermsFieldBuilder extends AbstractCustomCreativeFieldBuilder<List<String>> {

    /**
     * Inflated row, kept so termsAdded can find the values container later; it stays null until
     * addView runs.
     */
    private View view;

    public CustomCreativeTermsFieldBuilder(final PostFormSchemaFieldLogic parent, final SchemaField field,
                                           final ViewGroup parentView) {
        super(parent, field, parentView);
    }

    @Override
    public void addView() {
        view = getLayoutInflater().inflate(R.layout.item_post_form_custom_creative_field_terms, parentView, false);
        View header = ViewUtils.findViewById(view, R.id.post_form_custom_creative_terms_heading_layout);

        showLabel(field, view);

        // Only the header responds to taps, so the listed terms below it are not themselves
        // clickable.
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Store the class instance of the field that has been clicked on so that when the data
                //is returned from the launched activity, we know which field to add them to.
                parent.setFieldBeingEdited(CustomCreativeTermsFieldBuilder.this);

                // The picker is started with request code 5888 and with the same post form params,
                // post set data and v5 data objects that the parent holds.
                new PostFormLaunchActivityUtils.Builder()
                        .context(context)
                        .activityToLaunch(PostFormTermsActivity.class, 5888)
                        .postFormParams(parent.getPostFormParams())
                        .postSetData(parent.getPostSetData())
                        .postV5Data(parent.getPostV5Data())
                        .animateFromLeft()
                        .launch();
            }
        });

        // The row is inflated with attachToRoot false, so it joins the form only here, after its
        // label and listener are set.
        parentView.addView(view);
    }

    public void termsAdded() {
        // The field now points at the post's own list, which getValue reads from afterwards.
        field.terms = parent.getPost().terms;

        //Add all the terms to the screen.
        LinearLayout termValuesLayout = ViewUtils.findViewById(view, R.id.post_form_custom_creative_terms_values_layout);
        // If the layout has no values container, the field value is still updated but nothing is
        // drawn.
        if (termValuesLayout != null) {
            // Clearing first stops repeated calls from stacking a second copy of the same terms.
            termValuesLayout.removeAllViews();
            PostFormShowSelectedItemsLogic postFormShowSelectedItemsLogic =
                    new PostFormShowSelectedItemsLogic(context, parent.getPostFormParams(),
                            parent.getPostSetData(), parent.getPostV5Data());
            postFormShowSelectedItemsLogic.showSelectedTerms(termValuesLayout);
        }

        view.requestFocus();
    }

    @Override
    public List<String> getValue() {
        // A new list is built on each call. Null or empty terms give an empty list rather than
        // null, and listFieldCheck sees that list. For example, terms with uids "a" and "b" give
        // ["a", "b"].
        List<String> termIds = new ArrayList<>();

        //Add term id's as Strings to the list.
        if (field.terms != null && !field.terms.isEmpty()) {
            for (Term term : field.terms) {
                termIds.add(term.getUid());
            }
        }

        return termIds;
    }

    @Override
    public void setValue(List<String> value) {
        // The ids go as the last ApiGetTerms argument and the other two are null. The call is
        // asynchronous, so the field keeps its old terms until TermRequestListener runs.
        context.getSpiceManager().execute(new ApiGetTerms(context, null, null, value), new TermRequestListener());
    }

    @Override
    public boolean validate() {
        // The check receives this builder, so it can read the uid list that getValue returns.
        return new CustomCreativeFieldValidationUtils(context).listFieldCheck(this);
    }

    private class TermRequestListener implements RequestListener<Terms> {
        @Override
        public void onRequestSuccess(Terms terms) {
            // A null or empty response is ignored and the previous terms stay, so setting an empty
            // list through setValue leaves the field as it was.
            if (terms != null && terms.getData() != null && !terms.getData().isEmpty()) {
                // The post is written first because termsAdded reads the post's terms rather than
                // the response.
                parent.getPost().terms = terms.getData();
                termsAdded();
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // Failures are only logged; the field and the screen stay unchanged.
            XLog.e("Failed to load terms when editing a post.", spiceException);
        }
    }
}
