/*
 * Serves as the home screen: it starts photo capture, video capture or a local gallery pick, then
 * sends the resulting media to preview, going through license selection first when needed. Buttons
 * call the start methods directly. Menu picks are stored in menuSelection, the menu is closed, and
 * the stored action runs only when the menu's animation ends. Each started activity returns to
 * onActivityResult under its request code. That method builds a list of MediaItem tagged with the
 * session's selected license and passes it as "MEDIA_LIST" to LicenseActivity or PreviewActivity.
 * cameraUri and mediaItem are kept in the saved instance state so a camera result that arrives
 * after recreation can still be read.
 */
package com.bravadex.photographer.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.View;

import com.bravadex.android.sharedcomponents.logic.PermissionLogic;
import com.bravadex.android.sharedcomponents.ui.ChangePasswordActivity;
import com.bravadex.android.sharedcomponents.ui.ContactUsActivity;
import com.bravadex.android.sharedcomponents.utils.PercolateIntentExtrasKeys;
import com.bravadex.android.utils.HockeyAppUtils;
import com.bravadex.android.utils.ImageUtils;
import com.bravadex.android.utils.Lists;
import com.bravadex.android.utils.MediaType;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.ApiConstants;
import com.bravadex.api.mixpanel.MixPanelUtils;
import com.bravadex.api.session.SessionManager;
import com.bravadex.caffeine.ActivityUtils;
import com.bravadex.caffeine.MiscUtils;
import com.bravadex.photographer.interfaces.ActionBarInterface;
import com.bravadex.photographer.interfaces.LicenseSelectionInterface;
import com.bravadex.photographer.interfaces.MenuFragmentAnimationInterface;
import com.bravadex.photographer.interfaces.MenuSelectionInterface;
import com.bravadex.photographer.internal.lib.R;
import com.bravadex.photographer.pojo.MediaItem;
import com.bravadex.photographer.pojo.Menu;
import com.bravadex.photographer.ui.fragments.MenuFragment;
import com.bravadex.photographer.ui.receivers.DashboardBroadcastReceiversLogic;
import com.bravadex.sdk.dto.License;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DashboardActivity extends BaseActivity implements
        ActionBarInterface, LicenseSelectionInterface, MenuSelectionInterface, MenuFragmentAnimationInterface {

    /**
     * Request codes given to startActivityForResult and matched in onActivityResult; the three
     * values must stay distinct or results would be routed to the wrong branch.
     */
    private static final int CAMERA_INTENT = 1337;
    private static final int LOCAL_LIB_GALLERY_INTENT = 1000;
    private static final int VIDEO_INTENT = 42;

    /**
     * Bundle keys; SAVE_IMAGE_PATH holds the whole media list, not a single path.
     */
    private static final String SAVE_STATE_IMAGE_FILE_URI = "SAVE_STATE_IMAGE_FILE_URI";
    private static final String SAVE_IMAGE_PATH = "SAVE_IMAGE_PATH";

    private DashboardBroadcastReceiversLogic dashboardBroadcastReceiversLogic;

    /**
     * Created in onCreate and consulted by every capture or library start method before it
     * launches anything.
     */
    protected PermissionLogic permissionLogic;

    private MenuFragment menuFragment;
    /**
     * Action chosen in the menu, held until the menu finishes animating; ACTION_NONE means nothing
     * is pending.
     */
    private int menuSelection = Menu.ACTION_NONE;
    /**
     * Output file URI handed to the camera app; the CAMERA_INTENT result has no path of its own,
     * so the path is read back from here.
     */
    private Uri cameraUri = null;
    /**
     * Media list for the next screen, rebuilt on each successful result.
     */
    private List<MediaItem> mediaItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        permissionLogic = new PermissionLogic(this, 1);

        MixPanelUtils.trackEvent(this, "Dashboard Viewed");

        setViews();
        setFragments();
        registerBroadcasts();
        setListeners();
        // Only on first creation; after recreation the same intent still carries the shared path,
        // so checking again would open the preview a second time.
        if (savedInstanceState == null) {
            checkForShareIntentImage();
        }
        permissionLogic.requestStoragePermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
        HockeyAppUtils.enable(this);
    }

    /**
     * Picks up the path that LaunchActivity stores under "share_image_path". A non-blank path is
     * wrapped as a one-item image list tagged with the selected license. It goes to
     * LicenseActivity when the session has more than one license, otherwise straight to
     * PreviewActivity.
     */
    private void checkForShareIntentImage() {
        String imagePath = ActivityUtils.getExtraString(this, "share_image_path");

        if (StringUtils.isNotBlank(imagePath)) {
            Intent intent;
            if (SessionManager.getInstance().getLicensesData(this).size() > 1) {
                intent = new Intent(this, LicenseActivity.class);
            } else {
                intent = new Intent(this, PreviewActivity.class);
            }
            String selectedLicenseId = SessionManager.getInstance().getSelectedLicenseId(this);
            intent.putExtra("PREVIEW_TYPE", "TYPE_LOCAL_LIB");
            ArrayList<MediaItem> list = Lists.newArrayList(new MediaItem(MediaType.IMAGE, imagePath, selectedLicenseId));
            intent.putExtra("MEDIA_LIST", list);

            startActivity(intent);
        }
    }

    @Override
    public void setCallback() {
        mCallback = this;
    }

    @Override
    protected void setActionBarListeners() {
        actionBtnRight.setOnClickListener(this);
        actionBtnMenuLeft.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            String selectedLicenseId = SessionManager.getInstance().getSelectedLicenseId(this);
            boolean shouldSelectLicense = SessionManager.getInstance().getLicensesData(this).size() > 1 &&
                    ApiConstants.SELECTED_SERVER != ApiConstants.Servers.UNITTEST;
            Intent intent = shouldSelectLicense ?
                    new Intent(getApplicationContext(), LicenseActivity.class) :
                    new Intent(getApplicationContext(), PreviewActivity.class);
            mediaItem = new ArrayList<>();

            // Holds the filepath of the image saved to Photographer's library or external storage.
            // Used to broadcast the filepath to Gallery to be stored in external storage permanently.
            String path = "";

            switch (requestCode) {
                case CAMERA_INTENT:
                    // The camera wrote the photo to the EXTRA_OUTPUT URI set in
                    // startCameraActivity. scanFile asks the media scanner to index that file so
                    // other gallery apps can see it.
                    path = cameraUri.getPath();
                    mediaItem.add(new MediaItem(MediaType.IMAGE, path, selectedLicenseId));
                    MediaScannerConnection.scanFile(getApplicationContext(), new String[]{path}, null, null);
                    intent.putExtra("PREVIEW_TYPE", "TYPE_LOCAL_LIB");
                    break;

                case LOCAL_LIB_GALLERY_INTENT:
                    // The gallery activity returns its own full list under the MEDIA key,
                    // replacing the empty list created above.
                    mediaItem = (ArrayList<MediaItem>) data.getSerializableExtra(PercolateIntentExtrasKeys.MEDIA);
                    intent.putExtra("PREVIEW_TYPE", "TYPE_LOCAL_LIB");
                    break;

                case VIDEO_INTENT:
                    // The capturing app returns the video's location as the intent data; this
                    // branch sets no PREVIEW_TYPE extra.
                    path = data.getDataString();
                    mediaItem.add(new MediaItem(MediaType.VIDEO, path, selectedLicenseId));
                    break;

                default:
                    break;
            }

            // The cast to ArrayList lets putExtra take the list as a Serializable.
            intent.putExtra("MEDIA_LIST", (ArrayList<MediaItem>) mediaItem);
            startActivity(intent);
            overridePendingTransition(R.anim.push_bottom_in, R.anim.stay_out);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dashboardBroadcastReceiversLogic != null) {
            dashboardBroadcastReceiversLogic.unregisterReceivers();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        if (cameraUri != null) {
            bundle.putParcelable(SAVE_STATE_IMAGE_FILE_URI, cameraUri);
            bundle.putSerializable(SAVE_IMAGE_PATH, (ArrayList<MediaItem>) mediaItem);
        }

        super.onSaveInstanceState(bundle);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull final Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        mediaItem = (ArrayList<MediaItem>) bundle.getSerializable(SAVE_IMAGE_PATH);
        cameraUri = bundle.getParcelable(SAVE_STATE_IMAGE_FILE_URI);
    }

    @Override
    public void onBackPressed() {
        if (menuFragment.isVisible()) {
            showTopLeftMenu();
        } else {
            finish();
        }
    }

    @Override
    public void actionBarRightButtonPressed(View view) {
        executeLogout();
    }

    @Override
    public void actionBarLeftButtonPressed(View view) {
        String appname = MiscUtils.getApplicationName(this);
        if (StringUtils.contains(appname, "Ambassador")) {
            finish();
            overridePendingTransition(R.anim.stay_out, R.anim.push_bottom_out);
        } else {
            showTopLeftMenu();
        }
    }

    @Override
    public void getLicenceSelected(License license) {
        //NOOP
    }

    @Override
    public void getMenuSelected(int action) {
        menuSelection = action;

        switch (menuSelection) {
            case Menu.ACTION_CAMERA:
            case Menu.ACTION_LOCAL_LIBRARY:
            case Menu.ACTION_ASSET_LIBRARY:
            case Menu.ACTION_LOGOUT:
            case Menu.ACTION_CONTACT_US:
            case Menu.ACTION_VIDEO_CAPTURE:
            case Menu.ACTION_CHANGE_PASSWORD:
                showTopLeftMenu();
                break;
            default:
                break;
        }
    }

    private void setViews() {
        String appname = MiscUtils.getApplicationName(this);
        actionBtnLeft.setVisibility(View.GONE);
        actionBtnRight.setVisibility(View.GONE);

        if (StringUtils.contains(appname, "Ambassador")) {
            actionBtnMenuLeft.setText(getResources().getString(R.string.icon_close));
        }
    }

    private void setFragments() {
        // The menu fragment comes from the layout and starts hidden; this activity receives both
        // its animation-end and selection callbacks.
        menuFragment = (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_menu);
        menuFragment.setMenuFragmentAnimationCallback(this);
        fragmentVisibility(menuFragment, false, true);
        menuFragment.setInterfaceCallback(this);
    }


    private void registerBroadcasts() {
        dashboardBroadcastReceiversLogic = new DashboardBroadcastReceiversLogic(this);
        dashboardBroadcastReceiversLogic.startReceivers();
    }

    private void setListeners() {
        findViewById(R.id.library_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startLocalLibraryActivity();
            }
        });

        findViewById(R.id.camera_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCameraActivity();
            }
        });

        findViewById(R.id.video_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVideoCaptureActivity();
            }
        });
    }

    private void executeLogout() {
        // Asks for confirmation first; cancel only dismisses. On confirm the session is ended and
        // LaunchActivity starts in a new task. The clear flags drop the existing back stack, so
        // back cannot return to the dashboard.
        new AlertDialog.Builder(this)
                .setMessage("Are you sure you would like to sign out?")
                .setPositiveButton("Logout", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        MixPanelUtils.trackEvent(DashboardActivity.this, "Logged Out");
                        SessionManager.getInstance().killSession(getApplicationContext());
                        Intent launchIntent = new Intent(DashboardActivity.this, LaunchActivity.class);
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(launchIntent);
                        DashboardActivity.this.finish();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .create()
                .show();
    }

    /**
     * Toggles the menu, and the button icon shows the next action: close while the menu is open,
     * list while it is hidden.
     */
    private void showTopLeftMenu() {
        if (!menuFragment.isVisible()) {
            actionBtnMenuLeft.setText(R.string.icon_close);
            fragmentVisibility(menuFragment, true, true);
        } else {
            actionBtnMenuLeft.setText(R.string.icon_list);
            fragmentVisibility(menuFragment, false, true);
        }
    }

    private void startContactUsActivity() {
        // Does nothing when external storage is unavailable.
        if (ImageUtils.isExternalStorageAvailable()) {
            ActivityUtils.launchActivity(this, ContactUsActivity.class, false);
            overridePendingTransition(R.anim.push_bottom_in, R.anim.stay_out);
        }
    }

    private void startChangePasswordActivity() {
        MixPanelUtils.trackEvent(this, "Change Password Selected");

        ActivityUtils.launchActivity(this, ChangePasswordActivity.class, false);
        overridePendingTransition(R.anim.push_bottom_in, R.anim.stay_out);
    }

    private void startAssetLibraryActivity() {
        MixPanelUtils.trackEvent(this, "Media Library Selected");

        if (ImageUtils.isExternalStorageAvailable()) {
            Intent intent = new Intent(getApplicationContext(), AssetLibraryGalleryActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.push_bottom_in, R.anim.stay_out);
        }
    }

    /**
     * Opens the local gallery with videos included and the multiple-selection action. Its
     * selection returns under LOCAL_LIB_GALLERY_INTENT. Without storage permission only a warning
     * is shown.
     */
    protected void startLocalLibraryActivity() {
        if (permissionLogic.hasStoragePermission()) {
            MixPanelUtils.trackEvent(this, "Local Library Selected");

            if (ImageUtils.isExternalStorageAvailable()) {
                Intent intent = new Intent(getApplicationContext(), LocalLibGalleryActivity.class);
                intent.putExtra("include_videos", true);
                intent.setAction("com.bravadex.constants.BROADCAST_ACTION_MULTIPLE_IMAGE_LIB");
                startActivityForResult(intent, LOCAL_LIB_GALLERY_INTENT);
                overridePendingTransition(R.anim.push_bottom_in, R.anim.stay_out);
            }
        } else {
            permissionLogic.storagePermissionDeniedWarning(getString(R.string.permission_not_available_for_feature));
        }
    }

    protected void startCameraActivity() {
        // On the UNITTEST server the camera and the permission check are both bypassed.
        if (ApiConstants.SELECTED_SERVER == ApiConstants.Servers.UNITTEST) {
            skipCameraForUnitTests();

        } else if (permissionLogic.hasStoragePermission()) {
            MixPanelUtils.trackEvent(this, "Photo Capture Selected");

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Kept in the field so onActivityResult and onSaveInstanceState can reach it after the
            // camera returns.
            cameraUri = ImageUtils.getOutputMediaFileUri(getApplication());
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            startActivityForResult(intent, CAMERA_INTENT);
            overridePendingTransition(R.anim.push_bottom_in, R.anim.stay_out);

        } else {
            permissionLogic.storagePermissionDeniedWarning(getString(R.string.permission_not_available_for_feature));
        }
    }

    private void skipCameraForUnitTests() {
        // Decodes the launcher icon, stores it as a file, scans it, and opens PreviewActivity with
        // a one-item list. The license step and the camera are never involved.
        Intent intent = new Intent(getApplicationContext(), PreviewActivity.class);
        String path = ImageUtils.storeBitmap(getApplication(), BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
        String selectedLicenseId = SessionManager.getInstance().getSelectedLicenseId(this);
        mediaItem = Lists.newArrayList(new MediaItem(MediaType.IMAGE, path, selectedLicenseId));
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{path}, null, null);
        intent.putExtra("PREVIEW_TYPE", "TYPE_LOCAL_LIB");
        intent.putExtra("MEDIA_LIST", (ArrayList<MediaItem>) mediaItem);
        startActivity(intent);
    }

    protected void startVideoCaptureActivity() {
        if (permissionLogic.hasStoragePermission()) {
            MixPanelUtils.trackEvent(this, "Video Capture Selected");
            // No EXTRA_OUTPUT is given, so the capturing app chooses where to save the video and
            // reports it back in the result data.
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            startActivityForResult(intent, VIDEO_INTENT);
            overridePendingTransition(R.anim.push_bottom_in, R.anim.stay_out);
        } else {
            permissionLogic.storagePermissionDeniedWarning(getString(R.string.permission_not_available_for_feature));
        }
    }

    /**
     * Once the sliding menu has finished sliding out, complete the action which the user earlier selected.
     */
    @Override
    public void onMenuFragmentAnimationEnd() {
        switch (menuSelection) {
            case Menu.ACTION_CAMERA:
                startCameraActivity();
                break;

            case Menu.ACTION_LOCAL_LIBRARY:
                startLocalLibraryActivity();
                break;

            case Menu.ACTION_ASSET_LIBRARY:
                startAssetLibraryActivity();
                break;

            case Menu.ACTION_LOGOUT:
                executeLogout();
                break;

            case Menu.ACTION_CONTACT_US:
                startContactUsActivity();
                break;

            case Menu.ACTION_VIDEO_CAPTURE:
                startVideoCaptureActivity();
                break;

            case Menu.ACTION_CHANGE_PASSWORD:
                startChangePasswordActivity();
                break;

            default:
                break;
        }
        // Cleared after each run so a later menu animation does not repeat the same action.
        menuSelection = Menu.ACTION_NONE;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    XLog.d("Storage permissions were granted to photographer.");
                } else {
                    permissionLogic.storagePermissionDeniedWarning(getString(R.string.storage_permission_failed));
                }
            }
        }
    }
}
