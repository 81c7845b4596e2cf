/*
 * Fetches an object's comments through the activity's SpiceManager and renders them into the
 * conversation section of the activity layout. loadComments stores the callback and fires the
 * request, and the listener hands the result to that callback; the caller is expected to pass it
 * on to populateComments, which inflates one row per comment and fills in text, posting time and
 * commenter details. After a comment is sent successfully through the hookup helper, the stored
 * callback is reused to reload the list. If no load has run yet, that callback is null and the
 * reload result is dropped.
 */
package com.bravadex.android.sharedcomponents.logic;

import android.app.Activity;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.bravadex.android.sharedcomponents.R;
import com.bravadex.android.sharedcomponents.ui.BaseActivity;
import com.bravadex.android.sharedcomponents.utils.LinkUtils;
import com.bravadex.android.style.utils.HighlightUtils;
import com.bravadex.android.utils.DatePattern;
import com.bravadex.android.utils.DateUtils;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.mixpanel.MixPanelUtils;
import com.bravadex.api.request.comment.ApiGetComment;
import com.bravadex.caffeine.DialogUtils;
import com.bravadex.caffeine.ToastUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.sdk.dto.Comment;
import com.bravadex.sdk.dto.Comments;
import com.bravadex.sdk.dto.User;

import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

public class CommentsLogic {

    private Activity activity;

    private CommentsHookupLogic hookupLogic;
    /**
     * Set by loadComments and reused by the reload after a successful send. While it is null,
     * request results are discarded.
     */
    private CommentsLoadedCallback commentsLoadedCallback;

    private LinkUtils linkUtils;
    private HighlightUtils highlightUtils;

    private SpiceManager spiceManager;
    private MovementMethod linkMovementMethod;

    public CommentsLogic(Activity activity, CommentsHookupLogic hookupLogic) {
        this.activity = activity;
        this.hookupLogic = hookupLogic;

        linkUtils = new LinkUtils(activity);
        highlightUtils = new HighlightUtils(activity);
        // The activity must be a BaseActivity, or this cast throws ClassCastException.
        spiceManager = ((BaseActivity) activity).getSpiceManager();
        // One shared LinkMovementMethod instance is set on every comment row, so links in comment
        // bodies respond to taps.
        linkMovementMethod = LinkMovementMethod.getInstance();
    }

    public void loadComments(String objectUid, CommentsLoadedCallback commentsLoadedCallback) {
        this.commentsLoadedCallback = commentsLoadedCallback;
        // Replaces any earlier callback, so if two loads overlap, both results go to the latest
        // callback.
        spiceManager.execute(new ApiGetComment(activity, objectUid, false, null, null), new CommentsRequestListener());
    }

    public void populateComments(Comments comments) {
        // A null result, a missing list or an empty list leaves the section and the loading
        // indicator exactly as they were, and no existing rows are cleared.
        if (comments != null && comments.getComments() != null && !comments.getComments().isEmpty()) {
            ViewUtils.showView(activity, R.id.conversation_section);
            createCommentViews(comments);
            ViewUtils.hideView(activity, R.id.conversation_loading);
        }
    }

    private void createCommentViews(Comments comments) {
        LinearLayout commentsLayout = ViewUtils.findViewById(activity, R.id.conversations);
        // Clearing first keeps rows from being duplicated when the list is reloaded after a send.
        commentsLayout.removeAllViews();

        Iterator<Comment> iterator = comments.getComments().iterator();
        while (iterator.hasNext()) {
            View commentView = View.inflate(activity, R.layout.item_comment, null);
            populateCommentView(commentView, iterator.next());

            // This is checked after next() has consumed the current comment, so a false hasNext()
            // means this row is the last one. With three comments, only the third row loses its
            // divider.
            boolean lastCommentView = !iterator.hasNext();
            if (lastCommentView) {
                hideDividerOfLastComment(commentView);
            }

            commentsLayout.addView(commentView);
        }
    }

    private void populateCommentView(View commentView, Comment comment) {
        // A null comment still gets its inflated, unfilled row added by the caller.
        if (commentView != null && comment != null) {
            populateCommentText(commentView, comment);
            populateCommentDate(commentView, comment);
            loadCommenterInfo(commentView, comment);
        }
    }

    private void hideDividerOfLastComment(View commentView) {
        View dividerLine = ViewUtils.findViewById(commentView, R.id.divider_line);
        dividerLine.setVisibility(View.GONE);
    }

