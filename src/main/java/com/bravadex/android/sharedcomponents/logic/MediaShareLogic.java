package com.bravadex.android.sharedcomponents.logic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;

import com.bravadex.android.utils.Lists;
import com.bravadex.android.utils.MediaType;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.mixpanel.MixPanelUtils;
import com.bravadex.api.session.SessionManager;
import com.bravadex.api.utils.MediaFormatType;
import com.bravadex.api.utils.MediaUtils;
import com.bravadex.caffeine.ToastUtils;
import com.bravadex.sdk.dto.Media;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * This class contains the nuts and bolts necessary to use android's sharing capabilities to
 * easily bring up a list of apps that can share a piece of content.
 * <p/>
 * The way this is done in our app is by downloading the image from a URL and then saving the
 * image to a file on the device.  After this file is downloaded, we can generate a proper URI
 * and launch the intent to share the picture.
 */
public class MediaShareLogic {

  /**
   * Set by shareImage and read when the bitmap arrives. A second shareImage before the first load
   * completes replaces it.
   */
  private Media media;
  private Activity context;
  /**
   * Picasso holds targets weakly, so this field keeps the Target reachable until the load
   * finishes.
   */
  private Target customPicassoTarget;

  /**
   * Used to filter to allow only specific apps that are known to work well with the share intent
   */
  private static final List<String> ALLOWED_APPLICATIONS = Lists.newArrayList("instagram",
      "pinterest", "email", "android.gm", "talk", "mms");

  public MediaShareLogic(Activity activity) {
    this.context = activity;
    this.customPicassoTarget = createCustomPicassoShareTarget();
  }

  /**
   * Downloads the image of the media item and shares it through the share intent
   */
  public void shareImage(Media media) {
    if (media != null) {
      this.media = media;
      String imagePath = MediaUtils.getImageURL(media);

      // The load is asynchronous. The progress dialog and the file write happen in the Target
      // callbacks.
      Picasso.with(context).load(imagePath).into(customPicassoTarget);
    } else {
      XLog.i("Null Media object passed into MediaShareLogic#shareImage");
    }
  }

