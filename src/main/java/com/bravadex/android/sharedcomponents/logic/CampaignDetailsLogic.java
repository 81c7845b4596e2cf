/*
 * Fills a campaign detail screen from a Brief and can also fetch that brief's data over the
 * network. loadBriefData sends a request whose result reaches the supplied callback through the
 * inner listener. populateCampaignDetails writes each field into views looked up by id on the held
 * Activity and reveals only the views whose data is present. The populate steps show views or add
 * new rows, but never hide or remove anything already on screen, so calling them twice on one
 * screen appends a second set of platform, topic and link rows. Clicking a link row starts a
 * section or creative screen from the same Activity.
 */
package com.bravadex.android.sharedcomponents.logic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.bravadex.android.sharedcomponents.R;
import com.bravadex.android.sharedcomponents.ui.BaseActivity;
import com.bravadex.android.sharedcomponents.ui.CampaignCreativeActivity;
import com.bravadex.android.sharedcomponents.ui.CampaignSectionActivity;
import com.bravadex.android.sharedcomponents.utils.LinkUtils;
import com.bravadex.android.sharedcomponents.utils.PercolateIntentExtrasKeys;
import com.bravadex.android.style.utils.PlatformUtils;
import com.bravadex.android.style.utils.TopicsUtils;
import com.bravadex.android.utils.DatePattern;
import com.bravadex.android.utils.DateUtils;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.request.brief.ApiGetBriefData;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.sdk.dto.Brief;
import com.bravadex.sdk.dto.BriefData;
import com.bravadex.sdk.dto.Term;
import com.bravadex.sdk.dto.Topic;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.apmem.tools.layouts.FlowLayout;
import org.joda.time.DateTime;

public class CampaignDetailsLogic {

    /**
     * The Activity serves as the root for every id lookup and as the context for inflation,
     * strings and starting screens. loadBriefData also requires it to be a BaseActivity.
     */
    private Activity activity;
    private LayoutInflater layoutInflater;
    /**
     * Shared singleton movement method; without it, link spans in the description would render but
     * would not respond to taps.
     */
    private MovementMethod linkMovementMethod;
    private LinkUtils linkUtils;

    /**
     * loadBriefData sets this field and ApiGetBriefDataListener reads it when a response arrives.
     * If a second load starts before the first finishes, both results go to the latest callback.
     */
    private CampaignDetailsLoadedCallback detailsLoadedCallback;

    public CampaignDetailsLogic(@NonNull Activity activity) {
        this.activity = activity;
        this.layoutInflater = LayoutInflater.from(activity);
        this.linkMovementMethod = LinkMovementMethod.getInstance();
        this.linkUtils = new LinkUtils(activity);
    }

    /**
     * A blank uid returns without sending a request, and the callback is never called in that
     * case. The cast means the held Activity must be a BaseActivity, because that class supplies
     * the spice manager that runs the request.
     */
    public void loadBriefData(@NonNull String briefUid, @NonNull CampaignDetailsLoadedCallback detailsLoadedCallback) {
        if (StringUtils.isNotBlank(briefUid)) {
            this.detailsLoadedCallback = detailsLoadedCallback;
            ((BaseActivity)activity).getSpiceManager().execute(new ApiGetBriefData(activity, briefUid), new ApiGetBriefDataListener());
        }
    }

    public void populateCampaignDetails(@NonNull Brief brief) {
        // Owner and license are checked for null in turn, because either may be absent. The
        // license name is written only when it is non-blank.
        if (brief.getOwner() != null && brief.getOwner().getLicense() != null && StringUtils.isNotBlank(brief.getOwner().getLicense().getName())) {
            ViewUtils.setText(activity, R.id.campaign_license_name, brief.getOwner().getLicense().getName());
        }

        if (StringUtils.isNotBlank(brief.getTitle())) {
            ViewUtils.setText(activity, R.id.campaign_title, brief.getTitle());
        }

        // Each step reads its own part of the brief and skips views whose data is null or empty,
        // so those views keep their layout defaults.
        populateDescription(brief);
        populateDate(brief);
        populateBudget(brief);
        populatePlatforms(brief);
        populateTopics(brief);
        populateTags(brief);
        populateCampaignObjectLinks(brief);
    }

