/*
 * Backs a grid of local gallery items held in its own list, using a video layout or an image
 * layout per item, with optional multi-selection. addAll replaces the list and clear empties it,
 * and each notifies the view. getView binds a row, and changeSelection flips an item's selected
 * flag and updates the tapped row through the holder stored on that view. Video thumbnails are
 * created once per item and cached on the item, while images are loaded from their SD-card path
 * through Picasso. getSelected collects the flagged items in list order.
 */
package com.bravadex.photographer.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravadex.android.utils.ImageUtils;
import com.bravadex.android.utils.MediaType;
import com.bravadex.android.utils.XLog;
import com.bravadex.photographer.internal.lib.R;
import com.bravadex.photographer.pojo.CustomGallery;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class LocalLibAdapter extends BaseAdapter {

    /**
     * Type ids 0 and 1, matching the count of 2 returned by getViewTypeCount.
     */
    private static final int ITEM_VIEW_TYPE_VIDEO = 0;
    private static final int ITEM_VIEW_TYPE_IMAGE = 1;

    private final ArrayList<CustomGallery> data = new ArrayList<>();
    private final LayoutInflater inflater;
    /**
     * Read when rows are bound. It decides whether a newly built row shows the selection
     * background and whether selection state is applied to the row. The background visibility is
     * set only when a row view is first created.
     */
    private boolean isActionMultiplePick;
    private final Context context;

    public LocalLibAdapter(Activity context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        CustomGallery galleryItem = (CustomGallery) data.get(position);
        // Only items whose media type is VIDEO use the video layout. Every other type is shown
        // with the image layout.
        return galleryItem.getMediaType() == MediaType.VIDEO ? ITEM_VIEW_TYPE_VIDEO : ITEM_VIEW_TYPE_IMAGE;
    }

    public int getCount() {
        return data.size();
    }

    public CustomGallery getItem(int position) {
        return data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public void setMultiplePick(boolean isMultiplePick) {
        this.isActionMultiplePick = isMultiplePick;
    }

    /**
     * Returns a new list holding the same item objects, or an empty list when nothing is selected.
     */
    public ArrayList<CustomGallery> getSelected() {
        ArrayList<CustomGallery> dataT = new ArrayList<>();

        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).isSelected()) {
                dataT.add(data.get(i));
            }
        }

        return dataT;
    }

    public void addAll(ArrayList<CustomGallery> files) {
        // The list is cleared before copying, so this replaces the data rather than appending. If
        // copying throws, for example on a null list, the error is logged, the data stays empty,
        // and the view is still notified.
        try {
            this.data.clear();
            this.data.addAll(files);
        } catch (Exception e) {
            XLog.e("Error adding items to LocalLibAdapter.", e);
        }

        notifyDataSetChanged();
    }

    public void changeSelection(View v, int position) {
        // v must be the row view that getView built for this position, because its tag is cast to
        // the holder for the item's type. The check mark and background are updated in place
        // without a full data-set refresh.
        CustomGallery item = data.get(position);
        item.setSelected(!item.isSelected());

        int itemViewType = getItemViewType(position);

        if (itemViewType == ITEM_VIEW_TYPE_VIDEO) {
            VideoViewHolder holder = (VideoViewHolder) v.getTag();
            holder.multiSelected.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
            holder.multiSelectedBG.setSelected(item.isSelected());
        } else {
            ImageViewHolder holder = (ImageViewHolder) v.getTag();
            holder.multiSelected.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
            holder.multiSelectedBG.setSelected(item.isSelected());
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageViewHolder imageViewHolder = null;
        VideoViewHolder videoViewHolder = null;
        int itemViewType = getItemViewType(position);

        // New rows look up their views once and keep them in a holder set as the tag.
        if (convertView == null) {
            if (itemViewType == ITEM_VIEW_TYPE_VIDEO) {
                convertView = this.inflater.inflate(R.layout.gallery_item_video, parent, false);
                videoViewHolder = new VideoViewHolder();
                videoViewHolder.videoImage = ((ImageView) convertView.findViewById(R.id.media_video_image));
                videoViewHolder.videoPlayIcon = ((TextView) convertView.findViewById(R.id.img_queue_video_play_icon));
                videoViewHolder.multiSelectedBG = ((ImageView) convertView.findViewById(R.id.img_queue_multi_selected_bg));
                videoViewHolder.multiSelected = convertView.findViewById(R.id.img_queue_multi_selected_checkmark);
                videoViewHolder.multiSelectedBG.setVisibility(this.isActionMultiplePick ? View.VISIBLE : View.GONE);
                convertView.setTag(videoViewHolder);
            } else {
                convertView = this.inflater.inflate(R.layout.gallery_item_image, parent, false);
                imageViewHolder = new ImageViewHolder();
                imageViewHolder.image = ((ImageView) convertView.findViewById(R.id.media_image));
                imageViewHolder.multiSelectedBG = ((ImageView) convertView.findViewById(R.id.img_queue_multi_selected_bg));
                imageViewHolder.multiSelected = convertView.findViewById(R.id.img_queue_multi_selected_checkmark);
                imageViewHolder.multiSelectedBG.setVisibility(this.isActionMultiplePick ? View.VISIBLE : View.GONE);
                convertView.setTag(imageViewHolder);
            }
        } else if (itemViewType == ITEM_VIEW_TYPE_VIDEO) {
            // Reused rows clear their bitmap so the previous item's picture does not show while
            // the new one loads.
            videoViewHolder = (VideoViewHolder) convertView.getTag();
            videoViewHolder.videoImage.setImageBitmap(null);
        } else {
            imageViewHolder = (ImageViewHolder) convertView.getTag();
            imageViewHolder.image.setImageBitmap(null);
        }

        try {
            CustomGallery item = data.get(position);

            if (itemViewType == ITEM_VIEW_TYPE_VIDEO) {
                // The thumbnail is generated from the item id on the calling thread only when none
                // is cached yet, and later binds of the same item reuse it. A null result is
                // stored as is, so the next bind tries again.
                if (item.getCachedVideoThumbnail() == null) {
                    Bitmap bitmap = ImageUtils.getVideoThumbnail(context, item.getId());
                    item.setCachedVideoThumbnail(bitmap);
                }

                videoViewHolder.videoImage.setImageBitmap(item.getCachedVideoThumbnail());
                // Selection state is applied only in multi-pick mode.
                if (isActionMultiplePick) {
                    videoViewHolder.multiSelected.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
                    videoViewHolder.multiSelectedBG.setSelected(item.isSelected());
                }
            } else {
                Picasso.with(this.context)
                        .load(new File(item.getSdCardPath()))
                        .resizeDimen(R.dimen.picasso_gallery_image, R.dimen.picasso_gallery_image)
                        .centerInside()
                        .placeholder(R.drawable.gallery_placeholder)
                        .into(imageViewHolder.image);

                if (isActionMultiplePick) {
                    imageViewHolder.multiSelected.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
                    imageViewHolder.multiSelectedBG.setSelected(item.isSelected());
                }
            }
        } catch (Exception e) {
            // Any failure while binding is logged, and the partly bound row is still returned.
            XLog.e("Error getting LocalLibAdapter view.", e);
        }

        return convertView;
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    public class ImageViewHolder {
        ImageView image;
        View multiSelected;
        ImageView multiSelectedBG;
    }

    public class VideoViewHolder {
        ImageView videoImage;
        TextView videoPlayIcon;
        View multiSelected;
        ImageView multiSelectedBG;
    }
}
