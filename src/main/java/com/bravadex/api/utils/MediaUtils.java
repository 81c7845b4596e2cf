package com.bravadex.api.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.MimeTypeMap;

import com.bravadex.android.utils.Lists;
import com.bravadex.android.utils.MediaType;
import com.bravadex.android.utils.XLog;
import com.bravadex.caffeine.ToastUtils;
import com.bravadex.sdk.dto.ImageSize;
import com.bravadex.sdk.dto.InstagramMediaData;
import com.bravadex.sdk.dto.InstagramMediaUrls;
import com.bravadex.sdk.dto.InstagramMonitoringObject;
import com.bravadex.sdk.dto.Media;
import com.bravadex.sdk.dto.MediaFormat;
import com.bravadex.sdk.dto.ShareUgcMeta;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Methods for dealing with attached media and mime types
 */
public class MediaUtils {

    /**
     * Returns true if the media object is of type video and its original format has a content
     * type that starts with "video".
     */
    public static boolean isActuallyAVideo(@NonNull Media media) {
        // Both checks are needed: the type alone can say video while the original format has
        // another content type. A missing original format gives false.
        return StringUtils.equalsIgnoreCase(MediaType.VIDEO.toString(), media.getType()) && getFormatByName(media, MediaFormatType.ORIGINAL) != null && StringUtils.startsWith(getFormatByName(media, MediaFormatType.ORIGINAL).getContentType(), "video");
    }

    /**
     * Returns the URL for an image to be displayed on the screen directly (not a thumbnail
     * for a viewer to open).  Checks the large, original, medium, small and extra_large sizes
     * in that order, then falls back to the media source.
     *
     * @param media the metadata object containing the URL.
     * @return the URL for the image to be viewed.
     */
    public static String getImageURL(Media media) {
        // Returns "" rather than null. The source fallback is only tried when the images map
        // exists.
        String imageURL = "";
        LinkedHashMap<String, ImageSize> images = media.getImagesForTypeImage();
        if (media.getImagesForTypeImage() != null) {
            // A size with a blank URL is treated as absent, so the next size in the order is
            // tried.
            if (images.get("large") != null && StringUtils.isNotBlank(images.get("large").getUrl())) {
                imageURL = images.get("large").getUrl();
            } else if (images.get("original") != null && StringUtils.isNotBlank(images.get("original").getUrl())) {
                imageURL = images.get("original").getUrl();
            } else if (images.get("medium") != null && StringUtils.isNotBlank(images.get("medium").getUrl())) {
                imageURL = images.get("medium").getUrl();
            } else if (images.get("small") != null && StringUtils.isNotBlank(images.get("small").getUrl())) {
                imageURL = images.get("small").getUrl();
            } else if (images.get("extra_large") != null && StringUtils.isNotBlank(images.get("extra_large").getUrl())) {
                imageURL = images.get("extra_large").getUrl();
            } else if (StringUtils.isNotBlank(media.getSource())) {
                imageURL = media.getSource();
            }
        }
        return imageURL;
    }


    /**
     * Returns imageSize url for Original size of Media images
     *
     * @param media the metadata object containing the image url
     * @return image URL for Original size, Null otherwise
     */
    @Nullable
    public static String getOriginalImageSizeURL(Media media) {
        // Unlike getImageURL, this returns null rather than "" and has no fallback.
        String imageURL = null; // containing the original image size
        LinkedHashMap<String, ImageSize> images = media.getImagesForTypeImage();
        if (images != null) {
            if (images.get("original") != null && StringUtils.isNotBlank(images.get("original").getUrl())) {
                imageURL = images.get("original").getUrl();
            }
        }
        return imageURL;
    }

    /**
     * Returns the URL for thumbnail.
     *
     * @param media The metadata object containing the URL.
     * @return The URL for the thumbnail, or an empty string if none is found
     */
    public static String getVideoThumbnailURL(Media media) {
        String imageURL = "";
        // Returns "" when there is no thumbnail format or its URL is blank.
        if (getFormatByName(media, MediaFormatType.THUMBNAIL) != null && StringUtils.isNotBlank(getFormatByName(media, MediaFormatType.THUMBNAIL).getUrl())) {
            imageURL = getFormatByName(media, MediaFormatType.THUMBNAIL).getUrl();
        }
        return imageURL;
    }

    /**
     * Gets the format object for the given format type.  Returns null if it isn't found.
     */
    public static MediaFormat getFormatByName(Media media, MediaFormatType mediaFormatType) {
        List<MediaFormat> formats = media.getFormats();
        MediaFormat correctFormat = null;
        if (formats != null) {
            for (MediaFormat format : formats) {
                // The whole list is scanned, so if several formats share a profile the last one
                // wins. Case is ignored, so MOBILE matches "mobile".
                if (StringUtils.equalsIgnoreCase(mediaFormatType.toString(), format.getProfile())) {
                    correctFormat = format;
                }
            }
        }
        return correctFormat;
    }

