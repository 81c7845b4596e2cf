/*
 * Wires the comment area of a details screen. It sets up an app-bar counter that scrolls to the
 * conversation, and a send button that builds a Comment from the field text, its mentions and an
 * optional point, posts it, and reports the result through a callback. It also adds the
 * scroll-on-focus, colour-change and character-counter hookups. Calls that cast the activity need
 * it to be a BaseActivity. hookupCommentMentions must run before a comment is sent, because
 * createComment reads mentions that only CommentMentionsLogic.init creates.
 * hookupSendCommentButton stores the callback that sendComment's responses use.
 */
package com.bravadex.android.sharedcomponents.logic;

import android.app.Activity;
import android.graphics.PointF;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.bravadex.android.sharedcomponents.R;
import com.bravadex.android.sharedcomponents.ui.BaseActivity;
import com.bravadex.android.style.utils.AppBarUtils;
import com.bravadex.android.style.utils.FontUtils;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.request.comment.ApiPostComment;
import com.bravadex.api.session.SessionManager;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.sdk.dto.Comment;
import com.bravadex.sdk.dto.CommentContextExt;
import com.bravadex.sdk.dto.CommentData;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Comments-related UI logic.
 */
public class CommentsHookupLogic {

    private Activity activity;

    /**
     * Created here but only initialised by hookupCommentMentions. Until then, getMentions would
     * fail on the uninitialised helper.
     */
    private CommentMentionsLogic mentionsLogic;

    /**
     * Set by hookupSendCommentButton and read when each response arrives, so a later hookup call
     * also receives responses to comments sent earlier.
     */
    private CommentSentCallback callback;

    /**
     * Supplies the point a comment is attached to. Returning null makes the send click do nothing.
     */
    public interface CommentPointProvider {
        PointF getCoordinates();
    }

    /**
     * Callback for the result of sending a comment.
     */
    public interface CommentSentCallback {
        public void onSuccess(Comment comment);

        public void onError();
    }

    public CommentsHookupLogic(Activity activity) {
        this.activity = activity;
        mentionsLogic = new CommentMentionsLogic(activity);
    }

    /**
     * The count is unboxed by Integer.toString, so a null count throws NullPointerException.
     */
    public void populateCommentCounter(final Integer numOfComments) {
        // Set comment icon
        TextView commentIcon =
            ViewUtils.findViewById(activity, R.id.stylelib_comment_icon);
        FontUtils.boldText(commentIcon, activity.getString(R.string.icon_comments));

        // Set number of comments in action bar
        ViewUtils.showView(activity, R.id.action_bar_action_icons_layout);
        ViewUtils.setText(activity, R.id.stylelib_comment_counter_text,
            Integer.toString(numOfComments));
        ViewUtils.showView(activity, R.id.stylelib_comment_counter_btn);
    }

