/*
 * Shows a popup beside a tapped annotation pin with the author's name and avatar, the comment
 * body, its age and, for the author only, a delete option. showDetails drops any open popup first
 * and turns the new pin white. It then fills a freshly inflated view and adds it hidden, and moves
 * it into place once its size is known. annotationDetailView and highlightedAnnotationPin are
 * shared by these steps, and removeCurrentlyDisplayedDetailView reverses both. Deletion and avatar
 * loading run through the activity's spice manager and finish in listeners.
 */
package com.bravadex.android.sharedcomponents.logic;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.support.v4.content.ContextCompat;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.bravadex.android.sharedcomponents.R;
import com.bravadex.android.sharedcomponents.ui.AssetActivity;
import com.bravadex.android.style.utils.FontUtils;
import com.bravadex.android.style.utils.HighlightUtils;
import com.bravadex.android.utils.DatePattern;
import com.bravadex.android.utils.DateUtils;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.request.comment.ApiDeleteComment;
import com.bravadex.api.request.user.ApiGetUser;
import com.bravadex.api.session.SessionManager;
import com.bravadex.api.utils.PicassoProxy;
import com.bravadex.caffeine.ToastUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.sdk.dto.Comment;
import com.bravadex.sdk.dto.User;
import com.bravadex.sdk.dto.Users;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

/**
 * Logic related to viewing details of an annotation
 */
public class AnnotationDetailsLogic {

    /**
     * The pin whose popup is open; it is turned white while shown and back to orange when the
     * popup is removed.
     */
    private TextView highlightedAnnotationPin;
    private AssetActivity context;
    private LayoutInflater layoutInflater;
    /**
     * The popup currently attached to parentView; null until showDetails first runs.
     */
    private View annotationDetailView;
    private AnnotationLogic annotationLogic;
    private RelativeLayout parentView;

    public AnnotationDetailsLogic(AssetActivity context, AnnotationLogic annotationLogic, LayoutInflater layoutInflater, RelativeLayout parentView) {
        this.context = context;
        this.annotationLogic = annotationLogic;
        this.layoutInflater = layoutInflater;
        this.parentView = parentView;
    }

    /**
     * The x and y values are compared against the display size to choose the side on which the
     * popup opens.
     */
    public void showDetails(final Comment comment, TextView annotation, final int x, final int y) {
        annotationLogic.trackAnnotationEvent("Asset Annotation Details Viewed");
        // This must run before highlightedAnnotationPin is reassigned, so that the previous pin,
        // not the new one, goes back to orange.
        removeCurrentlyDisplayedDetailView();
        highlightedAnnotationPin = annotation;
        changeCircleColor(true);
        // Inflated with parentView for its layout params but not attached; showView adds it later.
        annotationDetailView = layoutInflater.inflate(R.layout.item_annotation_details, parentView, false);
        showUserAvatar(comment);
        showCommentBody(comment);
        showCommentDate(comment);
        hookupDeleteIcon(comment);
        ViewUtils.closeKeyboard(context, ViewUtils.findViewById(context, R.id.feedback_box));
        showView(x, y);
    }

    private void showUserAvatar(Comment comment) {
        // With no user, the name and avatar are left as in the layout.
        if (comment.user != null) {
            ViewUtils.setText(annotationDetailView, R.id.annotation_details_name, comment.user.getName());
            loadAvatar(comment.user.getId());
        }
    }

    private void showCommentBody(Comment comment) {
        TextView body = ViewUtils.findViewById(annotationDetailView, R.id.annotation_details_body);
        // Lets a long body scroll inside its TextView.
        body.setMovementMethod(ScrollingMovementMethod.getInstance());
        body.setText(comment.getBody());
        HighlightUtils highlightUtils = new HighlightUtils(context);
        highlightUtils.highlightExistingMentions(body, comment.getMentions());
    }

