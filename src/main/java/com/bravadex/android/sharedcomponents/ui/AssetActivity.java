/*
 * Shows one media item full screen. onCreate reads the media, a license uid and an optional post
 * flag from the intent, builds the annotation and share helpers, and then wires the screen. Image
 * media get annotation, share and optionally post buttons in the app bar, plus loaded annotations
 * and an intro dialog; videos show a thumbnail that plays the video when tapped. annotationLogic
 * is created before any button or back handler can use it, and a back press first gives it the
 * chance to cancel annotation creation.
 */
package com.bravadex.android.sharedcomponents.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.bravadex.android.sharedcomponents.R;
import com.bravadex.android.sharedcomponents.logic.AnnotationHelpDialogLogic;
import com.bravadex.android.sharedcomponents.logic.AnnotationLogic;
import com.bravadex.android.sharedcomponents.logic.MediaShareLogic;
import com.bravadex.android.sharedcomponents.logic.TiledImageLogic;
import com.bravadex.android.sharedcomponents.utils.FileTypeUtils;
import com.bravadex.android.sharedcomponents.utils.PercolateIntentExtrasKeys;
import com.bravadex.android.utils.MediaType;
import com.bravadex.api.interfaces.PostActivityClassRegistration;
import com.bravadex.api.mixpanel.MixPanelUtils;
import com.bravadex.api.utils.MediaUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.sdk.dto.Media;

import org.apache.commons.lang3.StringUtils;

/**
 * Viewer for a media item.
 */
public class AssetActivity extends BaseActivity {

    // Media being viewed.
    private Media media;

    // Whether to show the 'post to social' functionality.
    private boolean showPostOption;

