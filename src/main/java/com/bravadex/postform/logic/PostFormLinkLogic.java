/*
 * Runs the link part of a post form: it shows an attached link on the main form and opens the link
 * screen, and on that screen it validates, scrapes and returns the link. The held Link starts from
 * the post set or the first post, is replaced by scrape results and is filled in from the fields
 * on save. The urlEditingEnabled flag decides whether the URL comes from the editable field or the
 * read-only text view. Scrapes go through the activity's spice manager, and GetLinkDetailsListener
 * swaps the screen between editing and locked states. Both character-count hookups must run before
 * the save button is tapped, because validation reads both limiters.
 */
package com.bravadex.postform.logic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.bravadex.android.sharedcomponents.utils.PercolateIntentExtrasKeys;
import com.bravadex.android.style.utils.SimpleTextWatcher;
import com.bravadex.android.utils.Platform;
import com.bravadex.api.request.links.ApiPostLink;
import com.bravadex.caffeine.MiscUtils;
import com.bravadex.caffeine.ToastUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.postform.R;
import com.bravadex.postform.pojo.PostFormParams;
import com.bravadex.postform.ui.PostFormBaseActivity;
import com.bravadex.postform.ui.PostFormLinkActivity;
import com.bravadex.postform.utils.AnimatedTextLimiter;
import com.bravadex.postform.utils.PostFormLaunchActivityUtils;
import com.bravadex.sdk.dto.Link;
import com.bravadex.sdk.dto.PostSetData;
import com.bravadex.sdk.dto.PostV5Data;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * All business logic related to adding and/or editing a link to a PostSet.
 * <p/>
 * 1) Allow the user to add a new link.
 * 2) Allow the user to edit an existing link.
 * 3) Pop up saying "Want to add this link?" if there is a link in the user's clipboard.
 */
public class PostFormLinkLogic extends AbstractPostFormLogic {

    /**
     * Caps the title length for non-LinkedIn posts, and is put in place of {max_characters} in the
     * too-long toast.
     */
    private static final int TITLE_CHARACTER_LIMIT = 100;
    /**
     * Caps the description length for every platform, and is put into the too-long toast the same
     * way.
     */
    private static final int DESCRIPTION_CHARACTER_LIMIT = 300;

    /**
     * Created by hookupLinkTitleCharacterCount and read by linkFieldsAreValid for non-LinkedIn
     * posts.
     */
    private AnimatedTextLimiter titleLimiter;

    /**
     * Created by hookupLinkDescriptionCharacterCount and read by linkDescriptionIsValid on every
     * save.
     */
    private AnimatedTextLimiter descriptionLimiter;

    /**
     * Holds the most recent scrape so that a new scrape can cancel one that has not finished.
     */
    private ApiPostLink apiRequest;

    /**
     * When true the URL is read from the editable address field, and when false from the read-only
     * text view. hookupLinkAddressListener and enableLinkEditing set it, and disableLinkEditing
     * clears it.
     */
    private boolean urlEditingEnabled = false;

    private Link link;

    /**
     * Kept in a field so the "No" button's listener can dismiss the dialog it belongs to.
     */
    private AlertDialog clipBoardDialog;

    public PostFormLinkLogic(PostFormBaseActivity context, PostFormParams postFormParams,
                             PostSetData postSetData, PostV5Data postV5Data) {
        super(context, postFormParams, postSetData, postV5Data);
        // Runs after super because setLink reads post and postSetData, which the base constructor
        // provides.
        setLink();
    }

    public void hookupLinkButton() {
        // isTrue treats a null flag as false, so the button is hidden only when the flag is
        // explicitly true.
        if (BooleanUtils.isTrue(postFormParams.getHideLinkOption())) {
            ViewUtils.hideView(context, R.id.post_form_link_button);
        } else {
            // Both the button and the shown link text open the link screen with the same listener.
            ViewUtils.findViewById(context, R.id.post_form_link_button)
                     .setOnClickListener(startLinkActivity());
            ViewUtils.findViewById(context, R.id.post_form_link)
                     .setOnClickListener(startLinkActivity());
        }
        if (postContainsLink()) {
            // A Link object on the post set takes precedence, and otherwise the first post's own
            // URL is shown.
            String postUrl = (postSetData.getLink() != null) ? postSetData.getLink().getUrl() : post.getUrl();

            ViewUtils.setText(context, R.id.post_form_link, postUrl);
            ViewUtils.showView(context, R.id.post_form_main_link_layout);
        }
    }