    private void populateCommentText(View commentView, Comment comment) {
        // A blank body leaves the layout's default text in place.
        if (StringUtils.isNotBlank(comment.getBody())) {
            TextView commentTextView = ViewUtils.findViewById(commentView, R.id.comment_text);
            commentTextView.setMovementMethod(linkMovementMethod);
            commentTextView.setText(comment.getBody());
            // Highlighting and underline removal run after setText because they work on the text
            // that is now in the view.
            highlightUtils.highlightExistingMentions(commentTextView, comment.getMentions());
            linkUtils.removeUnderline(commentTextView);
        }
    }

    private void populateCommentDate(View commentView, Comment comment) {
        if (StringUtils.isNotBlank(comment.getUpdatedAt())) {
            // Uses the updatedAt value, so an edited comment shows its update time. If it cannot
            // be parsed, the layout's default time text stays.
            DateTime commentPostedDate = DateUtils.parseJsonDateStr(comment.getUpdatedAt(), DatePattern.FULL_TIME_RFC_800_1);
            if (commentPostedDate != null) {
                String nicePostedTime = DateUtils.createNicePostedTimeString(commentPostedDate.getMillis());
                ViewUtils.setText(commentView, R.id.comment_post_time, nicePostedTime);
            }
        }
    }

    private void loadCommenterInfo(final View commentView, Comment comment) {
        // Each row gets its own CommenterLogic, so each asynchronous callback fills only its own
        // commentView.
        final CommenterLogic commenterLogic = new CommenterLogic(activity);

        // Keeps the part after the first colon, so "user:42" gives "42". A UID with no colon
        // throws ArrayIndexOutOfBoundsException.
        String commenterUID = comment.getUserUID().split(":")[1];

        commenterLogic.loadCommenter(commenterUID, new CommenterLogic.CommenterLoadedCallback() {
            @Override
            public void onSuccess(User commenter) {
                commenterLogic.populateCommenterInfo(commentView, commenter);
            }

            // A failed commenter lookup leaves that row's commenter area unfilled, with no
            // message.
            @Override
            public void onError() {
            }
        });
    }

    public void hookupSendCommentButton(final String objectUid, String licenseUid) {
        hookupLogic.hookupSendCommentButton(objectUid, licenseUid, null, new CommentsHookupLogic.CommentSentCallback() {
            @Override
            public void onSuccess(Comment comment) {
                trackSentCommentEvent(comment.getUserUID(), objectUid, true);
                // Reloads the whole list so the new comment appears, using the callback from the
                // most recent loadComments.
                loadComments(objectUid, commentsLoadedCallback);
            }

            @Override
            public void onError() {
                trackSentCommentEvent(null, objectUid, false);
                DialogUtils.quickDialog(activity, activity.getString(R.string.error_failed_to_post_comment));
            }
        });
    }

    private void trackSentCommentEvent(String userUid, String objectUid, Boolean success) {
        // Tracking is skipped when objectUid is blank or success is null. Failures are tracked
        // with a null user.
        if (StringUtils.isNotBlank(objectUid) && success != null) {
            MixPanelUtils.trackSentCommentEvent(activity, userUid, objectUid, success ? "success" : "fail");
        }
    }

    public void hideFeedbackBox() {
        ScrollView scrollView = ViewUtils.findViewById(activity, R.id.details_scrollview);
        if (scrollView != null) {
			// The scroll view must sit in a RelativeLayout, or this cast fails. All four margins
			// are set to zero.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
			lp.setMargins(0, 0, 0, 0);
			scrollView.setLayoutParams(lp);
        }
        ViewUtils.hideView(activity, R.id.feedback_box);
    }

    public void showKeyboard() {
        View commentView = ViewUtils.findViewById(activity, R.id.comment);
        ViewUtils.showKeyboard(activity, commentView);
    }

    private class CommentsRequestListener implements RequestListener<Comments> {
        @Override
        public void onRequestSuccess(Comments comments) {
            if (commentsLoadedCallback != null) {
                commentsLoadedCallback.commentsLoaded(comments);
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            XLog.e("Error occurred trying to load comments.", spiceException);
            // A failure only logs and toasts. The callback is not called, so conversation_loading
            // stays visible because only populateComments hides it.
            ToastUtils.quickToast(activity, activity.getString(R.string.error_failed_to_load_comments));
        }
    }

    /**
     * Receives the raw result, which may be null or empty. Passing it to populateComments is what
     * renders it.
     */
    public interface CommentsLoadedCallback {
        void commentsLoaded(Comments comments);
    }
}
