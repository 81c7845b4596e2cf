/*
 * Asks the server whether the running app version is supported. Startup then either continues
 * through the VersionCheckerSuccess callback or waits on a dialog offering an update. checkVersion
 * starts the request and a two-second backup timer, and the listener and the timer both route to
 * allowAppToProceed, whose guard flag makes the callback fire at most once per instance. The
 * object passed in as SpiceManagerInterface is also cast to Context, and to Activity when the
 * update button is pressed, so it must be both.
 */
package com.bravadex.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.bravadex.api.interfaces.SpiceManagerInterface;
import com.bravadex.api.request.versions.ApiGetMobileVersionCheck;
import com.bravadex.caffeine.PhoneUtils;
import com.bravadex.caffeine.ToastUtils;
import com.bravadex.sdk.dto.MobileVersionCheck;

import java.net.SocketTimeoutException;

import org.apache.commons.lang3.StringUtils;

public class VersionChecker {

  private final SpiceManagerInterface context;
  /**
   * Set by either listener method and read only by the backup timer.
   */
  private boolean roboSpiceRequestFinished;
  /**
   * Keeps success from running twice, for example when the offline path and the timer both call
   * allowAppToProceed.
   */
  private boolean allowAppToProceedCalled;
  private final VersionCheckerSuccess versionCheckerSuccess;

  public interface VersionCheckerSuccess {
    void success();
  }

  /**
   * Constructor
   *
   * @param context
   * @param versionCheckerSuccess After verifying the version of the app only proceed with
   *                                     initializing this callback.
   */
  public VersionChecker(SpiceManagerInterface context, VersionCheckerSuccess versionCheckerSuccess) {
    this.context = context;
    this.versionCheckerSuccess = versionCheckerSuccess;
  }

  /**
   * Checks the current version of the app is supported or if the app should be upgraded
   */
  public void checkVersion() {
    // Without a network the callback runs at once; the timer below still starts, but its later
    // call does nothing because of the guard.
    if (PhoneUtils.isNetworkAvailable((Context) context)) {
      context.getSpiceManager().execute(new ApiGetMobileVersionCheck((Context) context),
          new MobileVersionCheckRequestListener());
    } else {
      allowAppToProceed();
    }
    startBackupTimer();
  }

  private void startBackupTimer() {
    /**
     * Backup timer in case the roboSpice callback wasn't called within the expected time frame.
     */
    new CountDownTimer(2000, 2000) {
      public void onTick(long millisUntilFinished) {
      }

      public void onFinish() {
        // This flag only stops the timer's call; a response arriving after the two seconds is
        // still handled and can still show the update dialog.
        if (!roboSpiceRequestFinished) {
          allowAppToProceed();
        }
      }
    }.start();
  }

  private class MobileVersionCheckRequestListener
      implements RequestListener<MobileVersionCheck> {

    @Override
    public void onRequestSuccess(MobileVersionCheck mobileVersionCheck) {
      roboSpiceRequestFinished = true;
      // A null body or an "ok" status in any case proceeds. Otherwise an error text or a blank
      // upgrade URL counts as a failed check, and only a response with no error and a non-blank
      // URL shows the dialog.
      if (mobileVersionCheck == null || StringUtils.equalsIgnoreCase("ok", mobileVersionCheck.getStatus())) {
        allowAppToProceed();
      } else if (StringUtils.isNotBlank(mobileVersionCheck.getError()) || StringUtils.isBlank(mobileVersionCheck.getUpgradeUrl())) {
        // This particular server error is logged without a toast.
        if (!StringUtils.contains(mobileVersionCheck.getError(), "no app for the given namespace and platform")) {
          ToastUtils.quickToast((Context) context, "Error checking for application updates.");
        }
        XLog.d("Error checking for application updates.  UpgradeUrl=[" + mobileVersionCheck.getUpgradeUrl()
            + "].  Error=[" + mobileVersionCheck.getError() + "].");
        allowAppToProceed();
      } else {
        askToUpdate(mobileVersionCheck);
      }
    }

    @Override
    public void onRequestFailure(SpiceException ex) {
      roboSpiceRequestFinished = true;
      XLog.e("Exception checking for application updates.  Ex=[" + ex + "].", ex);
      // Timeouts are logged but not toasted.
      if (!(ex.getCause() instanceof SocketTimeoutException)) {
        ToastUtils.quickToast((Context) context, "Exception checking for application updates.");
      }
      allowAppToProceed();
    }
  }

  private void askToUpdate(MobileVersionCheck mobileVersionCheck) {
    String message = "A new version of this application is available.";
    if (StringUtils.isNotBlank(mobileVersionCheck.getCustomMessage())) {
      message = mobileVersionCheck.getCustomMessage();
    }

    AlertDialog.Builder builder = new AlertDialog.Builder((Context) context);
    builder.setMessage(message);
    // Non-cancelable, so back presses and outside taps can't dismiss it; the user must pick a
    // button.
    builder.setCancelable(false);

    builder.setPositiveButton("UPDATE", updateApp(mobileVersionCheck.getUpgradeUrl()));

    // A forced upgrade replaces SKIP with CLOSE, leaving no way to continue without updating.
    if (!mobileVersionCheck.isForceUpgrade()) {
      builder.setNegativeButton("SKIP", skipUpdate());
    } else {
      builder.setNegativeButton("CLOSE", closeApp());
    }

    AlertDialog dialog = builder.create();
    dialog.show();
  }

  private DialogInterface.OnClickListener updateApp(final String upgradeUrl) {
    return new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        if (upgradeUrl.contains("store/apps/details?id=")) {
          String namespace = StringUtils.substringAfterLast(upgradeUrl, "?id=");
          try {
            ((Activity) context).startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + namespace)));
          } catch (ActivityNotFoundException ex) {
            // opens play store in browser
            ((Activity) context).startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                "http://play.google.com/store/apps/details?id=" + namespace)));
          }
        } else {
          ((Activity) context)
                  .startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(upgradeUrl)));
        }
        // The process ends right after the store or browser is launched, on every branch.
        killProcess();
      }
    };
  }

  private DialogInterface.OnClickListener skipUpdate() {
    return new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        allowAppToProceed();
      }
    };
  }

  private DialogInterface.OnClickListener closeApp() {
    return new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        killProcess();
      }
    };
  }

  private void allowAppToProceed() {
    if (!allowAppToProceedCalled) {
      allowAppToProceedCalled = true;
      versionCheckerSuccess.success();
    }
  }

  private void killProcess() {
    android.os.Process.killProcess(android.os.Process.myPid());
  }
}
