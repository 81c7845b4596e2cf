/*
 * Facebook version of the platform interaction request, which fixes the platform to FACEBOOK and
 * decodes responses as FacebookMonitoringObjects.
 */
package com.bravadex.api.request.monitoring.streams;

import android.content.Context;

import com.bravadex.android.utils.Platform;
import com.bravadex.sdk.dto.FacebookMonitoringObjects;

public class ApiGetFacebookInteraction extends AbstractApiGetPlatformInteraction<FacebookMonitoringObjects> {

    public ApiGetFacebookInteraction(Context context) {
        super(context, Platform.FACEBOOK, FacebookMonitoringObjects.class);
    }

    public static class Builder extends AbstractApiGetPlatformInteraction.MasterBuilder {

        /**
         * Seeds the shared builder with a fresh Facebook request, so build() yields that type.
         */
        public Builder(Context context) {
            super(new ApiGetFacebookInteraction(context));
        }

    }
}
