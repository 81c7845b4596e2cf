/*
 * Lists every license stored in SessionManager and hands the tapped one to a
 * LicenseSelectionInterface callback. setViewsAndListeners runs from onActivityCreated. It reads
 * the licenses once, binds a LicensesAdapter over that list to the activity's list view and
 * installs the click handler, which first clears the host activity's screen fade. Rows are
 * recycled through a ViewHolder and show the name plus either a Picasso thumbnail or an uppercase
 * initial.
 */
package com.bravadex.photographer.ui.fragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravadex.api.session.SessionManager;
import com.bravadex.photographer.interfaces.LicenseSelectionInterface;
import com.bravadex.photographer.internal.lib.R;
import com.bravadex.photographer.ui.BaseActivity;
import com.bravadex.sdk.dto.License;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * This Fragment Shows List of Licenses in Form Of List View
 *
 */

public class LicensesListFragment extends BaseFragments {


    /**
     * Must be set through setInterfaceCallback before the first tap, since the click handler calls
     * it without a null check.
     */
    private LicenseSelectionInterface licenseSelectionCallback;
    /**
     * Loaded once in setViewsAndListeners and not reloaded here; the adapter and the click handler
     * both index into it by row position.
     */
    private List<License> licensesData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Get our fragments layout
        return inflater.inflate(R.layout.fragment_multiple_license, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setViewsAndListeners();
    }

    @Override
    void setViewsAndListeners() {
        super.setViewsAndListeners();
        licensesData = SessionManager.getInstance().getLicensesData(getActivity()
                .getApplicationContext());

        // A missing list becomes empty, so the adapter reports a count of zero instead of
        // throwing.
        if (licensesData == null) licensesData = new ArrayList<>();

        LicensesAdapter adapter = new LicensesAdapter();

        // Looked up through the activity, so a layout holding licenses_list_view must already be
        // in the activity's hierarchy when onActivityCreated runs.
        ListView listView = (ListView) getActivity().findViewById(R.id.licenses_list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The row position indexes licensesData directly; the id argument is always 0 because
            // of getItemId and is ignored.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ((BaseActivity) getActivity()).screenFade(false); //remove the
                // screen fade for
                // whole fragment

                licenseSelectionCallback.getLicenceSelected(licensesData.get(position));
            }
        });
    }

    public void setInterfaceCallback(LicenseSelectionInterface licenseSelectionCallback) {
        this.licenseSelectionCallback = licenseSelectionCallback;
    }

    class LicensesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return licensesData.size();
        }

        @Override
        public License getItem(int position) {
            return licensesData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so rows cannot be told apart by id; selection goes by
            // position instead.
            return 0;
        }


        @SuppressLint("DefaultLocale")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Standard view recycling: a new row is inflated and its three views are cached in a
            // ViewHolder tag, while a recycled row reuses its tag. Every field is rewritten below
            // on each call so no earlier license's data stays visible.
            if(convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.view_license,
                        parent, false);
                holder = new ViewHolder();
                holder.viewLicenseTitle = convertView.findViewById(R
                        .id.view_license_title);
                holder.mLicenseImage = convertView.findViewById(R.id
                        .view_image_selected);
                holder.initial = convertView.findViewById(R.id.view_license_initial);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.viewLicenseTitle.setText(getItem(position).getName());
            // Same rule as the selected-license view: a URL containing "default_73px" means no
            // photo, so the image is cleared and the name's uppercase first letter is shown.
            // Otherwise the initial is blanked and Picasso loads the thumbnail.
            if (!getItem(position).getPhotoUrl().contains("default_73px")) {
                holder.initial.setText("");
                Picasso.with(getActivity().getApplicationContext())
                        .load(getItem(position).getPhotoUrl())
                        .resizeDimen(com.bravadex.photographer.internal.lib.R.dimen.picasso_license_thumbnail,
                                com.bravadex.photographer.internal.lib.R.dimen.picasso_license_thumbnail)
                        .centerInside()
                        .placeholder(new ColorDrawable(Color.WHITE))
                        .into(holder.mLicenseImage);
            } else {
                holder.mLicenseImage.setImageBitmap(null);

                holder.initial.setText(getItem(position).getName().substring(0,1).toUpperCase());
            }
            return convertView;
        }


    }

    /**
     * Caches a row's views so recycled rows skip the findViewById lookups.
     */
    private class ViewHolder {

        private ImageView mLicenseImage;
        private TextView viewLicenseTitle;
        private TextView initial;

    }
}
