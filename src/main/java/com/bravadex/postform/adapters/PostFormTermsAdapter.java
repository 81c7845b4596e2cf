/*
 * Lists Term items in a RecyclerView as single text rows. onCreateViewHolder inflates a term row
 * and caches its name view in a static ViewHolder, and onBindViewHolder writes each term's name
 * into it.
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
import com.bravadex.sdk.dto.Term;

public class PostFormTermsAdapter extends RecyclerArrayAdapter<Term, PostFormTermsAdapter.ViewHolder> {

    private final Activity context;

    public PostFormTermsAdapter(Activity context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Term term = getItem(position);
        // A null term is skipped, so a reused holder keeps the name it last showed.
        if (term != null) {
            holder.termName.setText(term.getName());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_post_form_term_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Being a static nested class, the holder keeps no reference to the adapter.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView termName;

        public ViewHolder(View view) {
            super(view);
            termName = ViewUtils.findViewById(view, R.id.post_form_term_name);
        }
    }
}
