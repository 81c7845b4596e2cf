/*
 * Lets the user pick one license for the media handed over in "MEDIA_LIST". NEXT saves the choice
 * as the session's selected license, stamps every item with it and opens PreviewActivity. The list
 * is the session's licenses, minus the personal publishing license when the app name contains
 * "Ambassador". selectedLicenseId is shared by the row click listener, the adapter that draws the
 * check mark and the NEXT handler.
 */
package com.bravadex.photographer.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravadex.api.session.SessionManager;
import com.bravadex.caffeine.ActivityUtils;
import com.bravadex.caffeine.MiscUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.photographer.interfaces.ActionBarInterface;
import com.bravadex.photographer.internal.lib.R;
import com.bravadex.photographer.pojo.MediaItem;
import com.bravadex.sdk.dto.License;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class LicenseActivity extends BaseActivity implements
        ActionBarInterface {

    private LicensesAdapter adapter;
    private ListView listview;
    private List<License> licenseData;
    private Long selectedLicenseId;
    private List<MediaItem> mediaItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);

        // The caller's list is cast unchecked; NEXT later mutates these same item objects.
        mediaItem = (List<MediaItem>) ActivityUtils.getExtraObject(this, "MEDIA_LIST");
        setViews();
        setListview();

        // Starts from the session's current license, so that row shows as checked when the list is
        // first drawn.
        selectedLicenseId = Long.parseLong(SessionManager.getInstance().getSelectedLicenseId(getApplicationContext()));
    }

    private void setViews() {
        actionBtnMenuLeft.setVisibility(View.GONE);
        actionBtnRight.setText("NEXT");
        actionBtnLeft.setText("CANCEL");
        actionBtnLeft.setVisibility(View.VISIBLE);
        actionBtnRight.setVisibility(View.VISIBLE);

        listview = ViewUtils.findViewById(this, R.id.license_listview);
        listview.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
    }

    private void setListview() {
        licenseData = SessionManager.getInstance().getLicensesData(getApplicationContext());
        // A null list from the session is treated as empty, giving the adapter a count of zero.
        if (licenseData == null) {
            licenseData = new ArrayList<>();
        }

        removePersonalPublishingLicense();

        adapter = new LicensesAdapter();
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                License license = adapter.getItem(position);
                selectedLicenseId = license.getId();
                adapter.notifyDataSetChanged();
            }
        });
    }

    // In the Ambassador app, the personal publishing license is left out of the list.
    private void removePersonalPublishingLicense() {
        String appname = MiscUtils.getApplicationName(this);
        if (StringUtils.contains(appname, "Ambassador")) {
            License personalPublishingLicense =
                    SessionManager.getInstance().getPersonalPublishingLicense(this);

            if (personalPublishingLicense != null && personalPublishingLicense.getId() != null) {
                // Iterator.remove is used so rows can be dropped during the loop without a
                // ConcurrentModificationException; every entry with the matching id is removed.
                Iterator<License> iterator = licenseData.iterator();
                while (iterator.hasNext()) {
                    License license = iterator.next();
                    if (license.getId().equals(personalPublishingLicense.getId())) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    @Override
    public void actionBarRightButtonPressed(View view) {
        SessionManager.getInstance().updateSelectedLicenseId(getApplicationContext(), selectedLicenseId);
        for (MediaItem item : mediaItem) {
            item.setLicenseId(String.valueOf(selectedLicenseId));
        }
        Intent intent = new Intent(this, PreviewActivity.class);
        intent.putExtra("MEDIA_LIST", (ArrayList<MediaItem>) mediaItem);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_bottom_in, R.anim.stay_out);
    }

    @Override
    public void actionBarLeftButtonPressed(View view) {
        onBackPressed();

    }


    @Override
    protected void setActionBarListeners() {
        actionBtnRight.setOnClickListener(this);
        actionBtnLeft.setOnClickListener(this);
    }

    @Override
    protected void setCallback() {
        mCallback = this;
    }

    /**
     * Holds a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    private class ViewHolder {
        private TextView title, check, initial;
        private LinearLayout parent;
        private ImageView image;
    }

    @SuppressLint("DefaultLocale")
    class LicensesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return licenseData.size();
        }

        @Override
        public License getItem(int index) {
            return licenseData.get(index);
        }

        @Override
        public long getItemId(int index) {
            // Rows are resolved by position, so the returned id is not used by the click handling
            // here.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                view = LicenseActivity.this.getLayoutInflater().inflate(R.layout.view_license_meta, parent, false);
                holder = new ViewHolder();

                holder.title = (TextView) view.findViewById(R.id.view_license_title);
                holder.image = (ImageView) view.findViewById(R.id.view_image_selected);
                holder.parent = (LinearLayout) view.findViewById(R.id.view_wrapper);
                holder.parent.setBackgroundResource(R.drawable.selector_license_list_meta);
                holder.initial = (TextView) view.findViewById(R.id.view_license_initial);
                holder.check = (TextView) view.findViewById(R.id.view_license_check);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
                // A recycled row may still carry the previous row's selected state, so it is
                // cleared before rebinding.
                holder.check.setSelected(false);
            }

            License license = getItem(position);

            // Long.equals compares values, so the check shows whenever the ids are numerically
            // equal.
            if (license.getId().equals(selectedLicenseId)) {
                holder.check.setSelected(true);
            }
            // Set text
            holder.title.setText(license.getName());

            // A photo URL containing "default_73px" gets no image; the row shows the uppercased
            // first letter of the name instead, for example "media" becomes "M". Real photos load
            // through Picasso, resized to the thumbnail dimension, with a white placeholder while
            // loading.
            if (!getItem(position).getPhotoUrl().contains("default_73px")) {
                Picasso.with(getApplicationContext())
                        .load(getItem(position).getPhotoUrl())
                        .resizeDimen(R.dimen.picasso_license_thumbnail, R.dimen.picasso_license_thumbnail).centerInside()
                        .placeholder(new ColorDrawable(Color.WHITE))
                        .into(holder.image);
                // Clears any letter a recycled row still shows.
                holder.initial.setText("");
            } else {
                // Clears any photo a recycled row still shows.
                holder.image.setImageBitmap(null);
                holder.initial.setText(license.getName().substring(0, 1).toUpperCase());
            }

            return view;
        }
    }
}
