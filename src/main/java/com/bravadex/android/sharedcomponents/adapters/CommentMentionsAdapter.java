/*
 * Shows candidate users as rows of avatar and name in a mention suggestion list, highlighting the
 * typed query within each name through HighlightUtils. The caller sets the query with
 * setCurrentQuery, and getView reads it for every row, so it must be updated whenever the query
 * changes. Rows are recycled through a Holder kept in the view's tag.
 */
package com.bravadex.android.sharedcomponents.adapters;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravadex.android.sharedcomponents.R;
import com.bravadex.android.style.utils.FontUtils;
import com.bravadex.android.style.utils.HighlightUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.sdk.dto.LicenseUserInfo;
import com.bravadex.sdk.dto.User;
import com.squareup.picasso.Picasso;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Populates a comment's mentions list with data when tagging people in a comment
 */
public class CommentMentionsAdapter extends ArrayAdapter<LicenseUserInfo> {

    private Activity activity;
    private HighlightUtils highlightUtils;
    private String currentQuery;

    public CommentMentionsAdapter(Activity activity) {
        super(activity, R.layout.item_comment_mention);
        this.activity = activity;
        highlightUtils = new HighlightUtils(activity);
    }

    /**
     * Set the current query so we can highlight the search text in the user name
     */
    public void setCurrentQuery(String currentQuery) {
        // The query is lower-cased with Locale.US, so the result does not depend on the device
        // locale; the argument must not be null, since toLowerCase is called on it.
        this.currentQuery = currentQuery.toLowerCase(Locale.US);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_comment_mention, parent, false);
            holder = new Holder();
            holder.avatar = ViewUtils.findViewById(convertView, R.id.user_avatar);
            holder.name = ViewUtils.findViewById(convertView, R.id.user_name);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // A row whose entry or user is null keeps whatever its recycled view last showed.
        LicenseUserInfo user = getItem(position);
        if (user != null && user.getUser() != null) {
            User theUser = user.getUser();
            // The SPANNABLE buffer type makes getText() return a Spannable, which the highlighter
            // can mark in place.
            holder.name.setText(theUser.getName(), TextView.BufferType.SPANNABLE);

            //highlight the search text in the user name
            highlightUtils.highlightSearchQueryInUserName(holder.name.getText(), currentQuery);

            // Without a photo URL the avatar is hidden, so a recycled row does not keep another
            // user's picture.
            if (StringUtils.isNotBlank(theUser.getPhotoUrl())) {
                holder.avatar.setVisibility(View.VISIBLE);
                Picasso.with(activity).load(theUser.getPhotoUrl())
                        .placeholder(new ColorDrawable(FontUtils.getColor(activity, R.color.transparent_black_20p)))
                        .into(holder.avatar);
            } else {
                holder.avatar.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    public class Holder {
        public ImageView avatar;
        public TextView name;
    }
}
