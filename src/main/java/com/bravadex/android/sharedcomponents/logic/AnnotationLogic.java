package com.bravadex.android.sharedcomponents.logic;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.bravadex.android.sharedcomponents.R;
import com.bravadex.android.sharedcomponents.ui.AssetActivity;
import com.bravadex.android.sharedcomponents.utils.ProfileUtils;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.mixpanel.MixPanelUtils;
import com.bravadex.api.request.comment.ApiGetComment;
import com.bravadex.api.utils.CommentIncludeUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.sdk.dto.Comment;
import com.bravadex.sdk.dto.Comments;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds logic for adding annotations to an imageview.
 */
public class AnnotationLogic {

    /**
     * Side length in pixels of each marker, used for its size and to center it. 100 shifts a
     * marker 50 px left and 50 px up from its point.
     */
    public static final int POINT_SIZE = 100;

    private AssetActivity context;
    private String assetId;
    private String scopeId;
    private LayoutInflater layoutInflater;
    private SubsamplingScaleImageView imageView;
    private RelativeLayout parentView;

    protected Comments commentCache;
    private boolean showing = false;

    private AnnotationDetailsLogic annotationDetailsLogic;
    private AnnotationCreateLogic annotationCreateLogic;

    public AnnotationLogic(AssetActivity context, String assetId, String scopeId) {

        this.context = context;
        this.assetId = assetId;
        this.scopeId = scopeId;
        this.imageView = ViewUtils.findViewById(context, R.id.media_item_image_view);

        this.layoutInflater = context.getLayoutInflater();
        this.parentView = ViewUtils.findViewById(context, R.id.media_item_layout);

        this.annotationDetailsLogic = new AnnotationDetailsLogic(context, this, layoutInflater, parentView);
        this.annotationCreateLogic = new AnnotationCreateLogic(context, scopeId, imageView, layoutInflater, parentView, this, annotationDetailsLogic);
        this.annotationCreateLogic.init();
    }


    /*
     * Public API
     */

    public void show() {
        trackAnnotationEvent("Asset Annotations Viewed");
        // Nothing is shown until comments are cached, and showing stays false. A load started with
        // showAfterLoaded draws the markers itself once the request returns.
        if (commentCache != null) {
            drawAnnotations();
        }
    }

