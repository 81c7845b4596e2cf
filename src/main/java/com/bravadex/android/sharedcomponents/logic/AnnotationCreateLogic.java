/*
 * Lets the user drop a new annotation pin on the image and send a comment tied to where it sits. A
 * tap on the FAB adds a 100x100 pin, makes it draggable onto the image view, and opens the comment
 * box. Sending turns the pin's centre into fractions of the displayed image and passes them to
 * CommentsHookupLogic. The annotation field holds the pin being created; success, error and
 * stopCreation each remove it and call show() to bring back the FAB. Call init() once after
 * construction to wire the listeners.
 */
package com.bravadex.android.sharedcomponents.logic;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.res.ColorStateList;
import android.graphics.PointF;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.bravadex.android.sharedcomponents.R;
import com.bravadex.android.sharedcomponents.ui.AssetActivity;
import com.bravadex.android.style.utils.FabVisibilityLogic;
import com.bravadex.caffeine.ToastUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.sdk.dto.Comment;
import com.bravadex.sdk.dto.Media;

/**
 * Logic related to creating annotations (comments)
 */
public class AnnotationCreateLogic {

    private LayoutInflater layoutInflater;
    private View commentView;
    private AssetActivity context;
    private AnnotationDetailsLogic annotationDetailsLogic;
    private SubsamplingScaleImageView imageView;
    private String scopeId;
    /**
     * Pin currently being created, replaced on each FAB tap and read by getAnnotationCoordinates
     * and stopCreation; null until the first tap.
     */
    private TextView annotation;
    private RelativeLayout parentView;
    private AnnotationLogic annotationLogic;
    private FabVisibilityLogic fabVisibilityLogic;

    public AnnotationCreateLogic(
            AssetActivity context,
            String scopeId,
            SubsamplingScaleImageView imageView,
            LayoutInflater layoutInflater,
            RelativeLayout parentView,
            AnnotationLogic annotationLogic,
            AnnotationDetailsLogic annotationDetailsLogic) {
        this.context = context;
        this.scopeId = scopeId;
        this.imageView = imageView;
        this.layoutInflater = layoutInflater;
        this.parentView = parentView;
        this.annotationLogic = annotationLogic;
        this.annotationDetailsLogic = annotationDetailsLogic;
        // The feedback box is visible only while a pin is being created, and stopCreation uses
        // that visibility to tell whether creation is in progress.
        this.commentView = ViewUtils.findViewById(context, R.id.feedback_box);
        this.fabVisibilityLogic = new FabVisibilityLogic(context, R.id.media_item_add_annotation_fab);
        // The FAB starts hidden and appears only once show() is called.
        this.fabVisibilityLogic.hide();
    }

    /**
     * Wires the drop target, the FAB and the send button, then starts with the comment box hidden.
     */
    public void init() {
        setupDropZone();
        hookupFabOnClick();
        hookupCommentSendButton();
        commentView.setVisibility(View.GONE);
    }

    /**
     * Ends creation mode by restoring the FAB and hiding the comment box, and turns back on the
     * layout transitions that the FAB tap switched off.
     */
    public void show() {
        fabVisibilityLogic.show();
        commentView.setVisibility(View.GONE);
        animateLayoutChanges(true);
    }

    public void hide() {
        fabVisibilityLogic.hide();
        commentView.setVisibility(View.GONE);
    }

