/*
 * Instagram version of the platform interaction request, which fixes the platform to INSTAGRAM and
 * decodes responses as InstagramMonitoringObjects.
 */
package com.bravadex.api.request.monitoring.streams;

import android.content.Context;

import com.bravadex.android.utils.Platform;
import com.bravadex.sdk.dto.InstagramMonitoringObjects;

public class ApiGetInstagramInteraction extends AbstractApiGetPlatformInteraction<InstagramMonitoringObjects> {

    public ApiGetInstagramInteraction(Context context) {
        super(context, Platform.INSTAGRAM, InstagramMonitoringObjects.class);
    }

    public static class Builder extends AbstractApiGetPlatformInteraction.MasterBuilder {

        /**
         * Seeds the shared builder with a fresh Instagram request, so build() returns that
         * instance.
         */
        public Builder(Context context) {
            super(new ApiGetInstagramInteraction(context));
        }

    }
}
