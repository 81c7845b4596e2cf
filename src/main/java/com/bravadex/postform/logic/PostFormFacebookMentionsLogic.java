/*
 * Offers Facebook mentions while the user types in the post text field. Typing @, or clicking
 * inside a word that starts with @, opens a suggestion list, and the text after the last @ is
 * searched through the API. Picking a result replaces that text with the mention name. Each
 * mention is stored on the post as offset, length, xid and text, and those offsets must track the
 * EditText: updatePostMentionData shifts or drops them on edits, and highlightMentions colors
 * matches blue and removes any whose text no longer matches. doFacebookMentionCheck does nothing
 * until init() finds a Facebook post on a non-personal channel.
 */
package com.bravadex.postform.logic;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.InputType;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.octo.android.robospice.exception.RequestCancelledException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.bravadex.android.style.utils.FontUtils;
import com.bravadex.android.utils.Platform;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.request.vendor.ApiGetFacebookMentionsSearch;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.postform.R;
import com.bravadex.postform.adapters.PostFormFacebookMentionsAdapter;
import com.bravadex.postform.pojo.PostFormParams;
import com.bravadex.postform.ui.PostFormBaseActivity;
import com.bravadex.sdk.dto.FacebookMention;
import com.bravadex.sdk.dto.FacebookMentionData;
import com.bravadex.sdk.dto.FacebookMentions;
import com.bravadex.sdk.dto.PostSetData;
import com.bravadex.sdk.dto.PostV5Data;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;

/**
 * Logic for the Facebook mentions feature. The UI looks and acts very similar to Twitter usernames,
 * though the data & API for them are very separate from ordinary text.
 */
public class PostFormFacebookMentionsLogic extends AbstractPostFormLogic {

    /**
     * Tells if mentions should be displayed in the PostForm.
     */
    public boolean enabled = false;

    /**
     * Container of the suggestion list; its GONE state is what the click listener treats as the
     * list being closed.
     */
    private View mentionsView;
    private EditText editText;
    private PostFormFacebookMentionsAdapter adapter;
    /**
     * Shown and hidden together with mentionsView, giving the layout room to scroll while the list
     * is open.
     */
    private final View extraScrollSpacing;
    /**
     * Last search sent; kept so that a newer query can cancel it before it returns.
     */
    private ApiGetFacebookMentionsSearch apiRequest;

    public PostFormFacebookMentionsLogic(PostFormBaseActivity context, PostFormParams postFormParams,
        PostSetData postSetData, PostV5Data postV5Data)
    {
        super(context, postFormParams, postSetData, postV5Data);
        // Views are looked up in the constructor, so the activity's layout must already contain
        // these ids when this object is created.
        mentionsView =  ViewUtils.findViewById(context, R.id.post_form_facebook_mentions);
        editText = ViewUtils.findViewById(context, R.id.post_text);
        extraScrollSpacing = ViewUtils.findViewById(context, R.id.extra_scroll_spacing);
    }

    /**
     * Only a Facebook post on a non-personal channel sets enabled and attaches the adapter and
     * click listener; for other platforms nothing is set up.
     */
    public void init() {
        if (Platform.fromString(post.getPlatform()) == Platform.FACEBOOK) {
            if (!postFormParams.getCurrentChannel().isPersonalChannel) {
                enabled = true;
                setupListAdapter();
                hookupEditTextClickListener();
                setFacebookDataTextFields();
            }
            else {
                // Nothing is shown to the user here; mentions just stay disabled.
                XLog.d("Facebook mentions not enabled for this personal channel ["+postFormParams.getCurrentChannel()+"].");
            }
        }
    }

