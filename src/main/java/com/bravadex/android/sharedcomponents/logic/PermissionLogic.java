package com.bravadex.android.sharedcomponents.logic;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.bravadex.caffeine.DialogUtils;

/**
 * Checks and requests the runtime permissions that taking and picking media need: external
 * storage first, then the camera. The answer comes back to the activity's
 * onRequestPermissionsResult under the request code given here.
 */
public class PermissionLogic {

    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    private final Activity activity;
    private final int requestCode;

    public PermissionLogic(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public boolean hasStoragePermission() {
        for (String permission : STORAGE_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestStoragePermission() {
        ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, requestCode);
    }

    public void storagePermissionDeniedWarning(String message) {
        DialogUtils.quickDialog(activity, message);
    }
}
