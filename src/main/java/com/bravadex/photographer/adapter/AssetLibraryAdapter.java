/*
 * Shows Media items in four row layouts (folder, image, video and generic file), choosing one per
 * position from the item's type. getItemViewType decides the kind. getView uses it both to inflate
 * or reuse a layout, with a matching view holder stored as the view's tag, and to pick the show
 * method that fills it. Images and remote video thumbnails are loaded through Picasso, while local
 * video thumbnails are decoded on the spot. Image and video tiles get a brief pressed highlight
 * when touched. Videos can be turned off at construction, in which case they fall into the file
 * layout.
 */
package com.bravadex.photographer.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravadex.android.sharedcomponents.utils.FileTypeUtils;
import com.bravadex.android.style.utils.FontUtils;
import com.bravadex.android.utils.MediaType;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.utils.MediaUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.photographer.internal.lib.R;
import com.bravadex.sdk.dto.Media;
import com.squareup.picasso.Picasso;

import org.apache.commons.lang3.StringUtils;

public class AssetLibraryAdapter extends ArrayAdapter<Media> {

    /**
     * These ids stay within 0..3, matching getViewTypeCount, as the list's view recycling requires
     * view types from 0 to count minus one.
     */
    private static final int ITEM_VIEW_TYPE_FOLDER = 0;
    private static final int ITEM_VIEW_TYPE_IMAGE = 1;
    private static final int ITEM_VIEW_TYPE_VIDEO = 2;
    private static final int ITEM_VIEW_TYPE_FILE = 3;

    private final LayoutInflater inflater;
    private final Activity context;
    /**
     * When true, items that would be videos get the file layout and its icon instead of a
     * thumbnail.
     */
    private boolean disableVideos = false;