    private void setupListAdapter() {
        adapter = new PostFormFacebookMentionsAdapter(context);
        ListView listview = ViewUtils.findViewById(context, R.id.post_form_facebook_mentions_list);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(itemSelectedListener());
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    private void hookupEditTextClickListener() {
        // hasOnClickListeners exists from API 15, hence the version guard; the warning only logs,
        // and the listener below replaces any existing one either way.
        if (Build.VERSION.SDK_INT >= 15 && editText.hasOnClickListeners()) {
            XLog.w("post_text onClickListener is getting replaced with facebook mentions close listener.");
        }
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click toggles the list: with the list closed and the cursor in an @-word it
                // opens and searches; any other click, including one while the list is open,
                // closes it.
                if (mentionsView.getVisibility() == View.GONE && currentWordStartsWithAtSign()) {
                    showMentionView();
                    doFacebookMentionCheck();
                }
                else {
                    hideMentionView();
                }
            }
        });
    }

    /**
     * If the cursor is within a word that begins with an @ ((eg: "hi @bob")). You can have an
     * selection / highlighted text within the word, but not a selection region across multiple
     * words.
     */
    private boolean currentWordStartsWithAtSign() {
        // The word is the text after the last space before the cursor; with no space before the
        // cursor substringAfterLast yields an empty string, so the result is false. Example: "hi
        // @bo" with the cursor at 6 gives "@bo", so the result is true.
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();

        if (start == end && editText.length() >= start) {
            String subStr = editText.getText().toString().substring(0, start);
            String lastWord = StringUtils.substringAfterLast(subStr, " ");
            return StringUtils.startsWith(lastWord, "@");
        }
        else {
            return false;
        }
    }

    /**
     * Fills each stored mention's text from the post body using offset and length, so
     * highlightMentions can later compare it with the EditText. Example: offset 3 and length 5
     * take body characters 3 to 7; a mention reaching past the body end keeps its text unchanged.
     */
    private void setFacebookDataTextFields() {
        if (post.getFacebookMentions() != null && !post.getFacebookMentions().isEmpty()) {
            for (FacebookMentionData facebookMentionData : post.getFacebookMentions()) {
                int start = facebookMentionData.getOffset();
                int end = start + facebookMentionData.getLength();
                if (post.getBody() != null && post.getBody().length() >= end) {
                    facebookMentionData.text = post.getBody().substring(start, end);
                }
            }
        }
    }

    /**
     * Decision order: a just-typed @ opens the list; no @ anywhere in the body closes it;
     * otherwise the text after the last @ is searched.
     */
    public void doFacebookMentionCheck() {
        if (enabled) {
            Character lastChar = getLastCharacterEntered();
            if (lastChar != null && lastChar == '@') {
                showMentionView();
            }
            else if (!post.getBody().contains("@")) {
                hideMentionView();
            }
            else {
                queryForFacebookMentions();
            }
        }
    }

    private void showMentionView() {
        mentionsView.setVisibility(View.VISIBLE);
        extraScrollSpacing.setVisibility(View.VISIBLE);
    }

    private void hideMentionView() {
        mentionsView.setVisibility(View.GONE);
        extraScrollSpacing.setVisibility(View.GONE);
    }

    /**
     * Character just before the cursor, or null if there is none.
     */
    public Character getLastCharacterEntered() {
        // Uses selectionEnd, so with a selection it is the character just before the selection
        // end; a cursor at 0 or empty text gives null.
        if (editText.length() > 0) {
            int cursorPosition = editText.getSelectionEnd();
            if (cursorPosition > 0) {
                return editText.getText().charAt(cursorPosition - 1);
            }
        }

        return null;
    }

    private void queryForFacebookMentions() {
        int cursorPosition = editText.getSelectionStart();
        // The search text is what lies between the last @ before the cursor and the cursor; for
        // "hi @bo" with the cursor at 6 that is "bo".
        String searchText = StringUtils.substringAfterLast(ViewUtils.getText(editText).substring(0, cursorPosition), "@");
        if (StringUtils.isNotBlank(searchText)) {

            // Cancelling the pending request keeps a slower earlier response from overwriting
            // results for the newer text; FacebookMentionsListener ignores the resulting
            // cancellation.
            if (apiRequest != null && !apiRequest.isCancelled()) {
                context.getSpiceManager().cancel(apiRequest);
            }
            // The search is scoped by the post's license id with a "license:" prefix.
            String licenseUID = "license:" + post.getLicenseId();
            apiRequest = new ApiGetFacebookMentionsSearch(context, null, licenseUID, searchText);
            context.getSpiceManager().execute(apiRequest, new FacebookMentionsListener());
        }
        else {
            // Nothing to search for after the "@" char, so hide the mention list.
            hideMentionView();
        }
    }

    private AdapterView.OnItemClickListener itemSelectedListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                FacebookMention mention = (FacebookMention) adapter.getItem(position);

                int cursorPosition = editText.getSelectionEnd();
                String untilCursor = ViewUtils.getText(editText).substring(0, cursorPosition);

                int start = untilCursor.lastIndexOf("@");
                // Example: text "hi @bo", cursor 6, name "Bob Smith": start is 3 and the new
                // cursor is 3 + 9 + 1 = 13. Deleting 3..6 and inserting "Bob Smith " gives "hi Bob
                // Smith ", with the cursor after the trailing space. The @ itself is removed.
                int newCursorPosition = start + mention.getName().length() + 1;

                // Remove the text between the previous "@" char and the current cursor position.
                editText.getText().delete(start, cursorPosition);

                // Insert the selected facebook mention at the position of the previous "@" char.
                editText.getText().insert(start, mention.getName() + " ");

                // setting this removes dictionary suggestions
                int originalInputType = editText.getInputType();
                editText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                // The original input type is restored right away, so the field keeps its own type
                // after the switch.
                editText.setInputType(originalInputType);

                // Move the cursor to the right position
                editText.setSelection(newCursorPosition);

                // The mention is recorded at offset start, where the @ was; highlightMentions then
                // colors it and checks it against the new text.
                addMentionToPost(mention, start);
                highlightMentions();

                adapter.clear();
                hideMentionView();
            }
        };
    }

    /**
     * Offset and length cover exactly the inserted name without the trailing space, which is what
     * highlightMentions compares against the text.
     */
    private void addMentionToPost(FacebookMention mention, int start) {
        FacebookMentionData facebookMentionData = new FacebookMentionData();
        facebookMentionData.setXid(mention.getId());
        facebookMentionData.setOffset(start);
        facebookMentionData.setLength(mention.getName().length());
        facebookMentionData.text = mention.getName();

        if (post.getFacebookMentions() == null) {
            post.setFacebookMentions(new ArrayList<FacebookMentionData>());
        }
        post.getFacebookMentions().add(facebookMentionData);
    }

    /**
     * start, before and count describe count characters replacing before characters at start. When
     * before equals count, offsets are not updated, but highlighting still runs. Example, for a
     * mention at offset 10 with length 5: typing one character at 12 (editPos 13) falls inside it
     * and removes it, while inserting 2 characters at 4 moves its offset to 12. Edits past a
     * mention's start never move it.
     */
    public void updatePostMentionData(int start, int before, int count) {
        if (post.getFacebookMentions() != null && !post.getFacebookMentions().isEmpty() && before != count) {
            Iterator<FacebookMentionData> iterator = post.getFacebookMentions().iterator();
            while (iterator.hasNext()) {
                FacebookMentionData facebookMentionData = iterator.next();
                int mentionStart = facebookMentionData.getOffset();
                int mentionEnd = mentionStart + facebookMentionData.getLength();

                // Check to see if the edit position was in the middle of an existing mention.
                // If so - remove the mention
                int editPos = start + count;
                // An editPos at or just after the mention's first character, or at its end, is not
                // counted as inside, so edits at the edges keep the mention for highlightMentions
                // to check.
                if (editPos > mentionStart + 1 && editPos < mentionEnd) {
                    iterator.remove();
                }

                // Increase the mention offset if needed
                if (start <= mentionStart) {
                    int diff = count - before;
                    facebookMentionData.setOffset(mentionStart + diff);
                }
            }
        }

        highlightMentions();
    }

    /**
     * Removes every ForegroundColorSpan in the text, not only mention spans, then adds one back
     * for each mention whose stored text still matches at its offset. Mismatches are dropped from
     * the post, which also cleans up after offset shifts in updatePostMentionData.
     */
    private void highlightMentions() {
        // Remove all existing spans and add new ones
        ForegroundColorSpan[] spans = editText.getEditableText().getSpans(0, editText.getText().length(), ForegroundColorSpan.class);
        for (ForegroundColorSpan span : spans) {
            editText.getEditableText().removeSpan(span);
        }

        if (post.getFacebookMentions() != null && !post.getFacebookMentions().isEmpty()) {
            Iterator<FacebookMentionData> iterator = post.getFacebookMentions().iterator();
            while (iterator.hasNext()) {
                FacebookMentionData facebookMentionData = iterator.next();
                int start = facebookMentionData.getOffset();
                int end = start + facebookMentionData.getLength();

                // The start and length checks run before subSequence, so an offset outside the
                // shortened text fails the test instead of throwing.
                if (start >= 0 && editText.length() >= end && StringUtils.equals(editText.getText()
                    .subSequence(start, end), facebookMentionData.text))
                {
                    ForegroundColorSpan fbSpan = new ForegroundColorSpan(FontUtils
                        .getColor(context, R.color.blue));
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the mention out
                    // of the blue color.
                    editText.getEditableText().setSpan(fbSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                else {
                    // The mention is no longer in the post - remove it from the list
                    XLog.w("Mention lost. ["+facebookMentionData+"]");
                    iterator.remove();
                }
            }
        }
    }

    private class FacebookMentionsListener implements RequestListener<FacebookMentions> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // Cancellations come from queryForFacebookMentions replacing a request, so they leave
            // the list as it is; other errors empty it.
            if (!(spiceException instanceof RequestCancelledException)) {
                XLog.w("Error getting facebook mentions", spiceException);
                adapter.clear();
            }
        }

        @Override
        public void onRequestSuccess(FacebookMentions facebookMentions) {
            // A null or empty result empties the list; otherwise the list contents are replaced by
            // the new results.
            if (facebookMentions != null && facebookMentions.getMentions() != null && !facebookMentions.getMentions().isEmpty()) {
                adapter.clear();
                adapter.addAll(facebookMentions.getMentions());
            }
            else {
                adapter.clear();
            }
        }
    }
}
