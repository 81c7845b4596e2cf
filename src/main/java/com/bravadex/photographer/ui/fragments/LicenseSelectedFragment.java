/*
 * Shows the currently selected license (its name plus either a downloaded thumbnail or an
 * uppercase initial) and toggles two panes that the hosting BaseActivity draws: the license list
 * and the more-info pane. On creation it reads the license list and the selected id from
 * SessionManager and fills the views. A tap on the license area or the more-info button flips that
 * pane's flag and forwards it to the activity. It then closes the other pane if it was open, and
 * otherwise adjusts the screen fade. changeLicense is the way back in when a license is picked: it
 * hides the list, stores the new id and redraws.
 */
package com.bravadex.photographer.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravadex.android.style.widgets.PercoConsTextView;
import com.bravadex.api.session.SessionManager;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.photographer.internal.lib.R;
import com.bravadex.photographer.ui.BaseActivity;
import com.bravadex.sdk.dto.License;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * This Fragment Shows Selected License and its Titles
 *
 */

public class LicenseSelectedFragment extends BaseFragments {


    /**
     * Local record of which activity pane is open; each toggle method clears the other pane's flag
     * whenever that flag was set.
     */
    private boolean infoListVisible, licenseListVisible;
    /**
     * Cast in onAttach, so a host that is not a BaseActivity throws ClassCastException on attach.
     */
    private BaseActivity activity;
    private ImageView licenseImage;
    private TextView licenseTitle, initial;
    private PercoConsTextView moreInfoBtnIcon;
    private TextView moreInfoBtnText;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (BaseActivity)activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Get our fragments layout
        return inflater.inflate(R.layout.fragment_single_license, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getUserLicense();
    }


    @Override
    protected void setViewsAndListeners() {
        super.setViewsAndListeners();

        // Views are looked up in the activity's hierarchy, not in this fragment's own view, and
        // must be assigned before getUserLicense, changeLicenceNameAndImage or
        // setAssetLibraryGalleryActivityMode touch them.
        licenseImage = ViewUtils.findViewById(activity, R.id.license_image_selected);
        licenseTitle =  ViewUtils.findViewById(activity, R.id.license_title);
        moreInfoBtnIcon = ViewUtils.findViewById(activity, R.id.licenses_more_info_icon);
        moreInfoBtnText = ViewUtils.findViewById(activity, R.id.licenses_more_info_text);
        initial = ViewUtils.findViewById(activity, R.id.view_license_initial);

        RelativeLayout licenseClickableWrapper = ViewUtils.findViewById(activity, R
                .id.license_clickable_area);
        licenseClickableWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLicenseListItem();
            }
        });


        RelativeLayout moreInfoBtnWrapper = ViewUtils.findViewById(activity, R.id
                .licenses_more_info_wrapper);
        moreInfoBtnWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               showAddInfoItem();
            }
        });
    }

    /**
     * This method will change the visibility of LicenseListFragment.
     */
    public void showLicenseListItem() {

        licenseListVisible = !isLicenseListVisible();
        activity.showLicenseListItem(licenseListVisible);
        // Switching panes closes the info pane instead of calling screenFade, so the dimmed
        // background stays while one pane replaces the other. E.g. with info open, a license tap
        // sets license to true and info to false and leaves the fade alone. With no other pane
        // open, the fade follows the license pane's new state.
        if (isInfoListVisible()) {
            infoListVisible = isInfoListVisible() ? false : true;
            activity.showAddInfoItem(isInfoListVisible());
        } else
            activity.screenFade(isLicenseListVisible());
    }

    /**
     * This method will change the visibility of InfoFragment.
     */
    public void showAddInfoItem() {

        infoListVisible = !isInfoListVisible();
        activity.showAddInfoItem(infoListVisible);

        // Mirror of showLicenseListItem: an open license list is closed without touching the fade,
        // otherwise the fade follows the info pane.
        if (isLicenseListVisible()) {
            licenseListVisible = isLicenseListVisible() ? false : true;
            activity.showLicenseListItem(isLicenseListVisible());
        } else
            activity.screenFade(isInfoListVisible());
    }

    /**
     * Draws the stored selected license by matching its id. parseInt throws NumberFormatException
     * if the stored id is null or not numeric. Every license with a matching id is drawn in turn,
     * so with duplicate ids the last one drawn wins. With no match, the title and image are left
     * untouched.
     */
    private void getUserLicense() {
        Context context = activity.getApplicationContext();
        List<License> licensesList = SessionManager.getInstance().getLicensesData(context);
        String licenseIdStr = SessionManager.getInstance().getSelectedLicenseId(context);
        int licenseId = Integer.parseInt(licenseIdStr);
        for (License license : licensesList)
            if (license.getId() == licenseId) changeLicenceNameAndImage(license);
    }

    private boolean isLicenseListVisible() {
        return licenseListVisible;
    }

    private boolean isInfoListVisible() {
        return infoListVisible;
    }

    /**
     * Overwrites the info pane flag from outside; the next showAddInfoItem or showLicenseListItem
     * toggles starting from this value.
     */
    public void setIsInfoListVisible(boolean isInfoListVisible) {
        this.infoListVisible = isInfoListVisible;
    }

    @SuppressLint("DefaultLocale")
    private void changeLicenceNameAndImage(License license){
        licenseTitle.setText(license.getName());
        // A photo URL containing "default_73px" counts as having no real photo, so the image is
        // cleared and the name's first letter is shown. Otherwise Picasso loads the URL into a
        // square thumbnail of the picasso_license_thumbnail size over a white placeholder, and the
        // initial is blanked so no letter remains from an earlier license.
        if (!license.getPhotoUrl().contains("default_73px")) {

            Picasso.with(activity.getApplicationContext())
                    .load(license.getPhotoUrl())
                    .resizeDimen(com.bravadex.photographer.internal.lib.R.dimen
                            .picasso_license_thumbnail, com.bravadex.photographer.internal.lib
                            .R.dimen.picasso_license_thumbnail)
                    .centerInside()
                    .placeholder(new ColorDrawable(Color.WHITE))
                    .into(licenseImage);
            initial.setText("");
        } else {
            licenseImage.setImageBitmap(null);

            // Uses the default locale, hence the lint suppression: "acme" gives "A", but under a
            // Turkish locale "i" gives "İ". An empty name throws StringIndexOutOfBoundsException.
            initial.setText(license.getName().substring(0,1).toUpperCase());
        }
    }

    /**
     * Callback when user clicks on list item of Licence List Fragment, Activity will pass us the
     * clicked item.
     * @param license the license the user selected
     */
    public void changeLicense(License license) {

        // Hides the list first, then persists the choice so getUserLicense finds it on the next
        // creation, then redraws at once.
        activity.showLicenseListItem(false);

        SessionManager.getInstance().updateSelectedLicenseId(activity.getApplicationContext(),
                license.getId());
        changeLicenceNameAndImage(license);
    }


    /**
     * This method will change more info pane to have different options when coming from Asset Gallery.
     */
    public void setAssetLibraryGalleryActivityMode() {
        // Replaces the more-info button's label with the refresh icon glyph and no text;
        // setViewsAndListeners must have run first or the fields are null.
        moreInfoBtnIcon.setText(R.string.icon_refresh);
        moreInfoBtnText.setText("");
    }

}
