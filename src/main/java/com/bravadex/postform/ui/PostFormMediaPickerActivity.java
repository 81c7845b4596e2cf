/*
 * Shows one level of a media library in a grid and returns the user's pick to the caller. onCreate
 * reads the folder uid and name extras, builds the grid and adapter, then starts a chain: a
 * folders-only request runs first, and its listener starts the first paged media request, so
 * folders always appear ahead of media. Scrolling to the bottom moves the shared pagination offset
 * forward and requests the next page into the same adapter. A folder tap opens a nested picker and
 * an image tap opens the preview, both with request code 5444. An OK result for that code is
 * passed up with setResult and this activity finishes, so a pick closes each picker in the stack
 * in turn.
 */
package com.bravadex.postform.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.bravadex.android.sharedcomponents.ui.AssetActivity;
import com.bravadex.android.sharedcomponents.utils.PercolateIntentExtrasKeys;
import com.bravadex.android.style.utils.FontUtils;
import com.bravadex.android.utils.MediaType;
import com.bravadex.android.utils.ScrollListenerUtils;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.request.PaginationData;
import com.bravadex.api.request.media.ApiGetMedia;
import com.bravadex.api.utils.MediaUtils;
import com.bravadex.caffeine.DialogUtils;
import com.bravadex.caffeine.ToastUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.photographer.adapter.AssetLibraryAdapter;
import com.bravadex.postform.R;
import com.bravadex.postform.utils.PostFormActionBarUtils;
import com.bravadex.postform.utils.PostFormLaunchActivityUtils;
import com.bravadex.sdk.dto.Media;
import com.bravadex.sdk.dto.MediaList;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Displays a convenient UI for selecting media
 */
public class PostFormMediaPickerActivity extends PostFormBaseActivity {

    /**
     * Used both as the page limit and as the step added to the offset on each scroll-triggered
     * load.
     */
    private static final int PAGINATION_SIZE = 10;
    /**
     * Offset of the most recently requested page; 0 means the first page, which
     * MediaGetRequestListener uses to decide whether the folder is empty.
     */
    private int paginationOffset = 0;
    /**
     * One object shared by every media page request: the scroll listener changes its offset in
     * place and makeMediaApiRequest hands it to each builder.
     */
    private PaginationData paginationData;

    protected AssetLibraryAdapter adapter;
    private GridView gridView;

    /**
     * Blank at the library root and set for a nested picker; it scopes both requests and picks the
     * exit animation in finish().
     */
    private String folderUID;
    private String folderName;