  /**
   * This method creates a custom Target implementation that handles transforming the Bitmap
   * from Picasso into real image file onto the device.  The file must be readable to create a
   * Uri that can be used to share the image through Intent.ACTION_SEND
   *
   * @return a new CustomPicassoTarget to handle saving the file for share.
   */
  private Target createCustomPicassoShareTarget() {
    return new Target() {

      // One dialog per Target, and so one per MediaShareLogic instance, reused for every share.
      final ProgressDialog progressDialog = new ProgressDialog(context);

      @Override
      public void onPrepareLoad(Drawable drawable) {
        progressDialog.setMessage("Preparing image.  Please wait.");
        // Cancelling only closes the dialog. The download keeps going, and the share still starts
        // when it finishes.
        progressDialog.setCancelable(true);
        progressDialog.show();
      }

      @Override
      public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        // The path and file name are fixed, so each share overwrites the previous image. The file
        // must be readable by other apps for Uri.fromFile to work in the share.
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/temp_images");
        myDir.mkdirs();
        String fileName = "temp_share.jpg";
        File file = new File(myDir, fileName);
        if (file.exists()) {
          boolean didDelete = file.delete();
          if (!didDelete) {
            XLog.w("Unable to delete share file");
          }
        }

        FileOutputStream out = null;
        try {
          out = new FileOutputStream(file);
          // Written as JPEG at quality 100 to match the "image/jpeg" type set on the share
          // intents.
          bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
          out.flush();
          out.close();

          progressDialog.dismiss();
        } catch (Exception exception) {
          XLog.e("Error creating image for share intent.", exception);
          ToastUtils.quickToast(context, "Error downloading video to share");
          IOUtils.closeQuietly(out);
          progressDialog.dismiss();
          return;
        }

        startShareIntent(file);
      }

      @Override
      public void onBitmapFailed(Drawable drawable) {
        progressDialog.dismiss();
        ToastUtils.quickToast(context, "Sorry, failed to download image for share.");
        XLog.w("Picasso called onBitmapFailed for an image share.");
      }
    };
  }

  private void startShareIntent(File file) {
    List<Intent> targetedShareIntents = new ArrayList<>();

    // Create a dummy share intent so we can get all possible apps that can do a share
    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    shareIntent.setType("image/jpeg");
    // Every activity that accepts an image share is listed first, then narrowed to
    // ALLOWED_APPLICATIONS.
    List<ResolveInfo> resInfo =
        context.getPackageManager().queryIntentActivities(shareIntent, 0);

    if (!resInfo.isEmpty()) {
      // If there are applications that can work with a share intent, option so that we don't
      // get a random assortment of applications, only show apps in the list ALLOWED_APPLICATIONS
      for (ResolveInfo resolveInfo : resInfo) {
        String packageName = resolveInfo.activityInfo.packageName;

        Intent targetedShareIntent = new Intent(android.content.Intent.ACTION_SEND);

        for (String permittedAppPackageName : ALLOWED_APPLICATIONS) {
          if (StringUtils.contains(packageName, permittedAppPackageName)) {
            targetedShareIntent.setType("image/jpeg");
            targetedShareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            // The caption is sent as EXTRA_TEXT only when the metadata has a non-blank
            // description.
            if (media.getMediaMetaData() != null
                && StringUtils.isNotBlank(media.getMediaMetaData().getDescription())) {
              targetedShareIntent.putExtra(Intent.EXTRA_TEXT,
                  media.getMediaMetaData().getDescription());
            }
            targetedShareIntent.setPackage(packageName);
            targetedShareIntents.add(targetedShareIntent);
            break;  // Breaks the internal loop so each candidate app is only added once.
          }
        }
      }

      // Tracked whenever any share app exists, even if none is allowed and no chooser opens.
      trackImageOrVideoShareEvent(media);
      // None of the installed share apps may be in ALLOWED_APPLICATIONS
      if (!targetedShareIntents.isEmpty()) {
        // The chooser needs one base intent, so the first match becomes the base and the rest are
        // initial intents. With 3 matches, that is 1 base plus 2 initial intents, and all 3 apps
        // are shown.
        Intent chooserIntent =
            Intent.createChooser(targetedShareIntents.remove(0), "Share Image");

        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
            targetedShareIntents.toArray(new Parcelable[targetedShareIntents.size()]));
        context.startActivity(chooserIntent);
      }
    }
  }

  /**
   * Given a Media object, find an appropriate URL and share a link to it.
   */
  public void shareLinkToMedia(Media media) {
    if (media != null) {
      // getType() must be non-null here. A type of "VIDEO" gives the subject "Check out this
      // video".
      String tweetText = "Check out this " + media.getType().toLowerCase(Locale.getDefault());
      String vidFormatMobileUrl;

      if (MediaUtils.isActuallyAVideo(media)) {
        // Assumes every actual video has a MOBILE format, because the result is dereferenced
        // directly.
        vidFormatMobileUrl = MediaUtils.getFormatByName(media, MediaFormatType.MOBILE).getUrl();
      } else {
        vidFormatMobileUrl = MediaUtils.getImageURL(media);
      }

      Intent shareIntent = new Intent();
      shareIntent.setAction(Intent.ACTION_SEND);
      shareIntent.setType("text/plain");
      shareIntent.putExtra(Intent.EXTRA_SUBJECT, tweetText);
      shareIntent.putExtra(Intent.EXTRA_TEXT, vidFormatMobileUrl);
      // Started without a chooser, so the system's own resolver decides which app handles it.
      context.startActivity(shareIntent);
    } else {
      XLog.i("Null Media object passed into MediaShareLogic#shareVideo");
    }
  }

  /**
   * Only image and video types are tracked. Any other type sends no event. platform and status are
   * always "unknown".
   */
  public void trackImageOrVideoShareEvent(Media media) {
    Map<String, Object> mixPanelData = new HashMap<>();

    if (StringUtils.equalsIgnoreCase(media.getType(), MediaType.IMAGE.toString())) {
      if (StringUtils.isNotBlank(media.getId())) {
        mixPanelData.put("image_id",
            MixPanelUtils.formatPropertyValue("image", media.getId()));
      }
      mixPanelData.put("license_id",
          MixPanelUtils.formatPropertyValue("license",
              SessionManager.getInstance().getSelectedLicenseId(context)));
      if (StringUtils.isNotBlank(media.getUrl())) {
        mixPanelData.put("image_url", media.getUrl());
      }
      mixPanelData.put("platform", "unknown");
      mixPanelData.put("status", "unknown");

      MixPanelUtils.trackEvent(context, "Image Share", mixPanelData);
    } else if (StringUtils.equalsIgnoreCase(media.getType(), MediaType.VIDEO.toString())) {
      if (StringUtils.isNotBlank(media.getId())) {
        mixPanelData.put("video_id",
            MixPanelUtils.formatPropertyValue("video", media.getId()));
      }
      mixPanelData.put("license_id",
          MixPanelUtils.formatPropertyValue("license",
              SessionManager.getInstance().getSelectedLicenseId(context)));
      // As with link sharing, a video must have a MOBILE format or this dereference fails.
      if (StringUtils.isNotBlank(MediaUtils.getFormatByName(media, MediaFormatType.MOBILE)
          .getUrl())) {
        mixPanelData.put("video_url",
            MediaUtils.getFormatByName(media, MediaFormatType.MOBILE).getUrl());
      }
      mixPanelData.put("platform", "unknown");
      mixPanelData.put("status", "unknown");

      MixPanelUtils.trackEvent(context, "Video Share", mixPanelData);
    }
  }
}
