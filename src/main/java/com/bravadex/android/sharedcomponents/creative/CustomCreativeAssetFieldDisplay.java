/*
 * Shows an asset field whose value is a list of media IDs. showField adds a labelled, empty
 * container to the section at once and then requests the media items through the activity's spice
 * manager. The listener fills that container when the response arrives. Each media item is drawn
 * by MediaDisplayLogic and opens its asset on click using the unmodified scopeId. The scope ID
 * loses its "license:" prefix only in the request, so "license:abc" is sent as "abc". A null or
 * empty list adds nothing, not even the label.
 */
package com.bravadex.android.sharedcomponents.creative;

import android.view.View;
import android.widget.LinearLayout;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.bravadex.android.sharedcomponents.R;
import com.bravadex.android.sharedcomponents.logic.MediaDisplayLogic;
import com.bravadex.android.sharedcomponents.ui.BaseActivity;
import com.bravadex.android.utils.XLog;
import com.bravadex.api.request.media.ApiGetMediaItems;
import com.bravadex.caffeine.ViewUtils;
import com.bravadex.sdk.dto.Media;
import com.bravadex.sdk.dto.MediaItems;
import com.bravadex.sdk.dto.SchemaField;

import java.util.List;

/**
 * Asset (media) field type.
 */
public class CustomCreativeAssetFieldDisplay extends AbstractCustomCreativeFieldDisplay<List<String>> {

    /**
     * Keeps any "license:" prefix; only the request in loadAssets strips it, while click handlers
     * get it unchanged.
     */
    private final String scopeId;
    private final MediaDisplayLogic mediaDisplayLogic;

    public CustomCreativeAssetFieldDisplay(BaseActivity context, SchemaField field, String scopeId) {
        super(context, field);

        this.scopeId = scopeId;
        mediaDisplayLogic = new MediaDisplayLogic(context);
    }

    @Override
    public void showField() {
        LinearLayout parent = parentView();
        // Checking here means the label row never appears for a field with no assets.
        if (parent == null || value == null || value.isEmpty()) {
            return;
        }

        View item = context.getLayoutInflater().inflate(R.layout.item_custom_creative_asset, parent, false);
        // Remains empty until the request succeeds; on failure or an empty response the label is
        // shown over an empty area.
        LinearLayout assetLayout = ViewUtils.findViewById(item, R.id.custom_creative_field_assets_layout);

        // Populate label.
        populateLabel(item);

        // Add view to parent.
        parent.addView(item);

        // Load the asset(s) from the API.
        loadAssets(value, assetLayout);
    }

    // -----------------------------------------------------------------------
    // Helpers
    // -----------------------------------------------------------------------

    /**
     * Load assets from API.
     */
    private void loadAssets(List<String> assets, LinearLayout assetLayout) {
        // Clean the scope ID for the request only.
        context.getSpiceManager().execute(new ApiGetMediaItems(context, assets, scopeId.replace("license:", "")), new MediaItemsRequestListener(assetLayout));
    }

    // -----------------------------------------------------------------------
    // Network Requests
    // -----------------------------------------------------------------------

    /**
     * Async callback for ApiGetMediaItems.
     */
    private class MediaItemsRequestListener implements RequestListener<MediaItems> {

        /**
         * The container of this one showField call, kept so the asynchronous callback knows where
         * to add the media views.
         */
        private LinearLayout assetLayout;

        public MediaItemsRequestListener(LinearLayout assetsLayout) {
            this.assetLayout = assetsLayout;
        }

        @Override
        public void onRequestSuccess(MediaItems medias) {
            // A null or empty response leaves the container empty.
            if (medias == null || medias.isEmpty()) {
                return;
            }

            // Views are appended in the order the response lists the media.
            for (Media m : medias) {
                View mediaView = mediaDisplayLogic.showMediaItem(m, assetLayout);
                // Passes the prefixed scopeId, unlike the request.
                mediaView.setOnClickListener(mediaDisplayLogic.launchAssetActivity(m, scopeId));
            }
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // A failure is only logged; the label and empty container stay on screen.
            XLog.w("Error loading media item in custom creative form.", spiceException);
        }
    }
}
