/*
 * Binds campaign sections to RecyclerView rows, each inflated from item_campaign_section and held
 * in a CampaignSectionViewHolder with a title, a body web view and an assets list. Filling a row
 * is handed to CampaignSectionLogic, which gets the brief through addAll(Brief, List) before the
 * sections are added, so rows bound afterwards see that brief. Subclasses can change the inflation
 * or the holder through the two protected hooks.
 */
package com.bravadex.android.sharedcomponents.adapters;

import android.app.Activity;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bravadex.android.sharedcomponents.R;
import com.bravadex.android.sharedcomponents.logic.CampaignSectionLogic;
import com.bravadex.android.style.widgets.TwoWayView;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.sdk.dto.Brief;
import com.bravadex.sdk.dto.CampaignSection;

import java.util.List;

public class CampaignSectionAdapter
        extends RecyclerArrayAdapter<CampaignSection, RecyclerView.ViewHolder> {

    private Activity activity;
    private CampaignSectionLogic campaignSectionLogic;

    public CampaignSectionAdapter(Activity activity, String licenseUid) {
        this.activity = activity;
        campaignSectionLogic = new CampaignSectionLogic(activity, licenseUid);
    }

    /**
     * The brief is set before the items are added, so it is in place by the time the new rows are
     * bound.
     */
    public void addAll(Brief brief, List<CampaignSection> campaignSectionDataList) {
        campaignSectionLogic.setBrief(brief);
        addAll(campaignSectionDataList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return campaignSectionViewHolderFactory(inflateView(viewGroup, R.layout.item_campaign_section));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds as long as onCreateViewHolder is not overridden, because the factory's
        // return type is CampaignSectionViewHolder.
        campaignSectionLogic.populateSection((CampaignSectionViewHolder)holder, getItem(position));
    }

    protected View inflateView(ViewGroup viewGroup, @LayoutRes int layoutId) {
        // The parent is passed for layout params, but attachToRoot is false because RecyclerView
        // attaches the row itself.
        return LayoutInflater.from(activity).inflate(layoutId, viewGroup, false);
    }

    protected CampaignSectionViewHolder campaignSectionViewHolderFactory(View view) {
        return new CampaignSectionViewHolder(view);
    }

    public static class CampaignSectionViewHolder extends RecyclerView.ViewHolder {
        public TextView sectionTitle;
        public WebView descriptionWebView;
        public TwoWayView assetsList;

        /**
         * Looks up the three views once per row, so binding does not search the view tree again.
         */
        public CampaignSectionViewHolder(View itemView) {
            super(itemView);
            sectionTitle = ViewUtils.findViewById(itemView, R.id.campaign_section_title);
            descriptionWebView = ViewUtils.findViewById(itemView, R.id.campaign_section_body);
            assetsList = ViewUtils.findViewById(itemView, R.id.campaign_section_assets_list);
        }
    }
}
