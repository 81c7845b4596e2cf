/*
 * Lists the posts that belong to one campaign brief, whose UID comes from the "brief_uid" extra.
 * When the UID is blank, onCreate shows an error dialog that closes the screen on dismiss.
 * Otherwise it logs a viewed event, sets a provisional title and requests the posts through the
 * spice manager. PostsRequestListener fills in the include data, retitles the screen with the real
 * count and builds the list through setupUI; an empty result or a failure shows the error dialog.
 * Tapping a row opens PostDetailsActivity for that post.
 */
package com.bravadex.android.sharedcomponents.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.bravadex.android.sharedcomponents.R;
import com.bravadex.android.sharedcomponents.adapters.CampaignPostsAdapter;
import com.bravadex.android.sharedcomponents.utils.PercolateIntentExtrasKeys;
import com.bravadex.android.utils.Lists;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.mixpanel.MixPanelUtils;
import com.bravadex.api.request.IncludeOption;
import com.bravadex.api.request.PaginationData;
import com.bravadex.api.request.posts.ApiGetPosts;
import com.bravadex.api.session.SessionManager;
import com.bravadex.api.utils.PostV5IncludeUtils;
import com.bravadex.caffeine.ActivityUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.sdk.dto.PostV5Data;
import com.bravadex.sdk.dto.PostsV5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class CampaignCreativeActivity extends BaseActivity {
	private CampaignPostsAdapter campaignPostsAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_campaign_posts);

		String briefUID = ActivityUtils.getExtraString(this, "brief_uid");
		if (StringUtils.isBlank(briefUID)) {
			showError(R.string.error_post_set_uid_or_brief_uid_not_provided);
		} else {
			trackDetailViewedEvent(briefUID);
			// The title starts with a count of 1 and is reset to the loaded count in
			// onRequestSuccess.
			setPageTitle(1);
			loadPosts(briefUID);
		}
	}

	private void loadPosts(String briefUID) {
		// The session's multi-selected licenses are tried first. If that list is null or empty, it
		// falls back to a one-element list holding the single selected license.
		List<String> licenseList = SessionManager.getInstance().getMultiSelectedLicenseIdsArray(getApplicationContext());

		// Revert to use the primary license if this licenseList is empty
		if ((licenseList == null) || licenseList.isEmpty()) {
			licenseList = Lists.newArrayList(SessionManager.getInstance().getSelectedLicenseId(this));
		}

		// Build the list of scopeIds, needed to build the posts request
		List<String> scopeIds = new ArrayList<>();
		for (String licenseId : licenseList) {
			// Each license id becomes a scope id, so "123" becomes "license:123".
			scopeIds.add("license:" + licenseId);
		}

		// The request asks for channel, platform and schema includes and filters to posts whose
		// origin id is the brief UID. The listener runs once the spice manager delivers the
		// result.
		getSpiceManager().execute(new ApiGetPosts.Builder(this, scopeIds).include(IncludeOption.CHANNELS)
				.include(IncludeOption.PLATFORMS)
				.include(IncludeOption.SCHEMA)
				.originIds(Lists.newArrayList(briefUID))
				.paginationData(new PaginationData(null, null, 1000))
				.build(),
				new PostsRequestListener());
	}

	private void setupUI(List<PostV5Data> posts) {
		// A new adapter is built on every call, so a second successful load replaces the list
		// rather than appending to it.
		campaignPostsAdapter = new CampaignPostsAdapter(this);
		campaignPostsAdapter.addAll(posts);

		ListView campaignPostListView = ViewUtils.findViewById(this, R.id.campaign_creative_list_view);
		campaignPostListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
				launchDetailsActivity(position);
			}
		});
		campaignPostListView.setAdapter(campaignPostsAdapter);
		// The loading overlay is hidden only on success. On an error, showError's dialog finishes
		// the activity when it is dismissed.
		ViewUtils.hideView(this, R.id.loading_overlay);
	}

	/**
	 * Set the titlebar of the screen programmatically
	 *
	 * @param numOfCreative Number of posts to display
	 */
	private void setPageTitle(int numOfCreative) {
		// The count both picks the plural form and fills the format argument, so 5 selects the
		// plural form and inserts "5".
		String title = getResources().getQuantityString(R.plurals.creative_plural, numOfCreative, numOfCreative);
		setupAppBar(title);
	}

	private void launchDetailsActivity(int position) {
		PostV5Data post = campaignPostsAdapter.getItem(position);
		Intent intent = new Intent(this, PostDetailsActivity.class);
		// The post's scope id is sent under the license UID key, together with the post id, for
		// PostDetailsActivity to load.
		intent.putExtra(PercolateIntentExtrasKeys.LICENSE_UID, post.getScopeId());
		intent.putExtra(PercolateIntentExtrasKeys.POST_UID, post.getId());
		startActivity(intent);
	}

	private class PostsRequestListener implements RequestListener<PostsV5> {
		@Override
		public void onRequestSuccess(final PostsV5 posts) {
			if (posts != null && posts.getData() != null && !posts.getData().isEmpty()) {
				// This runs before setPageTitle and setupUI, so the posts given to the adapter
				// already carry their include data.
				PostV5IncludeUtils.populateFieldsFromIncludeData(posts);
				setPageTitle(posts.getData().size());
				setupUI(posts.getData());
			} else {
				showError(R.string.error_failed_to_load_campaign_posts);
			}
		}

		@Override
		public void onRequestFailure(SpiceException ex) {
			XLog.e("Error loading campaign posts.", ex);
			showError(R.string.error_failed_to_load_campaign_posts);
		}
	}

	private void trackDetailViewedEvent(String briefUID) {
		Map<String, Object> mixPanelProperties = new HashMap<>();
		mixPanelProperties.put("brief_id", briefUID);
		MixPanelUtils.trackEvent(this, "Campaign Posts Screen Viewed", mixPanelProperties);
	}
}
