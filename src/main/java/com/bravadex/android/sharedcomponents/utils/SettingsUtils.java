/*
 * Wires settings-screen links in one activity (change password, contact us and logout) and fills a
 * version label. Each hookup method looks up a view by id in the activity and attaches a click
 * listener. Change password also records an analytics event and plays a slide-in transition. The
 * version label is built by formatting the app's version name with a format string resource, and
 * subclasses can override that step through getFormattedVersionStr.
 */
package com.bravadex.android.sharedcomponents.utils;

import android.app.Activity;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.bravadex.android.sharedcomponents.R;
import com.bravadex.android.sharedcomponents.ui.ChangePasswordActivity;
import com.bravadex.android.sharedcomponents.ui.ContactUsActivity;
import com.bravadex.api.mixpanel.MixPanelUtils;
import com.bravadex.caffeine.ActivityUtils;
import com.bravadex.caffeine.MiscUtils;
import com.bravadex.caffeine.ViewUtils;

import org.apache.commons.lang3.StringUtils;

public class SettingsUtils {
  private final Activity activity;

  public SettingsUtils(@NonNull Activity activity) {
    this.activity = activity;
  }

  /**
   * The id must exist in the activity's current layout, since the found view is used without a
   * null check.
   */
  public void hookupChangePassword(@IdRes int changePasswordLinkResId) {
    View changePasswordLink = ViewUtils.findViewById(activity, changePasswordLinkResId);
    changePasswordLink.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Track the selection of the Change Password
        MixPanelUtils.trackEvent(activity, "Change Password Selected");
        ActivityUtils.launchActivity(activity, ChangePasswordActivity.class, false);
        // Called right after the launch so the new screen enters from the bottom while this one
        // stays in place.
        activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.stay_out);
      }
    });
  }

  /**
   * Same precondition as hookupChangePassword: a missing view would fail when the listener is set.
   */
  public void hookupContactUsLink(@IdRes int contactUsLinkResId) {
    View contactUsLink = ViewUtils.findViewById(activity, contactUsLinkResId);
    contactUsLink.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        ActivityUtils.launchActivity(activity, ContactUsActivity.class, false);
      }
    });
  }

  /**
   * Unlike the other hookups, a missing view is skipped here, and the caller supplies the logout
   * behavior itself.
   */
  public void hookupLogout(@IdRes int logoutLinkResId, @NonNull View.OnClickListener onClickListener) {
    View logoutLink = ViewUtils.findViewById(activity, logoutLinkResId);
    if (logoutLink != null) {
      logoutLink.setOnClickListener(onClickListener);
    }
  }


  public void populateCurrentAppVersion(@NonNull int viewResId) {
    // Set text of version
    TextView appVersionInfoTextView = ViewUtils.findViewById(activity, viewResId);
    String currentVersionName = MiscUtils.getVersionName(activity);
    // The label is left unchanged when the view is absent or the version name is blank.
    if (appVersionInfoTextView != null && StringUtils.isNotBlank(currentVersionName)) {
      appVersionInfoTextView.setText(getFormattedVersionStr(currentVersionName));
    }
  }


  /**
   * Returns an empty string when the format resource is blank. Otherwise, with a format of
   * "Version %s" and a version of "2.1", the result is "Version 2.1".
   */
  protected String getFormattedVersionStr(String currentAppVersion) {
    // Apply the version to the version format string
    String currentAppVersionFormat = activity.getString(R.string.app_version_format);
    return (StringUtils.isNotBlank(currentAppVersionFormat)) ? String.format(currentAppVersionFormat,
        currentAppVersion) : "";
  }
}
