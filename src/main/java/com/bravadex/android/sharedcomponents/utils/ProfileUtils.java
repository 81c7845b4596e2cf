/*
 * Fills profile views in an activity: it loads a user's photo into an ImageView through Picasso
 * and fills initials, name and email TextViews from plain strings. Each method checks its inputs
 * first and does nothing when a view is null or a needed string is blank, so callers can pass
 * optional views. The activity given to the constructor is used for Picasso and resources. One
 * placeholder drawable made there is reused for every photo load.
 */
package com.bravadex.android.sharedcomponents.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravadex.android.sharedcomponents.R;
import com.bravadex.android.style.utils.FontUtils;
import com.bravadex.android.utils.XLog;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import org.apache.commons.lang3.CharUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.WordUtils;

public class ProfileUtils {

  private final Activity activity;
  /**
   * Built once from a color resource and shown in the ImageView while a photo is downloading.
   */
  private ColorDrawable colorDrawable;

  public ProfileUtils(Activity activity) {
    this.activity = activity;
    colorDrawable = new ColorDrawable(FontUtils.getColor(activity, R.color.transparent_black_20p));
  }

  public void loadUserPicture(ImageView imageView, final String photoUrl, final UserPictureLoadedCallback callback) {
    // If any argument is null or the URL is blank, nothing is loaded and the callback is not
    // called at all.
    if (imageView != null && StringUtils.isNotBlank(photoUrl) && callback != null) {
      if (StringUtils.isNotBlank(photoUrl)) {
        // fit() with centerCrop() scales the image to the view's measured size and crops the
        // overflow. Picasso's callback is relayed to the caller's, so the caller learns when
        // loading ends.
        Picasso.with(activity).load(photoUrl).fit().centerCrop().placeholder(colorDrawable)
            .into(imageView, new Callback() {
              @Override public void onSuccess() {
                callback.onSuccess();
              }

              @Override public void onError() {
                XLog.w("Failed to load user's picture " + photoUrl);
                callback.onError();
              }
            });
      } else {
        callback.onError();
      }
    }
  }

  public void populateUserInitial(TextView userInitialsView, final String fullName) {
    if (userInitialsView != null && StringUtils.isNotBlank(fullName)) {
      // Uses only the first character, so "Jane Doe" shows "J".
      userInitialsView.setText(CharUtils.toString(fullName.charAt(0)));
      userInitialsView.setVisibility(View.VISIBLE);
    }
  }

  public void populateUserInitials(TextView userInitialsView, final String fullName) {
    if (userInitialsView != null && StringUtils.isNotBlank(fullName)) {
      // WordUtils.initials takes the first letter of each whitespace-separated word, so "Jane Doe"
      // becomes "JD".
      String initials = WordUtils.initials(fullName);
      userInitialsView.setText(initials);
      userInitialsView.setVisibility(View.VISIBLE);
    }
  }

  public void populateUserName(TextView userFullNameView, final String fullName) {
    if (userFullNameView != null) {
      if (StringUtils.isNotBlank(fullName)) {
        userFullNameView.setText(fullName);
      } else {
        userFullNameView.setText(R.string.percolate_user);
      }
      userFullNameView.setVisibility(View.VISIBLE);
    }
  }

  public void populateUserEmail(TextView userEmailView, final String email) {
    // Unlike the other populate methods, this one never changes visibility, and a blank email
    // leaves the view's text as it was.
    if (userEmailView != null && StringUtils.isNotBlank(email)) {
      userEmailView.setText(email);
    }
  }

  /**
   * Interface for alerting when a user's picture has loaded.
   */
  public interface UserPictureLoadedCallback {
    void onSuccess();
    void onError();
  }


}
