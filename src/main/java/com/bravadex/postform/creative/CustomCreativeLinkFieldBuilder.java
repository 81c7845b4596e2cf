/*
 * Builds a link field made of a text box, an add button and a list of added links. Each entered
 * URL is sent to the server with ApiPostLink, and the response goes to LinkRequestListener. The
 * listener reports a duplicate, reports a reached limit, adds a row, or shows an invalid-link
 * dialog. Accepted links are stored in the shared field.links list, which getValue turns into
 * "link:<id>" strings. setValue removes that prefix and fetches each link through the same
 * listener, so restored links pass the same checks.
 */
package com.bravadex.postform.creative;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.bravadex.android.sharedcomponents.utils.CustomCreativeExtHelper;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.request.links.ApiGetLink;
import com.bravadex.api.request.links.ApiPostLink;
import com.bravadex.caffeine.DialogUtils;
import com.bravadex.caffeine.ToastUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.postform.R;
import com.bravadex.postform.logic.PostFormSchemaFieldLogic;
import com.bravadex.postform.ui.PostFormBaseActivity;
import com.bravadex.postform.utils.CustomCreativeFieldValidationUtils;
import com.bravadex.sdk.dto.Link;
import com.bravadex.sdk.dto.SchemaField;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CustomCreativeLinkFieldBuilder extends AbstractCustomCreativeFieldBuilder<List<String>> {

    private EditText linkEditText;
    private LinearLayout linksLinearLayout;
    /**
     * One dialog is shared: validateLink shows it, and both listener callbacks dismiss it.
     */
    private ProgressDialog progressDialog;

    public CustomCreativeLinkFieldBuilder(PostFormSchemaFieldLogic parent,
                                          SchemaField field, ViewGroup parentView) {
        super(parent, field, parentView);
        // Uses the context set up by the base constructor, so it must run after super.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.validating_link));
    }

    @Override
    public void addView() {
        View view = getLayoutInflater().inflate(R.layout.item_post_form_custom_creative_field_link, parentView,
                false);
        TextInputLayout inputLayout = ViewUtils.findViewById(view,
                R.id.post_form_custom_creative_link_text_input_layout);
        Button addButton = ViewUtils.findViewById(view, R.id.post_form_custom_creative_link_add_button);
        linkEditText = ViewUtils.findViewById(view, R.id.post_form_custom_creative_link_text);
        linksLinearLayout = ViewUtils.findViewById(view, R.id.post_form_custom_creative_links_added_layout);
        if (StringUtils.isNotBlank(field.getLabel())) {
            inputLayout.setHint(getLabelText(field));
        }
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String linkText = ViewUtils.getText(linkEditText);
                validateLink(linkText);
            }
        });
        parentView.addView(view);
    }

    /**
     * The text is sent as typed, with no local check; the server response alone decides what
     * happens next.
     */
    private void validateLink(String linkText) {
        progressDialog.show();
        context.getSpiceManager().execute(new ApiPostLink(context, linkText), new LinkRequestListener());
    }

    /**
     * Creates the list on first use, records the link in the model, adds a row showing its URL,
     * clears the input and wires the row's delete control.
     */
    private void addLinkTextToForm(Link link) {
        final View linkView = getLayoutInflater().inflate(R.layout.item_post_form_custom_creative_link_item,
                linksLinearLayout, false);

            // initialize list
        if (field.links == null) {
            field.links = new ArrayList<Link>();
        }

            // add link to associated model
        field.links.add(link);

            // add view to view
        ViewUtils.setText(linkView, R.id.post_form_link_item_text, link.getUrl());
        linksLinearLayout.addView(linkView);

        // clear entry text
        linkEditText.setText("");

        // add delete on click handling
        setupDeleteOnClickListener(linkView, link);
    }

    private void setupDeleteOnClickListener(final View linkView, final Link link) {
        View deleteOption = ViewUtils.findViewById(linkView, R.id.post_form_link_item_delete);
        deleteOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmRemoveLink(linkView, link);
            }
        });
    }

    /**
     * Choosing cancel does nothing. Confirming hides the row and removes the link from
     * field.links, so getValue and the limit check stop counting it.
     */
    private void confirmRemoveLink(final View linkView, final Link link) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.confirm_remove_link);
        builder.setNegativeButton(R.string.no_cancel, null);
        builder.setPositiveButton(R.string.yes_remove, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                linkView.setVisibility(View.GONE);
                field.links.remove(link);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Fills the "{limit}" placeholder in the message; for example, a limit of 3 gives text
     * containing "3". The typed text is then cleared.
     */
    private void limitReached(final Integer limit) {
        String message = context.getString(R.string.link_limit_reached).replace("{limit}", limit.toString());
        DialogUtils.quickDialog(context, message);

        linkEditText.setText("");
    }

    private void linkAlreadyAdded(PostFormBaseActivity context) {
        ToastUtils.quickToast(context, context.getString(R.string.link_already_added));
    }

    /**
     * Each stored link becomes its id with a "link:" prefix, for example id 42 gives "link:42".
     * The list is empty when there are no links.
     */
    @Override
    public List<String> getValue() {
        List<String> linkIds = new ArrayList<String>();

        if (field.links != null && !field.links.isEmpty()) {
            for (Link link : field.links) {
                linkIds.add("link:" + link.getId());
            }
        }

        return linkIds;
    }

    /**
     * Each id is fetched on its own request, so links are added in the order the responses arrive.
     * A null list would fail in the for-each loop.
     */
    @Override
    public void setValue(List<String> value) {
        for (String linkId : value) {
            // fetch link
            context.getSpiceManager().execute(new ApiGetLink(context, linkId.replace("link:", "")),
                    new LinkRequestListener());
        }
    }

    @Override
    public boolean validate() {
        CustomCreativeFieldValidationUtils validationUtils = new CustomCreativeFieldValidationUtils(context);
        return validationUtils.listFieldCheck(this);
    }

    /**
     * Checks run in a fixed order: duplicate first, then the limit, then whether the link has a
     * non-blank URL.
     */
    class LinkRequestListener implements RequestListener<Link> {

        @Override
        public void onRequestSuccess(Link link) {
            progressDialog.dismiss();
            CustomCreativeExtHelper extHelper = new CustomCreativeExtHelper(field);
            // The cast requires the "limit" extension value to be an Integer; null means there is
            // no limit.
            Integer limit = (Integer) extHelper.getExtValue("limit");
            if (field.links != null && field.links.contains(link)) {
                linkAlreadyAdded(context);
            } else if (limit != null && field.links != null && field.links.size() >= limit) {
                limitReached(limit);
            } else if (link != null && StringUtils.isNotBlank(link.getUrl())) {
                addLinkTextToForm(link);
            } else {
                DialogUtils.quickDialog(context, context.getString(R.string.error_post_form_invalid_link));
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            XLog.w("Invalid link", spiceException);
            progressDialog.dismiss();
            DialogUtils.quickDialog(context, context.getString(R.string.error_post_form_invalid_link));
        }
    }
}