    private View.OnClickListener startLinkActivity() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.closeKeyboard(context, context.findViewById(R.id.post_text));
                // Passes the whole form state to the link screen under request code 5666 so the
                // screen can rebuild from it.
                new PostFormLaunchActivityUtils.Builder()
                        .context(context)
                        .activityToLaunch(PostFormLinkActivity.class, 5666)
                        .postFormParams(postFormParams)
                        .postSetData(postSetData)
                        .postV5Data(postV5Data)
                        .animateFromBottom()
                        .launch();
            }
        };
    }

    public void setUpActionBar() {
        ViewUtils.setText(context, R.id.post_form_action_bar_icon_left, context.getString(R.string.icon_back_arrow_android));
        ViewUtils.setText(context, R.id.post_form_action_bar_title_text, context.getString(R.string.link));
        ViewUtils.setText(context, R.id.post_form_action_bar_btn_right, context.getString(R.string.save_button_label));
        ViewUtils.showView(context, R.id.post_form_action_bar_title_text);
        ViewUtils.showView(context, R.id.post_form_action_bar_btn_right);

        TextView saveButton = ViewUtils.findViewById(context, R.id.post_form_action_bar_btn_right);
        // Save starts enabled only when the post set already has a link id; otherwise the URL
        // watcher or a successful scrape enables it.
        saveButton.setEnabled(postContainsLink());

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An invalid form is not saved; linkFieldsAreValid has already shown a toast
                // explaining why.
                if (linkFieldsAreValid()) {
                    saveLink();
                }
            }
        });
    }

    private boolean linkFieldsAreValid() {

        // The URL is read from whichever address view is currently in use.
        String linkUrl = (urlEditingEnabled)
                ? ViewUtils.getText(context, R.id.post_form_edit_link_address)
                : ViewUtils.getText(context, R.id.post_form_textview_link_address);

        String linkTitle = ViewUtils.getText(context, R.id.post_form_link_title);

        boolean linkFieldsIsValid = false;

        // For LinkedIn the title must not be blank, but its length is not checked. For other
        // platforms a blank title passes and only the length limit applies. For example, a
        // 101-character title on a Twitter post fails with the toast reading 100. The description
        // check is the last step in both branches.
        if (StringUtils.isNotBlank(linkUrl) && MiscUtils.isValidURL(linkUrl)) {
            if (Platform.fromString(post.getPlatform()) == Platform.LINKEDIN) {
                if (StringUtils.isNotBlank(linkTitle)) {
                    linkFieldsIsValid = linkDescriptionIsValid();
                } else {
                    ToastUtils.quickToast(context, context.getString(R.string.need_a_link_title)).show();
                }
            } else {
                if (titleLimiter.isWithinLimit()) {
                    linkFieldsIsValid = linkDescriptionIsValid();
                } else {
                    ToastUtils.quickToast(context, context.getString(R.string.link_title_too_long)
                                                          .replace("{max_characters}", Integer.toString(TITLE_CHARACTER_LIMIT)))
                              .show();
                }
            }
        } else {
            ToastUtils.quickToast(context, context.getString(R.string.you_need_a_valid_link)).show();
        }

        return linkFieldsIsValid;
    }

    private boolean linkDescriptionIsValid() {

        // Shared final step of validation; the description limit applies on every platform.
        boolean descriptionIsValid = descriptionLimiter.isWithinLimit();

        if (!descriptionIsValid) {
            ToastUtils.quickToast(context, context.getString(R.string.link_description_too_long)
                                                  .replace("{max_characters}", Integer.toString(DESCRIPTION_CHARACTER_LIMIT)))
                      .show();
        }
        return descriptionIsValid;
    }

    public void hookupLinkDescriptionCharacterCount() {

        // Shows the description hint in the blue style.
        TextInputLayout inputLayout = ViewUtils.findViewById(context, R.id.post_form_link_description_input_layout);
        inputLayout.setHintTextAppearance(R.style.blue_hint_text);

        TextInputLayout editTextInputLayout = ViewUtils.findViewById(context, R.id.post_form_description_counter_input_layout);

        TextView descriptionEditText = ViewUtils.findViewById(context, R.id.post_form_link_description);

        // The limiter watches the description text against 300 characters and is given the save
        // button as its enabler view.
        descriptionLimiter = new AnimatedTextLimiter(editTextInputLayout, DESCRIPTION_CHARACTER_LIMIT);
        descriptionLimiter.setEnablerView(ViewUtils.findViewById(context, R.id.post_form_action_bar_btn_right));

        descriptionEditText.addTextChangedListener(descriptionLimiter);
        // The separate count view is disabled.
        ViewUtils.findViewById(context, R.id.post_form_link_description_count).setEnabled(false);
    }

    public void hookupLinkTitleCharacterCount() {
        TextInputLayout inputLayout = ViewUtils.findViewById(context, R.id.post_form_link_title_input_layout);
        inputLayout.setHintTextAppearance(R.style.blue_hint_text);

        TextInputLayout editTextInputLayout = ViewUtils.findViewById(context, R.id.post_form_link_title_counter_input_layout);

        EditText titleEditText = ViewUtils.findViewById(context, R.id.post_form_link_title);

        // Same setup as the description, with the title field and a limit of 100 characters.
        titleLimiter = new AnimatedTextLimiter(editTextInputLayout, TITLE_CHARACTER_LIMIT);
        titleLimiter.setEnablerView(ViewUtils.findViewById(context, R.id.post_form_action_bar_btn_right));

        titleEditText.addTextChangedListener(titleLimiter);
        ViewUtils.findViewById(context, R.id.post_form_link_title_count).setEnabled(false);

    }

    public void hookupLinkAddressListener() {

        // The address is editable from the start, so saving reads the editable field.
        urlEditingEnabled = true;
        final TextView proceedButton   = ViewUtils.findViewById(context, R.id.post_form_link_activity_confirm_url_button);
        final TextView saveButton      = ViewUtils.findViewById(context, R.id.post_form_action_bar_btn_right);
        final View     linkTitleLayout = ViewUtils.findViewById(context, R.id.post_form_link_title_layout);

        final TextView linkAddress = ViewUtils.findViewById(context, R.id.post_form_edit_link_address);
        linkAddress.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String url = s.toString();
                // A valid URL turns the proceed button green and enables it. Save is enabled only
                // once the title layout is visible, that is after a scrape has shown the fields.
                // An invalid URL greys out and disables both buttons.
                if (MiscUtils.isValidURL(url)) {
                    proceedButton.setTextColor(ContextCompat.getColor(context, R.color.green));
                    proceedButton.setEnabled(true);
                    if (linkTitleLayout.getVisibility() == View.VISIBLE) {
                        saveButton.setEnabled(true);
                    }
                } else {
                    proceedButton.setTextColor(ContextCompat.getColor(context, R.color.grey));
                    proceedButton.setEnabled(false);
                    saveButton.setEnabled(false);
                }
            }
        });

        // When a link id already exists the proceed button is hidden and gets no click handler.
        proceedButton.setVisibility((postContainsLink()) ? View.GONE : View.VISIBLE);
        if (proceedButton.getVisibility() == View.VISIBLE) {
            proceedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    scrapeLink(linkAddress.getText().toString());
                }
            });
        }

        ViewUtils.showView(context, R.id.post_form_edit_link_address);
        ViewUtils.hideView(context, R.id.post_form_textview_link_address);
    }

    private void scrapeLink(String url) {
        // An invalid URL is ignored without feedback, and the progress bar stays hidden.
        if (MiscUtils.isValidURL(url)) {
            ViewUtils.showView(context, R.id.post_form_link_activity_progressbar);
            // Only one scrape is active at a time, so the previous one is cancelled before the new
            // one starts.
            if (apiRequest != null && !apiRequest.isCancelled()) {
                context.getSpiceManager().cancel(apiRequest);
            }

            apiRequest = new ApiPostLink(context, url);
            context.getSpiceManager().execute(apiRequest, new GetLinkDetailsListener());
        }
    }

    /**
     * Grab the link title, description and url and then pass them back via the result intent.
     */
    private void saveLink() {
        // Reusing the held link keeps the id of an existing or scraped link, and a new Link is
        // made only when none is held.
        if (link == null) {
            link = new Link();
        }

        link.setUrl((urlEditingEnabled)
                ? ViewUtils.getText(context, R.id.post_form_edit_link_address)
                : ViewUtils.getText(context, R.id.post_form_textview_link_address));

        link.setTitle(ViewUtils.getText(context, R.id.post_form_link_title));
        link.setDescription(ViewUtils.getText(context, R.id.post_form_link_description));

        // The id is copied as well as the link, because postContainsLink checks only the id.
        postSetData.setLinkId(link.getId());
        postSetData.setLink(link);

        Intent intent = new Intent();
        // The finished link goes back to the calling screen as the result extra, and the screen
        // then closes.
        intent.putExtra(PercolateIntentExtrasKeys.POST_LINK, link);
        context.setResult(Activity.RESULT_OK, intent);
        context.finish();
    }

    /**
     * This sets the link's title and description fields to visible.
     */
    public void showTitleAndDescriptionFields() {
        ViewUtils.showView(context, R.id.post_form_link_title_layout);
        ViewUtils.showView(context, R.id.post_form_link_description_layout);

        EditText linkTitleEditText = ViewUtils.findViewById(context, R.id.post_form_link_title);
        EditText linkDescriptionEditText = ViewUtils.findViewById(context, R.id.post_form_link_description);

        setCursorToEnd(linkTitleEditText);
        setCursorToEnd(linkDescriptionEditText);
    }

    /**
     * Set the cursor to the end of {@param editTextWithText}.
     */
    private void setCursorToEnd(EditText editTextWithText) {
        // An empty field is left alone, and otherwise the cursor moves after the last character.
        int length = editTextWithText.getText().length();
        if (length > 0) {
            editTextWithText.setSelection(editTextWithText.length());
        }
    }

    public boolean postContainsLink() {
        // Only the presence of a link id counts; a Link object without an id does not.
        return BooleanUtils.isTrue(postSetData.getLinkId() != null);
    }

    public void enableLinkEditing() {

        // Switches back to the editable address while keeping the typed text, and the cursor is
        // placed at its end.
        urlEditingEnabled = true;
        ViewUtils.showView(context, R.id.post_form_link_activity_confirm_url_button);
        ViewUtils.hideView(context, R.id.post_form_textview_link_address);

        TextView reEnableLinkButton = ViewUtils.findViewById(context, R.id.post_form_link_activity_confirm_url_button);
        reEnableLinkButton.setTextColor(ContextCompat.getColor(context, getProceedButtonColor()));
        // The re-shown proceed button is green and enabled when a link id exists, and grey and
        // disabled otherwise, using the same test as getProceedButtonColor.
        reEnableLinkButton.setEnabled(postContainsLink());

        EditText editText = ViewUtils.findViewById(context, R.id.post_form_edit_link_address);
        editText.setVisibility(View.VISIBLE);

        int length = editText.length();
        if (length > 0) {
            setCursorToEnd(editText);
        }
    }

    public void disableLinkEditing() {

        // After this, save reads the URL from the read-only text view.
        urlEditingEnabled = false;

        ViewUtils.hideView(context, R.id.post_form_link_activity_confirm_url_button);
        ViewUtils.hideView(context, R.id.post_form_edit_link_address);
        ViewUtils.showView(context, R.id.post_form_textview_link_address);
    }

    public void hookupDeleteLinkButton() {
        ViewUtils.showView(context, R.id.post_form_link_delete_button);

        View deleteLink = ViewUtils.findViewById(context, R.id.post_form_link_delete_button);
        deleteLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteLink();
            }
        });
    }

    private void deleteLink() {
        // The link, its id and the title and description that attaching copied onto the first post
        // are cleared, so a removed link is not sent. The whole link row on the main form is hidden.
        postSetData.setLink(null);
        postSetData.setLinkId(null);
        // Clearing the copied title and description requires the post list to have at least one
        // post.
        postSetData.getPosts().get(0).setLinkTitle(null);
        postSetData.getPosts().get(0).setLinkDescription(null);
        ViewUtils.hideView(context, R.id.post_form_main_link_layout);
    }

    private int getProceedButtonColor() {
        return (postContainsLink()) ? R.color.green
                                    : R.color.grey;
    }

    /**
     * If the clipboard holds a valid URL, this pops up an alert dialog offering to use it as the link,
     * which the user can then confirm or deny. Confirming pre-fills the url EditText and proceeds to
     * scrape the link.
     */
    public void checkIfUserHasLinkInClipboard() {
        // Only the first clip item is checked. The trimmed text is what gets checked, shown and
        // pasted.
        ClipboardManager clipBoard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // This is null when the clipboard is empty, and then no dialog is shown.
        ClipData         clipData  = clipBoard.getPrimaryClip();

        if (clipData != null) {
            ClipData.Item itemAt = clipData.getItemAt(0);
            if (itemAt != null) {
                CharSequence clipBoardText = itemAt.getText();
                if (clipBoardText != null) {

                    final String clipBoardTextString = clipBoardText.toString().trim();

                    // Leading and trailing whitespace is removed before the check, so a URL copied
                    // with spaces around it still passes.
                    if (MiscUtils.isValidURL(clipBoardText.toString().trim())) {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                        dialog.setMessage(context.getString(R.string.paste_link_message)
                                                 .replace("{clip_board_text}", clipBoardTextString));

                        dialog.setPositiveButton("Paste", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Paste fills the editable address and scrapes it at once; the
                                // scrape result then overwrites the title, description and URL.
                                ViewUtils.setText(context, R.id.post_form_edit_link_address, clipBoardTextString);
                                scrapeLink(clipBoardTextString);  // proceed to scrape the webpage.
                            }
                        });

                        dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                clipBoardDialog.dismiss();
                            }
                        });

                        clipBoardDialog = dialog.create();
                        clipBoardDialog.show();
                    }
                }
            }
        }
    }

    /**
     * Receives the scrape result and switches the screen either to the locked state with fields
     * shown or back to editing.
     */
    private class GetLinkDetailsListener implements RequestListener<Link> {

        @Override
        public void onRequestSuccess(Link linkDetails) {
            if (linkDetails != null) {
                String linkTitle = linkDetails.getTitle();
                // A blank value writes an empty string, so text left over from an earlier scrape
                // is cleared.
                ViewUtils.setText(context, R.id.post_form_link_title, (StringUtils.isNotBlank(linkTitle) ? linkTitle : ""));

                String linkDescription = linkDetails.getDescription();
                ViewUtils.setText(context, R.id.post_form_link_description, (StringUtils.isNotBlank(linkDescription) ? linkDescription : ""));

                String url = linkDetails.getUrl();
                // A non-blank scraped URL locks the address into the read-only view, shows the
                // title and description, and enables save. A blank URL keeps the proceed button,
                // disables save and shows the invalid-link toast.
                if (StringUtils.isNotBlank(url)) {
                    ViewUtils.setText(context, R.id.post_form_edit_link_address, url);
                    ViewUtils.setText(context, R.id.post_form_textview_link_address, url);

                    showTitleAndDescriptionFields();

                    if (!ViewUtils.findViewById(context, R.id.post_form_action_bar_btn_right).isEnabled()) {
                        ViewUtils.findViewById(context, R.id.post_form_action_bar_btn_right).setEnabled(true);
                    }

                    ViewUtils.showView(context, R.id.post_form_textview_link_address);
                    ViewUtils.hideView(context, R.id.post_form_edit_link_address);
                    ViewUtils.hideView(context, R.id.post_form_link_activity_confirm_url_button);
                } else {
                    ViewUtils.showView(context, R.id.post_form_link_activity_confirm_url_button);
                    ViewUtils.findViewById(context, R.id.post_form_action_bar_btn_right).setEnabled(false);
                    ToastUtils.quickToast(context, context.getString(R.string.invalid_link_message)).show();
                }

                // The scraped Link replaces the held one, so its id is the one that saveLink later
                // returns.
                link = linkDetails;
            }
            // The progress bar is hidden even when the result is null.
            ViewUtils.findViewById(context, R.id.post_form_link_activity_progressbar).setVisibility(View.INVISIBLE);
        }

        @Override
        public void onRequestFailure(SpiceException error) {
            // On failure the screen returns to editing so the user can correct the URL and try
            // again.
            ViewUtils.findViewById(context, R.id.post_form_link_activity_progressbar).setVisibility(View.INVISIBLE);
            ViewUtils.showView(context, R.id.post_form_link_activity_confirm_url_button);
            ViewUtils.hideView(context, R.id.post_form_textview_link_address);
            ViewUtils.showView(context, R.id.post_form_edit_link_address);
        }
    }

    private void setLink() {
        // A Link on the post set wins; otherwise one is built from the first post's URL. If
        // neither exists, link stays null.
        if (postSetData.getLink() != null) {
            setLinkFromPostSetData();
        } else if (post.getUrl() != null) {
            setLinkFromPost();
        }
    }

    private void setLinkFromPostSetData() {
        this.link = postSetData.getLink();
    }

    private void setLinkFromPost() {
        // The post's URL, link title and description are combined with the post set's link id.
        link = new Link();
        link.setUrl(post.getUrl());
        link.setId(postSetData.getLinkId());
        link.setTitle(post.getLinkTitle());
        link.setDescription(post.getLinkDescription());
    }

    /**
     * Null when the post set has no Link and the post has no URL, until a scrape or save sets one.
     */
    @Nullable
    public Link getLink() {
        return link;
    }
}
