/*
 * Builds one RecyclerView list that mixes platform header rows and channel rows, taken from a
 * single list of Objects in display order. getItemViewType treats a Platform item as a header and
 * anything else as a channel. onCreateViewHolder routes each type through overridable inflate and
 * holder-factory hooks. onBindViewHolder styles each row: headers get a name, an icon, supported
 * or unsupported colors and a top margin, and channels get a name, a color and a divider. Three
 * text colors are resolved once at construction and reused on every bind.
 */
package com.bravadex.postform.adapters;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravadex.android.sharedcomponents.adapters.RecyclerArrayAdapter;
import com.bravadex.android.style.utils.FontUtils;
import com.bravadex.android.style.utils.PlatformUtils;
import com.bravadex.api.utils.PicassoProxy;
import com.bravadex.caffeine.MiscUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.postform.R;
import com.bravadex.sdk.dto.ChannelV5;
import com.bravadex.sdk.dto.Platform;

import org.apache.commons.lang3.StringUtils;

public class PostFormPlatformChannelAdapter extends RecyclerArrayAdapter<Object, RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and compared in both onCreateViewHolder and
     * onBindViewHolder.
     */
    protected static final int ITEM_VIEW_TYPE_PLATFORM = 0;
    protected static final int ITEM_VIEW_TYPE_CHANNEL = 1;

    private final Activity activity;

    /**
     * Text colors resolved from resources once in the constructor, so binding a row does no
     * resource lookups.
     */
    private final int greyMedium;
    private final int black;
    private final int greyDark;


    public PostFormPlatformChannelAdapter(Activity activity) {
        this.activity = activity;

        greyMedium = FontUtils.getColor(activity, R.color.grey_medium);
        black = FontUtils.getColor(activity, R.color.black);
        greyDark = FontUtils.getColor(activity, R.color.grey_dark);
    }

    @Override
    public int getItemViewType(int position) {
        // Any item that is not a Platform counts as a channel, and onBindViewHolder casts it to
        // ChannelV5, so the list must hold only Platform and ChannelV5 objects.
        return getItem(position) instanceof Platform ? ITEM_VIEW_TYPE_PLATFORM : ITEM_VIEW_TYPE_CHANNEL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        if (viewType == ITEM_VIEW_TYPE_PLATFORM) {
            final View view = inflateView(parent, R.layout.item_post_form_platform_header);
            viewHolder = platformViewHolderFactory(view);
        } else {
            final View view = inflateView(parent, R.layout.item_post_form_channel_item);
            viewHolder = channelViewHolderFactory(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder pHolder, int position) {
        if (getItemViewType(position) == ITEM_VIEW_TYPE_PLATFORM) {
            PlatformHeaderViewHolder holder = (PlatformHeaderViewHolder) pHolder;
            Platform platform = (Platform) getItem(position);

            // Order matters here. showPlatformIcon sets the native icon color from the platform,
            // and greyOutIfPlatformIsUnsupported runs after it so that its grey can override that
            // color.
            showPlatformName(holder, platform);
            showPlatformIcon(holder, platform);
            greyOutIfPlatformIsUnsupported(holder, platform);
            removeTopMargin(holder, position);
        } else if (getItemViewType(position) == ITEM_VIEW_TYPE_CHANNEL) {
            ChannelViewHolder holder = (ChannelViewHolder) pHolder;
            ChannelV5 channel = (ChannelV5) getItem(position);

            holder.channelName.setText(channel.getName());
            greyOutIChannelIsUnsupported(holder, channel);
            removeChannelDivider(holder, position);
        }
    }

    /**************************************************************************
     * General methods
     *************************************************************************/

    /* Show platform name if it's not blank */
    private void showPlatformName(PlatformHeaderViewHolder holder, Platform platform) {
        if (StringUtils.isNotBlank(platform.getName())) {
            holder.platformName.setVisibility(View.VISIBLE);
            holder.platformName.setText(platform.getName());
        } else {
            // INVISIBLE rather than GONE keeps the name's space, so a header keeps the same height
            // when its name is blank.
            holder.platformName.setVisibility(View.INVISIBLE);
        }
    }

    /* Show platform icon for Native platforms or Custom Creative platforms */
    private void showPlatformIcon(PlatformHeaderViewHolder holder, Platform platform) {
        // Exactly one of the two icon views ends up shown: an ImageView loaded from a URL for
        // custom creative platforms, or a TextView whose text and color come from PlatformUtils by
        // platform name.
        if (platform.isCustomCreative()) {
            showCustomCreativePlatformIcon(holder, platform);
        } else {
            showNativePlatformIcon(holder, platform);
        }
    }

    /* Show platform icon for Custom Creative platforms */
    private void showCustomCreativePlatformIcon(PlatformHeaderViewHolder holder, Platform platform) {
        holder.customCreativePlatformIcon.setVisibility(View.VISIBLE);
        holder.nativePlatformIcon.setVisibility(View.GONE);

        // A blank icon URL leaves the image INVISIBLE, keeping its space, and nothing is loaded.
        // fit and centerInside scale the loaded image to the view's bounds without cropping it.
        if (StringUtils.isNotBlank(platform.iconUrl)) {
            new PicassoProxy(activity)
                    .load(platform.iconUrl)
                    .fit()
                    .centerInside()
                    .into(holder.customCreativePlatformIcon);
        } else {
            holder.customCreativePlatformIcon.setVisibility(View.INVISIBLE);
        }
    }

    /* Show platform icon for Native platforms */
    private void showNativePlatformIcon(PlatformHeaderViewHolder holder, Platform platform) {
        holder.customCreativePlatformIcon.setVisibility(View.GONE);
        holder.nativePlatformIcon.setVisibility(View.VISIBLE);

        String nativePlatformIcon = PlatformUtils.getIcon(activity, platform.getName());
        int nativePlatformColor = PlatformUtils.getColor(activity, platform.getName());

        holder.nativePlatformIcon.setText(nativePlatformIcon);
        holder.nativePlatformIcon.setTextColor(nativePlatformColor);
    }

    /* Grey out if platform is unsupported */
    private void greyOutIfPlatformIsUnsupported(PlatformHeaderViewHolder holder, Platform platform) {
        // Custom creative platforms are never greyed out and always get a black name. For other
        // platforms, support is checked by platform name. A supported platform has its icon color
        // set again because a recycled holder may still be grey from an unsupported one.
        if (!platform.isCustomCreative()) {
            String platformType = platform.getName();

            if (!PlatformUtils.isPlatformSupported(platformType)) {
                holder.nativePlatformIcon.setTextColor(greyMedium);
                holder.platformName.setTextColor(greyMedium);
            } else {
                int nativePlatformTypeIconColor = PlatformUtils.getColor(activity, platformType);
                holder.nativePlatformIcon.setTextColor(nativePlatformTypeIconColor);
                holder.platformName.setTextColor(black);
            }
        } else {
            holder.platformName.setTextColor(black);
        }
    }

    /* Remove margin if it is the top of the screen */
    private void removeTopMargin(PlatformHeaderViewHolder holder, int position) {
        // Fresh LinearLayout params replace the row's params on every bind, using full width and
        // wrapped height. Only position 0 gets no top margin; every later header gets 16dp
        // converted to pixels, which spaces out the platform groups.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        if (position == 0) {
            llp.setMargins(0, 0, 0, 0);
            holder.itemView.setLayoutParams(llp);
        } else {
            llp.setMargins(0, MiscUtils.dpToPx(activity, 16), 0, 0);
            holder.itemView.setLayoutParams(llp);
        }
    }

    // get rid of the divider line of the last channel

    /* Remove channel divider if item is the last one within a platform */
    private void removeChannelDivider(ChannelViewHolder holder, int position) {
        // Hides the divider under the last channel of each platform group. For items [Platform A,
        // ch1, ch2, Platform B, ch3], ch1 at 1 keeps its divider, ch2 at 2 loses it because item 3
        // is a Platform, and ch3 at 4 loses it as the last item. The end check comes first, so
        // getItem(position + 1) is never asked for an index past the end.
        if (position == getItemCount() - 1 || (getItem(position + 1) != null && getItem(position + 1) instanceof Platform)) {
            holder.dividerLine.setVisibility(View.GONE);
        } else {
            holder.dividerLine.setVisibility(View.VISIBLE);
        }
    }

    /* Grey out if channel is unsupported */
    private void greyOutIChannelIsUnsupported(ChannelViewHolder holder, ChannelV5 channel) {
        // A channel follows its own platform's support status. An unsupported native platform
        // greys the channel name with greyMedium, and every other case uses greyDark.
        if (!channel.platform.isCustomCreative()) {
            String platformType = channel.platform.getName();

            if (!PlatformUtils.isPlatformSupported(platformType)) {
                holder.channelName.setTextColor(greyMedium);
            } else {
                holder.channelName.setTextColor(greyDark);
            }
        } else {
            holder.channelName.setTextColor(greyDark);
        }
    }


    /**************************************************************************
     * Methods that subclasses can override
     *************************************************************************/

    protected PlatformHeaderViewHolder platformViewHolderFactory(View view) {
        // Subclasses can override these hooks to supply their own holders or views.
        // onBindViewHolder still casts holders to PlatformHeaderViewHolder and ChannelViewHolder,
        // so any replacement must extend them.
        return new PlatformHeaderViewHolder(view);
    }

    protected ChannelViewHolder channelViewHolderFactory(View view) {
        return new ChannelViewHolder(view);
    }

    protected View inflateView(ViewGroup viewGroup, @LayoutRes int resourceId) {
        // Inflating with attachToRoot false applies the parent's layout params but leaves adding
        // the view to the RecyclerView.
        return LayoutInflater.from(activity).inflate(resourceId, viewGroup, false);
    }


    /**************************************************************************
     * ViewHolders
     *************************************************************************/

    static public class ChannelViewHolder extends RecyclerView.ViewHolder {
        public TextView channelName;
        public View dividerLine;

        public ChannelViewHolder(View view) {
            super(view);
            channelName = ViewUtils.findViewById(view, R.id.post_form_channel_name);
            dividerLine = ViewUtils.findViewById(view, R.id.divider_line);
        }
    }

    static protected class PlatformHeaderViewHolder extends RecyclerView.ViewHolder {
        /**
         * Both icon views are looked up for every header, and showPlatformIcon decides which one
         * is visible.
         */
        public TextView nativePlatformIcon;
        public ImageView customCreativePlatformIcon;
        public TextView platformName;

        public PlatformHeaderViewHolder(View view) {
            super(view);
            nativePlatformIcon = ViewUtils.findViewById(view, R.id.post_form_native_platform_type_icon);
            customCreativePlatformIcon = ViewUtils.findViewById(view, R.id.post_form_custom_creative_platform_icon);
            platformName = ViewUtils.findViewById(view, R.id.post_form_platform_name);
        }
    }
}
