/*
 * Lists Facebook mentions as rows with a name and an optional avatar image. getView reuses
 * recycled rows through a Holder stored in the view tag and sets the name. It loads the avatar
 * through Picasso only when the picture, its data and its URL are all present; otherwise the
 * avatar view is removed from the layout with GONE.
 */
package com.bravadex.postform.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravadex.caffeine.ViewUtils;
import com.bravadex.postform.R;
import com.bravadex.sdk.dto.FacebookMention;
import com.squareup.picasso.Picasso;

public class PostFormFacebookMentionsAdapter extends ArrayAdapter<FacebookMention> {

    private final Activity context;

    public PostFormFacebookMentionsAdapter(Activity context) {
        super(context, R.layout.item_post_form_facebook_mention);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(R.layout.item_post_form_facebook_mention, parent, false);
            holder = new Holder();
            holder.avatar = ViewUtils.findViewById(convertView, R.id.post_form_facebook_mention_avatar);
            holder.name = ViewUtils.findViewById(convertView, R.id.post_form_facebook_mention_name);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        FacebookMention mention = getItem(position);
        if (mention != null) {
            holder.name.setText(mention.getName());

            // Visibility is set in both branches because a recycled row may have been shown or
            // hidden for an earlier mention. Each link of the picture chain is checked before it
            // is used, so a missing piece hides the avatar instead of failing.
            if (mention.getPicture() != null
                    && mention.getPicture().getData() != null
                    && mention.getPicture().getData().getUrl() != null) {
                holder.avatar.setVisibility(View.VISIBLE);
                // Picasso fetches the URL asynchronously and puts the result into the avatar view,
                // using the activity as its context.
                Picasso.with(context)
                        .load(mention.getPicture().getData().getUrl())
                        .into(holder.avatar);
            } else {
                holder.avatar.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    class Holder {
        public ImageView avatar;
        public TextView name;
    }
}
