/*
 * Shows the device's local images, and videos when asked, in a grid and hands the user's pick back
 * to the calling activity. The intent action chooses the mode: multiple pick returns a list of
 * MediaItem objects when NEXT is pressed, single pick returns one file path on tap, and any other
 * action sets no tap handler. Nothing is built until storage permission is held, so init runs
 * either straight from onCreate or from the permission result callback. init fills the adapter
 * from the MediaStore through getGalleryPhotos, and a long press on any cell opens a preview of
 * that file.
 */
package com.bravadex.photographer.ui;

import android.app.Activity;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bravadex.android.sharedcomponents.logic.PermissionLogic;
import com.bravadex.android.sharedcomponents.ui.MediaActivity;
import com.bravadex.android.sharedcomponents.utils.PercolateIntentExtrasKeys;
import com.bravadex.android.utils.Lists;
import com.bravadex.android.utils.MediaType;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.mixpanel.MixPanelUtils;
import com.bravadex.api.session.SessionManager;
import com.bravadex.photographer.adapter.LocalLibAdapter;
import com.bravadex.photographer.interfaces.ActionBarInterface;
import com.bravadex.photographer.internal.lib.R;
import com.bravadex.photographer.pojo.CustomGallery;
import com.bravadex.photographer.pojo.MediaItem;
import com.bravadex.sdk.dto.ImageSize;
import com.bravadex.sdk.dto.Media;
import com.bravadex.sdk.dto.MediaFormat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class LocalLibGalleryActivity extends BaseActivity implements ActionBarInterface {

    private GridView gridGallery;
    private Handler handler;
    private LocalLibAdapter adapter;
    /**
     * Intent action, read once in onCreate; init compares it to choose single or multiple pick.
     */
    private String action;
    /**
     * True whenever the launching intent carries an include_videos extra at all; hasExtra checks
     * presence only, so even a false value turns videos on.
     */
    private boolean includeVideos;
    private PermissionLogic permissionLogic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_lib_gallery);

        action = getIntent().getAction();
        // Without an action there is no mode to pick, so the activity closes before building
        // anything.
        if (action == null) {
            finish();
            return;
        }
        includeVideos = getIntent().hasExtra("include_videos");
        actionBtnMenuLeft.setVisibility(View.GONE);

        // Check for the storage permission.
        permissionLogic = new PermissionLogic(this, 2);
        // The request code 2 given to PermissionLogic must match the check in
        // onRequestPermissionsResult, which calls init once access is granted.
        if (permissionLogic.hasStoragePermission()) {
            init();
        } else {
            permissionLogic.requestStoragePermission();
        }
    }

    /**
     * Until this runs, gridGallery, adapter and handler stay null, which onDestroy and the NEXT
     * handler allow for.
     */
    private void init() {
        handler = new Handler();
        gridGallery = (GridView) findViewById(R.id.local_library_gridview);
        gridGallery.setFastScrollEnabled(false);
        adapter = new LocalLibAdapter(LocalLibGalleryActivity.this);

        // Actions match ignoring case; in single mode the NEXT and left buttons are hidden and the
        // menu button instead cancels and closes.
        if (action.equalsIgnoreCase("com.bravadex.constants.BROADCAST_ACTION_MULTIPLE_IMAGE_LIB")) {
            hookupMultiItemClickListener();
            adapter.setMultiplePick(true);
        } else if (action.equalsIgnoreCase("com.bravadex.constants.BROADCAST_ACTION_SINGLE_IMAGE_LIB")) {
            hookupSingleItemClickListener();
            adapter.setMultiplePick(false);

            actionBtnRight.setVisibility(View.GONE);
            actionBtnLeft.setVisibility(View.GONE);
            actionBtnMenuLeft.setText(getString(R.string.icon_close));
            actionBtnMenuLeft.setVisibility(View.VISIBLE);
            actionBtnMenuLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            });
        }

        // Long press is wired in every mode, alongside whichever tap handler was set above.
        hookupLongPressListener();
        gridGallery.setAdapter(adapter);

        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                // The posted runnable runs on the looper of the thread that created handler, which
                // is the thread that called init.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.addAll(getGalleryPhotos());
                    }
                });
                Looper.myLooper().quit();
                Looper.loop();
            };
        }.start();
    }

    private void hookupMultiItemClickListener() {
        gridGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                // Toggles that cell's selection; the picked set is read back by
                // adapter.getSelected when NEXT is pressed.
                adapter.changeSelection(v, position);
            }
        });
    }

    private void hookupSingleItemClickListener() {
        gridGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                // Returns the file path under single_path with RESULT_OK and closes at once, so
                // one tap ends the pick.
                CustomGallery selection = adapter.getItem(position);
                Intent i = new Intent().putExtra("single_path", selection.getSdCardPath());
                setResult(Activity.RESULT_OK, i);
                finish();
            }
        });
    }

    private void hookupLongPressListener() {
        gridGallery.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                MixPanelUtils.trackEvent(LocalLibGalleryActivity.this,
                        "Media Upload Preview Selected");

                CustomGallery item = adapter.getItem(position);
                // Builds a one-item Media marked localVersion: an image's path goes into the
                // "original" size entry, a video's into a single format with profile "mobile", and
                // any other type leaves only localVersion set.
                Media media = new Media();
                media.localVersion = true;
                if (item.getMediaType() == MediaType.IMAGE) {
                    media.setType(MediaType.IMAGE.toString());
                    Map<String, ImageSize> images = new LinkedHashMap<>();
                    ImageSize imageSize = new ImageSize();
                    imageSize.setUrl(item.getSdCardPath());
                    images.put("original", imageSize);
                    media.setImagesForTypeImage((LinkedHashMap) images);
                } else if (item.getMediaType() == MediaType.VIDEO) {
                    media.setType(MediaType.VIDEO.toString());
                    MediaFormat format = new MediaFormat();
                    format.setProfile("mobile");
                    format.setUrl(item.getSdCardPath());
                    media.setFormats(Lists.newArrayList(format));
                }
                Intent i = new Intent(LocalLibGalleryActivity.this, MediaActivity.class);
                i.putExtra("media_list", Lists.newArrayList(media));
                // The preview receives a list of one media and opens it at index 0.
                i.putExtra("position", 0);
                startActivity(i);
                // override the default open/close animations
                overridePendingTransition(R.anim.fadein_300ms, R.anim.stay_out);

                // Returning true consumes the long press, so the item click listener does not also
                // fire for it.
                return true;
            }
        });
    }

    /**
     * Queries the external MediaStore files table, newest first by date_added, and maps each row
     * to a CustomGallery with id, path and media type. With includeVideos the selection becomes
     * "media_type=1 OR media_type=3"; without it only media_type=1 rows are returned.
     * loadInBackground runs the query synchronously on the calling thread. A null or empty cursor
     * yields an empty list.
     */
    private ArrayList<CustomGallery> getGalleryPhotos() {
        ArrayList<CustomGallery> galleryList = new ArrayList<>();

        // Initialize local variables
        String[] projection = new String[] {
	        MediaStore.Files.FileColumns._ID,
	        MediaStore.Files.FileColumns.DATA, // Image path
	        MediaStore.Files.FileColumns.DATE_ADDED,
	        MediaStore.Files.FileColumns.MEDIA_TYPE, // "1" or "3"
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.TITLE
        };

        String selection = "media_type=1";
        if (includeVideos) {
            selection += " OR media_type=3"; // 3 maps to MEDIA_TYPE_VIDEO
        }

        // Initialize media store image cursor
        Uri queryUri = MediaStore.Files.getContentUri("external");

        CursorLoader cursorLoader = new CursorLoader(
                LocalLibGalleryActivity.this,
                queryUri,
                projection, // Which columns to return
                selection,       // Which rows to return
                null,       // Selection arguments (none)
                "date_added DESC" // Ordering
        );

        // media_type returns "1" for images and "3" for videos
        Cursor imagecursor = cursorLoader.loadInBackground();

        if (imagecursor != null && imagecursor.getCount() > 0) {

            while (imagecursor.moveToNext()) {
                CustomGallery item = new CustomGallery();

                int idColumnIndex = imagecursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
                int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                int mediaTypeColumnIndex = imagecursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE);

                item.setId(imagecursor.getInt(idColumnIndex));

                item.setSdCardPath(imagecursor.getString(dataColumnIndex));
                // A value other than image or video leaves the item's type unset, though the
                // selection admits only 1 and 3.
                int mediaValue = imagecursor.getInt(mediaTypeColumnIndex);
                if (mediaValue == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
                    item.setMediaType(MediaType.IMAGE);
                } else if (mediaValue == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                    item.setMediaType(MediaType.VIDEO);
                }

                galleryList.add(item);
            }
        }
        // Closed whether or not it held rows.
        if (imagecursor != null) {
            imagecursor.close();
        }

        return galleryList;
    }

    @Override
    protected void onDestroy() {

        // gridGallery is null if init never ran, as when storage permission was refused.
        if (gridGallery != null) {
            gridGallery.setAdapter(null);
        }
        adapter = null;
        handler = null;
        super.onDestroy();
    }

    @Override
    protected void setCallback() {
        // Registers this activity, which implements ActionBarInterface, as the inherited
        // mCallback.
        mCallback = this;
    }

    @Override
    protected void setActionBarListeners() {
        // The NEXT tag set here is what actionBarRightButtonPressed checks before acting.
        actionBtnRight.setOnClickListener(this);
        actionBtnLeft.setOnClickListener(this);
        actionBtnRight.setText("NEXT");
        actionBtnRight.setTag("NEXT");
        actionBtnLeft.setVisibility(View.VISIBLE);
        actionBtnRight.setVisibility(View.VISIBLE);
    }

    @Override
    public void actionBarRightButtonPressed(View v) {

        String tag = (String) v.getTag();

        // adapter is null before init or after onDestroy, so a press then does nothing.
        if (tag.equals("NEXT") && adapter != null) {

            ArrayList<CustomGallery> result = adapter.getSelected();
            // A null or empty selection reports RESULT_CANCELED rather than an empty list.
            if (result != null && !result.isEmpty()) {
                // Every returned MediaItem carries the license id currently selected in the
                // session.
                String licenseId = SessionManager.getInstance()
                        .getSelectedLicenseId(LocalLibGalleryActivity.this);
                ArrayList<MediaItem> data = new ArrayList<>();
                for (CustomGallery item : result) {
                    data.add(new MediaItem(item.getMediaType(), item.getSdCardPath(), licenseId));
                }
                Intent i = new Intent().putExtra(PercolateIntentExtrasKeys.MEDIA, data);
                setResult(Activity.RESULT_OK, i);
            } else {
                setResult(Activity.RESULT_CANCELED);
            }

            // Whichever result was set is delivered when the activity leaves through
            // onBackPressed.
            onBackPressed();
        }
    }

    @Override
    public void actionBarLeftButtonPressed(View v) {

        String tag = (String) v.getTag();

        // Only a button tagged CANCEL reacts; any other tag is ignored.
        if (tag.equals("CANCEL")) {
            // Redirect to previous activity
            onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // If request is cancelled, the result arrays are empty.
        if (requestCode == 2) {
            // Only a granted first entry builds the gallery; an empty array falls through to the
            // denial warning.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                XLog.d("Storage permissions were granted to Media Library.");
                init();
            } else {
                permissionLogic.storagePermissionDeniedWarning(
                        getString(R.string.storage_permission_failed));
            }
        }
    }
}
