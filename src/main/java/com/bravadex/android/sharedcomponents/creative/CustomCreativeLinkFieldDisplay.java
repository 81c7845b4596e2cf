/*
 * Shows a link field whose value is a list of link IDs. showField adds a labelled, empty container
 * to the section and then sends one ApiGetLink request per ID, with any "link:" prefix removed.
 * Each LinkRequestListener adds one link row with domain, title and image when its response
 * arrives. Because each row is added on its own completion, the on-screen order follows the order
 * in which responses arrive. A null or empty list adds nothing, not even the label.
 */
package com.bravadex.android.sharedcomponents.creative;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.bravadex.android.sharedcomponents.R;
import com.bravadex.android.sharedcomponents.ui.BaseActivity;
import com.bravadex.android.sharedcomponents.utils.LinkUtils;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.request.links.ApiGetLink;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.sdk.dto.Link;
import com.bravadex.sdk.dto.SchemaField;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Link field type.
 */
public class CustomCreativeLinkFieldDisplay extends AbstractCustomCreativeFieldDisplay<List<String>> {

    /**
     * Protected and shared by the listeners, which use it for domain, title, image and click
     * handling.
     */
    protected LinkUtils linkUtils;

    public CustomCreativeLinkFieldDisplay(BaseActivity context, SchemaField field) {
        super(context, field);

        linkUtils = new LinkUtils(context);
    }

    @Override
    public void showField() {
        LinearLayout parent = parentView();
        // Returning here keeps a label with no links from appearing.
        if (parent == null || value == null || value.isEmpty()) {
            return;
        }

        View item = inflateView(parent, R.layout.item_custom_creative_link);
        // Starts empty; it receives rows only from successful link responses.
        LinearLayout linkItemsLayout = ViewUtils.findViewById(item, R.id.custom_creative_field_links_layout);

        // Populate label.
        populateLabel(item);

        // Add view to parent.
        parent.addView(item);

        // Called after the item is attached, so rows added later land in a container that is
        // already on screen.
        loadLinks(value, linkItemsLayout);
    }

    /**
     * Load links into layout container.
     */
    protected void loadLinks(List<String> linkIds, LinearLayout linkItemsLayout) {
        // Each ID gets its own request, so a duplicated ID is fetched and shown twice.
        for (String linkId : linkIds) {
            loadLink(linkItemsLayout, linkId);
        }
    }

    protected void loadLink(LinearLayout linkItemLayout, String linkId) {
        // Clean IDs.
        linkId = linkId.replace("link:", "");
        // Every request gets its own listener that holds the same shared container.
        context.getSpiceManager().execute(new ApiGetLink(context, linkId), new LinkRequestListener(linkItemLayout));
    }

    // -----------------------------------------------------------------------
    // Network Requests
    // -----------------------------------------------------------------------

    /**
     * Listen for link API call.
     */
    public class LinkRequestListener implements RequestListener<Link> {
        /**
         * The container shared by all link requests from one showField call.
         */
        private LinearLayout linkItemsLayout;

        public LinkRequestListener(LinearLayout linkItemsLayout) {
            this.linkItemsLayout = linkItemsLayout;
        }

        @Override
        public void onRequestSuccess(Link link) {
            // A null link or one without a URL is skipped without any row.
            if (link == null || StringUtils.isBlank(link.getUrl())) {
                return;
            }

            String domain = linkUtils.getDomain(link);
            String title = linkUtils.getLinkText(link);

            // The URL is checked again alongside domain and title; if any is blank the link is
            // left out rather than shown half-filled.
            if (StringUtils.isBlank(domain) || StringUtils.isBlank(title) || StringUtils.isBlank(link.getUrl())) {
                return;
            }

            // Inflated against the links container so it gets the right layout params, then added
            // once it is filled.
            View item = inflateView(linkItemsLayout, R.layout.item_link);
            ImageView imageView = ViewUtils.findViewById(item, R.id.link_image);

            ViewUtils.setText(item, R.id.link_domain, domain);
            ViewUtils.setText(item, R.id.link_title, title);
            linkUtils.populateLinkImage(link, imageView);
            // Wires the whole row as the click target for the link.
            linkUtils.hookupPostLink(link, item);

            linkItemsLayout.addView(item);
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // A failed link is only logged, and the other links still appear.
            XLog.w("Error loading link item in custom creative form.", spiceException);
        }
    }
}
