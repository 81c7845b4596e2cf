/*
 * Builds thumbnail views for media items and appends them to a caller-supplied LinearLayout. Each
 * showMediaItem call inflates a row and chooses an image or video-thumbnail URL from the media
 * type. It loads that URL through the Picasso wrapper with a placeholder and adds the row to the
 * container. The placeholder drawable is created lazily once and reused for every load from this
 * instance. launchAssetActivity returns a click listener that opens the asset screen for a given
 * media item and license.
 */
package com.bravadex.android.sharedcomponents.logic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravadex.android.sharedcomponents.R;
import com.bravadex.android.sharedcomponents.ui.AssetActivity;
import com.bravadex.android.sharedcomponents.utils.PercolateIntentExtrasKeys;
import com.bravadex.android.style.utils.FontUtils;
import com.bravadex.android.utils.MediaType;
import com.bravadex.api.utils.MediaUtils;
import com.bravadex.api.utils.PicassoProxy;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.sdk.dto.Media;

import org.apache.commons.lang3.StringUtils;

public class MediaDisplayLogic {
  final private Activity context;
  final private PicassoProxy picassoProxy;
  final private LayoutInflater layoutInflater;
  private ColorDrawable imageLoadingPlaceHolder;

  public MediaDisplayLogic(Activity activity) {
    this.context = activity;
    this.picassoProxy = new PicassoProxy(activity);

    this.layoutInflater = activity.getLayoutInflater();
  }

  /**
   * Display an image that represents a media item in the provided LinearLayout container.
   */
  public View showMediaItem(final Media media,
      final LinearLayout madiaItemListContainer) {

    // attachToRoot is false, so the row gets the container's layout params without being attached
    // yet; it is added explicitly further down.
    final View mediaView = layoutInflater.inflate(R.layout.item_image,
        madiaItemListContainer, false);

    final ImageView imageView = ViewUtils.findViewById(mediaView, R.id.item_media_thumbnail);
    final View videoIcon = ViewUtils.findViewById(mediaView, R.id.item_media_video_play_icon);

    // Stays null for media that is neither an image nor detected as a video. In that case no load
    // runs and the video icon keeps its layout-defined visibility.
    String imageURL = null;
    if (StringUtils.equalsIgnoreCase(media.getType(), MediaType.IMAGE.toString())) {
      imageURL = MediaUtils.getImageURL(media);
      videoIcon.setVisibility(View.GONE);
    } else if (MediaUtils.isActuallyAVideo(media)) {
      imageURL = MediaUtils.getVideoThumbnailURL(media);
      videoIcon.setVisibility(View.VISIBLE);
    }

    // A null or blank URL skips loading and leaves the ImageView empty, but the row is still added
    // to the container.
    if (StringUtils.isNotBlank(imageURL)) {
      picassoProxy.load(imageURL)
          .fit()
          .centerCrop()
          .placeholder(getImageLoadingPlaceHolder())
          .into(imageView);
    }

    madiaItemListContainer.addView(mediaView);

    return mediaView;
  }

  /**
   * Turn the RGB color int defined by @color/transparent_black_20p into a Drawable appropriate
   * for use as the "placeHolder" drawable in Picasso.
   */
  public ColorDrawable getImageLoadingPlaceHolder() {
    // Built on first use and then shared by every load from this instance, instead of allocating a
    // new drawable per item.
    if (imageLoadingPlaceHolder == null) {
      imageLoadingPlaceHolder = new ColorDrawable(
          FontUtils.getColor(context, R.color.transparent_black_20p));
    }

    return imageLoadingPlaceHolder;
  }

  /**
   * Returns an onClickListener that launches the AssetActivity with Media.
   */
  public View.OnClickListener launchAssetActivity(final Media media, final String licenseId) {
    return new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(context, AssetActivity.class);
        intent.putExtra(PercolateIntentExtrasKeys.MEDIA, media);
        intent.putExtra(PercolateIntentExtrasKeys.LICENSE_UID, licenseId);
        context.startActivity(intent);
        // Called right after startActivity so the fadein_300ms and stay_out animations apply to
        // this transition.
        context.overridePendingTransition(R.anim.fadein_300ms, R.anim.stay_out);
      }
    };
  }
}