    public void hookupCommentCounter(List<Comment> comments) {
        AppBarUtils appBarUtils = ((BaseActivity) activity).getAppBarUtils();
        // With no app bar utils, or a null or empty list, the counter is neither populated nor
        // hooked up and stays as it was.
        if (appBarUtils != null && comments != null && !comments.isEmpty()) {
            populateCommentCounter(comments.size());
            appBarUtils.hookupActionItem(R.id.stylelib_comment_counter_btn,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        scrollToTopOfComments();
                    }
                });
        }
    }

    public void hookupCommentMentions(String licenseUid) {
        mentionsLogic.init(licenseUid);
    }

    public void  hookupSendCommentButton(final String objectUID, final String licenseUID,
                                         final CommentPointProvider commentPointProvider, CommentSentCallback commentSentCallback) {

        // Replaces any earlier callback for all responses still pending.
        callback = commentSentCallback;

        // Set on click listener to send comments
        Button sendCommentButton = ViewUtils.findViewById(activity, R.id.send_comment);
        // Without a send button in the layout, no listener is set and the callback is only stored.
        if (sendCommentButton != null) {
            sendCommentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A blank or whitespace-only field sends nothing and leaves the keyboard and
                    // text as they are.
                    if (StringUtils.isNotBlank(ViewUtils.getText(activity, R.id.comment))) {
                        // Comment placed at a point
                        if (commentPointProvider != null) {
                            PointF point = commentPointProvider.getCoordinates();
                            // When a provider exists but has no point yet, nothing is sent and the
                            // typed text is kept.
                            if (point != null) {
                                // createComment reads the field text before clearFeedbackBox
                                // empties it. Swapping these two calls would send an empty body.
                                sendComment(createComment(objectUID, licenseUID, point));
                                clearFeedbackBox();
                            }
                        }
                        // Comment without a point
                        else {
                            sendComment(createComment(objectUID, licenseUID, null));
                            clearFeedbackBox();
                        }

                    }
                }
            });
        }
    }

    private Comment createComment(String objectUID, String licenseUID, PointF point) {
        String userId = SessionManager.getInstance().getUserId();
        Comment newComment = new Comment();
        newComment.setBody(ViewUtils.getText(activity, R.id.comment));
        newComment.setMentions(mentionsLogic.getMentions());
        newComment.setObjectUID(objectUID);
        // A user id of "42" becomes "user:42", while "user:42" is left unchanged.
        newComment.setUserUID(StringUtils.prependIfMissing(userId, "user:"));
        newComment.setScopeUID(licenseUID);
        if (point != null) {
            // Set type to coordinates
            newComment.setContextType("coordinate");

            CommentContextExt contextExt = new CommentContextExt();

            // Specify percentages
            contextExt.setUnit("percentage");
            // The coordinates are copied unchanged and labelled with the unit "percentage", so
            // they are taken to be percentages already.
            contextExt.setX((double)point.x);
            contextExt.setY((double)point.y);

            // Set our context extensions
            newComment.setContextExt(contextExt);
        }
        return newComment;
    }

    private void clearFeedbackBox() {
        ViewUtils.closeKeyboard(activity, ViewUtils.findViewById(activity, R.id.comment));
        // Resets the field to the R.string.blank resource after the keyboard is closed.
        ViewUtils.setText(activity, R.id.comment, activity.getString(R.string.blank));
    }

    private void sendComment(final Comment comment) {
        ((BaseActivity) activity).getSpiceManager().execute(
            new ApiPostComment(activity.getApplicationContext(), comment),
            new RequestListener<CommentData>() {
                @Override
                public void onRequestSuccess(final CommentData result) {
                    // A response without a comment only writes a log entry, and neither callback
                    // method runs.
                    if (result != null && result.getComment() != null) {
                        callback.onSuccess(result.getComment());
                    } else {
                        XLog.e("Failed to send comment.");
                    }
                }

                @Override
                public void onRequestFailure(final SpiceException spiceException) {
                    XLog.e("Failed to send comment.", spiceException);
                    // A failed post reaches onError on whichever callback was stored most
                    // recently.
                    callback.onError();
                }
            });
    }

    public void hookupScrollToBottomOnKeyboardUp() {
        final ScrollView scrollView = ViewUtils.findViewById(activity,
            R.id.details_scrollview);

        // Set up a focus change listener
        EditText commentField = ViewUtils.findViewById(activity, R.id.comment);
        if (commentField != null && scrollView != null) {
            commentField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // On focus, keep scrolling to the bottom while the keyboard comes up
                    if (hasFocus) {
                        // Ticks every 100 ms for 1500 ms, scrolling to the bottom about fifteen
                        // times so the view keeps up as the keyboard resizes the layout.
                        new CountDownTimer(1500, 100) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Animate to the bottom
                                scrollView.fullScroll(View.FOCUS_DOWN);
                            }

                            @Override
                            public void onFinish() {
                                // pass -- no need!
                            }
                        }.start();
                    }
                }
            });
        }
    }

    public void hookupCommentsButtonColorChange(ChangeColorTextWatcher changeColorTextWatcher) {
        EditText commentField = ViewUtils.findViewById(activity, R.id.comment);
        if (commentField != null) {
            // Adds a watcher rather than replacing one, so calling this twice registers the
            // watcher twice.
            commentField.addTextChangedListener(changeColorTextWatcher);
        }
    }

    public void hookupCharacterCounter(CharacterCounterTextWatcher characterCounterWatcher) {
        //  Set up character counter text view update once feedback field editing begins
        EditText comment = ViewUtils.findViewById(activity, R.id.comment);
        // Unlike the other hookups, this has no null check, so the layout must contain
        // R.id.comment.
        comment.addTextChangedListener(characterCounterWatcher);
    }

    public void scrollToTopOfComments() {
        // Scroll to top of comments when the comment counter is clicked
        final ScrollView scrollView = ViewUtils.findViewById(activity,
            R.id.details_scrollview);
        final View conversationSection = ViewUtils.findViewById(activity,
            R.id.conversation_section);

        // Posting to a Handler on this thread's looper defers the scroll to a later message, so
        // getTop is read after the current work finishes.
        new Handler().post(new Runnable() {
            public void run() {
                scrollView.smoothScrollTo(0, conversationSection.getTop());
            }
        });
    }

    public void scrollToBottomOfComments() {
        // Scroll to bottom of comments
        final ScrollView scrollView = ViewUtils.findViewById(activity,
            R.id.details_scrollview);
        final View conversationSection = ViewUtils.findViewById(activity,
            R.id.conversation_section);
        new Handler().post(new Runnable() {
            public void run() {
                // Uses the section's bottom edge, so the scroll ends at the newest part of the
                // conversation instead of its start.
                scrollView.smoothScrollTo(0, conversationSection.getBottom());
            }
        });
    }
}
