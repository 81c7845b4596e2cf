/*
 * Twitter version of the platform interaction request, which fixes the platform to TWITTER and
 * decodes responses as TwitterMonitoringObjects.
 */
package com.bravadex.api.request.monitoring.streams;

import android.content.Context;

import com.bravadex.android.utils.Platform;
import com.bravadex.sdk.dto.TwitterMonitoringObjects;

public class ApiGetTwitterInteraction extends AbstractApiGetPlatformInteraction<TwitterMonitoringObjects> {
    public ApiGetTwitterInteraction(Context context) {
        super(context, Platform.TWITTER, TwitterMonitoringObjects.class);
    }

    public static class Builder extends AbstractApiGetPlatformInteraction.MasterBuilder {

        /**
         * Seeds the shared builder with a fresh Twitter request, so build() yields that type.
         */
        public Builder(Context context) {
            super(new ApiGetTwitterInteraction(context));
        }
    }
}
