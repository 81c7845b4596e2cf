/*
 * Shows license choices in a RecyclerView, one row per License with its name. onCreateViewHolder
 * inflates the license row and wraps it in LicenseViewHolder, which looks up the name view once
 * per row. onBindViewHolder then shows or hides that view for each item.
 */
package com.bravadex.postform.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravadex.android.sharedcomponents.adapters.RecyclerArrayAdapter;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.postform.R;
import com.bravadex.sdk.dto.License;

import org.apache.commons.lang3.StringUtils;

/**
 * Adapter to display License options
 */
public class PostFormLicenseSelectorAdapter extends RecyclerArrayAdapter<License, PostFormLicenseSelectorAdapter.LicenseViewHolder> {

    @Override
    public PostFormLicenseSelectorAdapter.LicenseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_post_form_license,
                parent, false);
        return new LicenseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PostFormLicenseSelectorAdapter.LicenseViewHolder holder, int position) {
        // A null item or a blank name hides the name with GONE, so the row collapses. Both
        // branches set visibility because holders are reused across positions and may still be
        // hidden from an earlier bind.
        if (getItem(position) != null) {
            if (StringUtils.isNotBlank(getItem(position).getName())) {
                holder.licenseName.setVisibility(View.VISIBLE);
                holder.licenseName.setText(getItem(position).getName());
            } else {
                holder.licenseName.setVisibility(View.GONE);
            }
        } else {
            holder.licenseName.setVisibility(View.GONE);
        }
    }

    // ViewHolder pattern
    static class LicenseViewHolder extends RecyclerView.ViewHolder {

        TextView licenseName;

        public LicenseViewHolder(View itemView) {
            super(itemView);
            // The lookup happens once here, when the holder is created, and every later bind
            // reuses the stored view.
            licenseName = ViewUtils.findViewById(itemView, R.id.post_form_license_name);
        }

    }

}