    private void drawAnnotations() {
        // Resetting the scale first matters because placeOnScreen reads the current scale. Pan
        // and zoom stay off so the markers line up with the image.
        disablePanAndZoom();
        // Must post since it takes time to resize.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                showAnnotations();
                hookupImageClickAction();
                annotationCreateLogic.show();
                showing = true;
            }
        });
    }

    public void hide() {
        enablePanAndZoom();
        removeAnnotationViews();
        annotationCreateLogic.hide();
        showing = false;
    }

    public void loadAnnotations(boolean showAfterLoaded) {
        if (commentCache == null) {
            context.getSpiceManager().execute(new ApiGetComment(context, assetId, true, "coordinate", 50), new CommentsRequestListener(showAfterLoaded));
        } else {
            updateToolbar();
        }
    }

    /**
     * Callback for loading comments.
     */
    private class CommentsRequestListener implements RequestListener<Comments> {

        private boolean showAfterLoaded;

        public CommentsRequestListener(boolean showAfterLoaded) {
            this.showAfterLoaded = showAfterLoaded;
        }

        @Override
        public void onRequestSuccess(Comments comments) {
            // A null response or a null list leaves the cache null, so show() stays a no-op and
            // the toolbar count is not set.
            if (comments != null && comments.getComments() != null) {
                CommentIncludeUtils.populateFieldsFromIncludeData(comments);
                commentCache = comments;
                updateToolbar();
                if(showAfterLoaded){
                    // Existing markers are removed first so that drawing again after a load does
                    // not leave duplicates.
                    removeAnnotationViews();
                    drawAnnotations();
                }
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            XLog.w("Failed to load comments for asset [" + assetId + "].", spiceException);
        }
    }


    /*
     * Private API
     */

    private void updateToolbar() {
        TextView toolbarCount = ViewUtils.findViewById(context, R.id.stylelib_action_bar_annotations_count);
        toolbarCount.setVisibility(View.VISIBLE);

        // Concatenating with "" picks the String overload; passing an int to setText would be read
        // as a string resource id.
        toolbarCount.setText("" + commentCache.getComments().size());
    }

    private void showAnnotations() {
        for (Comment comment : commentCache.getComments()) {
            // Comments without context still count in the toolbar total but get no marker.
            if (comment.getContextExt() != null) {
                showAnnotation(comment);
            }
        }
    }

    private void showAnnotation(final Comment comment) {
        Double x = comment.getContextExt().getX();
        Double y = comment.getContextExt().getY();
        // A marker needs both coordinates; a comment missing either one is skipped.
        if (x != null && y != null) {
            TextView annotation = (TextView) layoutInflater.inflate(R.layout.item_comment_annotation, parentView, false);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(POINT_SIZE, POINT_SIZE);
            annotation.setLayoutParams(params);

            if (comment.user != null) {
                ProfileUtils profileUtils = new ProfileUtils(context);
                profileUtils.populateUserInitials(annotation, comment.user.getName());
            }

            parentView.addView(annotation, params);
            hookupClickListener(annotation, comment);
            placeOnScreen(annotation, x.floatValue(), y.floatValue());
        }
    }

    /**
     * Places the annotation marker based on the relative X and Y coming from the API.  It needs to resize based
     * on the image size.  Otherwise you are viewing an image at a zoom factor and the annotation point ends up
     * way off.
     *
     * @param annotation the annotation view to place
     * @param x is the relative x location returned by the api (0.00 - 1.00) to indicate the relative location to place
     *          the annotation point on the screen.
     * @param y is the relative y location returned by the api (0.00 - 1.00).
     */
    protected void placeOnScreen(View annotation, float x, float y) {
        // imageView  is cropped when shown since it is set to match parent, so we actually need to
        // shrink down the displayable height and width to place this point using the API values.
        float actualImageHeight = imageView.getSHeight() * imageView.getScale();
        float actualImageWidth = imageView.getSWidth() * imageView.getScale();
        float extraHeight = imageView.getHeight() - actualImageHeight;
        float extraWidth = imageView.getWidth() - actualImageWidth;

        // The "view" coordinates are really 0-0 in the top left corner, not center of image.  So we grab
        // half of the extra space left over as the offset from left (x) and top (y)
        float deadSpaceOffsetY = extraHeight / 2;
        float deadSpaceOffsetX = extraWidth / 2;

        // To place an annotation, we want to offset right 0% for zero, and right 100% of the left over width for 1.0
        // to place this view.
        int displayX = (int) (deadSpaceOffsetX + (actualImageWidth * x));
        int displayY = (int) (deadSpaceOffsetY + (actualImageHeight * y));

        // ideal point of view coordinates are the same as top left corner of annotation.  So we subtract off
        // the height and width of the annotation so it is centered on x and y display coordinates.
        displayX -= (POINT_SIZE / 2);
        displayY -= (POINT_SIZE / 2);

        annotation.setX(displayX);
        annotation.setY(displayY);
    }


    private void hookupClickListener(final TextView annotation, final Comment comment) {
        annotation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The details view is anchored at the marker's top-left position, not its center.
                annotationDetailsLogic.showDetails(comment, annotation, (int) annotation.getX(), (int) annotation.getY());
            }
        });
    }

    /**
     * When tapping on the imageview, hide the currently displayed detail view.
     */
    private void hookupImageClickAction() {

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                annotationDetailsLogic.removeCurrentlyDisplayedDetailView();
            }
        });
    }

    private void removeAnnotationViews() {
        // Every child from index 2 onward is removed, so any view appended to parentView after the
        // first two goes too, not only markers.
        int toKeep = 2; // keep the first two child views of the layout.
        int toRemove = parentView.getChildCount() - toKeep;
        parentView.removeViews(toKeep, toRemove);
    }

    private void disablePanAndZoom() {
        imageView.setZoomEnabled(false);
        imageView.setPanEnabled(false);
        imageView.resetScaleAndCenter();
    }

    private void enablePanAndZoom() {
        imageView.setZoomEnabled(true);
        imageView.setPanEnabled(true);
    }


    public void trackAnnotationEvent(String eventName) {
        Map<String, Object> eventParams = new HashMap<>();
        eventParams.put("license_id", scopeId);
        eventParams.put("image_id", assetId);
        MixPanelUtils.trackEvent(context, eventName, eventParams);
    }

    public boolean stopCreation() {
        return annotationCreateLogic.stopCreation();
    }

    public boolean isShowing() {
        return showing;
    }

}
