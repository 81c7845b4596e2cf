/*
 * Connects the comment field to a mentions helper, so that typing a mention query fetches matching
 * users of the license and lists them, and tapping a row inserts a mention into the text. The
 * helper calls back into onQueryReceived with each query and into displaySuggestions to show or
 * hide the whole suggestion area. init must run before getMentions or any query, because it
 * creates the helper, the list adapter and the license id that those paths use. Only the latest
 * user lookup is kept: each new query cancels the one before it.
 */
package com.bravadex.android.sharedcomponents.logic;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.octo.android.robospice.exception.RequestCancelledException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.bravadex.android.sharedcomponents.R;
import com.bravadex.android.sharedcomponents.adapters.CommentMentionsAdapter;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.interfaces.SpiceManagerInterface;
import com.bravadex.api.request.PaginationData;
import com.bravadex.api.request.licenses.ApiGetLicenseUsers;
import com.bravadex.caffeine.ToastUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.mentions.Mentionable;
import com.bravadex.mentions.Mentions;
import com.bravadex.mentions.QueryListener;
import com.bravadex.mentions.SuggestionsListener;
import com.bravadex.sdk.dto.LicenseUserInfo;
import com.bravadex.sdk.dto.LicenseUsers;
import com.bravadex.sdk.dto.Mention;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Comment mentions business logic.
 */
public class CommentMentionsLogic implements QueryListener, SuggestionsListener {

    private Activity activity;

    private String licenseId;

    protected Mentions mentions;

    private EditText commentField;

    private CommentMentionsAdapter commentMentionsAdapter;

    protected ApiGetLicenseUsers apiRequest;

    public CommentMentionsLogic(Activity activity) {
        this.activity = activity;
        // The field is looked up once here, so the activity's layout containing R.id.comment must
        // already be set when this object is built.
        this.commentField = ViewUtils.findViewById(activity, R.id.comment);
    }

    /**
     * Initialize mentions.
     *
     * @param licenseUid license UID; the part after the first ':' is used as license id.
     */
    public void init(String licenseUid) {
        // Keeps the second ':'-separated part, so "license:abc" gives "abc" and "a:b:c" gives "b".
        // An id with no ':' throws ArrayIndexOutOfBoundsException.
        licenseId = licenseUid.split(":")[1];
        // Registering this object as both listeners routes typed queries to onQueryReceived and
        // show/hide requests to displaySuggestions.
        mentions = new Mentions.Builder(activity,
            commentField).queryListener(
            this).suggestionsListener(this).build();
        setupListAdapter();
        hookupSuggestionsListItemClick();
    }

    /**
     * Gets inserted mentions.
     *
     * @return list of API mentions.
     */
    public List<Mention> getMentions() {
        List<Mention> insertedMentions = new ArrayList<>();
        // Build list of API mentions
        for (Mentionable mentionable : mentions.getInsertedMentions()) {
            // The cast holds for mentions inserted by the list click handler, which creates this
            // DTO type. Any other Mentionable type would throw ClassCastException here.
            com.bravadex.api.dto.Mention customMentionDTO = (com.bravadex.api.dto.Mention)
                mentionable;
            Mention apiMentionDTO = new Mention();
            apiMentionDTO.setObjectId(customMentionDTO.getObjectId());
            // Offset and length locate the mention inside the comment text, so the API receives
            // positions rather than names.
            apiMentionDTO.setOffset(customMentionDTO.getMentionOffset());
            apiMentionDTO.setLength(customMentionDTO.getMentionLength());
            insertedMentions.add(apiMentionDTO);
        }
        return insertedMentions;
    }

    public void setupListAdapter() {
        commentMentionsAdapter = new CommentMentionsAdapter(activity);
        ListView listView = ViewUtils.findViewById(activity, R.id.mentions_list);
        listView.setAdapter(commentMentionsAdapter);
    }

