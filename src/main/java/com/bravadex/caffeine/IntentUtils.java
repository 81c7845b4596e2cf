package com.bravadex.caffeine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

/**
 * Hands work to other apps: the camera, the browser, or an installed app by package name.
 */
public class IntentUtils {

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    }

    /**
     * Starts the app's launcher activity. Nothing happens if the package has none.
     */
    public static void launchAppForPackage(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * The camera writes the photo to outputUri; the result comes back to the activity's
     * onActivityResult under requestCode.
     */
    public static void launchCameraIntent(Activity activity, Uri outputUri, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void launchWebBrowser(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static View.OnClickListener launchWebBrowserOnClick(final Activity activity, final String url) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchWebBrowser(activity, url);
            }
        };
    }
}