    private void populateDescription(Brief brief) {
        if (StringUtils.isNotBlank(brief.getDescription())) {
            TextView description = ViewUtils.findViewById(activity, R.id.campaign_description);
            description.setVisibility(View.VISIBLE);
            description.setMovementMethod(linkMovementMethod);
            description.setText(brief.getDescription());
            linkUtils.removeUnderline(description);
        }
    }

    /**
     * If either date fails to parse, nothing is shown. The same day shows one date. Two dates in
     * the same month of the same year show the start date, " - " and only the end's day number. Anything else shows
     * both full dates.
     */
    private void populateDate(Brief brief) {
        String timestampStr = "";

        DateTime fromDate = DateUtils.parseJsonDateStr(brief.getStartAt(), DatePattern.YEAR_MONTH_DAY);
        DateTime toDate = DateUtils.parseJsonDateStr(brief.getEndAt(), DatePattern.YEAR_MONTH_DAY);

        if (fromDate != null && toDate != null) {
            if (fromDate.equals(toDate)) {
                timestampStr = fromDate.toString(DatePattern.MONTH_DAY_WITHOUT_TIME_1.getFormat(), Locale.getDefault());
            } else if (fromDate.getYear() == toDate.getYear() && fromDate.getMonthOfYear() == toDate.getMonthOfYear()) {
                // The "d" pattern prints the end's day of month without padding, so an end on the
                // ninth appears as "9" after the separator.
                timestampStr = fromDate.toString(DatePattern.MONTH_DAY_WITHOUT_TIME_1.getFormat(), Locale.getDefault())
                        + " - " + toDate.toString("d", Locale.getDefault());
            } else {
                timestampStr = fromDate.toString(DatePattern.MONTH_DAY_WITHOUT_TIME_1.getFormat(), Locale.getDefault())
                        + " - " + toDate.toString(DatePattern.MONTH_DAY_WITHOUT_TIME_1.getFormat(), Locale.getDefault());
            }
        }

        if (StringUtils.isNotBlank(timestampStr)) {
            ViewUtils.showView(activity, R.id.campaign_date);
            ViewUtils.setText(activity, R.id.campaign_date, timestampStr);
        }
    }

    private void populateBudget(Brief brief) {
        if (StringUtils.isNotBlank(brief.getBudget())) {
            // The device's default locale decides symbol placement and grouping, while the
            // currency is forced to US dollars. With a US locale, a budget of "1500" becomes
            // "$1,500.00".
            NumberFormat formatter = NumberFormat.getCurrencyInstance();
            formatter.setCurrency(Currency.getInstance("USD"));
            // The budget string must parse as a double. A non-numeric value throws
            // NumberFormatException out of populateCampaignDetails, and the remaining populate
            // steps do not run.
            String formattedPrice = formatter.format(Double.parseDouble(brief.getBudget()));

            ViewUtils.showView(activity, R.id.campaign_budget_label);
            ViewUtils.showView(activity, R.id.campaign_budget);
            ViewUtils.setText(activity, R.id.campaign_budget, formattedPrice);
        }
    }

    private void populatePlatforms(Brief brief) {
        if (brief.getPlatforms() != null && !brief.getPlatforms().isEmpty()) {
            LinearLayout platforms = ViewUtils.findViewById(activity, R.id.campaign_platforms_section);
            
            if (platforms != null) {
                platforms.setVisibility(View.VISIBLE);
                
                for (String platform : brief.getPlatforms()) {
                    // Inflating with the container as parent but attachToRoot false gives the icon
                    // the container's layout params, while leaving the actual attach to addView
                    // below.
                    TextView platformIconView = (TextView)layoutInflater.inflate(R.layout.item_platform_icon, platforms, false);
                    // Each platform name maps to a glyph string and a color, so the icon is a text
                    // glyph rather than an image.
                    platformIconView.setText(PlatformUtils.getIcon(activity, platform));
                    platformIconView.setTextColor(PlatformUtils.getColor(activity, platform));
                    platforms.addView(platformIconView);
                }
            }
        }
    }

