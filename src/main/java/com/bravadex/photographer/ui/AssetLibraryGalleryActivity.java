/*
 * Shows the selected license's asset library as a paged grid, with folders that can be opened and
 * media that open in a preview activity. Each load goes through initialApiGetMediaCall, which
 * cancels pending requests, clears the adapter and resets paging, then calls loadFolders. When the
 * folder list arrives, FolderRequestListener hands it to makeMediaApiRequest, which fetches the
 * first page of non-folder media. Inside a folder, the folder's metadata is then fetched for the
 * title before showData adds folders and media to the adapter. Scrolling to the bottom requests
 * further media pages with no folders, and folderUidStack holds the open folder path that back
 * navigation pops.
 */
package com.bravadex.photographer.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.octo.android.robospice.exception.RequestCancelledException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.bravadex.android.sharedcomponents.logic.LoadingView;
import com.bravadex.android.sharedcomponents.ui.AssetActivity;
import com.bravadex.android.sharedcomponents.utils.PercolateIntentExtrasKeys;
import com.bravadex.android.utils.MediaType;
import com.bravadex.android.utils.ScrollListenerUtils;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.request.PaginationData;
import com.bravadex.api.request.media.ApiGetMedia;
import com.bravadex.api.request.media.ApiGetMediaMetaData;
import com.bravadex.api.session.SessionManager;
import com.bravadex.api.utils.MediaUtils;
import com.bravadex.caffeine.DialogUtils;
import com.bravadex.caffeine.ToastUtils;
import com.bravadex.photographer.adapter.AssetLibraryAdapter;
import com.bravadex.photographer.interfaces.ActionBarInterface;
import com.bravadex.photographer.interfaces.LicenseSelectionInterface;
import com.bravadex.photographer.internal.lib.R;
import com.bravadex.photographer.ui.fragments.LicenseSelectedFragment;
import com.bravadex.photographer.ui.fragments.LicensesListFragment;
import com.bravadex.sdk.dto.License;
import com.bravadex.sdk.dto.Media;
import com.bravadex.sdk.dto.MediaList;
import com.bravadex.sdk.dto.MediaMetaDataHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class AssetLibraryGalleryActivity extends BaseActivity implements ActionBarInterface, LicenseSelectionInterface {

    /**
     * Most recent media page request, kept so that the next reset can cancel it before its results
     * land in a cleared adapter.
     */
    private ApiGetMedia lastApiGetMedia;
    private LicenseSelectedFragment licenseSelectedFragment;
    private Fragment licensesListFragment;
    private LoadingView loadingView;
    private ApiGetMediaMetaData mediaMetaDataRequest;
    private AssetLibraryAdapter adapter;
    /**
     * True from the start of a load until showData first adds content. Only while it is true does
     * an entirely empty result close the screen.
     */
    private boolean firstRequest = true;
    private GridView gridGallery;
    /**
     * Page size for media requests; the scroll listener advances the offset by this amount, so
     * successive pages start at 0, 10, 20.
     */
    private final static int PAGINATION_SIZE = 10;
    private int paginationOffset = 0;
    private PaginationData paginationData;
    /**
     * Path of opened folders, innermost last. When it is empty the library root is shown and a
     * null folder uid is sent with requests.
     */
    private List<String> folderUidStack = new ArrayList<String>();
    /**
     * Animation resource for the loading view on the next load. Callers set it before
     * initialApiGetMediaCall, and showProgressBar resets it to push_left_in after use.
     */
    private int slideAnimation = R.anim.push_left_in;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_asset_library_gallery);

        loadingView = new LoadingView(this, "Loading Asset Library");

        gridGallery = (GridView) findViewById(R.id.asset_library_gridview);
        setupGridView();
        setupAdapter();

        // Must run after loadingView is created, because initialApiGetMediaCall calls
        // loadingView.isVisible().
        initialApiGetMediaCall();

        licenseSelectedFragment = (LicenseSelectedFragment)getSupportFragmentManager()
                .findFragmentById(R.id.fragment_license_selected);

        licensesListFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_licenses_list);

        // The license list starts hidden; it is shown through showLicenseListItem.
        fragmentVisibility(licensesListFragment, false, true);

        ((LicensesListFragment)licensesListFragment).setInterfaceCallback(this);
    }

    private void setupGridView() {
        gridGallery.setFastScrollEnabled(false);
        gridGallery.setOnScrollListener(new AbsListView.OnScrollListener() {
            ScrollListenerUtils scrollListenerUtils = new ScrollListenerUtils();

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if(adapter != null && gridGallery != null){
                    // At the bottom of the grid, move the shared paginationData to the next page
                    // and request it. Folders are passed as null, so showData appends only media;
                    // for example, the first bottom hit moves the offset from 0 to 10.
                    if(scrollListenerUtils.isAtBottomOfList(firstVisibleItem, visibleItemCount, totalItemCount)){
                        paginationOffset = paginationOffset + PAGINATION_SIZE;
                        paginationData.setOffset(paginationOffset);
                        makeMediaApiRequest(null);
                    }
                }
            }
        });
    }

    private void setupAdapter() {
        adapter = new AssetLibraryAdapter(this, false);
        gridGallery.setAdapter(adapter);

        gridGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Media media = (Media)adapter.getItem(position);

                // A non-null state other than "ready" (compared case-insensitively) means the
                // media is still processing; a null state falls through to the type checks.
                if(media.getState() != null && !StringUtils.equalsIgnoreCase("ready", media.getState())){
                    DialogUtils.quickDialog(AssetLibraryGalleryActivity.this, getString(R.string.media_is_processing));
                } else if(MediaUtils.isActuallyAVideo(media) || (StringUtils.equalsIgnoreCase(media.getType(), MediaType.IMAGE.toString()) && StringUtils.isNotBlank(MediaUtils.getImageURL(media)))){
                    showMedia(media);
                } else if(StringUtils.equalsIgnoreCase(media.getType(), MediaType.FOLDER.toString())){
                    // Stub folders added by fixFolders have localVersion set, so tapping them does
                    // nothing.
                    if(!media.localVersion){
                        folderSelected(media);
                    }
                } else {
                    DialogUtils.quickDialog(AssetLibraryGalleryActivity.this, getString(R.string.media_cannot_be_viewed));
                }
            }
        });
    }

    /**
     * Restarts the listing for the current top of folderUidStack from the first page, ordered
     * newest created first.
     */
    private synchronized void initialApiGetMediaCall() {
        if(lastApiGetMedia != null){
            mSpiceManager.cancel(lastApiGetMedia);
        }

        if(mediaMetaDataRequest != null){
            mSpiceManager.cancel(mediaMetaDataRequest);
        }

        if(!loadingView.isVisible()){
            showProgressBar();
        }

        // Clears old items so the new folder's folders and first page replace them instead of
        // being appended.
        if(adapter != null){
            adapter.clear();
            adapter.notifyDataSetChanged();
        }

        paginationOffset = 0;
        paginationData = new PaginationData();
        paginationData.setOffset(paginationOffset);
        paginationData.setLimit(PAGINATION_SIZE);
        paginationData.setOrderBy("created_at");
        paginationData.setOrderDirection("desc");

        loadFolders();
    }

    private void loadFolders(){
        String licenseId = SessionManager.getInstance().getSelectedLicenseId(getApplicationContext());

        // Folders come from their own request with limit 1000 rather than from paginationData, so
        // the folder list is not paged by scrolling.
        getSpiceManager().execute(
                new ApiGetMedia.Builder(this, licenseId)
                        .foldersOnly()
                        .libraryUID(getCurrentFolderUid())
                        .paginationData(new PaginationData(null, 1000))
                        .build()
                , new FolderRequestListener());
    }

    /**
     * folders is the folder list from FolderRequestListener on the first page and null on scroll
     * pages. It rides along in the listener so folders and first-page media reach showData
     * together.
     */
    private void makeMediaApiRequest(List<Media> folders){
        String licenseId = SessionManager.getInstance().getSelectedLicenseId(getApplicationContext());

        ApiGetMedia.Builder apiBuilder = new ApiGetMedia.Builder(this, licenseId)
                .excludeFolders()
                .libraryUID(getCurrentFolderUid())
                .paginationData(paginationData);

        lastApiGetMedia = apiBuilder.build();
        mSpiceManager.execute(lastApiGetMedia, new MediaGetRequestListener(folders));
    }

    /**
     * Fetches the current folder's metadata, then always passes the media and folders on to
     * showData, whether or not the metadata request succeeds.
     */
    private void getFolderMetaData(MediaList mediaList, List<Media> folders){

        String licenseId = SessionManager.getInstance().getSelectedLicenseId(getApplicationContext());
        String folderUID = getCurrentFolderUid();

        mediaMetaDataRequest = new ApiGetMediaMetaData(this, licenseId, folderUID);

        getSpiceManager().execute(mediaMetaDataRequest, new FolderMetaDataRequestListener(mediaList, folders));
    }

    @Nullable
    private String getCurrentFolderUid() {
        // Top of the folder stack, or null at the library root.
        return  folderUidStack != null && !folderUidStack.isEmpty() ? folderUidStack.get(folderUidStack.size()-1) : null;
    }

    private class FolderMetaDataRequestListener implements RequestListener<MediaMetaDataHolder>{
        private MediaList mediaList;
        private List<Media> folders;

        public FolderMetaDataRequestListener(MediaList mediaList, List<Media> folders)
        {
            this.mediaList = mediaList;
            this.folders = folders;
        }

        @Override
        public void onRequestSuccess(MediaMetaDataHolder mediaMetaDataHolder) {
            // The title changes only when the metadata carries a non-blank name; otherwise the
            // name set in folderSelected stays.
            if(mediaMetaDataHolder != null && mediaMetaDataHolder.getData() != null && StringUtils.isNotBlank(mediaMetaDataHolder.getData().getName())){
                setActionBarTitle(mediaMetaDataHolder.getData().getName());
            }

            showData(mediaList, folders);
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            XLog.w("Error trying to get folder metadata.", spiceException);
            showData(mediaList, folders);
        }
    }

    private class MediaGetRequestListener implements RequestListener<MediaList>{

        private List<Media> folders;

        public MediaGetRequestListener(List<Media> folders)
        {
            this.folders = folders;
        }

        public void onRequestSuccess(MediaList mediaList) {

            // A null list is ignored, so nothing is added and the loading view stays shown.
            if(mediaList != null){

                // Inside a folder the title comes from the folder metadata; at the root the icon
                // replaces the title.
                if(folderUidStack != null && !folderUidStack.isEmpty()){
                    getFolderMetaData(mediaList, folders);
                } else {
                    showDripInActionBar();
                    showData(mediaList, folders);
                }

            }

        }

        public void onRequestFailure(SpiceException ex) {
            // Cancellations come from initialApiGetMediaCall replacing an in-flight request and
            // are silent. Any other failure shows an error that finishes the activity when
            // dismissed.
            if(!(ex instanceof RequestCancelledException)){
                showError(getString(R.string.error_loading_asset_library));
                XLog.e("Error loading asset library.", ex);
            }
        }
    }

    private void showData(MediaList mediaList, List<Media> folders){
        // An empty first load, with no media and no folders, shows the empty-folder dialog, and
        // its dismissal goes back. Empty later pages skip this check because firstRequest is
        // already false.
        if(firstRequest && (mediaList.getData() == null || mediaList.getData().isEmpty()) && (folders == null || folders.isEmpty())){
            closeDialog(getString(R.string.empty_folder));
        } else {

            // Folders are added before media, so they come first in the grid.
            if(folders != null && !folders.isEmpty()){
                fixFolders(folders);
                adapter.addAll(folders);
            }

            if (mediaList != null && mediaList.getData() != null && !mediaList.getData().isEmpty()) {
                adapter.addAll(mediaList.getData());
            }

            adapter.notifyDataSetChanged();

            if(loadingView.isVisible()){
                loadingView.hide();
            }

            firstRequest = false;
        }
    }

    /**
     * Dismissing the dialog calls onBackPressed, which leaves an empty folder by popping one
     * level, or leaves the activity at the root.
     */
    private void closeDialog(String message){
        DialogUtils.quickDialog(this, message).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onBackPressed();
            }
        });
    }

    /**
     * Slides the loading view in with slideAnimation and slides the grid out in the matching
     * direction. push_left_in pairs with push_left_out, and any other value (push_right_in or
     * fadein) pairs with push_right_out.
     */
    private void showProgressBar(){

        loadingView.show();

        Animation spinnerAnimation = AnimationUtils.loadAnimation(this, slideAnimation);
        loadingView.startAnimation(spinnerAnimation);

        Animation galleryAnimation;
        if(slideAnimation == R.anim.push_left_in){
            galleryAnimation = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
        } else {
            galleryAnimation = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
        }

        gridGallery.startAnimation(galleryAnimation);

        //Default animation
        slideAnimation = R.anim.push_left_in;

    }

    /**
     * Modifies the list in place. An odd count gets one stub folder, so 3 folders become 4, and
     * the stub's localVersion flag makes the click handler ignore it.
     */
    private void fixFolders(List<Media> folders) {
        //Add stub folder to complete last row
        if(folders.size() % 2 != 0){
            Media fakeFolder = new Media();
            fakeFolder.setType(MediaType.FOLDER.toString().toLowerCase(Locale.getDefault()));
            fakeFolder.localVersion = true;
            folders.add(fakeFolder);
        }
    }

    private void showError(final String message){
        AlertDialog dialog = DialogUtils.quickDialog(this, message);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }

    @Override
    public void showLicenseListItem(boolean visible) {
        fragmentVisibility(licensesListFragment, visible, true);
    }

    @Override
    public void showAddInfoItem(boolean visible) {
        // The visible flag is ignored; any call reloads the current folder and hides the info
        // list.
        initialApiGetMediaCall();
        licenseSelectedFragment.setIsInfoListVisible(false);
    }

    /**
     * Pushes the folder, shows a back label on the left button, and sets the title from the tapped
     * item before reloading. The metadata request may later replace this title.
     */
    private void folderSelected(Media media){
        folderUidStack.add(media.getUid());
        firstRequest = true;
        actionBtnMenuLeft.setText(getString(R.string.icon_left));
        setActionBarTitle(media.getMediaMetaData().getName());
        initialApiGetMediaCall();
    }

    private void showMedia(Media media){
        String licenseId = SessionManager.getInstance().getSelectedLicenseId(getApplicationContext());

        // Dims the grid while the preview starts; onStart restores full alpha when this activity
        // returns.
        gridGallery.setAlpha(.5f);

        Intent assetLibraryPreviewIntent = new Intent(getApplicationContext(), AssetActivity.class);
        assetLibraryPreviewIntent.putExtra(PercolateIntentExtrasKeys.MEDIA, media);
        // The preview receives the license id with a "license:" prefix, unlike the bare id sent to
        // the API requests.
        assetLibraryPreviewIntent.putExtra(PercolateIntentExtrasKeys.LICENSE_UID, "license:" + licenseId);
        startActivity(assetLibraryPreviewIntent);
    }

    @Override
    protected void onStart() {
        super.onStart();

        gridGallery.setAlpha(1);

        licenseSelectedFragment.setAssetLibraryGalleryActivityMode();
    }

    @Override
    protected void onDestroy() {
        // Detaches the adapter from the grid and drops the reference. Scroll callbacks check for a
        // null adapter before requesting more pages.
        gridGallery.setAdapter(null);
        adapter = null;

        super.onDestroy();
    }

    @Override
    protected void setCallback() {
        mCallback = this;
    }

    @Override
    protected void setActionBarListeners() {
        // Only the left menu button is used here; its clicks go through BaseActivity.onClick to
        // actionBarLeftButtonPressed, which is back navigation.
        actionBtnRight.setVisibility(View.GONE);
        actionBtnLeft.setVisibility(View.GONE);
        actionBtnMenuLeft.setOnClickListener(this);
        actionBtnMenuLeft.setVisibility(View.VISIBLE);
        actionBtnMenuLeft.setText(getString(R.string.icon_close));
    }

    /**
     * Root-level action bar: the icon replaces the title and the left button shows the close
     * label.
     */
    private void showDripInActionBar() {
        icon.setVisibility(View.VISIBLE);
        actionBarTitle.setVisibility(View.GONE);
        actionBarTitle.setText("");
        actionBtnMenuLeft.setText(getString(R.string.icon_close));
    }

    @Override
    public void actionBarRightButtonPressed(View button) {
        //Nothing to do
    }

    @Override
    public void actionBarLeftButtonPressed(View button) {
       onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open license list, then leaves one folder level per press, and only
        // at the root falls through to the default behaviour.
        if(licensesListFragment.isVisible()){
            licenseSelectedFragment.showLicenseListItem();
        } else if(folderUidStack != null && !folderUidStack.isEmpty()){
            moveBackOneFolderLevel();
        } else {
            super.onBackPressed();
        }
    }

    private void moveBackOneFolderLevel() {
        // Pops the current folder and uses push_right_in, so the reload slides the opposite way
        // from opening a folder.
        folderUidStack.remove(folderUidStack.size()-1);
        firstRequest = true;
        slideAnimation = R.anim.push_right_in;
        initialApiGetMediaCall();
    }

    /**
     * Switching license returns to the library root of the new license with a fade-in reload.
     */
    @Override
    public void getLicenceSelected(License license) {
        licenseSelectedFragment.changeLicense(license);
        folderUidStack.clear();
        firstRequest = true;
        slideAnimation = R.anim.fadein;
        initialApiGetMediaCall();
    }

    private class FolderRequestListener implements RequestListener<MediaList> {

        @Override
        public void onRequestSuccess(MediaList folders) {

            // On a null folder list only a toast is shown, and no media request follows, so the
            // loading view remains.
            if(folders != null){
                makeMediaApiRequest(folders.getData());
            } else {
                ToastUtils.quickToast(AssetLibraryGalleryActivity.this, getString(R.string.error_failed_to_load_folders));
            }

        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            XLog.e("Failed to load folders", spiceException);
            ToastUtils.quickToast(AssetLibraryGalleryActivity.this, getString(R.string.error_failed_to_load_folders));
        }
    }
}
