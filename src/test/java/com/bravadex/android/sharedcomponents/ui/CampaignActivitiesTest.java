/*
 * Walks a host's path through the shared campaign screens under Robolectric. Each screen is
 * started with the intent the previous screen fired, read back with next(). The assertions read
 * views found by id. The first test goes from the campaign to its sections, one asset, the
 * creative list and a post. The other two open the section screen directly, once as a workspace
 * and once for a brief that does not load.
 */
package com.bravadex.android.sharedcomponents.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravadex.android.sharedcomponents.R;
import com.bravadex.android.sharedcomponents.logic.CampaignDetailsLogic;
import com.bravadex.android.sharedcomponents.utils.PercolateIntentExtrasKeys;
import com.bravadex.android.style.widgets.TwoWayView;
import com.bravadex.sdk.dto.Media;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A host opens a campaign; its brief sections, their assets, its creative and posts open from it.
 */
public class CampaignActivitiesTest extends HostStartedScreenTest {

    /**
     * Reads the text of a TextView on the given screen. It throws if the id is missing or the view
     * is not a TextView.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Takes the intent that the from screen started, checks that it targets the expected class,
     * and returns it so it can be passed to start(). Robolectric's shadow hands out each started
     * intent once, so call this right after the click that fired it. If nothing was started, the
     * intent is null and getComponent() throws.
     */
    private static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void campaignOpensSectionsAssetsCreativeAndPosts() {
        // This runs before any screen starts, so the post-set call is already given to the server
        // when the creative screen later loads its one post.
        server("POST", "api/v4/post_set/", "{\"license_id\": 1, \"brief_id\": 1, \"body\": \"Beach day\", \"posts\": [{\"channel_id\": 101, \"body\": \"Beach day\"}]}");
        // Only the brief uid is passed. The title, license name, budget and links below all come
        // from loading that brief.
        CampaignDetailsActivity campaign = start(CampaignDetailsActivity.class,
                new Intent().putExtra(PercolateIntentExtrasKeys.BRIEF_UID, "brief:1"));
        assertEquals("Summer range", text(campaign, R.id.campaign_title));
        assertEquals("Bravadex Demo", text(campaign, R.id.campaign_license_name));
        assertEquals("$1,500.00", text(campaign, R.id.campaign_budget));
        LinearLayout links = campaign.findViewById(R.id.campaign_objects_links);
        // There are three link rows: index 0 opens the sections and index 2 opens the creative.
        // The middle row is not exercised here.
        assertEquals(3, links.getChildCount());

        links.getChildAt(0).performClick();
        CampaignSectionActivity sections = start(CampaignSectionActivity.class, next(campaign, CampaignSectionActivity.class));
        final RecyclerView sectionList = sections.findViewById(R.id.campaign_section_recycler_view);
        // start() only waits for the loading overlay, and the RecyclerView fills in later, so this
        // polls for the one expected section row.
        waitUntil("the sections", () -> sectionList.getChildCount() == 1);
        assertEquals("Look and feel", ((TextView) sectionList.getChildAt(0).findViewById(R.id.campaign_section_title)).getText().toString());
        TwoWayView assets = sectionList.getChildAt(0).findViewById(R.id.campaign_section_assets_list);
        ListAdapter assetAdapter = assets.getAdapter();
        assertEquals(2, assetAdapter.getCount());
        // getView builds a fresh view for position 1 rather than using a laid-out child. Clicking
        // its thumbnail must still start AssetActivity with the second asset, uid image:5.
        assetAdapter.getView(1, null, assets).findViewById(R.id.item_media_thumbnail).performClick();
        Media asset = (Media) next(sections, AssetActivity.class).getSerializableExtra(PercolateIntentExtrasKeys.MEDIA);
        assertEquals("image:5", asset.getUid());

        // links still belongs to the campaign screen, which stays usable after the sections screen
        // was started. Its third row is expected to show a count of 2.
        assertEquals("2", ((TextView) links.getChildAt(2).findViewById(R.id.num_of_campaign_objects)).getText().toString());
        links.getChildAt(2).performClick();
        // The campaign's earlier sections intent was already taken by next(), so the next one read
        // here is the creative screen's.
        CampaignCreativeActivity creative = start(CampaignCreativeActivity.class, next(campaign, CampaignCreativeActivity.class));
        ListView posts = creative.findViewById(R.id.campaign_creative_list_view);
        assertEquals(1, posts.getAdapter().getCount());
        shadowOf(posts).performItemClick(0);
        PostDetailsActivity post = start(PostDetailsActivity.class, next(creative, PostDetailsActivity.class));
        // The title view comes from the style library's R, not the shared components' R.
        assertEquals("Bravadex on Facebook Post", text(post, com.bravadex.android.style.R.id.action_bar_title_text));
    }

    @Test
    public void workspaceListsItsSectionsWithoutApproval() {
        final CampaignSectionActivity workspace = start(CampaignSectionActivity.class, new Intent()
                .putExtra(PercolateIntentExtrasKeys.BRIEF_UID, "brief:1").putExtra(PercolateIntentExtrasKeys.LICENSE_UID, "license:1")
                .putExtra(PercolateIntentExtrasKeys.CAMPAIGN_OBJECT_TYPE, CampaignDetailsLogic.CampaignObjectType.WORKSPACE));
        final RecyclerView sectionList = workspace.findViewById(R.id.campaign_section_recycler_view);
        waitUntil("the sections", () -> sectionList.getChildCount() == 1);
        assertEquals("Shot list", ((TextView) sectionList.getChildAt(0).findViewById(R.id.campaign_section_title)).getText().toString());
        // Opened as a workspace, the section hides its assets list, and the approve button in the
        // action bar is hidden too.
        assertEquals(View.GONE, sectionList.getChildAt(0).findViewById(R.id.campaign_section_assets_list).getVisibility());
        assertEquals(View.GONE, workspace.findViewById(R.id.stylelib_action_bar_approve_btn).getVisibility());
    }

    @Test
    public void briefThatFailsToLoadOffersRetry() {
        CampaignSectionActivity sections = start(CampaignSectionActivity.class, new Intent()
                .putExtra(PercolateIntentExtrasKeys.BRIEF_UID, "brief:99").putExtra(PercolateIntentExtrasKeys.LICENSE_UID, "license:1")
                .putExtra(PercolateIntentExtrasKeys.CAMPAIGN_OBJECT_TYPE, CampaignDetailsLogic.CampaignObjectType.BRIEF));
        // start() still returns on failure, because the overlay is hidden once the error view
        // shows with its retry button.
        assertEquals(View.VISIBLE, sections.findViewById(R.id.error_message_view).getVisibility());
        assertEquals(sections.getString(R.string.error_failed_to_load_brief_sections), text(sections, R.id.error_message_text));
        assertEquals(View.VISIBLE, sections.findViewById(R.id.error_message_followup_action_btn).getVisibility());
    }
}
