/*
 * Shows a swipeable gallery of media items handed over in the launching intent, opening at a given
 * index. onCreate reads the list and start position from the extras and stops with an error when
 * the list is missing or empty. Otherwise it builds a pager whose inner adapter reads the same
 * list and inflates one page per item. Images load through Picasso into a zoomable view. Videos
 * get a thumbnail and a play button that hands playback to MediaUtils.
 */
package com.bravadex.android.sharedcomponents.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravadex.android.sharedcomponents.R;
import com.bravadex.android.style.widgets.CirclePageIndicator;
import com.bravadex.android.utils.MediaType;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.utils.MediaFormatType;
import com.bravadex.api.utils.MediaUtils;
import com.bravadex.caffeine.ActivityUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.sdk.dto.Media;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import uk.co.senab.photoview.PhotoViewAttacher;

@SuppressLint("Registered")
public class MediaActivity extends BaseActivity {

    private List<Media> mediaList;
    private int         position;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mediaList = (List<Media>) ActivityUtils.getExtraObject(this, "media_list");
        // The position extra is read before the list is checked, so it is unboxed even when the
        // list turns out to be empty.
        position = (Integer) ActivityUtils.getExtraObject(this, "position");

        // Returning before setContentView leaves the pager unbuilt, so the adapter never reads an
        // empty or null list.
        if (mediaList == null || mediaList.isEmpty()) {
            showError(R.string.error_media_list_not_provided);
            return;
        }

        setContentView(R.layout.activity_media);

        setupViewPager();

    }

    private void setupViewPager() {
        ViewPager viewPager = ViewUtils.findViewById(this, R.id.activity_media_pager);
        // Keeps up to 999 pages on each side alive, so pages are not torn down and reloaded while
        // swiping through a normal gallery.
        viewPager.setOffscreenPageLimit(999);
        ViewPagerAdapter adapter = new ViewPagerAdapter();
        viewPager.setAdapter(adapter);
        // The pager and the indicator both start at the same index from the extras, so the
        // highlighted dot matches the page shown first.
        viewPager.setCurrentItem(position);

        CirclePageIndicator indicator =
                ViewUtils.findViewById(this, R.id.activity_media_indicator);
        indicator.setViewPager(viewPager, position);
        // With one item a single dot adds nothing, so the indicator is hidden.
        if (adapter.getCount() == 1) {
            indicator.setVisibility(View.GONE);
        }
    }

    @Override public void onBackPressed() {
        // The activity finishes first, then the default exit animation is replaced.
        super.onBackPressed();

        // change transition to be just a fade out
        overridePendingTransition(R.anim.stay_out, R.anim.fadeout_300ms);
    }

    private class ViewPagerAdapter extends PagerAdapter {

        @Override public int getCount() {
            return mediaList.size();
        }

        /**
         * instantiateItem returns the inflated page itself as the key object, so identity
         * comparison is enough.
         */
        @Override public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override public Object instantiateItem(ViewGroup container, final int position) {
            final Media media = mediaList.get(position);

            View view = getLayoutInflater().inflate(R.layout.item_media_gallery_image, container, false);
            final ImageView imageView = ViewUtils.findViewById(view, R.id.item_media_image);
            TextView playIcon = ViewUtils.findViewById(view, R.id.item_media_video_play_button);

            if (media != null) {
                // The type is compared as a string with the IMAGE constant's name. Any other type
                // is shown only if MediaUtils confirms it is a video; otherwise the page stays
                // blank.
                if (StringUtils.equals(media.getType(), MediaType.IMAGE.toString())) {
                    showImage(media, imageView);
                } else {
                    if (MediaUtils.isActuallyAVideo(media)) {
                        showVideo(media, imageView, playIcon);
                    } else {
                        XLog.e("Error: Unknown MediaType [" + media.getType() + "] given in " +
                                "instantiateItem.");
                    }
                }
            } else {
                XLog.e("Error: Media is null.");
            }

            // The page is added even for null or unknown media, so every position up to getCount
            // has a view.
            container.addView(view, 0);

            return view;
        }

        private void showImage(Media media, ImageView imageView) {
            // The attacher is made before loading so the success callback can call update and
            // refresh the zoom state for the newly loaded drawable.
            final PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(imageView);

            if (StringUtils.isNotBlank(MediaUtils.getImageURL(media))) {
                RequestCreator requestCreator = null;
                // For local media the image URL is a file path, so it is loaded as a File instead
                // of a URL string.
                if (!media.localVersion) {
                    requestCreator = Picasso.with(MediaActivity.this)
                            .load(MediaUtils.getImageURL(media));
                } else {
                    requestCreator = Picasso.with(MediaActivity.this)
                            .load(new File(MediaUtils.getImageURL(media)));
                }

                requestCreator
                        .fit().centerInside()
                        .into(imageView, new Callback() {
                            @Override public void onSuccess() { photoViewAttacher.update(); }
                            // Load failures are ignored and the page stays empty.
                            @Override public void onError() {}
                        });
            }
        }

        private void showVideo(final Media media, final ImageView imageView, View playIcon) {
            // The play icon is shown for every video, but a click does something only when a
            // MOBILE format with a non-blank URL exists.
            playIcon.setVisibility(View.VISIBLE);

            if (MediaUtils.getFormatByName(media, MediaFormatType.MOBILE) != null &&
                    StringUtils.isNotBlank(MediaUtils.getFormatByName(media, MediaFormatType.MOBILE)
                            .getUrl())) {
                if (!media.localVersion) {
                    Picasso.with(MediaActivity.this).load(MediaUtils.getVideoThumbnailURL(media))
                            .fit().centerInside().into(imageView);
                } else {
                    // For local videos the thumbnail is decoded from the MOBILE format's path on
                    // the calling thread, not through Picasso.
                    Bitmap thumb = ThumbnailUtils.createVideoThumbnail
                            (MediaUtils.getFormatByName(media, MediaFormatType.MOBILE).getUrl(),
                                    MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                    imageView.setImageBitmap(thumb);
                }

                playIcon.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        MediaUtils.playVideo(MediaActivity.this, media);
                    }
                });
            }
        }

        /**
         * Removes the view that instantiateItem returned for this position.
         */
        @Override public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
