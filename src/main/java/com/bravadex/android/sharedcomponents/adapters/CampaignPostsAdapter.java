/*
 * Shows posts in a list, one item_post row per post, filled by the PostV5View inside the row. The
 * divider line is hidden only on the last row, so the list ends without a trailing separator.
 */
package com.bravadex.android.sharedcomponents.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.bravadex.android.sharedcomponents.R;
import com.bravadex.android.style.widgets.PostV5View;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.sdk.dto.PostV5Data;

public class CampaignPostsAdapter extends ArrayAdapter<PostV5Data> {

    private final LayoutInflater inflater;

    public CampaignPostsAdapter(Activity context) {
        super(context, R.layout.item_post);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_post, parent, false);
        }

        PostV5Data postV5Data = getItem(position);
        if (postV5Data != null) {
            PostV5View postV5View = ViewUtils.findViewById(convertView, R.id.post_view);
            postV5View.populate(postV5Data, true);

            // With 5 items, position 4 gives getCount() == 5 == 4 + 1, so only that row hides its
            // divider; the else branch restores the divider on a row recycled from a former last
            // position.
            if (getCount() == position + 1) {
                convertView.findViewById(R.id.divider_line).setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.divider_line).setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }
}