    private void populateTopics(Brief brief) {
        if (brief.getTopics() != null && !brief.getTopics().isEmpty()) {
            FlowLayout topicsFlow = ViewUtils.findViewById(activity, R.id.campaign_topics_section);
            
            if (topicsFlow != null) {
                topicsFlow.setVisibility(View.VISIBLE);
                // Topics appear in the order TopicsUtils returns, not in the brief's order. The
                // returned list is null-checked again before use.
                List<Topic> topics = TopicsUtils.orderTopics(brief.getTopics());
                
                if (topics != null && !topics.isEmpty()) {
                    for (Topic topic : topics) {
                        View topicRow = layoutInflater.inflate(R.layout.item_selected_topic, topicsFlow, false);
                        ViewUtils.setText(topicRow, R.id.selected_topic_name, topic.getName());
                        // Color.parseColor accepts forms such as "#RRGGBB". A null or unrecognized
                        // topic color throws, which stops the remaining topics and every later
                        // populate step.
                        topicRow.setBackgroundColor(Color.parseColor(topic.getColor()));
                        // The remove icon is hidden because these chips get no click handling
                        // here.
                        ViewUtils.findViewById(topicRow, R.id.selected_topic_x_icon).setVisibility(View.GONE);
                        topicsFlow.addView(topicRow);
                    }
                }
            }
        }
    }

    private void populateTags(Brief brief) {
        if (brief != null && brief.getTerms() != null && !brief.getTerms().isEmpty()) {
            StringBuilder tags = new StringBuilder();
            Iterator<Term> itr = brief.getTerms().iterator();

            // A separator follows every term that has a successor, whether or not the current name
            // was blank. Terms "sale" and "promo" give "Tags - sale, promo".
            while (itr.hasNext()) {
                Term term = itr.next();

                if (StringUtils.isNotBlank(term.getName())) {
                    tags.append(term.getName());
                }

                if (itr.hasNext()) {
                    tags.append(", ");
                }
            }

            if (tags.length() > 0) {
                // The prefix is added only after the joined list is known to be non-empty.
                tags.insert(0, "Tags - ");
                ViewUtils.showView(activity, R.id.campaign_tags);
                ViewUtils.setText(activity, R.id.campaign_tags, tags.toString());
            }
        }
    }

    /**
     * Rows are added in the order brief, workspace, creative, each only when its list is
     * non-empty, and each row shows that list's size as its count. The container must exist in the
     * layout, since it is used without a null check.
     */
    public void populateCampaignObjectLinks(Brief brief) {
        LinearLayout objectsContainer = ViewUtils.findViewById(activity, R.id.campaign_objects_links);

        if (brief.getBriefSectionData() != null && !brief.getBriefSectionData().isEmpty()) {
            objectsContainer.addView(createBriefsLink(objectsContainer, brief));
        }

        if (brief.getWorkspaceData() != null && !brief.getWorkspaceData().isEmpty()) {
            objectsContainer.addView(createWorkspaceLink(objectsContainer, brief));
        }

        if (brief.getPostSetIds() != null && !brief.getPostSetIds().isEmpty()) {
            objectsContainer.addView(createCreativeLink(objectsContainer, brief));
        }

        // The container is made visible only when it has at least one child; otherwise it keeps
        // its layout visibility.
        if (objectsContainer.getChildCount() > 0) {
            objectsContainer.setVisibility(View.VISIBLE);
        }
    }



    // Helper methods for creating the individual campaign object links

    private View createBriefsLink(LinearLayout objectsContainer, Brief brief) {
        View briefsLinkView = layoutInflater.inflate(R.layout.item_campaign_object_link, objectsContainer, false);
        ViewUtils.setText(briefsLinkView, R.id.campaign_object_icon, activity.getString(R.string.icon_brief));
        // Quantity 1 always selects the singular label, whatever count is shown beside it.
        ViewUtils.setText(briefsLinkView, R.id.campaign_object_name, activity.getResources().getQuantityString(R.plurals.brief_plural, 1));
        ViewUtils.setText(briefsLinkView, R.id.num_of_campaign_objects, Integer.toString(brief.getBriefSectionData().size()));
        briefsLinkView.setOnClickListener(getBriefWorkspaceLinkClickListener(CampaignObjectType.BRIEF, brief));
        return briefsLinkView;
    }