    public AssetLibraryAdapter (Activity context, boolean disableVideos) {
        // getView is overridden and inflates its own layouts, so this resource id is not what rows
        // are built from.
        super(context, R.layout.gallery_item_image);
        this.context = context;
        this.disableVideos = disableVideos;
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public int getViewTypeCount() {
        // Must equal the number of ITEM_VIEW_TYPE constants so the list keeps a separate recycle
        // pool for each layout.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Defaults to file: a null item, an unrecognised type, or a video while disableVideos is
        // set all end here. Folder and image are matched against the type string
        // case-insensitively, and the video test is MediaUtils.isActuallyAVideo. For example, type
        // "Image" gives 1, and a video with disableVideos true gives 3.
        int ret = ITEM_VIEW_TYPE_FILE;
        Media media = getItem(position);
        if (media != null) {
            if (StringUtils.equalsIgnoreCase(MediaType.FOLDER.toString(), media.getType())) {
                ret = ITEM_VIEW_TYPE_FOLDER;
            } else if (StringUtils.equalsIgnoreCase(MediaType.IMAGE.toString(), media.getType())) {
                ret = ITEM_VIEW_TYPE_IMAGE;
            } else if (MediaUtils.isActuallyAVideo(media) && !disableVideos) {
                ret = ITEM_VIEW_TYPE_VIDEO;
            }
        }
        return ret;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type is computed once and reused for inflating, casting the holder and binding, so
        // all three agree for this position.
        final int itemViewType = getItemViewType(position);
        FolderViewHolder folderViewHolder = null;
        ImageViewHolder imageViewHolder = null;
        VideoViewHolder videoViewHolder = null;
        FileViewHolder fileViewHolder = null;

        // Inflate view or recycle if it exists
        if (convertView == null) {
            // A new view gets the layout and holder for its type. The holder is stored as the tag
            // so a later reuse skips the view lookups.
            if (itemViewType == ITEM_VIEW_TYPE_FOLDER) {
                convertView = inflater.inflate(R.layout.folder_item, parent, false);
                folderViewHolder = new FolderViewHolder(convertView);
                convertView.setTag(folderViewHolder);
            } else if (itemViewType == ITEM_VIEW_TYPE_IMAGE) {
                convertView = inflater.inflate(R.layout.gallery_item_image, parent, false);
                imageViewHolder = new ImageViewHolder(convertView);
                convertView.setTag(imageViewHolder);
            } else if (itemViewType == ITEM_VIEW_TYPE_VIDEO) {
                convertView = inflater.inflate(R.layout.gallery_item_video, parent, false);
                videoViewHolder = new VideoViewHolder(convertView);
                convertView.setTag(videoViewHolder);
            } else {
                convertView = inflater.inflate(R.layout.gallery_item_file, parent, false);
                fileViewHolder = new FileViewHolder(convertView);
                convertView.setTag(fileViewHolder);
            }
        } else {
            // A reused view comes from the pool of the same view type, so casting its tag to that
            // type's holder holds. Image and video bitmaps are cleared first so the previous
            // item's picture is not shown while the new one loads, and the image view is tagged
            // with the current position.
            if (itemViewType == ITEM_VIEW_TYPE_FOLDER) {
                folderViewHolder = (FolderViewHolder) convertView.getTag();
            } else if (itemViewType == ITEM_VIEW_TYPE_IMAGE) {
                imageViewHolder = (ImageViewHolder) convertView.getTag();
                imageViewHolder.image.setImageBitmap(null);
                imageViewHolder.image.setTag(Integer.valueOf(position));
            } else if (itemViewType == ITEM_VIEW_TYPE_VIDEO) {
                videoViewHolder = (VideoViewHolder) convertView.getTag();
                videoViewHolder.videoImage.setImageBitmap(null);
                videoViewHolder.videoImage.setTag(Integer.valueOf(position));
            } else {
                fileViewHolder = (FileViewHolder) convertView.getTag();
            }
        }

        // Inject data or update if convertView is recycled
        Media media = getItem(position);
        if (media != null) {
            // An exception while filling a row is logged together with the media, and the row is
            // returned as it stands instead of the exception leaving getView.
            try {
                if (itemViewType == ITEM_VIEW_TYPE_FOLDER) {
                    showFolder(folderViewHolder, media);
                } else if (itemViewType == ITEM_VIEW_TYPE_IMAGE) {
                    showImage(imageViewHolder, media, convertView);
                } else if (itemViewType == ITEM_VIEW_TYPE_VIDEO) {
                    showVideo(videoViewHolder, media, convertView);
                } else {
                    showFile(fileViewHolder, media);
                }
            } catch (Exception e) {
                XLog.e("Failed to show media object [" + media + "]", e);
            }
        }

        return convertView;
    }


    protected void showFolder(FolderViewHolder holder, Media media) {
        // Local folders are hidden with INVISIBLE, which keeps their space in the layout. Only
        // remote folders show a name, taken from their metadata.
        if (media.localVersion) {
            holder.folderView.setVisibility(View.INVISIBLE);
        } else {
            holder.folderView.setVisibility(View.VISIBLE);
            holder.folderName.setText(media.getMediaMetaData().getName());
        }
    }

    private void showImage(final ImageViewHolder holder, Media media, final View convertView) {
        holder.fileName.setText(FileTypeUtils.getMediaCaption(media));

        String url = MediaUtils.getImageURL(media);
        if (StringUtils.isNotBlank(url)) {
            if (media.localVersion) {
                url = "file://" + url;
            }
            Picasso.with(context.getApplicationContext())
                    .load(url)
                    .resizeDimen(R.dimen.picasso_gallery_image, R.dimen.picasso_gallery_image)
                    .centerInside()
                    .placeholder(R.drawable.gallery_placeholder)
                    .into(holder.image);

            showTouchStateBackgroundOnClick(holder.image, convertView, holder.fileName);
        } else {
            // Cancelling first stops a request started for this reused view's earlier item from
            // landing after the image is cleared.
            Picasso.with(context.getApplicationContext()).cancelRequest(holder.image);
            holder.image.setImageDrawable(null);
        }
    }

    private void showVideo(final VideoViewHolder holder, Media media, final View convertView) {
        holder.fileName.setText(FileTypeUtils.getMediaCaption(media));
        // Cancels any earlier request on this reused view up front. The local branch sets the
        // bitmap directly, and a pending Picasso load could otherwise still deliver the old result
        // over it.
        Picasso.with(context.getApplicationContext()).cancelRequest(holder.videoImage);

        String url = MediaUtils.getVideoThumbnailURL(media);
        if (StringUtils.isNotBlank(url)) {
            // Restores the colours captured when the holder was built, because a blank-URL item
            // greys the name and this view may have shown one before.
            holder.fileName.setTextColor(holder.defaultFileNameColors);
            String mediaThumbnailUrl = url;
            if (media.localVersion) {
                if (StringUtils.isNotBlank(mediaThumbnailUrl)) {
                    // For local videos the thumbnail URL is a file path. The
                    // thumbnail is decoded synchronously on the calling thread, and a null result
                    // just leaves the image empty.
                    Bitmap bMap = ThumbnailUtils.createVideoThumbnail(mediaThumbnailUrl, MediaStore.Video.Thumbnails.MINI_KIND);
                    holder.videoImage.setImageBitmap(bMap);
                }
            } else {
                Picasso.with(context.getApplicationContext())
                        .load(url)
                        .resizeDimen(R.dimen.picasso_gallery_image, R.dimen.picasso_gallery_image)
                        .centerInside()
                        .placeholder(R.drawable.gallery_placeholder)
                        .into(holder.videoImage);
            }

            showTouchStateBackgroundOnClick(holder.videoImage, convertView, holder.fileName);
        } else {
            // With no thumbnail URL the image is cleared and the file name is greyed.
            holder.videoImage.setImageDrawable(null);
            holder.fileName.setTextColor(FontUtils.getColor(context, R.color.grey));
        }
    }

    private void showFile(final FileViewHolder holder, Media media) {
        holder.fileName.setText(FileTypeUtils.getMediaCaption(media));

        FileTypeUtils.FileType fileType = FileTypeUtils.getFileType(media);
        int icon = FileTypeUtils.getIcon(fileType);

        // getIcon returns an int, which TextView.setText treats as a string resource id, so the
        // icon is shown as text from that resource.
        holder.icon.setText(icon);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void showTouchStateBackgroundOnClick(final ImageView clickableImage, final View convertView, final TextView fileName) {
        // Sets the image's touch listener again on each bind. Any action other than ACTION_DOWN,
        // such as UP, MOVE or CANCEL, removes the border and pressed state at once. Returning
        // false leaves the event unconsumed, so the view's own touch handling, including clicks,
        // still runs.
        clickableImage.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // Give the asset a border and show the filename as pressed, then reset after a short delay.
                    convertView.setBackgroundResource(R.drawable.media_border_background);
                    fileName.setPressed(true);
                    final Handler handler = new Handler(Looper.getMainLooper());

                    Runnable r = new Runnable() {
                        @Override public void run() {
                            // Background resource 0 removes the border drawable; this runs 500
                            // milliseconds after the press on the main looper.
                            convertView.setBackgroundResource(0);
                            fileName.setPressed(false);
                        }
                    };

                    handler.postDelayed(r, 500);
                } else {
                    convertView.setBackgroundResource(0);
                    fileName.setPressed(false);
                }

                return false;
            }
        });
    }

    class FolderViewHolder {
        View folderView;
        TextView folderName;

        FolderViewHolder(View v) {
            folderView = ViewUtils.findViewById(v, R.id.folder_view);
            folderName = ViewUtils.findViewById(v, R.id.folder_name);
        }
    }

    class ImageViewHolder {
        ImageView image;
        TextView fileName;

        ImageViewHolder(View v) {
            image = ViewUtils.findViewById(v, R.id.media_image);
            fileName = ViewUtils.findViewById(v, R.id.image_file_name);
            // The file name is made visible in every image tile, whatever visibility the layout
            // gives it.
            fileName.setVisibility(View.VISIBLE);
        }
    }

    class VideoViewHolder {
        ImageView videoImage;
        TextView playVideoIcon;
        TextView fileName;
        ColorStateList defaultFileNameColors;

        VideoViewHolder(View v) {
            videoImage = ViewUtils.findViewById(v, R.id.media_video_image);
            playVideoIcon = ViewUtils.findViewById(v, R.id.img_queue_video_play_icon);
            fileName = ViewUtils.findViewById(v, R.id.video_file_name);
            // The name's original colours are saved once, at creation, so showVideo can restore
            // them after greying the name for an item with no thumbnail.
            defaultFileNameColors = fileName.getTextColors();
            // getDimension returns the value already converted to pixels for the screen, so it is
            // applied with COMPLEX_UNIT_PX.
            playVideoIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.percocon_medium));
        }
    }

    class FileViewHolder {
        TextView icon;
        TextView fileName;

        FileViewHolder(View v) {
            icon = ViewUtils.findViewById(v, R.id.gallery_item_icon);
            fileName = ViewUtils.findViewById(v, R.id.item_file_name);
        }
    }

}
