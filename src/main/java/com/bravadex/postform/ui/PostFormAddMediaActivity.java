/*
 * Shows a screen with three ways to add media to the current post: camera capture, the local
 * gallery, and the remote media library picker. Camera and gallery results become a file path that
 * PostFormUploadImageLogic uploads against the activity's postSetData. The picker's result is
 * handed back unchanged to whoever opened this screen. The inherited postFormParams, postSetData
 * and postV5Data are saved on rotation and restored in onCreate. This matters because the camera
 * path is stored in postFormParams between launching the camera and receiving its result.
 */
package com.bravadex.postform.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.bravadex.android.sharedcomponents.logic.PermissionLogic;
import com.bravadex.android.sharedcomponents.utils.PercolateIntentExtrasKeys;
import com.bravadex.android.utils.ImageUtils;
import com.bravadex.android.utils.XLog;
import com.bravadex.caffeine.DialogUtils;
import com.bravadex.caffeine.IntentUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.photographer.ui.LocalLibGalleryActivity;
import com.bravadex.postform.R;
import com.bravadex.postform.logic.PostFormUploadImageLogic;
import com.bravadex.postform.pojo.PostFormParams;
import com.bravadex.postform.utils.PostFormActionBarUtils;
import com.bravadex.postform.utils.PostFormLaunchActivityUtils;
import com.bravadex.sdk.dto.PostSetData;
import com.bravadex.sdk.dto.PostV5Data;

import java.io.File;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

public class PostFormAddMediaActivity extends PostFormBaseActivity{

    protected PermissionLogic permissionLogic;
    private PostFormUploadImageLogic postFormUploadImageLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_form_add_media);

        PostFormActionBarUtils.setupActionBar(this);

        ViewUtils.setText(this, R.id.post_form_action_bar_title_text, getString(R.string.add_media_title));
        ViewUtils.showView(this, R.id.post_form_action_bar_title_text);

        // The base onCreate has already read these from the Intent. Restoring afterwards lets
        // saved copies, such as a postFormParams holding the camera output file, replace the
        // original extras.
        if (savedInstanceState != null) {
            postFormParams = (PostFormParams) savedInstanceState.getSerializable("post_form_params");
            postSetData = (PostSetData) savedInstanceState.getSerializable("post_set_data");
            postV5Data = (PostV5Data) savedInstanceState.getSerializable(PercolateIntentExtrasKeys.POST_V5);
        }

        // Request code 5000 is the one onRequestPermissionsResult checks before retrying the
        // camera.
        permissionLogic = new PermissionLogic(this, 5000);
        // Built after the restore step so the upload logic receives the restored objects rather
        // than the Intent's originals.
        postFormUploadImageLogic = new PostFormUploadImageLogic(this, postFormParams, postSetData, postV5Data);
        hookupOptionOnClickListeners();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("post_form_params", postFormParams);
        outState.putSerializable("post_set_data", postSetData);
        outState.putSerializable(PercolateIntentExtrasKeys.POST_V5, postV5Data);
    }

    private void hookupOptionOnClickListeners() {
        View cameraOption = ViewUtils.findViewById(this, R.id.post_form_option_add_media_option_camera);
        View localOption = ViewUtils.findViewById(this, R.id.post_form_option_add_media_option_local_lib);
        View mediaLibOption = ViewUtils.findViewById(this, R.id.post_form_option_add_media_option_media_lib);

        cameraOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchCamera();
            }
        });

        localOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLocalMediaLib();
            }
        });

        // When local-only media is requested, the library option is hidden and never gets a click
        // listener. A null flag counts as false.
        if(BooleanUtils.isTrue(postFormParams.getOnlyAllowLocalMedia())) {
            mediaLibOption.setVisibility(View.GONE);
        } else {
            mediaLibOption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openMediaLib();
                }
            });
        }
    }

    protected void launchCamera()
    {
        // Without storage permission the camera is not opened; the permission request instead
        // leads back here through onRequestPermissionsResult once it is granted.
        if(permissionLogic.hasStoragePermission()) {

            File outputFile = ImageUtils.getOutputMediaFile(getApplication());
            // Stored before launching so the 5111 result branch can find the captured file, even
            // after the activity is recreated.
            postFormParams.setCameraOutputFile(outputFile);

            Uri cameraOutputFileUri = Uri.fromFile(outputFile);

            IntentUtils.launchCameraIntent(this, cameraOutputFileUri, 5111);
            overridePendingTransition(R.anim.push_bottom_in, R.anim.stay_out);
        } else {

            permissionLogic.requestStoragePermission();
        }

    }

    protected void openLocalMediaLib()
    {
        Intent intent = new Intent(this, LocalLibGalleryActivity.class);
        intent.setAction("com.bravadex.constants.BROADCAST_ACTION_SINGLE_IMAGE_LIB");
        // The result arrives under 5222, where the chosen path is read from the "single_path"
        // extra.
        startActivityForResult(intent, 5222);
        overridePendingTransition(R.anim.push_bottom_in, R.anim.stay_out);
    }

    protected void openMediaLib()
    {
        ViewUtils.closeKeyboard(this, findViewById(R.id.post_text));

        // The picker receives the current session objects and replies under 5444.
        new PostFormLaunchActivityUtils.Builder()
                .context(this)
                .activityToLaunch(PostFormMediaPickerActivity.class, 5444)
                .postFormParams(postFormParams)
                .postSetData(postSetData)
                .postV5Data(postV5Data)
                .animateFromBottom()
                .launch();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Cancelled or failed results are ignored for all three request codes.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {

                // Local media library
                case 5222:

                    if (data.hasExtra("single_path")) {

                        String localImagePath = data.getStringExtra("single_path");

                        // A blank path is ignored, leaving the options visible.
                        if (StringUtils.isNotBlank(localImagePath)) {

                            ViewUtils.hideView(this, R.id.post_form_media_options_layout);
                            // The upload logic is handed the activity's current postSetData before
                            // each upload, since the field may have been replaced by the restore
                            // in onCreate.
                            postFormUploadImageLogic.updatePostSetData(postSetData);
                            postFormUploadImageLogic.uploadImage(localImagePath);
                        }
                    }
                    break;
                // Camera
                case 5111:

                    File cameraOutputFile = postFormParams.getCameraOutputFile();
                    // A null here means no output file was prepared before the camera launched,
                    // and it is reported to the user as a memory problem.
                    if (cameraOutputFile == null) {

                        DialogUtils.quickDialog(this, "Your phone does not have " +
                                "enough memory to support this feature.");
                    }
                    else {
                        ViewUtils.hideView(this, R.id.post_form_media_options_layout);
                        postFormUploadImageLogic.updatePostSetData(postSetData);
                        postFormUploadImageLogic.uploadImage(cameraOutputFile.getPath());
                    }
                    break;
                // Media library picker
                case 5444:

                    if (data.hasExtra("post_set_data")){

                        // Forwards the picker's Intent unchanged to this screen's caller and
                        // closes. Without the post_set_data extra the screen stays open.
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    }

                    break;

            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if( requestCode == 5000 ) {

            // Only the first grant result is checked. An empty array, which can happen when the
            // request is interrupted, counts as a denial.
            if( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                XLog.d("Storage permissions were granted.");
                launchCamera();

            } else {

                XLog.d("Used denied storage permission request.");
            }
        }
    }

    @Override
    public void finish()
    {
        super.finish();
        // Called after super.finish so the exit animation replaces the default transition for
        // every way this screen closes.
        overridePendingTransition(R.anim.stay_out, R.anim.push_right_out);
    }
}
