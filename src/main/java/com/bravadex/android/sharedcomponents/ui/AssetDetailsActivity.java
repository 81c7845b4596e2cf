/*
 * Shows the details of a Media object handed over in the launching intent: caption, creation date,
 * title, description, format, dimensions, tags and creator. onCreate shows a loading view, reads
 * the media extra and calls showData. showData fills each text view or hides it when its value is
 * blank, then hides whole sections whose fields are all empty. The loading view is hidden in three
 * cases: there is no metadata, no creator id is found, or the user request started by
 * populateCreatedBy succeeds or fails. On success the "Created on" line becomes "Created by <name>
 * on <date>".
 */
package com.bravadex.android.sharedcomponents.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.bravadex.android.sharedcomponents.R;
import com.bravadex.android.sharedcomponents.logic.LoadingView;
import com.bravadex.android.sharedcomponents.utils.FileTypeUtils;
import com.bravadex.android.sharedcomponents.utils.PercolateIntentExtrasKeys;
import com.bravadex.android.utils.DatePattern;
import com.bravadex.android.utils.DateUtils;
import com.bravadex.android.utils.MediaType;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.request.user.ApiGetUser;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.sdk.dto.Media;
import com.bravadex.sdk.dto.MediaMetaData;
import com.bravadex.sdk.dto.User;
import com.bravadex.sdk.dto.Users;

import java.text.DateFormat;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