    private void showCommentDate(Comment comment) {
        DateTime dateTime = DateUtils.parseJsonDateStr(comment.getUpdatedAt(), DatePattern.FULL_TIME_RFC_800_1);
        if (dateTime != null) {
            String postedTime = DateUtils.createNicePostedTimeString(dateTime.getMillis());
            // A posted-time string equal to "now", in any case, becomes "Just Now"; any other
            // string X becomes "X ago".
            if (StringUtils.equalsIgnoreCase("now", postedTime)) {
                postedTime = "Just Now";
            } else {
                postedTime += " ago";
            }
            ViewUtils.setText(annotationDetailView, R.id.annotation_details_time, postedTime);
        }
    }

    // Shows the pin as a white circle with orange text, or as an orange circle with white text.
    private void changeCircleColor(boolean whiteCircle) {
        if (highlightedAnnotationPin != null) {
            int circleColor;
            int textColor;
            if (whiteCircle) {
                circleColor = R.drawable.annotation_circle_white;
                textColor = R.color.orange;
            } else {
                circleColor = R.drawable.annotation_circle_orange;
                textColor = R.color.white;
            }
            highlightedAnnotationPin.setBackground(ContextCompat.getDrawable(context, circleColor));
            highlightedAnnotationPin.setTextColor(FontUtils.getColor(context, textColor));
        }
    }