    private void hookupFabOnClick() {
        View fab = ViewUtils.findViewById(context, R.id.media_item_add_annotation_fab);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.orange_dark)));
        }
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                annotationDetailsLogic.removeCurrentlyDisplayedDetailView();
                // Layout transitions are turned off before the pin is added and positioned; show()
                // turns them back on.
                animateLayoutChanges(false);
                annotation = (TextView) layoutInflater.inflate(R.layout.item_comment_annotation, parentView, false);
                // The size is 100 pixels per side, and getAnnotationCoordinates adds 50 to reach
                // the pin's centre, so the two values must change together.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 100);
                annotation.setLayoutParams(params);
                annotation.setBackground(ContextCompat.getDrawable(context, R.drawable.annotation_circle_white));
                parentView.addView(annotation, params);
                annotationLogic.placeOnScreen(annotation, .5F, .5F);
                // The touch listener is set on this pin only, so each new pin needs it wired
                // again.
                hookupDragAndDrop(annotation);
                showCommentArea();
            }
        });

    }

    // Animates changes to the layout
    private void animateLayoutChanges(boolean enabled) {
        if (enabled) {
            parentView.setLayoutTransition(new LayoutTransition());
        } else {
            parentView.setLayoutTransition(null);
        }
    }

    private void showCommentArea() {
        // hide FAB
        fabVisibilityLogic.hide();
        // show comment area
        commentView.setVisibility(View.VISIBLE);
        // show keyboard
        commentView.post(new Runnable() {
            @Override
            public void run() {
                ViewUtils.showKeyboard(context, commentView);
            }
        });
    }

    private void setupDropZone() {
        // The image view is the drop target, and its local state is the pin passed to startDrag in
        // hookupDragAndDrop.
        imageView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                if (event.getAction() == DragEvent.ACTION_DROP) {
                    View view = (View) event.getLocalState();
                    // Centres the pin on the drop point. For example, a drop at (300, 400) with a
                    // 100x100 pin places it at (250, 350).
                    float newX = event.getX() - (view.getWidth() / 2);
                    float newY = event.getY() - (view.getHeight() / 2);
                    view.setX(newX);
                    view.setY(newY);
                    view.setVisibility(View.VISIBLE);
                } else if (event.getAction() == DragEvent.ACTION_DRAG_ENDED) {
                    ((View) event.getLocalState()).setVisibility(View.VISIBLE);
                }
                // Returning true, including for ACTION_DRAG_STARTED, keeps the view receiving the
                // rest of this drag's events.
                return true;
            }
        });
    }

    // Hookup dragging & dropping of annotation
    @SuppressLint("ClickableViewAccessibility")
    private void hookupDragAndDrop(View annotation) {
        annotation.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // A touch-down starts a drag with empty clip data and the pin itself as local
                // state, then hides the pin so only the shadow moves; every touch is consumed.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ClipData data = ClipData.newPlainText("", "");
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
                    view.startDrag(data, shadowBuilder, view, 0);
                    view.setVisibility(View.INVISIBLE);
                }
                return true;
            }
        });
    }

    private void hookupCommentSendButton() {
        // One progress dialog is created here and reused for every send; the callbacks below
        // dismiss it.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.saving_annotation));
        Media media = context.getMedia();
        String objectUid = media.getUid();
        CommentsHookupLogic commentsHookupLogic = new CommentsHookupLogic(context);
        commentsHookupLogic.hookupCommentMentions(scopeId);
        commentsHookupLogic.hookupCommentsButtonColorChange(new ChangeColorTextWatcher(context));
        commentsHookupLogic.hookupSendCommentButton(objectUid, scopeId, new CommentsHookupLogic.CommentPointProvider() {
            @Nullable
            @Override
            public PointF getCoordinates() {
                // Returns null when the pin lies outside the image, and the progress dialog is
                // shown only for a valid point.
                PointF annotationCoordinates = getAnnotationCoordinates();
                if (annotationCoordinates != null) {
                    progressDialog.show();
                }
                return annotationCoordinates;
            }
        }, new CommentsHookupLogic.CommentSentCallback() {
            @Override
            public void onSuccess(Comment comment) {
                ToastUtils.quickToast(context, context.getString(R.string.annotation_created));
                // Clearing the cache before the reload makes the new comment appear in the
                // reloaded annotations.
                annotationLogic.commentCache = null;
                annotationLogic.loadAnnotations(true);
                progressDialog.dismiss();
                // Removes the temporary pin, since the reloaded annotations supply the saved one.
                parentView.removeView(annotation);
                show();
                annotationLogic.trackAnnotationEvent("Asset Annotation Created");
            }

            @Override
            public void onError() {
                annotationLogic.trackAnnotationEvent("Asset Annotation Creation Failed");
                ToastUtils.quickToast(context, context.getString(R.string.error_failed_to_create_annotation));
                progressDialog.dismiss();
                parentView.removeView(annotation);
                show();
            }
        });
    }

    /**
     * Converts the pin centre into 0 to 1 fractions of the shown image, assuming the image is
     * centred in the view. Example: a view of 1000x800 showing a source of 2000x1000 at scale 0.5
     * gives an image of 1000x500 and padding of 0 by 150. A pin at (450, 300) has its centre at
     * (500, 350), giving (500, 200) and then (0.5, 0.4).
     */
    @Nullable
    private PointF getAnnotationCoordinates() {
        // Fit to screen zooms on the image and becomes the base "scale". So we don't want the scale for comparing position,
        // we want the size of the image now, and we have to find the padding to get the actual size.
        float imageHeight = imageView.getSHeight() * imageView.getScale();
        float imageWidth = imageView.getSWidth() * imageView.getScale();
        float heightPadding = imageView.getHeight() - imageHeight;
        float widthPadding = imageView.getWidth() - imageWidth;
        heightPadding = heightPadding / 2;
        widthPadding = widthPadding / 2;

        // TODO offset is hardcoded, we need to size the annotation properly first
        // Then we can find center and subtract it
        float xPos = (annotation.getX() + 50) - widthPadding;
        float yPos = (annotation.getY() + 50) - heightPadding;
        float relativeX = xPos / imageWidth;
        float relativeY = yPos / imageHeight;
        PointF result;
        // Any fraction outside 0 to 1 means the pin is off the image; the user gets a toast and no
        // point is returned, so nothing is sent.
        if (relativeX < 0 || relativeX > 1 || relativeY < 0 || relativeY > 1) {
            ToastUtils.quickToast(context, context.getString(R.string.error_annotation_out_of_bounds));
            result = null;
        } else {
            result = new PointF(relativeX, relativeY);
        }
        return result;
    }

    /**
     * Returns true and cancels only while creation is in progress, meaning the comment box is
     * visible and a pin exists. It clears the typed text, removes the pin and restores the FAB.
     * Otherwise it returns false and changes nothing.
     */
    public boolean stopCreation() {
        boolean result;
        if (commentView.getVisibility() == View.VISIBLE && annotation != null) {
            ViewUtils.setText(context, R.id.comment, "");
            parentView.removeView(annotation);
            show();
            result = true;
        } else {
            result = false;
        }
        return result;
    }

}