@SuppressWarnings("unused")
public class AssetDetailsActivity extends BaseActivity {
	private LoadingView loadingView;
	private Media media;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_asset_details);
		loadingView = new LoadingView(this, "Loading Media Details");
		loadingView.show();

		// showData dereferences media with no null check, so the launching intent must carry this
		// extra.
		media = (Media) getIntent().getSerializableExtra(
				PercolateIntentExtrasKeys.MEDIA);
		setupActionBar();
		showData();
	}

	private void setupActionBar() {
		setupAppBar(R.string.details);
		getAppBarUtils().hookupBackButton();
	}

	private void showData() {
		// Without metadata nothing is filled in. The loading view is hidden here because
		// populateCreatedBy, the usual place that hides it, is never reached.
		if (media.getMediaMetaData() != null) {
			MediaMetaData metaData = media.getMediaMetaData();

			populateTextOrHideIfBlank(R.id.media_details_file_caption, FileTypeUtils.getMediaCaption(media), null);
			// getCreatedAt returns "" when the date is missing or cannot be parsed, which hides
			// this view instead of showing a bare "Created on ".
			populateTextOrHideIfBlank(R.id.media_details_created_by, getCreatedAt(), "Created on ");

			populateTextOrHideIfBlank(R.id.media_details_title, metaData.getTitle(), null);
			populateTextOrHideIfBlank(R.id.media_details_description, metaData.getDescription(), null);

			populateTextOrHideIfBlank(R.id.media_details_file_format, media.getFormat(), "Format: ");
			populateTextOrHideIfBlank(R.id.media_details_file_dimensions, getImageDimensions(), null);

			populateTags();
			populateCreatedBy();
			hideEmptySections();
		} else {
			loadingView.hide();
		}
	}

	/**
	 * Populate a text view with text. If the text parameter is blank, hide the
	 * field.
	 * @param resId Id of view to populate.
	 * @param text Text to populate the view with.
	 * @param prepend Prepend this text to the text field. Ignored if null or empty.
	 */
	private void populateTextOrHideIfBlank(int resId,
			final String text, final String prepend) {
		// The prefix is used only when both strings are non-blank: text "png" with prefix "Format:
		// " gives "Format: png", while blank text hides the view whatever the prefix is.
		if (StringUtils.isNotBlank(text)) {
			if (StringUtils.isNotBlank(prepend)) {
				ViewUtils.setText(this, resId, prepend + text);
			} else {
				ViewUtils.setText(this, resId, text);
			}
		} else {
			ViewUtils.hideView(this, resId);
		}
	}

	private void populateCreatedBy() {
		Long createdByUserId = null;

		// The metadata's own creator id wins; the nested creator's user id is used only when the
		// first is null.
		if (media.getMediaMetaData().getCreatorUserId() != null) {
			createdByUserId = media.getMediaMetaData().getCreatorUserId();
		} else if ((media.getMediaMetaData().getCreator() != null)
				&& (media.getMediaMetaData().getCreator().getUserId() != null)) {
			createdByUserId = media.getMediaMetaData().getCreator().getUserId();
		}

		if (createdByUserId != null) {
			// The Long id is sent as its decimal string, so 42 becomes "42". UserRequestListener
			// receives the result and hides the loading view whether the request succeeds or
			// fails.
			getSpiceManager().execute(new ApiGetUser(this, createdByUserId.toString().replace("user:", ""), null), new UserRequestListener());
		} else {
			loadingView.hide();
		}
	}

	private String getImageDimensions() {
		// Height comes first, so height 600 and width 800 give "600 x 800". If either is 0 the
		// result is "", which hides the dimensions view and also counts as blank in
		// hideEmptySections.
		return (media.getHeight() != 0 && media.getWidth() != 0) ? (media.getHeight() + " x " + media.getWidth()) : "";
	}

	private String getCreatedAt() {
		if ((media.getMediaMetaData() != null) && (StringUtils.isNotBlank(media.getMediaMetaData().getCreatedAt()))) {
			DateTime dateTime;
			// Image media, matched case-insensitively against MediaType.IMAGE, is parsed with the
			// RFC pattern and every other type with the GMT pattern. A null parse result or a
			// formatting exception falls through to "".
			if (StringUtils.equalsIgnoreCase(MediaType.IMAGE.toString(), media.getType())) {
				dateTime = DateUtils.parseJsonDateStr(media.getMediaMetaData().getCreatedAt(), DatePattern.FULL_TIME_RFC_800_1);
			} else {
				dateTime = DateUtils.parseJsonDateStr(media.getMediaMetaData().getCreatedAt(), DatePattern.FULL_TIME_GMT);
			}

			if (dateTime != null) {
				try {
					DateFormat df = DateUtils.getSystemDateFormat(this);
					return df.format(dateTime.toDate());
				} catch (Exception ex) {
					XLog.w("Could not parse media metadata datetime.", ex);
				}
			}
		}

		return "";
	}

	private void populateTags() {
		LinearLayout tagsView = ViewUtils.findViewById(this, R.id.media_details_tag);

		if ((media.getMediaMetaData().getTags() == null) || media.getMediaMetaData().getTags().isEmpty()) {
			tagsView.setVisibility(View.GONE);
		} else {
			for (String tag : media.getMediaMetaData().getTags()) {
				// Each tag inflates its own topic chip with attachToRoot false, so the chip is
				// added explicitly below, and its x icon is hidden.
				View tagLayout = LayoutInflater.from(this).inflate(R.layout.item_selected_topic, tagsView, false);
				tagLayout.setBackgroundResource(R.drawable.topics_border);
				ViewUtils.setText(tagLayout, R.id.selected_topic_name, tag);
				ViewUtils.findViewById(tagLayout, R.id.selected_topic_x_icon).setVisibility(View.GONE);
				tagsView.addView(tagLayout);
			}
		}
	}

	/**
	 * For any sections (sections such as Info and Properties) that are empty, their sections should
	 * be hidden.
	 */
	public void hideEmptySections() {
		// Determine if the info section is hidden
		MediaMetaData mediaMetaData = media.getMediaMetaData();
		// The info section is hidden only when title, description and tags are all empty. This
		// uses the same blank test as populateTextOrHideIfBlank, so a section disappears exactly
		// when all of its fields have been hidden.
		if (StringUtils.isBlank(mediaMetaData.getTitle()) &&
				StringUtils.isBlank(mediaMetaData.getDescription()) &&
				((mediaMetaData.getTags() == null) || mediaMetaData.getTags().isEmpty())) {

			ViewUtils.hideView(this, R.id.media_details_info_section);
		}

		// Determine if the media properties section is hidden
		if (StringUtils.isBlank(getImageDimensions()) && StringUtils.isBlank(media.getFormat())) {
			ViewUtils.hideView(this, R.id.media_details_properties_section);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Replaces BaseActivity's push_bottom_out exit animation with push_right_out. The
		// transition is set after super.finish().
		overridePendingTransition(R.anim.stay_out, R.anim.push_right_out);
	}

	private class UserRequestListener implements
			RequestListener<com.bravadex.sdk.dto.Users> {
		@Override
		public void onRequestSuccess(Users users) {
			// Only the first returned user is used. A null or empty response leaves the "Created
			// on" text set earlier in place.
			if ((users != null) && (users.getData() != null) && (!users.getData().isEmpty())) {
				User user = users.getData().get(0);

				String createdBy = user.getName();
				String createdAt = getCreatedAt();

				// getCreatedAt is evaluated again here, so the date is formatted the same way as
				// in the first fill.
				String createdInfo = "Created by " + createdBy + " on "
						+ createdAt;

				ViewUtils.setText(AssetDetailsActivity.this,
						R.id.media_details_created_by, createdInfo);
			}
			loadingView.hide();
		}

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			XLog.e("Error occurred trying to load media created_by user", spiceException);
			loadingView.hide();
		}
	}
}
