/*
 * Derives display values from a Link (domain, label, favicon) and wires click behaviour onto
 * views: opening the link URL, opening campaign details with an analytics event, and swapping URL
 * spans for non-underlined ones. Every helper uses the Activity given to the constructor as its
 * context for view lookups, strings, image loading and launching, so an instance is tied to that
 * Activity.
 */
package com.bravadex.android.sharedcomponents.utils;

import android.app.Activity;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravadex.android.sharedcomponents.R;
import com.bravadex.android.sharedcomponents.logic.CampaignDetailsLogic;
import com.bravadex.android.sharedcomponents.ui.CampaignDetailsActivity;
import com.bravadex.android.style.widgets.URLSpanNoUnderline;
import com.bravadex.api.mixpanel.MixPanelUtils;
import com.bravadex.caffeine.ActivityUtils;
import com.bravadex.caffeine.IntentUtils;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.sdk.dto.Brief;
import com.bravadex.sdk.dto.Link;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Common logic for links.
 */
public class LinkUtils
{
    private Activity activity;

    public LinkUtils( Activity activity )
    {
        this.activity = activity;
    }

    /**
     * Reduces an URL to a domain
     */
    public String getDomain( Link link )
    {
        String linkDomain = "";

        if( link != null && StringUtils.isNotBlank( link.getUrl() ) )
        {
            linkDomain = StringUtils.substringBefore( StringUtils.substringAfter( link.getUrl(), "://" ), "/" );
        }

        return linkDomain;
    }

    /**
     * link portion displayed to user
     *
     * @param link
     * @return if link has title, return it, else if link has description, return description, else link url
     */
    public String getLinkText( Link link )
    {
        // The result is an empty string, not null, when the link is null or all three fields are
        // blank.
        String linkText = "";

        if( link != null )
        {
            if( StringUtils.isNotBlank( link.getTitle() ) )
            {
                linkText = link.getTitle();
            }
            else if( StringUtils.isNotBlank( link.getDescription() ) )
            {
                linkText = link.getDescription();
            }
            else if( StringUtils.isNotBlank( link.getUrl() ) )
            {
                linkText = link.getUrl();
            }
        }

        return linkText;
    }

    public void populateLinkImage( Link link, ImageView linkImage )
    {
        String domain = getDomain( link );

        // Loading is skipped for a null view or a blank domain, which includes URLs without "://".
        // Otherwise the domain is sent to a favicon service, and fit with centerCrop fills the
        // view.
        if( linkImage != null && StringUtils.isNotBlank( domain ) )
        {
            Picasso.with( activity ).load( "http://www.google.com/s2/favicons?domain=" + domain ).fit().centerCrop().into( linkImage );
        }
    }

    /**
     * Launch web browser if link url exists and user clicks view.
     */
    public void hookupPostLink( Link link, View linkContainer )
    {
        // No listener is set for a null link or a blank URL, so any listener already on the
        // container stays.
        if( linkContainer != null && link != null && StringUtils.isNotBlank( link.getUrl() ) )
        {
            linkContainer.setOnClickListener( IntentUtils.launchWebBrowserOnClick( activity, link.getUrl() ) );
        }
    }

    /**
     * Make campaign link visible and hookup click listener
     *
     * @param linkContainerResId campaign link container
     * @param brief campaign
     * @param objectType object type associated to campaign
     */
    public void hookupCampaignLink( @IdRes int linkContainerResId, @NonNull final Brief brief,
            @Nullable final CampaignDetailsLogic.CampaignObjectType objectType )
    {
        // The UID and the title must both be non-blank; otherwise nothing changes and the
        // container keeps its layout visibility. The container becomes visible only after its
        // listener is attached.
        if( StringUtils.isNotBlank( brief.getUid() ) && StringUtils.isNotBlank( brief.getTitle() ) )
        {
            final View linkContainer = ViewUtils.findViewById( activity, linkContainerResId );
            ViewUtils.setText( activity, R.id.campaign_title, brief.getTitle() );

            linkContainer.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                    // Tracking runs before the launch and is skipped when objectType is null. The
                    // brief UID travels under BRIEF_UID.
                    trackCampaignDetailSelected( objectType );

                    Map<String, String> params = new HashMap<>();
                    params.put( PercolateIntentExtrasKeys.BRIEF_UID, brief.getUid() );

                    ActivityUtils.launchActivity( activity, CampaignDetailsActivity.class, false, params );
                }
            } );

            linkContainer.setVisibility( View.VISIBLE );
        }
    }

    /**
     * Creates mixpanel event when a campaign detail is selected
     *
     * @param objectType object type associated to campaign
     */
    private void trackCampaignDetailSelected( @Nullable CampaignDetailsLogic.CampaignObjectType objectType )
    {
        if( objectType != null )
        {
            Map<String, Object> properties = new HashMap<>();
            // The enum name is lowercased and then capitalized, so a constant FOO_BAR becomes
            // "Foo_bar". That value fills the campaign_section format string for the sender
            // property.
            String objectName = StringUtils.capitalize( objectType.name().toLowerCase( Locale.ROOT ) );
            properties.put( "sender", String.format( activity.getString( R.string.campaign_section ), objectName ) );
            MixPanelUtils.trackEvent( activity, "Campaign Detail Selected", properties );
        }
    }

    /**
     * By default a URLSpan in a TextView is underlined. This removes the underline from a URLSpan.
     */
    public void removeUnderline( TextView linkView )
    {
        // Only Spannable text is edited in place; plain String text is left unchanged.
        if( linkView != null && StringUtils.isNotBlank( linkView.getText() ) && linkView.getText() instanceof Spannable )
        {
            Spannable s = (Spannable) linkView.getText();

            for( URLSpan u : s.getSpans( 0, s.length(), URLSpan.class ) )
            {
                // Start and end are read before removeSpan because a detached span reports -1 for
                // both. The replacement keeps the same range and URL, with flags 0.
                int start = s.getSpanStart( u );
                int end = s.getSpanEnd( u );
                s.removeSpan( u );

                URLSpan newSpan = new URLSpanNoUnderline( u.getURL() );
                s.setSpan( newSpan, start, end, 0 );
            }
        }
    }
}
