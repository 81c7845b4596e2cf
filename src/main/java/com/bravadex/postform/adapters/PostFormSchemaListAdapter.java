/*
 * Lists Schema items in a RecyclerView, one text row per schema name. onCreateViewHolder inflates
 * each row with the activity's inflater and caches the name view in a ViewHolder. onBindViewHolder
 * writes each schema's name into that view.
 */
package com.bravadex.postform.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravadex.android.sharedcomponents.adapters.RecyclerArrayAdapter;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.postform.R;
import com.bravadex.sdk.dto.Post;
import com.bravadex.sdk.dto.PostSetData;
import com.bravadex.sdk.dto.Schema;

public class PostFormSchemaListAdapter extends RecyclerArrayAdapter<Schema, PostFormSchemaListAdapter.ViewHolder> {

    private final Activity context;
    private final Post post;

    public PostFormSchemaListAdapter(Activity context, PostSetData postSetData) {
        this.context = context;
        // Keeps the first post of the given set, cast to Post, so the set must hold at least one
        // post when the adapter is built.
        this.post = (Post) postSetData.getPosts().get(0);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Schema schema = getItem(position);
        // A null schema is skipped, leaving the row with the name from its previous binding.
        if (schema != null) {
            holder.schemaName.setText(schema.getName());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_post_form_schema_item, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView schemaName;

        public ViewHolder(View view) {
            super(view);
            schemaName = ViewUtils.findViewById(view, R.id.post_form_schema_name);
        }
    }
}
