/*
 * Shows a horizontal strip of local images and videos queued for upload, with a form below it for
 * the selected item's title, description, tags, media releases and license, and hands the whole
 * list to an upload service. The mediaItems list is the shared state: the strip's adapter reads
 * it, getMetaFormData copies the form fields into the item at lastSelectedPosition,
 * setMetaFormData copies them back out, and child screens opened for a result return edited items
 * that replace entries in the list. Before the tags screen, the release screens, state saving and
 * upload, the form is first written back into the current item so typed text is kept. Selection is
 * held both as lastSelectedPosition and as each item's selected flag, which changeSelection
 * toggles and getView draws as an overlay. Uploading asks for confirmation when videos would go
 * over mobile data, then starts UploadService and closes the screen.
 */
package com.bravadex.photographer.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravadex.android.sharedcomponents.ui.MediaActivity;
import com.bravadex.android.style.utils.FontUtils;
import com.bravadex.android.style.widgets.TwoWayView;
import com.bravadex.android.utils.ImageUtils;
import com.bravadex.android.utils.Lists;
import com.bravadex.android.utils.MediaType;
import com.bravadex.api.mixpanel.MixPanelUtils;
import com.bravadex.api.session.SessionManager;
import com.bravadex.caffeine.DialogUtils;
import com.bravadex.caffeine.MiscUtils;
import com.bravadex.caffeine.PhoneUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.photographer.constants.Constants;
import com.bravadex.photographer.interfaces.ActionBarInterface;
import com.bravadex.photographer.internal.lib.R;
import com.bravadex.photographer.pojo.MediaItem;
import com.bravadex.photographer.pojo.MediaReleaseInfo;
import com.bravadex.photographer.service.UploadService;
import com.bravadex.sdk.dto.ImageSize;
import com.bravadex.sdk.dto.License;
import com.bravadex.sdk.dto.Media;
import com.bravadex.sdk.dto.MediaFormat;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class PreviewActivity extends BaseActivity implements ActionBarInterface {

	/**
	 * Tags for the clickable rows, stored with setTag in setViews and read back by the shared
	 * onClick listener's switch.
	 */
	private static final int 		MEDIA_RELEASE		= 0;
	private static final int 		DELETE_IMAGE		= 1;
	private static final int 		TAGS				= 2;
	private static final int 		SELECT_FOLDER		= 3;
	/**
	 * Items shown in the strip and edited by the form; replaced as a whole on state restore and
	 * when the folder screen returns.
	 */
	private List<MediaItem>			mediaItems;
	private TwoWayView				listView;
	/**
	 * Index of the item whose data the form shows; starts at 0 to match getIntentData flagging
	 * item 0 as selected.
	 */
	private int 					lastSelectedPosition = 0;
	private ImageAdapter			adapter;
	/**
	 * Holders recorded by adapter position in getView, so changeSelection can show or hide an
	 * overlay without redrawing the strip.
	 */
	private final SparseArray<ViewHolder>
									viewHolders			= new SparseArray<>();
	private EditText				title;
	private EditText 				description;
	private LinearLayout			completedMediaReleaseWrapper;
	private ImageView				licenseImage;
	private TextView				licenseName;
	private TextView				tagsText;
	private TextView				deleteImageText;

	/**
	 * Bundle keys for the item list and selected index kept across activity recreation.
	 */
	private static final String		SAVE_STATE_IMAGES = "SAVE_STATE_IMAGES";
	private static final String		SAVE_STATE_LAST_POSITION = "SAVE_STATE_LAST_POSITION";

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_local_lib_preview);

		// Views must be found before getIntentData, which attaches the adapter to listView, and
		// before setLicenseView, which writes into the license views.
		setViews();

		getIntentData();

		setLicenseView();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Copies the current form text into the selected item before serialising, so edits not yet
		// saved by a selection change survive recreation.
		getMetaFormData(lastSelectedPosition);

		outState.putSerializable(SAVE_STATE_IMAGES, (ArrayList<MediaItem>)mediaItems);
		outState.putInt(SAVE_STATE_LAST_POSITION, lastSelectedPosition);
	}

	@Override
	protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// The restored list replaces the one loaded from the intent in onCreate; the adapter reads
		// the mediaItems field on every call, so it sees the new list.
		mediaItems = (ArrayList<MediaItem>)savedInstanceState.getSerializable(SAVE_STATE_IMAGES);
		lastSelectedPosition = savedInstanceState.getInt(SAVE_STATE_LAST_POSITION);

		// Re-flags the restored position as selected and refills the form from that item.
		mediaItems.get(lastSelectedPosition).setSelected(true);

		setMetaFormData(lastSelectedPosition);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results other than RESULT_OK are ignored, so backing out of a child screen leaves the
		// list untouched.
		if(resultCode == RESULT_OK) {
			switch(requestCode){
				case Constants.REQUEST_CODE_TAGS:
				case Constants.REQUEST_CODE_MEDIA_RELEASE:
				// All three screens return the edited item under "image", and it replaces the
				// entry at lastSelectedPosition, so that index has to stay the same while the
				// child screen is open.
				case Constants.REQUEST_CODE_LICENSE: {

					// Get the return parameters and set accordingly
					MediaItem mediaItem = (MediaItem)data.getSerializableExtra("image");
					Boolean tagsApplyAll = data.getBooleanExtra("tags_apply_all", false);
					mediaItems.set(lastSelectedPosition, mediaItem);
					// With apply-all, each item's tag list gets the returned tags appended and is
					// then rebuilt through a LinkedHashSet, which drops duplicates and keeps
					// first-seen order.
					if (tagsApplyAll) {
						List<String> imageTags = mediaItem.getTagList();
						for (MediaItem i : mediaItems) {
							ArrayList<String> tags = (ArrayList)i.getTagList();
							// Items without a tag list get a new one before the merge.
							if (tags == null) {
								tags = new ArrayList<>();
							}
							tags.addAll(imageTags);
							Set<String> tagSet = new LinkedHashSet<>(tags);
							tags.clear();
							tags.addAll(tagSet);
							i.setTagList(tags);
						}
					}
					setMetaFormData(lastSelectedPosition);
					break;
				}
				case Constants.REQUEST_CODE_SELECT_FOLDER: {
					// The folder screen returns the whole list with the chosen folder set on it,
					// which replaces the list held here.
					mediaItems = (List<MediaItem>)data.getSerializableExtra("media_items");
					showSelectedFolderName();
					break;
				}


			}
		}
	}

	@Override
	protected void setCallback() {
		// Registers this activity as the target for the base class's action bar callbacks.
		mCallback = this;
	}

	@Override
	protected void setActionBarListeners() {
		actionBtnRight.setOnClickListener(this);
		actionBtnLeft.setOnClickListener(this);
		icon.setOnClickListener(this);
		// Text and tag are set separately; the tag "UPLOAD" is what actionBarRightButtonPressed
		// checks.
		actionBtnRight.setText("UPLOAD");
		actionBtnRight.setTag("UPLOAD");
		actionBtnLeft.setVisibility(View.VISIBLE);
		actionBtnRight.setVisibility(View.VISIBLE);
	}

	/**
	 * Reads the list from the "MEDIA_LIST" extra; mediaItems stays null when the intent has no
	 * extras.
	 */
	private void checkIntentData(){
		Bundle intentExtras = getIntent().getExtras();
		if (intentExtras != null) {
			mediaItems = (List<MediaItem>) intentExtras.getSerializable("MEDIA_LIST");
		}
	}

	private void setViews() {
		// Setup two way listview
		listView = (TwoWayView)findViewById(R.id.horizontal_listview);
		listView.setHorizontalScrollBarEnabled(false);
		listView.setOnItemClickListener(mItemSingleClickListener);
		listView.setOnItemLongClickListener(mItemLongClickListener);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.setItemMargin(MiscUtils.dpToPx(this, 5));

		// Setup edit text listeners.
		title = (EditText)findViewById(R.id.ll_title);
		title.setOnFocusChangeListener(onFocusChangeListener);
		title.setOnClickListener(onEditTextClick);
		description = (EditText)findViewById(R.id.ll_description);
		description.setOnFocusChangeListener(onFocusChangeListener);
		description.setOnClickListener(onEditTextClick);

		actionBtnMenuLeft.setVisibility(View.GONE);

		View mediaRelease = findViewById(R.id.ll_media_release);
		// Integer tags let one listener route every row by a switch on the tag.
		mediaRelease.setTag(MEDIA_RELEASE);
		mediaRelease.setOnClickListener(onClick);

		View deleteImage = findViewById(R.id.ll_delete_image_wrapper);
		deleteImageText = (TextView)findViewById(R.id.ll_delete_image);
		deleteImage.setTag(DELETE_IMAGE);
		deleteImage.setOnClickListener(onClick);

		View selectFolder = findViewById(R.id.upload_to_folder_wrapper);
		selectFolder.setTag(SELECT_FOLDER);
		selectFolder.setOnClickListener(onClick);

		View tags = findViewById(R.id.ll_tags_wrapper);
		tags.setTag(TAGS);
		tags.setOnClickListener(onClick);

		tagsText = (TextView)findViewById(R.id.ll_tags);
		completedMediaReleaseWrapper = (LinearLayout)findViewById(R.id.ll_completed_media_release_wrapper);
		licenseImage = (ImageView)findViewById(R.id.ll_license_image);
		licenseName = (TextView)findViewById(R.id.ll_license_name);
	}

	private final View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(final View v, final boolean hasFocus) {
			scrollToSelectedImage();
		}
	};

	private final View.OnClickListener onEditTextClick = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			scrollToSelectedImage();
		}
	};

	/**
	 * Scrolls only when the selected index is at or before the first visible position or past the
	 * last visible one; with positions 3 to 7 visible, selection 3 or 9 scrolls and selection 5
	 * does not.
	 */
	private void scrollToSelectedImage() {
		if(lastSelectedPosition <= listView.getFirstVisiblePosition() ||
				lastSelectedPosition > listView.getLastVisiblePosition()) {
			listView.setSelection(lastSelectedPosition);
		}
	}

	private final android.view.View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			// Brings the selected thumbnail into view before acting, then routes by the Integer
			// tag set in setViews, since only those rows use this listener.
			scrollToSelectedImage();

			int tag = (Integer)v.getTag();
			switch(tag) {
				case DELETE_IMAGE:
					deleteImageDialog();
					break;
				case MEDIA_RELEASE:
					startMediaReleaseActivity();
					break;
				case SELECT_FOLDER:
					startSelectFolderActivity();
					break;
				case TAGS:
					startTagsActivity();
					break;
			}

			// Takes focus off both text fields after a row tap.
			title.clearFocus();
			description.clearFocus();
		}
	};

	private void deleteImageDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Are you sure you would like to remove this image?");
		// Only the positive button has a listener; Cancel just closes the dialog.
		builder.setPositiveButton(R.string.remove, onDialogRemove);
		builder.setNegativeButton(R.string.cancel, null);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private final DialogInterface.OnClickListener onDialogRemove = new DialogInterface.OnClickListener() {
		public void onClick(final DialogInterface dialog, final int which) {
			// With more than one item the current one is removed and the form reloads from the new
			// selection; with a single item the screen closes instead, so the list is never
			// emptied here.
			if(mediaItems.size() > 1) {
				deleteImage();
				setMetaFormData(lastSelectedPosition);
		  } else {
				// Kill this activity if this is the only image
				onBackPressed();
			}
		}
	};

	/**
	 * Selection moves to the previous index unless it was 0, and the item now at that index is
	 * toggled to selected. For example, removing index 2 of 3 selects index 1, and removing index
	 * 0 selects the former index 1, which is now at 0.
	 */
	private void deleteImage() {
		mediaItems.remove(lastSelectedPosition);
		adapter.notifyDataSetChanged();
		if(lastSelectedPosition != 0) {
			lastSelectedPosition--;
		}
		adapter.changeSelection(lastSelectedPosition);
	}

	private final AdapterView.OnItemClickListener mItemSingleClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
			// Order matters: clear the old overlay, set the new one, save the form into the old
			// item, and only then overwrite the form from the new item, so typed text is not lost.
			if(adapter != null) {
				if(lastSelectedPosition != position) {
					adapter.changeSelection(lastSelectedPosition);
					adapter.changeSelection(position);
					getMetaFormData(lastSelectedPosition);
					setMetaFormData(position);
				}
			}
			// Updated even when no adapter exists; focus moves to the strip and the keyboard is
			// hidden so the text fields stop editing.
			lastSelectedPosition = position;
			listView.requestFocus();
			hideSoftKeyboard();
		}
	};

	private final AdapterView.OnItemLongClickListener mItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, final long id) {

			// Builds a Media entry for every item so the full-screen viewer can page through them
			// all, starting at the long-pressed position.
			MixPanelUtils.trackEvent(PreviewActivity.this, "Media Upload Preview Selected");

			final List<Media> mediaList = new ArrayList<>();

			// Convert list of mediaItems to list of media for the full screen view.
			for(final MediaItem mediaItem : mediaItems) {
				final Media media = new Media();
				media.localVersion = true;
				// Images get a one-entry size map keyed "original" and videos get one format with
				// the "mobile" profile, both pointing at the local path; other types keep only the
				// localVersion flag.
				if(mediaItem.getMediaType() == MediaType.IMAGE) {
					media.setType(MediaType.IMAGE.toString());
					final Map<String, ImageSize> images = new LinkedHashMap<>();
					final ImageSize imageSize = new ImageSize();
					imageSize.setUrl(mediaItem.getPath());
					images.put("original", imageSize);
					media.setImagesForTypeImage((LinkedHashMap)images);
				} else if(mediaItem.getMediaType() == MediaType.VIDEO) {
					media.setType(MediaType.VIDEO.toString());
					final MediaFormat mediaFormat = new MediaFormat();
					mediaFormat.setProfile("mobile");
					mediaFormat.setUrl(mediaItem.getPath());
					media.setFormats(Lists.newArrayList(mediaFormat));
				}

				mediaList.add(media);
			}

			final Intent intent = new Intent(PreviewActivity.this, MediaActivity.class);
			intent.putExtra("media_list", (ArrayList)mediaList);
			intent.putExtra("position", position);
			PreviewActivity.this.startActivity(intent);
			PreviewActivity.this.overridePendingTransition(R.anim.fadein_300ms, R.anim.stay_out);
			// Returns false, reporting the long press as not consumed.
			return false;
		}
	};

	private void startTagsActivity(){
		getMetaFormData(lastSelectedPosition);
		Intent tagsIntent = new Intent(this, TagsActivity.class);
		// The apply-all switch is offered only when there is more than one item to apply tags to.
		if(mediaItems.size() > 1) {
			tagsIntent.putExtra("show_apply_all_switch", true);
		} else {
			tagsIntent.putExtra("show_apply_all_switch", false);
		}
		tagsIntent.putExtra("image", mediaItems.get(lastSelectedPosition));

		startActivityForResult(tagsIntent, Constants.REQUEST_CODE_TAGS);

		overridePendingTransition(R.anim.push_bottom_in, R.anim.stay_out);
	}

	private void startSelectFolderActivity(){
		Intent selectFolderIntent = new Intent(this, SelectFolderActivity.class);
		// The folder screen gets the whole list, since the folder applies to every item.
		selectFolderIntent.putExtra("media_items", (ArrayList)mediaItems);
		startActivityForResult(selectFolderIntent, Constants.REQUEST_CODE_SELECT_FOLDER);

		overridePendingTransition(R.anim.push_bottom_in, R.anim.stay_out);
	}

	private void showSelectedFolderName() {
		// The folder name is read from the first item only; with a null or empty list, or no
		// folder set, the label is left as it is.
		if(mediaItems != null && !mediaItems.isEmpty() && mediaItems.get(0).getUploadToFolder() != null) {
			TextView folderText = ViewUtils.findViewById(this, R.id.upload_to_folder_text);
			folderText.setText(mediaItems.get(0).getUploadToFolder().getMediaMetaData().getName());
			folderText.setTextColor(FontUtils.getColor(this, R.color.blue));
		}
	}

	private void startMediaReleaseActivity(){

		MediaItem mediaItem = mediaItems.get(lastSelectedPosition);

		// Videos get an explanatory dialog and no release screen is opened.
		if(mediaItem.getMediaType() == MediaType.VIDEO) {
			DialogUtils.quickDialog(this, "Media releases cannot be added to videos, only to images.");
		} else {
			// The item was fetched before this call, and getMetaFormData writes into that same
			// object, so the extra carries the current form text.
			getMetaFormData(lastSelectedPosition);
			Intent mediaReleaseIntent = new Intent(this, MediaReleaseActivity.class);
			mediaReleaseIntent.putExtra("image", mediaItem);

			startActivityForResult(mediaReleaseIntent, Constants.REQUEST_CODE_MEDIA_RELEASE);

			overridePendingTransition(R.anim.push_bottom_in, R.anim.stay_out);
		}
	}

	/**
	 * The position here is an index into the item's release list, not into the strip.
	 */
	private void startMediaReleaseViewOnlyActivity(final int position){
		getMetaFormData(lastSelectedPosition);
		Intent mediaReleaseIntent = new Intent(this, MediaReleaseViewOnlyActivity.class);
		mediaReleaseIntent.putExtra("image", mediaItems.get(lastSelectedPosition));
		mediaReleaseIntent.putExtra("media_release_pos", position);

		// Shares REQUEST_CODE_MEDIA_RELEASE with the editable release screen, so its result is handled the
		// same way.
		startActivityForResult(mediaReleaseIntent, Constants.REQUEST_CODE_MEDIA_RELEASE);

		overridePendingTransition(R.anim.push_bottom_in, R.anim.stay_out);
	}

	/**
	 * Fills every form field from the item; the item's release list must not be null, because it
	 * is iterated without a check.
	 */
	private void setMetaFormData(final int position) {
		MediaItem mediaItem = mediaItems.get(position);
		title.setText(mediaItem.getTitle());
		description.setText(mediaItem.getDescription());

		List<String> tags = mediaItem.getTagList();
		if(tags == null || tags.isEmpty()) {
			tagsText.setText(getString(R.string.tags_camel));
			tagsText.setTextColor(ContextCompat.getColorStateList(this, R.color.button_text_grey));
		} else {
			// Shows the list's toString with the outer brackets cut off, so tags [sky, sea]
			// display as "sky, sea"; a null or empty list shows the grey placeholder.
			String tagsString = tags.toString();
			tagsText.setText(tagsString.substring(1, tagsString.length() - 1));
			tagsText.setTextColor(ContextCompat.getColorStateList(this, R.color.button_text_blue));
		}

		// Rows from the previous item are removed before one row is added per release of this
		// item.
		completedMediaReleaseWrapper.removeAllViews();
		// Inflate the media release layout and add it to the list.
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final List<MediaReleaseInfo> mediaReleases = mediaItems.get(position).getMediaReleases();

		for(int i=0; i < mediaReleases.size(); i++) {
			// The loop index is copied into a final local so each row's click listener opens its
			// own release.
			final int pos = i;
			final MediaReleaseInfo mediaReleaseInfo = mediaReleases.get(i);
			// Inflated without attaching, so the explicit addView below adds it at the end of the
			// wrapper.
			View view = inflater.inflate(R.layout.view_mediarelease_item, completedMediaReleaseWrapper, false);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startMediaReleaseViewOnlyActivity(pos);
				}
			});

			TextView vName = (TextView)view.findViewById(R.id.view_media_release_name);
			vName.setText(mediaReleaseInfo.getName());

			completedMediaReleaseWrapper.addView(view, completedMediaReleaseWrapper.getChildCount());
		}

		if(mediaItem.getMediaType() == MediaType.VIDEO) {
			deleteImageText.setText(getResources().getString(R.string.remove_video));
		} else {
			deleteImageText.setText(getResources().getString(R.string.remove_image));
		}

		// Refreshes the license block as well, since it is part of the form.
		setLicenseView();
	}

	/**
	 * Finds the session's selected license by id and shows its name and photo. The stored id must
	 * be numeric, or parseInt throws NumberFormatException. A photo URL containing "default_73px"
	 * is not loaded; the image is cleared and the upper-cased first letter of the name is shown
	 * instead.
	 */
	private void setLicenseView() {
		List<License> licensesList = SessionManager.getInstance().getLicensesData(this);
		String licenseId = SessionManager.getInstance().getSelectedLicenseId(this);
		int licenseIdInt = Integer.parseInt(licenseId);

		for(License license : licensesList) {
			if(license.getId() == licenseIdInt) {
				licenseName.setText(license.getName());
				if(!license.getPhotoUrl().contains("default_73px")) {
					Picasso.with(getApplicationContext())
							.load(license.getPhotoUrl())
							.resizeDimen(R.dimen.picasso_license_thumbnail, R.dimen.picasso_license_thumbnail)
							.centerInside()
							.into(licenseImage);
				} else {
					licenseImage.setImageBitmap(null);
					TextView initial = ViewUtils.findViewById(this, R.id.ll_license_name_initial);
					initial.setText(license.getName().substring(0, 1).toUpperCase(Locale.getDefault()));
				}
			}
		}
	}

	/**
	 * Saves only title and description; tags and releases are edited in child screens and come
	 * back through onActivityResult.
	 */
	private void getMetaFormData(final int position) {
		MediaItem mediaItem = mediaItems.get(position);
		mediaItem.setTitle(title.getText().toString());
		mediaItem.setDescription(description.getText().toString());
	}

	private void hideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the title's window token, which covers the whole activity window.
		imm.hideSoftInputFromWindow(title.getWindowToken(), 0);
	}

	/**
	 * The adapter is created only when a list arrived, and that list must be non-empty because
	 * item 0 is flagged as selected to match lastSelectedPosition.
	 */
	private void getIntentData() {
		checkIntentData();
		if(mediaItems != null) {
			adapter = new ImageAdapter();
			mediaItems.get(0).setSelected(true);
			listView.setAdapter(adapter);
		}
	}

	/**
	 * Reads the activity's mediaItems field on every call rather than keeping its own copy.
	 */
	class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mediaItems.size();
		}

		@Override
		public MediaItem getItem(final int position) {
			return mediaItems.get(position);
		}

		@Override
		public long getItemId(final int position) {
			// All items report id 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			ViewHolder holder;
			// Inflates a new row and its holder only when there is no view to recycle; otherwise
			// the holder is taken from the recycled view's tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.view_horizontal_listview_image, parent, false);
				holder = new ViewHolder();
				holder.image = ViewUtils.findViewById(convertView, R.id.view_local_lib_image);
				holder.videoPlayIcon = ViewUtils.findViewById(convertView, R.id.view_local_lib_video_play_icon);
				holder.clicked = convertView.findViewById(R.id.view_local_lib_image_clicked);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Selection overlay.
			if (getItem(position).isSelected()) {
				holder.clicked.setVisibility(View.VISIBLE);
			} else {
				holder.clicked.setVisibility(View.GONE);
			}

			MediaItem mediaItem = getItem(position);

			if (mediaItem.getMediaType() == MediaType.IMAGE) {
				holder.videoPlayIcon.setVisibility(View.GONE);
				Picasso.with(getApplicationContext())
						.load("file://" + mediaItem.getPath())
						.resizeDimen(R.dimen.picasso_gallery_image, R.dimen.picasso_gallery_image)
						.centerInside()
						.placeholder(R.drawable.gallery_placeholder)
						.into(holder.image);
			} else if (mediaItem.getMediaType() == MediaType.VIDEO) {
				holder.videoPlayIcon.setVisibility(View.VISIBLE);
				// Cancels any image load still pending for this recycled ImageView so a late image
				// does not cover the video thumbnail.
				Picasso.with(getApplicationContext()).cancelRequest(holder.image);
				String videoPath;
				if (mediaItem.getPath().startsWith("content://")) {
					Uri videoUri = Uri.parse(mediaItem.getPath());
					videoPath = ImageUtils.getRealPathFromURI(PreviewActivity.this, videoUri);
				} else {
					videoPath = mediaItem.getPath();
				}

				// createVideoThumbnail can return null, which leaves the image view empty.
				Bitmap videoThumbnail = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
				holder.image.setImageBitmap(videoThumbnail);
			}

			// Records the holder for this position so changeSelection can reach it later.
			viewHolders.put(position, holder);

			return convertView;
		}

		/**
		 * Toggles rather than sets the flag, so callers pair it: the old position is turned off
		 * and the new one turned on.
		 */
		public void changeSelection(final int position) {
			// A position getView has not drawn yet has no holder; only its flag is toggled then,
			// and getView shows the overlay from it later.
			ViewHolder holder = viewHolders.get(position);
			if (holder == null) {
				mediaItems.get(position).setSelected(!mediaItems.get(position).isSelected());
				return;
			}
			if (mediaItems.get(position).isSelected()) {
				mediaItems.get(position).setSelected(false);
				holder.clicked.setVisibility(View.GONE);
			} else {
				mediaItems.get(position).setSelected(true);
				holder.clicked.setVisibility(View.VISIBLE);
			}
			// Keeps the overlay's selected state equal to the item's flag.
			holder.clicked.setSelected(mediaItems.get(position).isSelected());
		}

	}

	/**
	 * Row views found once in getView and reused when the row is recycled.
	 */
	public class ViewHolder {
		private ImageView image;
		private TextView videoPlayIcon;
		private View clicked;
	}

	// ------------------------------------------------------------------
	// Network
	// ------------------------------------------------------------------

	private void networkCheckBeforeUpload() {
		// Stops scanning at the first video found; only a video combined with a mobile-data
		// connection triggers the warning.
		boolean videosInUploadList = false;
		for(MediaItem mediaItem : mediaItems) {
			if(mediaItem.getMediaType() == MediaType.VIDEO) {
				videosInUploadList = true;
				break;
		  }
		}

		if(videosInUploadList && PhoneUtils.isConnectedMobile(this)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle("Not on WiFi");
			builder.setMessage("Videos are large files. Uploading this file is going to use some data.\n\nPlease contact your wireless carrier for questions about data usage.");
			// Stopping re-enables the upload button that actionBarRightButtonPressed disabled.
			builder.setNegativeButton("STOP UPLOAD", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {

					// Re-enable the upload button (it was disabled by the click).
					ViewUtils.findViewById(PreviewActivity.this, R.id.photographer_action_bar_btn_right).setEnabled(true);

					// Dismiss the dialog.
					dialog.dismiss();
				}
			});

			builder.setPositiveButton("CONTINUE UPLOAD", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Continuing uploads as if no warning had been shown.
					executeUpload();
				}
			});

			AlertDialog alert = builder.create();
			// Dismissing with back or an outside tap also re-enables the upload button.
			alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(final DialogInterface dialog) {
					ViewUtils.findViewById(PreviewActivity.this, R.id.photographer_action_bar_btn_right).setEnabled(true);
				}
			});
			alert.show();
		} else {
			// No videos or not on mobile data. Perform upload.
			executeUpload();
		}
	}

	/**
	 * The upload itself runs in UploadService with the full list, so the screen can close right
	 * after the service is started.
	 */
	private void executeUpload() {
		Intent intent = new Intent(getApplicationContext(), UploadService.class);
		intent.putExtra("MEDIA_LIST", (ArrayList)mediaItems);
		startService(intent);
		onBackPressed();
	}

	// ------------------------------------------------------------------
	// ActionBar callbacks
	// ------------------------------------------------------------------

	@Override
	public void actionBarRightButtonPressed(final View view) {
		// Routes by the button's tag, which setActionBarListeners sets to "UPLOAD".
		String viewTag = (String)view.getTag();
		if(viewTag.equals("UPLOAD")) {

			// Saves the form first so the uploaded list carries the current title and description.
			getMetaFormData(lastSelectedPosition);

			networkCheckBeforeUpload();

			// Disabled after the check, so a repeat tap can't start a second upload; the warning
			// dialog's stop and cancel paths turn it back on.
			view.setEnabled(false);

		} else if(viewTag.equals("MEDIA_LIB_DONE")) {

			super.onBackPressed();

		}
	}

	@Override
	public void actionBarLeftButtonPressed(final View view) {
		String viewTag = (String)view.getTag();
		// Logs a cancel event by the type of the first item, only when the list has items, then
		// closes the screen.
		if(viewTag.equals("CANCEL")) {

			// MixPanel Tracking
					if(mediaItems != null && !mediaItems.isEmpty()) {
						if(mediaItems.get(0).getMediaType() == MediaType.IMAGE) {
							MixPanelUtils.trackEvent(PreviewActivity.this, "Photo Upload Cancelled");
						} else if(mediaItems.get(0).getMediaType() == MediaType.VIDEO) {
							MixPanelUtils.trackEvent(PreviewActivity.this, "Video Upload Cancelled");
						}
					}

			onBackPressed();
		}
	}
}