    protected void hookupSuggestionsListItemClick() {
        // This uses the same list as setupListAdapter, whose adapter must already exist when a row
        // is tapped.
        ListView listView = ViewUtils.findViewById(activity, R.id.mentions_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent,
                                    final View view,
                                    final int position,
                                    final long id) {
                // Rows hold the LicenseUserInfo objects that onRequestSuccess added for the
                // current query.
                LicenseUserInfo licenseUserInfo =
                    (LicenseUserInfo) commentMentionsAdapter.getItem(position);
                com.bravadex.api.dto.Mention mention = new com.bravadex.api.dto.Mention();
                // A user id of 42 becomes "user:42", which getMentions later sends as the
                // mention's object id.
                mention.setObjectId("user:" + licenseUserInfo.getUserId());
                mention.setMentionName(licenseUserInfo.getUser().getName());
                mentions.insertMention(mention);
                // Empties the suggestions once a user is picked, so stale rows cannot be tapped
                // again.
                commentMentionsAdapter.clear();
            }
        });
    }

    @Override
    public void onQueryReceived(final String query) {
        getUsers(query);
    }

    protected void getUsers(final String query) {
        // Null, empty or whitespace-only queries send no request and leave the current list as it
        // is.
        if (StringUtils.isNoneBlank(query)) {
            PaginationData paginationData = new PaginationData();
            // The cancelled request's listener receives a RequestCancelledException, which
            // onRequestFailure ignores, so older results never overwrite newer ones.
            if (apiRequest != null && !apiRequest.isCancelled()) {
                ((SpiceManagerInterface) activity).getSpiceManager().cancel(apiRequest);
            }
            // The request is kept so that the next query can cancel it. The activity must
            // implement SpiceManagerInterface, or the casts throw ClassCastException.
            apiRequest = new ApiGetLicenseUsers(activity, licenseId, query, paginationData);
            ((SpiceManagerInterface) activity).getSpiceManager().execute(apiRequest,
                new MentionsRequestListener(query));
        }
    }

    /**
     * Holds the query that started the request, so the adapter is told which query the results
     * belong to.
     */
    protected class MentionsRequestListener implements RequestListener<LicenseUsers> {

        private String query;

        public MentionsRequestListener(String query) {
            this.query = query;
        }

        @Override
        public void onRequestSuccess(final LicenseUsers licenseUsers) {

            // A null response, null list or empty list shows the empty view instead of hiding the
            // suggestion area.
            if (licenseUsers != null && licenseUsers.getActiveUsers() != null &&
                !licenseUsers.getActiveUsers()
                .isEmpty()) {
                commentMentionsAdapter.clear();
                commentMentionsAdapter.setCurrentQuery(query);
                commentMentionsAdapter.addAll(licenseUsers.getActiveUsers());
                showMentionsList(true);
            } else {
                commentMentionsAdapter.clear();
                showMentionsList(false);
            }
        }

        @Override
        public void onRequestFailure(final SpiceException ex) {
            // Cancellations come from getUsers replacing a request, so only real failures are
            // logged and shown as a toast.
            if (!(ex instanceof RequestCancelledException)) {
                // Show local toast.
                XLog.w("Error: Unable to load mentions.", ex);
                ToastUtils.quickToast(activity, "Unable to load mentions.");
            }
        }
    }

    protected void showMentionsList(boolean display) {
        // The outer layout is always shown here, and exactly one of the list or the empty view is
        // visible inside it.
        ViewUtils.showView(activity, R.id.mentions_list_layout);
        if (display) {
            ViewUtils.showView(activity, R.id.mentions_list);
            ViewUtils.hideView(activity, R.id.mentions_empty_view);
        } else {
            ViewUtils.hideView(activity, R.id.mentions_list);
            ViewUtils.showView(activity, R.id.mentions_empty_view);
        }
    }

    @Override
    public void displaySuggestions(final boolean display) {
        // The mentions helper toggles the whole suggestion area, including both the list and the
        // empty view.
        if (display) {
            ViewUtils.showView(activity, R.id.mentions_list_layout);
        } else {
            ViewUtils.hideView(activity, R.id.mentions_list_layout);
        }
    }
}
