/*
 * Lists canned responses as rows showing a title and a body in an ArrayAdapter-backed list.
 * getView inflates a row only when no recycled view is offered. It caches the row's two text views
 * in a Holder stored as the view's tag, then rebinds both texts from the item at the requested
 * position.
 */
package com.bravadex.postform.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bravadex.caffeine.ViewUtils;
import com.bravadex.postform.R;
import com.bravadex.sdk.dto.CannedResponseData;

public class PostFormCannedResponsesAdapter extends ArrayAdapter<CannedResponseData> {

    private final Activity context;

    protected LayoutInflater layoutInflater;

    public PostFormCannedResponsesAdapter(Activity context) {
        super(context, R.layout.item_post_form_channel_item);
        this.context = context;
        layoutInflater = context.getLayoutInflater();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its Holder in the tag, so the id lookups run once per
        // inflated row and not on every scroll.
        Holder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_post_form_canned_response_item, parent, false);
            holder = new Holder();
            holder.title = ViewUtils.findViewById(convertView, R.id.post_form_canned_response_title);
            holder.body = ViewUtils.findViewById(convertView, R.id.post_form_canned_response_body);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        CannedResponseData cannedResponse = (CannedResponseData) getItem(position);
        // On a null item nothing is set, so the row keeps whatever title and body it showed for
        // its earlier position.
        if (cannedResponse != null) {
            holder.title.setText(cannedResponse.getTitle());
            holder.body.setText(cannedResponse.getBody());
        }

        return convertView;
    }

    class Holder {
        public TextView title;
        public TextView body;
    }
}
