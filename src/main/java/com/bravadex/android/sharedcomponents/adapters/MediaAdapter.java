/*
 * Shows media thumbnails backed by the given list, loading image or video preview URLs with
 * Picasso and showing a play icon over videos. Tapping a thumbnail opens AssetActivity with that
 * item and the license uid. Each row carries a MediaViewHolder whose click listener reads the
 * holder's position field. getView updates that field on every bind, so a recycled view opens the
 * item it currently shows.
 */
package com.bravadex.android.sharedcomponents.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravadex.android.sharedcomponents.R;
import com.bravadex.android.sharedcomponents.ui.AssetActivity;
import com.bravadex.android.sharedcomponents.utils.PercolateIntentExtrasKeys;
import com.bravadex.android.style.utils.FontUtils;
import com.bravadex.android.utils.MediaType;
import com.bravadex.api.utils.MediaUtils;
import com.bravadex.sdk.dto.Media;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MediaAdapter extends BaseAdapter {

    private Activity context;
    private String licenseUid;
    private List<Media> mediaList;

    public MediaAdapter(Activity context, List<Media> mediaList, String licenseUid) {
        this.context = context;
        this.mediaList = mediaList;
        this.licenseUid = licenseUid;
    }

    @Override
    public int getCount() {
        return mediaList.size();
    }

    @Override
    public Media getItem(final int position) {
        return mediaList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Each media id must be a decimal string that fits in a long; otherwise parseLong throws
        // NumberFormatException.
        return Long.parseLong(mediaList.get(position).getId());
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        MediaViewHolder holder;
        if (convertView == null) {
            holder = new MediaViewHolder();
            // The row is inflated without a parent, so it gets no layout params from the list.
            convertView = View.inflate(context, R.layout.item_image, null);

            holder.image = (ImageView) convertView.findViewById(R.id.item_media_thumbnail);
            holder.playIcon = (TextView) convertView.findViewById(R.id.item_media_video_play_icon);

            // The listener is attached only when the view is created; because it reads
            // holder.position at click time, it still opens the right item after rebinding.
            holder.image.setOnClickListener(holder.onClick);

            convertView.setTag(holder);
        } else {
            holder = (MediaViewHolder) convertView.getTag();
        }

        holder.position = position;
        showMediaThumbnail(getItem(position), holder);

        return convertView;
    }

    private void showMediaThumbnail(Media media, MediaViewHolder holder) {
        // A null item leaves the recycled row showing its previous content.
        if (media != null) {
            // The URL stays empty unless the media is an image or a video, which sends the code to
            // the branch that clears the image.
            String thumbnailUrl = "";

            // Reset the play icon, the view may be recycled from a video item
            holder.playIcon.setVisibility(View.GONE);
            // The image check runs first and ignores case; the video check is reached only for
            // media that is not of the image type.
            if (StringUtils.equalsIgnoreCase(media.getType(), MediaType.IMAGE.toString())) {
                thumbnailUrl = MediaUtils.getImageURL(media);
            } else if (MediaUtils.isActuallyAVideo(media)) {
                thumbnailUrl  = MediaUtils.getVideoThumbnailURL(media);
                holder.playIcon.setVisibility(View.VISIBLE);
            }

            if (StringUtils.isNotBlank(thumbnailUrl)) {
                Picasso.with(context)
                        .load(thumbnailUrl)
                        .placeholder(new ColorDrawable(FontUtils.getColor(context, R.color.grey)))
                        .fit()
                        .centerCrop()
                        .into(holder.image);
            } else {
                // Cancelling stops an earlier load for this recycled view from filling it after
                // the image has been cleared.
                Picasso.with(context).cancelRequest(holder.image);
                holder.image.setImageDrawable(null);
            }
        }
    }

    private class MediaViewHolder {
        private ImageView image;
        private int position;
        private TextView playIcon;

        private final View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                Intent intent = new Intent(context, AssetActivity.class);
                // getItem reads the list when the click happens, so the item must still be at that
                // index.
                intent.putExtra(PercolateIntentExtrasKeys.MEDIA, getItem(position));
                intent.putExtra(PercolateIntentExtrasKeys.LICENSE_UID, licenseUid);
                context.startActivity(intent);
                // The new activity fades in while the current one stays in place.
                context.overridePendingTransition(R.anim.fadein_300ms, R.anim.stay_out);

            }
        };

    }
}