    /**
     * Gets the format object for the given format type.  Returns null if it isn't found.
     */
    public static MediaFormat getFormatByName(ShareUgcMeta media, MediaFormatType mediaFormatType) {
        // Same lookup as the Media overload, applied to ShareUgcMeta.
        List<MediaFormat> formats = media.getFormats();
        MediaFormat correctFormat = null;
        if (formats != null) {
            for (MediaFormat format : formats) {
                if (StringUtils.equalsIgnoreCase(mediaFormatType.toString(), format.getProfile())) {
                    correctFormat = format;
                }
            }
        }
        return correctFormat;
    }

    /**
     * Returns the mime type for a file at the given path or null if not found.
     *
     * @param filePath the path to the file (must be a file, not a URL)
     * @return Mime type or null if not found
     */
    @Nullable
    public static String getMimeType(String filePath) {
        String mimeType = null;
        // Only the text after the last "/" is used, so a dot in a directory name isn't read as the
        // extension. A path with no "/" is used whole.
        String shortFileName = StringUtils.contains(filePath, "/") ? StringUtils.substringAfterLast(filePath, "/") : filePath;
        String extension = FilenameUtils.getExtension(shortFileName);
        MimeTypeMap map = MimeTypeMap.getSingleton();
        mimeType = map.getMimeTypeFromExtension(extension);
        return mimeType;
    }

    @NonNull
    public static Media instagramDataToVideoMediaObject(InstagramMediaData data) {
        // Builds a video Media with a mobile format and a thumbnail format. Profiles are
        // lowercased so they match what getFormatByName and playVideo look up.
        Media m = new Media();
        m.setType(MediaType.VIDEO.toString());

        MediaFormat mobileFormat = new MediaFormat();
        mobileFormat.setProfile(MediaFormatType.MOBILE.toString().toLowerCase());
        InstagramMediaUrls videos = data.getVideos();
        // The low-bandwidth video is preferred, and standard resolution is used otherwise.
        if(videos.getLowBandwidth()!=null) {
            mobileFormat.setUrl(videos.getLowBandwidth().getUrl());
        } else {
            mobileFormat.setUrl(videos.getStandardResolution().getUrl());
        }

        MediaFormat thumbnail = new MediaFormat();
        thumbnail.setProfile(MediaFormatType.THUMBNAIL.toString().toLowerCase());
        InstagramMediaUrls imageUrls = data.getImages();
        // Thumbnail order: low bandwidth, then standard resolution, then low resolution.
        if(imageUrls.getLowBandwidth()!=null) {
            thumbnail.setUrl(imageUrls.getLowBandwidth().getUrl());
        } else if (imageUrls.getStandardResolution()!=null) {
            thumbnail.setUrl(imageUrls.getStandardResolution().getUrl());
        } else {
            thumbnail.setUrl(imageUrls.getLowResolution().getUrl());
        }

        m.setFormats(Lists.newArrayList(mobileFormat, thumbnail));
        return m;
    }

    public static Media instagramDataToImageMediaObject(InstagramMonitoringObject data) {
        Media m = new Media();
        m.setType(MediaType.IMAGE.toString());
        // A single "original" image is built from the parent shortcode. getImageURL and
        // getOriginalImageSizeURL read this key.
        String url = "https://instagram.com/p/"+data.getMeta().getParentShortcode()+"/media/?size=l";
        Map<String,ImageSize> imageUrls = new LinkedHashMap<>();
        ImageSize imageSize = new ImageSize();
        imageSize.setUrl(url);
        imageUrls.put("original", imageSize);
        // The map was created as a LinkedHashMap just above, so this cast holds.
        m.setImagesForTypeImage((LinkedHashMap<String, ImageSize>) imageUrls);
        return m;
    }

    /**
     * Plays a video from a metadata object
     *
     * @param context
     * @param media The metadata object.
     */
    public static void playVideo(Context context, Media media) {
        // A mobile format with a non-blank URL is required. Otherwise a toast is shown and nothing
        // is launched.
        if (context == null || media == null || getFormatByName(media, MediaFormatType.MOBILE) == null || StringUtils.isBlank(getFormatByName(media, MediaFormatType.MOBILE).getUrl())) {
            ToastUtils.quickToast(context, "Could not play this video.  No mobile format URL found in metadata.");
            return;
        }

        String mediaUrl = getFormatByName(media, MediaFormatType.MOBILE).getUrl();
        Uri uri;
        // For local media, this url points to a local file
        if (media.localVersion) {
            // Local paths become file URIs, because Uri.parse on a bare path would give no scheme.
            uri = Uri.fromFile(new File(mediaUrl));
        } else {
            uri = Uri.parse(mediaUrl);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/mp4");//Force load in a video viewer
        // Checks that some installed app handles the intent, since startActivity throws
        // ActivityNotFoundException when none does.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            ToastUtils.quickToast(context, "Could not play this video.  You do not have an app installed to play it.");
            XLog.w("Error: Failed to play video, because an application is not available to play it.");
        }
    }
}
