/*
 * Lets the user walk down a tree of folders fetched from the server and pick one as the upload
 * folder for the media items passed in, then hands those items back. The folders opened so far sit
 * on a stack, and its top is the current folder. A list tap, the back key or the left menu button
 * changes that stack, updates the action bar and calls loadFolders. The async result then refills
 * the list adapter through FoldersRequestListener. SELECT writes the top folder into each media
 * item and returns them with RESULT_OK, while backing out past the first level finishes with no
 * result set here.
 */
package com.bravadex.photographer.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.request.PaginationData;
import com.bravadex.api.request.media.ApiGetMedia;
import com.bravadex.api.session.SessionManager;
import com.bravadex.caffeine.ActivityUtils;
import com.bravadex.caffeine.DialogUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.photographer.adapter.SelectFolderAdapter;
import com.bravadex.photographer.interfaces.ActionBarInterface;
import com.bravadex.photographer.internal.lib.R;
import com.bravadex.photographer.pojo.MediaItem;
import com.bravadex.sdk.dto.Media;
import com.bravadex.sdk.dto.MediaList;

import java.util.ArrayList;
import java.util.List;

/**
 * Allows user to select folder for uploading photos.
 */
public class SelectFolderActivity extends BaseActivity implements ActionBarInterface {
    /**
     * Path from the top level down to the folder being shown, with the last element the deepest;
     * an empty list means the top level is being listed.
     */
    private List<Media> folderStack = new ArrayList<Media>();
    private SelectFolderAdapter adapter;
    /**
     * Items received under the "media_items" extra; they are changed in place and sent back under
     * the same key, so the caller must pass an ArrayList for the cast at return to hold.
     */
    private List<MediaItem> mediaItems;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_folder);

        mediaItems = (List<MediaItem>) ActivityUtils.getExtraObject(this, "media_items");

        setupListView();
        loadFolders();
    }

    private void setupListView() {
        ListView listView = ViewUtils.findViewById(this, android.R.id.list);
        adapter = new SelectFolderAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds the Media objects from the last load, so the position maps
                // straight to a folder.
                Media folder = (Media) adapter.getItem(position);
                folderSelected(folder);
            }
        });
    }

    /**
     * Tapping a folder always descends into it: it becomes the new stack top, SELECT turns on
     * because a folder is now chosen, and the left menu icon switches from close to back.
     */
    private void folderSelected(Media folder) {
        // add the selected folder to the folder stack and load the next folder
        folderStack.add(folder);
        setActionBarTitle(folder.getMediaMetaData().getName());
        actionBtnRight.setEnabled(true);
        actionBtnMenuLeft.setText(getString(R.string.icon_left));
        loadFolders();
    }

    private void loadFolders() {
        // Shows the overlay that populateFolderList hides once results arrive.
        ViewUtils.showView(this, R.id.loading_overlay);

        String licenseId = SessionManager.getInstance().getSelectedLicenseId(this);
        PaginationData paginationData = new PaginationData();
        // Only one page is requested, capped at 1000 entries.
        paginationData.setLimit(1000);

        // Asks for folders only; with an empty stack the UID passed is null, otherwise it is the
        // UID of the deepest opened folder.
        ApiGetMedia request = new ApiGetMedia.Builder(this, licenseId)
                .foldersOnly()
                .libraryUID(getCurrentFolder() != null ? getCurrentFolder().getUid() : null)
                .paginationData(paginationData).build();
        getSpiceManager().execute(request, new FoldersRequestListener());
    }

    /**
     * Returns the last pushed folder, or null when nothing has been opened; e.g. with stack
     * [Events, Gala] it returns Gala.
     */
    private Media getCurrentFolder() {
        // return the folder at the top of the stack
        Media topFolder = null;
        if (folderStack != null && !folderStack.isEmpty()) {
            topFolder = folderStack.get(folderStack.size() - 1);
        }
        return topFolder;
    }

    private void populateFolderList(MediaList folders) {
        // The list is cleared even when the response or its data is null, so an empty load shows
        // no folders left over from the previous level.
        adapter.clear();
        if (folders != null && folders.getData() != null) {
            adapter.addAll(folders.getData());
        }
        ViewUtils.hideView(this, R.id.loading_overlay);
    }

    /**
     * Used for load failures: dismissing the dialog runs onBackPressed, which pops one level and
     * reloads, or finishes when already at the top level.
     */
    private void showError(String error) {
        AlertDialog dialog = DialogUtils.quickDialog(this, error);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void setCallback() {
        mCallback = this;
    }

    @Override
    protected void setActionBarListeners() {
        actionBtnLeft.setVisibility(View.GONE);

        actionBtnRight.setVisibility(View.VISIBLE);
        actionBtnMenuLeft.setVisibility(View.VISIBLE);

        actionBtnRight.setText("SELECT");
        actionBtnRight.setEnabled(false); // enabled only when subfolder is selected
        actionBtnRight.setOnClickListener(this);

        actionBtnMenuLeft.setText(getString(R.string.icon_close));
        actionBtnMenuLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void actionBarLeftButtonPressed(View v) {
        // do nothing
    }

    @Override
    public void actionBarRightButtonPressed(View v) {
        // set the upload to folder of all mediaItems to be the current selected folder
        for (MediaItem media : mediaItems) {
            // Every item gets the same folder, the current stack top; SELECT is only enabled while
            // the stack is non-empty, so this is the opened folder.
            media.setUploadToFolder(getCurrentFolder());
        }

        // return the results
        setResult(RESULT_OK, new Intent().putExtra("media_items", (ArrayList<MediaItem>) mediaItems));
        // The result carries the same list object, cast to ArrayList so it goes in as a
        // serializable extra; finish then plays the slide-down animation.
        finish();
    }

    @Override
    public void onBackPressed() {
        // remove the last folder from the stack and reload folders
        // if the stack is empty, finish Activity
        if (folderStack != null && !folderStack.isEmpty()) {
            // Pop one level. Example: [Events, Gala] becomes [Events], so the title shows Events,
            // the icon stays as back and Events' children reload; [Events] becomes empty, so the
            // title clears, the icon returns to close, SELECT is disabled and the top level
            // reloads.
            folderStack.remove(folderStack.size()-1);

            if (folderStack != null && !folderStack.isEmpty()) {
                setActionBarTitle(getCurrentFolder().getMediaMetaData().getName());
                actionBtnMenuLeft.setText(getString(R.string.icon_left));
                actionBtnRight.setEnabled(true);
            } else {
                setActionBarTitle("");
                actionBtnMenuLeft.setText(getString(R.string.icon_close));
                actionBtnRight.setEnabled(false);
            }

            loadFolders();
        } else {
            // Already at the top level, so back leaves the screen.
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so each exit through finish, whether from SELECT or back at the
        // top level, slides the screen down.
        overridePendingTransition(R.anim.stay_out, R.anim.push_bottom_out);
    }


    /**
     * Callbacks for loadFolders: success refills the list and hides the overlay, and failure logs
     * and shows the error dialog.
     */
    private class FoldersRequestListener implements RequestListener<MediaList> {
        @Override
        public void onRequestSuccess(MediaList folders) {
            populateFolderList(folders);
        }

        @Override
        public void onRequestFailure(SpiceException error) {
            XLog.w("Error loading media/folder data.", error);
            showError("Error loading folder");
        }
    }

}
