/*
 * Fills one campaign section's view holder with its title, HTML body and media strip. setBrief
 * must be called first: a section's media is found by matching its media uids against the brief's
 * full media list, and until a brief is set populateSection does nothing. Each part both shows and
 * hides its views, so a holder that showed content for one section is reset when populated with a
 * section that lacks it.
 */
package com.bravadex.android.sharedcomponents.logic;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;

import com.bravadex.android.sharedcomponents.R;
import com.bravadex.android.sharedcomponents.adapters.CampaignSectionAdapter;
import com.bravadex.android.sharedcomponents.adapters.MediaAdapter;
import com.bravadex.android.utils.MediaType;
import com.bravadex.android.utils.WebViewUtils;
import com.bravadex.api.utils.MediaUtils;
import com.bravadex.sdk.dto.Brief;
import com.bravadex.sdk.dto.CampaignSection;
import com.bravadex.sdk.dto.Media;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CampaignSectionLogic {

    private Activity activity;
    private Brief brief;
    /**
     * Passed to every MediaAdapter created for a section.
     */
    private String licenseUid;

    public CampaignSectionLogic(@NonNull Activity activity, @NonNull String licenseUid) {
        this.activity = activity;
        this.licenseUid = licenseUid;
    }

    public void setBrief(@NonNull Brief brief) {
        this.brief = brief;
    }

    public void populateSection(CampaignSectionAdapter.CampaignSectionViewHolder sectionHolder, CampaignSection campaignSectionData) {
        if (sectionHolder != null && brief != null && campaignSectionData != null) {
            populateSectionTitle(sectionHolder, campaignSectionData.getTitle());
            populateSectionBody(sectionHolder, campaignSectionData.getCopyHtml());
            populateSectionMedia(sectionHolder, brief.getMedia(), campaignSectionData.getMediaUids());
        }
    }

    /**
     * A blank title falls back to the untitled placeholder string, so the title view is always
     * overwritten.
     */
    public void populateSectionTitle(CampaignSectionAdapter.CampaignSectionViewHolder sectionHolder, String title) {
        if (StringUtils.isNotBlank(title)) {
            sectionHolder.sectionTitle.setText(title);
        } else {
            sectionHolder.sectionTitle.setText(R.string.untitled_campaign_section_title);
        }
    }

    private void populateSectionBody(CampaignSectionAdapter.CampaignSectionViewHolder sectionHolder, String bodyHtml) {
        if (StringUtils.isNotBlank(bodyHtml)) {
            sectionHolder.descriptionWebView.setVisibility(View.VISIBLE);
            WebViewUtils.setupWebView(activity, sectionHolder.descriptionWebView, false);
            // Set after setupWebView so that JavaScript ends up off, whatever that helper
            // configured.
            sectionHolder.descriptionWebView.getSettings().setJavaScriptEnabled(false);
            WebViewUtils.disableTextSelection(activity, sectionHolder.descriptionWebView);
            WebViewUtils.setOpenLinksInBrowser(activity, sectionHolder.descriptionWebView);

            String data = "<HTML><HEAD><LINK href=\"campaign_section_description_styles.css\" "
                    + "type=\"text/css\" rel=\"stylesheet\"/><HEAD><BODY>"
                    + bodyHtml
                    + "</BODY></HTML>";
            sectionHolder.descriptionWebView.loadDataWithBaseURL("file:///android_asset/", data, "text/html", "utf-8", null);
        } else {
            sectionHolder.descriptionWebView.setVisibility(View.GONE);
        }
    }

    private void populateSectionMedia(CampaignSectionAdapter.CampaignSectionViewHolder sectionHolder, List<Media> allMedia, List<String> sectionMediaUids) {
        if (allMedia != null && !allMedia.isEmpty() && sectionMediaUids != null && !sectionMediaUids.isEmpty()) {
            List<Media> sectionMedia = new ArrayList<Media>();

            for (Media media : allMedia) {
                // Media keeps the brief's order, not the order of the section's uid list. The
                // contains check skips a Media that is already present, so a duplicate in the
                // brief appears once.
                if (!sectionMedia.contains(media) && sectionMediaUids.contains(media.getUid())) {
                    // Only images and items that MediaUtils reports as video are kept; other
                    // listed types are dropped. For example, a section listing three uids where
                    // one is a document shows two items.
                    if (StringUtils.equals(media.getType(), MediaType.IMAGE.toString()) ||
                            MediaUtils.isActuallyAVideo(media)) {
                        sectionMedia.add(media);
                    }
                }
            }

            if (!sectionMedia.isEmpty()) {
                sectionHolder.assetsList.setVisibility(View.VISIBLE);
                // A new adapter is built on every populate call, replacing any adapter the list
                // held before.
                MediaAdapter mediaAdapter = new MediaAdapter(activity, sectionMedia, licenseUid);
                sectionHolder.assetsList.setAdapter(mediaAdapter);
            } else {
                sectionHolder.assetsList.setVisibility(View.GONE);
            }
        } else {
            sectionHolder.assetsList.setVisibility(View.GONE);
        }
    }
}
