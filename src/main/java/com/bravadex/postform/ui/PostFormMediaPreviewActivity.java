/*
 * Shows one Media passed in the intent as a full image, a video thumbnail that plays on tap, or a
 * file-type icon. The action bar's right button becomes an Insert button only for an image with a
 * non-blank URL. Insert adds the media to the shared postSetData, replacing earlier media unless
 * the post's platform allows multiple images. It then returns that data with RESULT_OK and
 * finishes.
 */
package com.bravadex.postform.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravadex.android.sharedcomponents.utils.FileTypeUtils;
import com.bravadex.android.sharedcomponents.utils.PercolateIntentExtrasKeys;
import com.bravadex.android.style.utils.FontUtils;
import com.bravadex.android.utils.MediaType;
import com.bravadex.android.utils.Platform;
import com.bravadex.api.utils.MediaUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.postform.R;
import com.bravadex.postform.logic.PostFormMediaLogic;
import com.bravadex.postform.utils.PostFormActionBarUtils;
import com.bravadex.sdk.dto.Media;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class PostFormMediaPreviewActivity extends PostFormBaseActivity {

    /**
     * Read from the MEDIA extra in onCreate; showMedia, onResume and the insert handler all
     * dereference it.
     */
    protected Media media;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_post_form_media_preview);
        PostFormActionBarUtils.setupActionBar(this);

        media = (Media) getIntent().getSerializableExtra(PercolateIntentExtrasKeys.MEDIA);
        showMedia();
    }

    @Override
    public void onResume() {
        super.onResume();

        // This styling and the insert button are reapplied on every resume, after onCreate has
        // already loaded the media.
        View actionBar = ViewUtils.findViewById(this, R.id.post_form_action_bar_parent);
        actionBar.setBackgroundColor(FontUtils.getColor(this, R.color.black));
        ViewUtils.hideView(this, R.id.post_form_action_bar_char_counter);
        ViewUtils.setText(this, R.id.post_form_action_bar_icon_left, getString(R.string.icon_close));

        hookupInsertButton();
    }

    private void showMedia() {
        setupActionBar();

        // An image counts only if it also has a non-blank URL; otherwise the video check runs, and
        // anything left gets a file icon.
        if (StringUtils.equalsIgnoreCase(media.getType(), MediaType.IMAGE.toString())
                && StringUtils.isNotBlank(MediaUtils.getImageURL(media))) {
            showImage();
        } else if (MediaUtils.isActuallyAVideo(media)) {
            showVideo();
        } else {
            // Show some file type
            showFile();
        }
    }

    private void setupActionBar() {
        if (media.getMediaMetaData() != null && StringUtils.isNotBlank(media.getMediaMetaData().getOriginalFilename())) {
            TextView actionBarTitle = ViewUtils.findViewById(this, R.id.post_form_action_bar_title_text);
            actionBarTitle.setVisibility(View.VISIBLE);
            actionBarTitle.setText(media.getMediaMetaData().getOriginalFilename());

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) actionBarTitle.getLayoutParams();
            // LEFT_OF keeps the filename title from running under the right-hand insert button.
            layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.post_form_action_bar_btn_right);

            ViewUtils.setText(this, R.id.post_form_action_bar_center_icon, "");
        }
    }

    private void hookupInsertButton() {
        TextView button = ViewUtils.findViewById(this, R.id.post_form_action_bar_btn_right);
        button.setText(getString(R.string.insert_media));

        // Same test as showMedia, so Insert is offered exactly when the full image is shown.
        if (StringUtils.equalsIgnoreCase(media.getType(), MediaType.IMAGE.toString()) &&
                StringUtils.isNotBlank(MediaUtils.getImageURL(media))) {
            button.setVisibility(View.VISIBLE);
            button.setEnabled(true);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // postSetData is changed before it is put in the result, so the caller gets
                    // the list that includes this media.
                    addMediaToPost();
                    Intent data = new Intent();
                    data.putExtra("post_set_data", postSetData);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            });
        } else {
            button.setVisibility(View.GONE);
        }
    }

    protected void addMediaToPost() {
        // Creates the list on first use so the add below has somewhere to go.
        if (postSetData.getMedias() == null) {
            postSetData.setMedias(new ArrayList<Media>());
        }

        Platform platform = Platform.fromString(post.getPlatform());
        // On a platform outside MULTI_IMAGE_PLATFORMS the post keeps only one media; for example
        // an existing image is replaced by this one.
        if (!PostFormMediaLogic.MULTI_IMAGE_PLATFORMS.contains(platform)) {
            // Clear out previous media
            postSetData.getMedias().clear();
        }

        // Add media to the post set
        postSetData.getMedias().add(media);
    }

    private void showImage() {
        ImageView image = ViewUtils.findViewById(this, R.id.post_form_media_preview_image);
        Picasso.with(this).load(MediaUtils.getImageURL(media)).into(image);
    }

    private void showVideo() {
        ImageView image = ViewUtils.findViewById(this, R.id.post_form_media_preview_image);
        // The play icon overlays the thumbnail, and a tap on the image starts playback through
        // MediaUtils.
        Picasso.with(this).load(MediaUtils.getVideoThumbnailURL(media)).into(image);
        ViewUtils.findViewById(this, R.id.post_form_media_preview_play_icon).setVisibility(View.VISIBLE);

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MediaUtils.playVideo(PostFormMediaPreviewActivity.this, media);
            }
        });
    }

    private void showFile() {
        FileTypeUtils.FileType fileType = FileTypeUtils.getFileType(media);
        int icon = FileTypeUtils.getIcon(fileType);

        TextView fileIcon = ViewUtils.findViewById(this, R.id.post_form_media_preview_file_icon);
        // The icon value is an int, so setText(int) resolves it as a string resource id.
        fileIcon.setText(icon);
        fileIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void finish() {
        super.finish();
        // Slides the preview out toward the bottom.
        overridePendingTransition(R.anim.stay_out, R.anim.push_bottom_out);
    }

}
