/*
 * Shows a campaign brief with its comments and followers, given a brief UID such as "brief:123456"
 * in the intent. onCreate reads the UID and two flags; when the UID is non-blank it logs an event,
 * creates the helper logic objects and loads the brief through CampaignDetailsLogic. Once the
 * brief arrives, showUI fills in the details, wires the comment controls and loads comments. Only
 * after the comments load does it load followers and apply the scroll and keyboard flags. Any
 * failure to load the brief shows an error dialog that closes the screen on dismiss.
 */
package com.bravadex.android.sharedcomponents.ui;

import android.content.Intent;
import android.os.Bundle;

import com.bravadex.android.sharedcomponents.R;
import com.bravadex.android.sharedcomponents.logic.CampaignDetailsLogic;
import com.bravadex.android.sharedcomponents.logic.ChangeColorTextWatcher;
import com.bravadex.android.sharedcomponents.logic.CommentsHookupLogic;
import com.bravadex.android.sharedcomponents.logic.CommentsLogic;
import com.bravadex.android.sharedcomponents.logic.FollowersLogic;
import com.bravadex.android.sharedcomponents.utils.PercolateIntentExtrasKeys;
import com.bravadex.api.mixpanel.MixPanelUtils;
import com.bravadex.caffeine.ActivityUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.sdk.dto.Brief;
import com.bravadex.sdk.dto.BriefData;
import com.bravadex.sdk.dto.Comments;
import com.bravadex.sdk.dto.Followers;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class CampaignDetailsActivity extends BaseActivity {
	private CampaignDetailsLogic campaignsDetailsLogic;
	private CommentsHookupLogic commentsHookupLogic;
	private CommentsLogic commentsLogic;
	private FollowersLogic followersLogic;
	/**
	 * Both flags default to false when the extra is absent. They are applied in handleScrolling
	 * only after the comments have been populated.
	 */
	private boolean scrollToComments;
	private boolean showKeyboard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_campaign_details);
		setupAppBar(getResources().getQuantityString(R.plurals.campaign_plural, 1));

		String briefUID = ActivityUtils.getExtraString(this, PercolateIntentExtrasKeys.BRIEF_UID);

		scrollToComments = getIntent().getBooleanExtra(PercolateIntentExtrasKeys.SCROLL_TO_COMMENTS, false);
		showKeyboard = getIntent().getBooleanExtra(PercolateIntentExtrasKeys.SHOW_KEYBOARD, false);

		if (StringUtils.isBlank(briefUID)) {
			showError(R.string.error_brief_uid_not_provided);
		} else {
			trackCampaignDetailsViewedEvent(briefUID);
			// Must run before loadBriefData because the callbacks use these fields.
			// commentsHookupLogic is created before commentsLogic, which takes it as a constructor
			// argument.
			initialize();
			loadBriefData(briefUID);
		}
	}

	private void initialize() {
		campaignsDetailsLogic = new CampaignDetailsLogic(this);
		followersLogic = new FollowersLogic(this, FollowersLogic.FollowObjectType.BRIEF);
		commentsHookupLogic = new CommentsHookupLogic(this);
		commentsLogic = new CommentsLogic(this, commentsHookupLogic);
	}

	/**
	 * Loads the Brief data object
	 *
	 * @param briefUID Brief UID (example: brief:123456)
	 */
	private void loadBriefData(String briefUID) {
		// Takes the part after the first colon, so "brief:123456" gives "123456". A UID with no
		// colon makes the [1] index throw ArrayIndexOutOfBoundsException.
		String briefId = briefUID.split(":")[1];
		campaignsDetailsLogic.loadBriefData(briefId, getCampaignsLoadedListener());
	}

	private CampaignDetailsLogic.CampaignDetailsLoadedCallback getCampaignsLoadedListener() {
		return new CampaignDetailsLogic.CampaignDetailsLoadedCallback() {

			@Override
			public void onBriefDataLoaded(BriefData briefData) {
				// A null BriefData or brief is handled the same way as onError.
				if (briefData == null || briefData.getBrief() == null) {
					showError(R.string.error_failed_to_load_brief);
				} else {
					showUI(briefData.getBrief());
				}
			}

			@Override
			public void onError() {
				// Show an error message indicating the campaign details couldn't be loaded. Users
				// will not be able to proceed without any data loaded
				showError(R.string.error_failed_to_load_brief);
			}
		};
	}

	/**
	 * Show the Creative Brief Details or Summary.
	 */
	private void showUI(final Brief brief) {
		campaignsDetailsLogic.populateCampaignDetails(brief);
		commentsHookupLogic.hookupCommentsButtonColorChange(new ChangeColorTextWatcher(this));
		commentsHookupLogic.hookupScrollToBottomOnKeyboardUp();
		commentsHookupLogic.hookupCommentMentions(brief.getOwnerUid());
		commentsLogic.hookupSendCommentButton(brief.getUid(), brief.getOwnerUid());

		// Followers are requested inside this callback, so they load only after the comments
		// arrive. A followers error is ignored and leaves that area unpopulated.
		commentsLogic.loadComments(brief.getUid(), new CommentsLogic.CommentsLoadedCallback() {
			@Override
			public void commentsLoaded(Comments comments) {
				commentsLogic.populateComments(comments);
				commentsHookupLogic.hookupCommentCounter(comments.getComments());

				followersLogic.loadFollowers(brief.getUid(), new FollowersLogic.FollowersLoadedCallback() {
					@Override
					public void onSuccess(final Followers followers) {
						followersLogic.populateFollowers(followers);
						followersLogic.hookupFollowAndUnfollowBtn(brief.getUid());
					}

					@Override
					public void onError() {
					}
				});

				// Runs after populateComments so that scrolling to the bottom reaches the newly
				// added comments.
				handleScrolling();
			}
		});

		// Hidden as soon as the comments request is started, not when it completes.
		ViewUtils.hideView(this, R.id.loading_overlay);
	}

	private void handleScrolling() {
		if (scrollToComments) {
			commentsHookupLogic.scrollToBottomOfComments();
		}

		if (showKeyboard) {
			commentsLogic.showKeyboard();
		}
	}

	private void trackCampaignDetailsViewedEvent(String briefId) {
		Map<String, Object> mixPanelProperties = new HashMap<>();
		// The full UID from onCreate is passed here, formatted together with the "brief" prefix.
		mixPanelProperties.put("brief_id", MixPanelUtils.formatPropertyValue("brief", briefId));
		MixPanelUtils.trackEvent(this, "Campaign Details Screen Viewed", mixPanelProperties);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Request code 6111 closes this screen with an OK result
		if (requestCode == 6111) {
			// The result code and data are ignored, and other request codes do nothing. super is
			// not called.
			setResult(RESULT_OK);
			finish();
		}
	}
}