    /**
     * Only media requests are stored here, so the reset in initialApiGetMediaCall can cancel them;
     * folder requests are not tracked.
     */
    private ApiGetMedia lastApiGetMedia;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_post_form_media_library);

        PostFormActionBarUtils.setupActionBar(this);

        // These extras are supplied by folderSelected when a folder is opened; at the root they
        // are absent.
        folderUID = getIntent().getStringExtra("folder_uid");
        folderName = getIntent().getStringExtra("folder_name");

        // Must run after setContentView, because setupGridView looks up the grid view in the
        // layout.
        init();
        visible();
    }

    public void init() {
        setupGridView();
        // Runs after setupGridView because it calls setAdapter on the gridView found there.
        setupAdapter();

        initialApiGetMediaCall();
    }

    private void setupGridView() {
        gridView = ViewUtils.findViewById(this, R.id.post_form_media_picker_grid_view);
        gridView.setFastScrollEnabled(true);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            ScrollListenerUtils scrollListenerUtils = new ScrollListenerUtils();

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                if (adapter != null && gridView != null) {
                    // Each callback that reports the bottom moves the offset forward by 10 (0 to
                    // 10, then 20) and issues another request.
                    if (scrollListenerUtils.isAtBottomOfList(firstVisibleItem, visibleItemCount, totalItemCount)) {
                        paginationOffset += PAGINATION_SIZE;
                        paginationData.setOffset(paginationOffset);

                        // Null folders means only media rows are appended; folders were added once
                        // with the first page.
                        makeMediaApiRequest(null);
                    }
                }
            }
        });
    }

    private void setupAdapter() {
        adapter = new AssetLibraryAdapter(this, true);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Media media = adapter.getItem(position);
                // Types are compared ignoring case. Folders open a nested picker (the padding
                // placeholder does nothing), images open the preview, and a tap on any other type
                // does nothing.
                if (StringUtils.equalsIgnoreCase(media.getType(), MediaType.FOLDER.toString())) {
                    // localVersion marks the placeholder added by fixFolders, which has no uid to
                    // open.
                    if (!media.localVersion) {
                        folderSelected(media);
                    }
                } else if (StringUtils.equalsIgnoreCase(media.getType(), MediaType.IMAGE.toString())) {
                    showMedia(media);
                }
            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so the item click handler does not also
                // run.
                openMediaActivity(position);
                return true;
            }
        });
    }

    /**
     * Opens the full asset screen for images (compared here with exact case, unlike the tap
     * handler) or for media MediaUtils treats as video; any other type is ignored. The first scope
     * id is cast to String and passed as the license uid.
     */
    protected void openMediaActivity(int position) {
        Media media = adapter.getItem(position);
        if (StringUtils.equals(media.getType(), MediaType.IMAGE.toString()) || MediaUtils.isActuallyAVideo(media)) {
            Intent intent = new Intent(PostFormMediaPickerActivity.this, AssetActivity.class);
            intent.putExtra(PercolateIntentExtrasKeys.MEDIA, media);
            intent.putExtra(PercolateIntentExtrasKeys.LICENSE_UID, (String) postFormParams.getScopeIds().get(0));
            intent.putExtra(PercolateIntentExtrasKeys.SHOW_POST_OPTION, false);
            startActivity(intent);
            overridePendingTransition(R.anim.fadein_300ms, R.anim.stay_out);
        }
    }

    private void initialApiGetMediaCall() {
        // Kill previous request if in-flight
        if (lastApiGetMedia != null) {
            // Keeps a stale page from an earlier load from landing in the freshly cleared adapter.
            getSpiceManager().cancel(lastApiGetMedia);
        }

        // Clear pagination data
        showProgressBar();
        // Offset and ordering start over for a fresh load: first page, newest created_at first.
        paginationOffset = 0;
        paginationData = new PaginationData();
        paginationData.setOffset(paginationOffset);
        paginationData.setLimit(PAGINATION_SIZE);
        paginationData.setOrderBy("created_at");
        paginationData.setOrderDirection("desc");

        // The media request is not started here; FolderRequestListener starts it once folders
        // arrive.
        loadFolders();
    }

    private void loadFolders() {
        String licenseId = postFormParams.getLicenseId().toString();
        // Folders come in a single request with their own PaginationData, not the shared one, so
        // they are never paged on scroll.
        getSpiceManager().execute(new ApiGetMedia.Builder(this, licenseId)
                .foldersOnly()
                .libraryUID(folderUID)
                .paginationData(new PaginationData(null, 1000))
                .build(), new FolderRequestListener());
    }

    private void makeMediaApiRequest(List<Media> folders) {
        // Same license and folder scope as loadFolders, but folders are excluded and images are
        // ordered first.
        ApiGetMedia.Builder apiBuilder = new ApiGetMedia.Builder(this, postFormParams.getLicenseId().toString())
                .excludeFolders()
                .libraryUID(folderUID)
                .imagesFirst()
                .paginationData(paginationData);
        // Saved before execution so a later reset can cancel it.
        lastApiGetMedia = apiBuilder.build();
        getSpiceManager().execute(lastApiGetMedia, new MediaGetRequestListener(folders));
    }

    private void showMedia(Media media) {
        Map<String, Serializable> extraParams = new HashMap<>();
        extraParams.put("media", media);

        new PostFormLaunchActivityUtils.Builder()
                .context(this)
                .activityToLaunch(PostFormMediaPreviewActivity.class, 5444)
                .postFormParams(postFormParams)
                .postSetData(postSetData)
                .postV5Data(postV5Data)
                .extraParams(extraParams)
                .animateFromBottom()
                .launch();
    }

    private void folderSelected(Media media) {
        Map<String, Serializable> extraParams = new HashMap<>();
        // The nested picker reads these two keys in its onCreate.
        extraParams.put("folder_uid", media.getUid());
        extraParams.put("folder_name", media.getMediaMetaData().getName());

        new PostFormLaunchActivityUtils.Builder()
                .context(this)
                .activityToLaunch(PostFormMediaPickerActivity.class, 5444)
                .postFormParams(postFormParams)
                .postSetData(postSetData)
                .postV5Data(postV5Data)
                .extraParams(extraParams)
                .animateFromLeft()
                .launch();
    }

    /**
     * Pads an odd-sized folder list with a local placeholder folder so that
     * the number of folders is even.
     *
     * @param folders folders to pad, modified in place
     */
    private void fixFolders(List<Media> folders) {
        // An odd count gets one placeholder, for example 3 folders become 4, while 4 stay
        // unchanged. The type is the lowercased folder string, so the case-insensitive tap check
        // still treats it as a folder.
        if (folders.size() % 2 != 0) {
            Media fakeFolder = new Media();
            fakeFolder.setType(MediaType.FOLDER.toString().toLowerCase(Locale.getDefault()));
            fakeFolder.localVersion = true;
            folders.add(fakeFolder);
        }
    }


    private void showProgressBar() {
        ViewUtils.findViewById(this, R.id.loading_overlay)
                .setVisibility(View.VISIBLE);
        if (adapter != null) {
            // Empties the grid so a reload does not show items from the previous load.
            adapter.clear();
            adapter.notifyDataSetChanged();
        }
    }

    private void closeDialog(String message) {
        AlertDialog dialog = DialogUtils.quickDialog(this, message);
        // When the returned dialog is dismissed, onBackPressed leaves this picker.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onBackPressed();
            }
        });
    }

    /**
     * Styles the shared action bar orange and hides its right button and counter. A nested picker
     * shows the folder name with a back arrow; the root shows the asset library title with a close
     * icon.
     */
    public void visible() {
        // Style the action bar first
        View actionBar = ViewUtils.findViewById(this, R.id.post_form_action_bar_parent);
        actionBar.setBackgroundColor(FontUtils.getColor(this, R.color.orange));
        ViewUtils.hideView(this, R.id.post_form_action_bar_btn_right);
        ViewUtils.hideView(this, R.id.post_form_action_bar_char_counter);

        TextView actionBarDripIcon = ViewUtils.findViewById(this, R.id.post_form_action_bar_center_icon);
        TextView actionBarTitleText = ViewUtils.findViewById(this, R.id.post_form_action_bar_title_text);
        actionBarTitleText.setVisibility(View.VISIBLE);
        actionBarDripIcon.setText("");

        if (StringUtils.isNotBlank(folderName)) {
            actionBarTitleText.setText(folderName);
            ViewUtils.setText(this, R.id.post_form_action_bar_icon_left, getString(R.string.icon_back_arrow_android));
        } else {
            actionBarTitleText.setText(getString(R.string.asset_library));
            ViewUtils.setText(this, R.id.post_form_action_bar_icon_left, getString(R.string.icon_close));
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, including cancel, leaves this picker open.
        if (resultCode == Activity.RESULT_OK && requestCode == 5444) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void finish() {
        // The transition is overridden right after super.finish(): the root slides down and a
        // nested picker slides right.
        super.finish();

        if (StringUtils.isBlank(folderUID)) {
            overridePendingTransition(R.anim.stay_out, R.anim.push_bottom_out);
        } else {
            overridePendingTransition(R.anim.stay_out, R.anim.push_right_out);
        }
    }

    /**
     * On a null body or a failure it only shows a toast, so no media request is made for this
     * load.
     */
    private class FolderRequestListener implements RequestListener<MediaList> {

        @Override
        public void onRequestSuccess(MediaList folders) {
            if (folders != null) {
                makeMediaApiRequest(folders.getData());
            } else {
                ToastUtils.quickToast(PostFormMediaPickerActivity.this,
                        getString(R.string.error_failed_to_load_folders));
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            XLog.e("Failed to load folders", spiceException);
            ToastUtils.quickToast(PostFormMediaPickerActivity.this,
                    getString(R.string.error_failed_to_load_folders));
        }
    }

    private class MediaGetRequestListener implements RequestListener<MediaList> {

        /**
         * The first page's folder list, or null for pages loaded by scrolling.
         */
        private List<Media> folders;

        public MediaGetRequestListener(List<Media> folders) {
            this.folders = folders;
        }

        @Override
        public void onRequestSuccess(MediaList mediaList) {
            // Nothing at all in this folder on the first page: tell the user and leave
            if (paginationOffset == 0 && (mediaList == null || mediaList.getData() == null || mediaList.getData().isEmpty())) {
                // An empty first page with folders still renders the folders. An empty later page
                // appends nothing.
                if (folders == null || folders.isEmpty()) {
                    closeDialog(getString(R.string.empty_folder));
                    return;
                }
            }

            if (folders != null && !folders.isEmpty()) {
                // Pads the list in place before adding it, for example 5 folders become 6.
                fixFolders(folders);
                adapter.addAll(folders);
            }
            if (mediaList != null && mediaList.getData() != null && !mediaList.getData().isEmpty()) {
                adapter.addAll(mediaList.getData());
            }

            adapter.notifyDataSetChanged();

            // The overlay is hidden only here, after a successful media page.
            ViewUtils.findViewById(PostFormMediaPickerActivity.this, R.id.loading_overlay)
                    .setVisibility(View.GONE);
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            XLog.e("Error loading asset library", spiceException);
            // A failure on any page shows a dialog and leaves the picker when it is dismissed.
            closeDialog(getString(R.string.error_loading_asset_library));
        }
    }

}
