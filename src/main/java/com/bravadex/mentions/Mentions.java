package com.bravadex.mentions;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Watches an EditText for "@" queries and inserts the mentions chosen for them.
 *
 * <p>A query is the word being typed when it starts with an "@" at the start of the text or after
 * whitespace: typing "hi @jo" reports "jo" to the QueryListener and asks the SuggestionsListener to
 * show suggestions. Any other edit asks it to hide them. insertMention replaces "@jo" with the
 * chosen name and a space, and remembers where the name sits. Later edits move the remembered
 * mentions along with the text, and an edit that touches a mention's name drops that mention.
 */
public class Mentions {

    private final EditText editText;
    private QueryListener queryListener;
    private SuggestionsListener suggestionsListener;

    private final List<Mentionable> insertedMentions = new ArrayList<>();

    /**
     * Range of the current "@" query in the text, "@" included; queryStart is -1 when there is
     * none.
     */
    private int queryStart = -1;
    private int queryEnd = -1;

    /**
     * Where the last edit ended, which is where the user is typing.
     */
    private int editEnd;

    /**
     * Set while insertMention changes the text, so that change is not read as a new query.
     */
    private boolean inserting;

    private Mentions(EditText editText) {
        this.editText = editText;
    }

    /**
     * Puts the mention's name in place of the current "@" query, or at the cursor when there is no
     * query, followed by a space. The mention's offset and length are set to where the name now is.
     */
    public void insertMention(Mentionable mention) {
        int start;
        int end;
        if (queryStart >= 0) {
            start = queryStart;
            end = queryEnd;
        } else {
            start = Math.max(editText.getSelectionStart(), 0);
            end = Math.max(editText.getSelectionEnd(), start);
        }
        String name = mention.getMentionName();

        inserting = true;
        editText.getText().replace(start, end, name + " ");
        inserting = false;

        mention.setMentionOffset(start);
        mention.setMentionLength(name.length());
        insertedMentions.add(mention);
        editText.setSelection(start + name.length() + 1);

        clearQuery();
    }

    /**
     * The mentions inserted so far whose names are still intact in the text, in insertion order.
     */
    public List<Mentionable> getInsertedMentions() {
        return insertedMentions;
    }

    /**
     * Moves the mentions after an edit of the text by the change in length, and drops those whose
     * name the edit touched. The edit replaced the before characters at start with count new ones.
     */
    private void updateMentions(int start, int before, int count) {
        Iterator<Mentionable> iterator = insertedMentions.iterator();
        while (iterator.hasNext()) {
            Mentionable mention = iterator.next();
            int mentionStart = mention.getMentionOffset();
            int mentionEnd = mentionStart + mention.getMentionLength();
            boolean replacesPartOfName = before > 0 && start < mentionEnd && start + before > mentionStart;
            boolean insertsInsideName = before == 0 && start > mentionStart && start < mentionEnd;
            if (replacesPartOfName || insertsInsideName) {
                iterator.remove();
            } else if (start <= mentionStart) {
                mention.setMentionOffset(mentionStart + count - before);
            }
        }
    }

    /**
     * Looks back from where the user is typing for an "@" that starts a word. With one followed by
     * at least one character, that text is the query.
     */
    private void findQuery(CharSequence text) {
        int end = Math.min(editEnd, text.length());
        int atSign = -1;
        for (int i = end - 1; i >= 0; i--) {
            char c = text.charAt(i);
            if (c == '@') {
                if (i == 0 || Character.isWhitespace(text.charAt(i - 1))) {
                    atSign = i;
                }
                break;
            }
            if (Character.isWhitespace(c)) {
                break;
            }
        }

        if (atSign >= 0 && end - atSign > 1) {
            queryStart = atSign;
            queryEnd = end;
            suggestionsListener.displaySuggestions(true);
            queryListener.onQueryReceived(text.subSequence(atSign + 1, end).toString());
        } else {
            clearQuery();
        }
    }

    private void clearQuery() {
        queryStart = -1;
        queryEnd = -1;
        suggestionsListener.displaySuggestions(false);
    }

    private class MentionsTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateMentions(start, before, count);
            editEnd = start + count;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!inserting) {
                findQuery(s);
            }
        }
    }

    /**
     * Both listeners must be given before build().
     */
    public static class Builder {

        private final Mentions mentions;

        /**
         * @param context the screen holding the EditText
         * @param editText the field to watch and insert mentions into
         */
        public Builder(Context context, EditText editText) {
            mentions = new Mentions(editText);
        }

        public Builder queryListener(QueryListener queryListener) {
            mentions.queryListener = queryListener;
            return this;
        }

        public Builder suggestionsListener(SuggestionsListener suggestionsListener) {
            mentions.suggestionsListener = suggestionsListener;
            return this;
        }

        /**
         * Starts watching the EditText.
         */
        public Mentions build() {
            mentions.editText.addTextChangedListener(mentions.new MentionsTextWatcher());
            return mentions;
        }
    }
}