    /**
     * Created in onCreate from the media uid and license uid, and used by the annotation toggle
     * and the back-press handling.
     */
    private AnnotationLogic annotationLogic;
    private MediaShareLogic mediaShareLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asset);

        MixPanelUtils.trackEvent(this, "Media Library Detail Screen Viewed");

        mediaShareLogic = new MediaShareLogic(this);

        // The media extra must be present, since its uid is read a few lines later.
        media = (Media) getIntent().getSerializableExtra(PercolateIntentExtrasKeys.MEDIA);
        String scopeId = getIntent().getStringExtra(PercolateIntentExtrasKeys.LICENSE_UID);
        // When the caller passes no flag, the default comes from the app's package name through
        // shouldAllowNewPosts.
        showPostOption = getIntent().getBooleanExtra(PercolateIntentExtrasKeys.SHOW_POST_OPTION, shouldAllowNewPosts());
        // Must exist before setupActionBar wires the toggle, and before any back press reaches
        // onBackPressed.
        annotationLogic = new AnnotationLogic(this, media.getUid(), scopeId);

        setupActionBar();
        showMedia();
        hookupInfoButton();
        loadAnnotations();
        showAnnotationsIntroDialog();
    }

    private void setupActionBar() {
        setupAppBar(FileTypeUtils.getMediaCaption(media));
        getAppBarUtils().hookupBackButton();
        // The type match ignores case, and only image media get these app bar actions; for other
        // types no action item is wired here.
        if (StringUtils.equalsIgnoreCase(MediaType.IMAGE.toString(), media.getType())) {
            getAppBarUtils().hookupActionItem(R.id.stylelib_action_bar_annotations_btn, new View.OnClickListener() {
                @Override public void onClick(View v) {
                    toggleAnnotations();
                }
            });
            // The post listener is attached even when showPostOption later hides the button.
            getAppBarUtils().hookupActionItem(R.id.stylelib_action_bar_post_btn, new View.OnClickListener() {
                @Override public void onClick(View v) {
                    openPostForm();
                }
            });
            getAppBarUtils().hookupActionItem(R.id.stylelib_action_bar_share_btn, new View.OnClickListener() {
                @Override public void onClick(View v) {
                    showShareMethodDialog();
                }
            });
            ViewUtils.showView(this, R.id.stylelib_action_bar_annotations_btn);
            ViewUtils.showView(this, R.id.stylelib_action_bar_share_btn);

            // Allow the activity to disable the 're-posting' of a media item.
            // Parameter will get passed in via Intent.
            if (showPostOption) {
                ViewUtils.showView(this, R.id.stylelib_action_bar_post_btn);
            } else {
                ViewUtils.hideView(this, R.id.stylelib_action_bar_post_btn);
            }
        }
    }

    private void loadAnnotations() {
        if (StringUtils.equalsIgnoreCase(MediaType.IMAGE.toString(), media.getType())) {
            annotationLogic.loadAnnotations(false);
        }
    }

    private void showAnnotationsIntroDialog() {
        if (StringUtils.equalsIgnoreCase(MediaType.IMAGE.toString(), media.getType())) {
            new AnnotationHelpDialogLogic(this).showDialog();
        }
    }

    private void toggleAnnotations() {
        TextView icon = ViewUtils.findViewById(this, R.id.stylelib_action_bar_annotations_btn_icon);
        // The icon tracks the state: a solid icon while annotations are shown, an outline icon
        // when they are hidden.
        if (annotationLogic.isShowing()) {
            annotationLogic.hide();
            icon.setText(R.string.icon_annotate_outline);
        } else {
            annotationLogic.show();
            icon.setText(R.string.icon_annotate_solid);
        }
    }

    private void openPostForm() {
        // The application object must implement PostActivityClassRegistration or the cast throws
        // ClassCastException; a null class makes the post button do nothing.
        Class<? extends Activity> postFormActivity = ((PostActivityClassRegistration) getApplicationContext()).getPostActivityClass();
        if (postFormActivity != null) {
            Intent intent = new Intent(this, postFormActivity);
            intent.putExtra(PercolateIntentExtrasKeys.MEDIA, media);
            startActivity(intent);
            overridePendingTransition(R.anim.push_bottom_in, R.anim.stay_out);
        }
    }

    private void showShareMethodDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(R.array.share_image_options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 of share_image_options shares the image itself, and every other index
                // shares a link, so the array's order decides the action.
                if (which == 0) {
                    mediaShareLogic.shareImage(media);
                } else {
                    mediaShareLogic.shareLinkToMedia(media);
                }
            }
        }).show();
    }

    private void hookupInfoButton() {
        TextView info = ViewUtils.findViewById(this, R.id.media_item_info_icon);
        info.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(AssetActivity.this, AssetDetailsActivity.class);
                intent.putExtra(PercolateIntentExtrasKeys.MEDIA, media);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.stay_out);
            }
        });
    }

    private void showMedia() {
        // Videos display their thumbnail as the image, tapping it starts playback, and pan and
        // zoom are turned off so the still frame stays fixed.
        if (MediaUtils.isActuallyAVideo(media)) {
            String thumbnailPath = MediaUtils.getVideoThumbnailURL(media);
            TiledImageLogic tiledImageLogic = new TiledImageLogic(this, thumbnailPath);
            tiledImageLogic.loadAndDisplayImage();
            hookupPlayVideoOnClick();
            disablePanAndZoom();
        } else {
            // Non-video media load the original-size image into the tiled viewer, which keeps pan
            // and zoom enabled.
            String imageUrl = MediaUtils.getOriginalImageSizeURL(media);
            TiledImageLogic tiledImageLogic = new TiledImageLogic(this, imageUrl);
            tiledImageLogic.loadAndDisplayImage();
        }
    }

    /**
     * Disables panning and zooming of the image view when the media is a video.
     */
    private void disablePanAndZoom() {
        // The view is cast to SubsamplingScaleImageView, so the layout's media_item_image_view
        // must be that type.
        SubsamplingScaleImageView imageView = (SubsamplingScaleImageView)
                ViewUtils.findViewById(this, R.id.media_item_image_view);
        if (MediaUtils.isActuallyAVideo(media)) {
            imageView.setPanEnabled(false);
            imageView.setZoomEnabled(false);
        }
    }

    private void hookupPlayVideoOnClick() {
        // Shows the play overlay so users know the thumbnail can be tapped.
        ViewUtils.showView(this, R.id.media_item_video_play_icon);
        View imageView = ViewUtils.findViewById(this, R.id.media_item_image_view);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                MediaUtils.playVideo(AssetActivity.this, media);
            }
        });
    }

    private boolean shouldAllowNewPosts() {
        // A package name containing "approver" or "ambassador" disables new posts; for example, a
        // name ending in ".approver" gives false.
        String packageName = getApplicationContext().getPackageName();
        return !StringUtils.contains(packageName, "approver") && !StringUtils.contains(packageName, "ambassador");
    }

    /**
     * Returns the media read from the intent; it is null until onCreate has run.
     */
    public Media getMedia() {
        return media;
    }

    @Override
    public void onBackPressed() {
        // stopCreation returning true consumes the back press, so the activity stays open; only a
        // false result lets the normal back navigation happen.
        if (!annotationLogic.stopCreation()) {
            super.onBackPressed();
        }
    }
}