    private void hookupDeleteIcon(final Comment comment) {
        // The "user:" prefix is removed from both ids before comparing, so "user:42" and "42"
        // match. A blank comment author hides the delete icon.
        String loggedUserId = StringUtils.remove(SessionManager.getInstance().getUserId(), "user:");
        View deleteIcon = ViewUtils.findViewById(annotationDetailView, R.id.annotation_details_delete_icon);
        // If comment author is the same as logged in user, show delete option
        if (StringUtils.isNotBlank(comment.getUserUID()) && StringUtils.equals(loggedUserId, comment.getUserUID().replace("user:", ""))) {
            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDelete(comment);
                }
            });
        } else {
            deleteIcon.setVisibility(View.GONE);
        }
    }

    private void confirmDelete(final Comment comment) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.delete_annotation_dialog_title);
        builder.setMessage(R.string.delete_annotation_dialog_message);
        // The null listener means cancelling only closes the dialog.
        builder.setNegativeButton(R.string.no_cancel, null);
        builder.setPositiveButton(R.string.yes_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteAnnotation(comment);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void deleteAnnotation(Comment comment) {
        annotationLogic.stopCreation();
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.deleting_annotation));
        progressDialog.show();
        // A response of false is handled as a failure, the same as a request error, apart from its
        // log line.
        context.getSpiceManager().execute(new ApiDeleteComment(context, comment.getUid()), new RequestListener<Boolean>() {
            @Override
            public void onRequestSuccess(Boolean success) {
                if (success) {
                    annotationLogic.trackAnnotationEvent("Asset Annotation Deleted");
                    ToastUtils.quickToast(context, context.getString(R.string.annotation_deleted));
                    removeCurrentlyDisplayedDetailView();
                    // Clearing the cache makes the reload drop the deleted annotation.
                    annotationLogic.commentCache = null;
                    annotationLogic.loadAnnotations(true);
                } else {
                    annotationLogic.trackAnnotationEvent("Asset Annotation Deletion Failed");
                    XLog.d("Unable to delete asset annotation");
                    ToastUtils.quickToast(context, context.getString(R.string.error_failed_to_delete_annotation));
                }
                progressDialog.dismiss();
            }

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                annotationLogic.trackAnnotationEvent("Asset Annotation Deletion Failed");
                XLog.w("Failed to delete asset annotation.", spiceException);
                ToastUtils.quickToast(context, context.getString(R.string.error_failed_to_delete_annotation));
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Restores the pin's orange colour and then detaches the popup; it does nothing until a popup
     * has been shown.
     */
    public void removeCurrentlyDisplayedDetailView() {
        if (annotationDetailView != null) {
            changeCircleColor(false);
            parentView.removeView(annotationDetailView);
        }
    }

    // Shows the details view to the user, but hides it until its measured.
    // After it's measured the view is moved and shown.
    private void showView(final int x, final int y) {
        // The view is added invisible so it gets measured without showing at its default place;
        // the posted moveView runs after layout, once its width and height are known.
        annotationDetailView.setVisibility(View.INVISIBLE);
        parentView.addView(annotationDetailView);
        annotationDetailView.post(new Runnable() {
            @Override
            public void run() {
                moveView(x, y);
            }
        });
    }

    // Show details next to the circle, and relative to the position of the circle on screen.
    private void moveView(int x, int y) {
        // Opens the popup on the side away from the nearest screen edges. Example: on a 1080x1920
        // display, a tap at (900, 300) with a 400x300 popup is in the top-right quadrant, giving
        // moveX 900 - 400 + 100 = 600 and moveY 300 + 100 = 400.
        int popupWidth = annotationDetailView.getWidth();
        int popupHeight = annotationDetailView.getHeight();
        Point screenSize = getScreenSize();
        int midVertical = screenSize.y / 2;
        int midHorizontal = screenSize.x / 2;
        boolean top = y < midVertical;
        boolean bottom = !top;
        boolean left = x < midHorizontal;
        boolean right = !left;
        int moveX;
        int moveY;
        final int offset = 100;
        if (top && left) {
            // If the user clicks on top, to the left. Show the view down and right.
            moveX = x - offset;
            moveY = y + offset;
        } else if (top && right) {
            // If the user clicks on top, to the right. Show the view down and to the left.
            moveX = x - popupWidth + offset;
            moveY = y + offset;
        } else if (bottom && left) {
            // If the user clicks on bottom, to the left. Show the view up and to the right.
            moveX = x - offset;
            moveY = y - popupHeight;
        } else {
            // If the user clicks on bottom, to the right. Show the view up and to the left.
            moveX = x - popupWidth + offset;
            moveY = y - popupHeight;
        }
        final int safeEdge = 5;
        // Only the horizontal position is clamped. For example, a top-left tap at x = 50 gives
        // moveX of -50, which becomes 5; a popup past the right edge is pulled back to 5 pixels
        // inside it.
        if (moveX < 0) {
            moveX = safeEdge;
        } else if (moveX + popupWidth > screenSize.x) {
            moveX = screenSize.x - popupWidth - safeEdge;
        }
        annotationDetailView.setX(moveX);
        annotationDetailView.setY(moveY);
        annotationDetailView.setVisibility(View.VISIBLE);
    }

    /**
     * The display size comes from the activity's window manager and is returned as a new Point.
     */
    private Point getScreenSize() {
        Display display = context.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        return new Point(width, height);
    }

    private void loadAvatar(String userId) {
        // The "user:" prefix is removed from the id before the user request.
        context.getSpiceManager().execute(new ApiGetUser(context, userId.replace("user:", ""), null), new UserRequestListener());
    }

    private class UserRequestListener implements RequestListener<Users> {
        /**
         * Captured when the listener is created, so a late response fills the popup that was open
         * at request time even if another has replaced it.
         */
        private final View detailView = annotationDetailView;

        @Override
        public void onRequestSuccess(Users users) {
            // Only the first user returned is used, and the avatar is loaded only when that user
            // has a non-blank photo URL, scaled to fit inside the ImageView.
            if (users != null && users.getData() != null && !users.getData().isEmpty()) {
                User user = users.getData().get(0);
                if (StringUtils.isNotBlank(user.getPhotoUrl())) {
                    ImageView imageView = ViewUtils.findViewById(detailView, R.id.annotation_details_avatar);
                    new PicassoProxy(context).load(user.getPhotoUrl()).fit().centerInside().into(imageView);
                }
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            XLog.w("Unable to load user avatar.", spiceException);
        }
    }

}