    private View createWorkspaceLink(LinearLayout objectsContainer, Brief brief) {
        View workspacesLinkView = layoutInflater.inflate(R.layout.item_campaign_object_link, objectsContainer, false);
        ViewUtils.setText(workspacesLinkView, R.id.campaign_object_icon, activity.getString(R.string.icon_event));
        ViewUtils.setText(workspacesLinkView, R.id.campaign_object_name, activity.getResources().getQuantityString(R.plurals.workspace_plural, 1));
        ViewUtils.setText(workspacesLinkView, R.id.num_of_campaign_objects, Integer.toString(brief.getWorkspaceData().size()));
        workspacesLinkView.setOnClickListener(getBriefWorkspaceLinkClickListener(CampaignObjectType.WORKSPACE, brief));
        return workspacesLinkView;
    }

    /**
     * Brief and workspace rows open the same section screen with the brief uid and owner uid. They
     * differ only in the object-type extra, which travels as a Serializable because it is an enum.
     */
    private View.OnClickListener getBriefWorkspaceLinkClickListener(final CampaignObjectType objectType, final Brief brief) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent briefSectionIntent = new Intent(activity, CampaignSectionActivity.class);
                briefSectionIntent.putExtra(PercolateIntentExtrasKeys.BRIEF_UID, brief.getUid());
                briefSectionIntent.putExtra(PercolateIntentExtrasKeys.LICENSE_UID, brief.getOwnerUid());
                briefSectionIntent.putExtra(PercolateIntentExtrasKeys.CAMPAIGN_OBJECT_TYPE, objectType);
                activity.startActivity(briefSectionIntent);
            }
        };
    }

    private View createCreativeLink(LinearLayout objectsContainer, final Brief brief) {
        View creativeLinkView = layoutInflater.inflate(R.layout.item_campaign_object_link, objectsContainer, false);
        ViewUtils.setText(creativeLinkView, R.id.campaign_object_icon, activity.getString(R.string.icon_bubble));
        ViewUtils.setText(creativeLinkView, R.id.campaign_object_name, activity.getResources().getQuantityString(R.plurals.creative_plural, 1));
        ViewUtils.setText(creativeLinkView, R.id.num_of_campaign_objects, Integer.toString(brief.getPostSetIds().size()));
        creativeLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent creativeIntent = new Intent(activity, CampaignCreativeActivity.class);
                // The creative screen receives "brief:" followed by getId(), rather than the uid,
                // under the same BRIEF_UID key. It gets no license or object-type extra.
                creativeIntent.putExtra(PercolateIntentExtrasKeys.BRIEF_UID, "brief:" + brief.getId());
                activity.startActivity(creativeIntent);
                // Called right after startActivity so that the push-from-bottom animation replaces
                // the default transition for this launch.
                activity.overridePendingTransition(R.anim.push_bottom_in, R.anim.stay_out);
            }
        });
        return creativeLinkView;
    }



    /**
     * Sent as an intent extra by the section links, which pass BRIEF or WORKSPACE.
     */
    public enum CampaignObjectType {
        BRIEF,
        WORKSPACE,
        CREATIVE
    }

    /**
     * A non-static inner class, so both methods read the detailsLoadedCallback field at the moment
     * the response arrives.
     */
    private class ApiGetBriefDataListener implements RequestListener<BriefData> {
        @Override
        public void onRequestSuccess(BriefData briefData) {
            detailsLoadedCallback.onBriefDataLoaded(briefData);
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // Failures are logged with the exception, and the callback then receives only a bare
            // error signal.
            XLog.e("Error loading brief data", spiceException);
            detailsLoadedCallback.onError();
        }
    }

    /**
     * Implemented by whoever calls loadBriefData. It receives either the loaded data or a bare
     * error signal.
     */
    public interface CampaignDetailsLoadedCallback {
        void onBriefDataLoaded(BriefData briefData);
        void onError();
    }
}
