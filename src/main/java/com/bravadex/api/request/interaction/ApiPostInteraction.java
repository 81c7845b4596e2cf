/*
 * Builds a POST request that records an interaction. It sends the InteractionData as a Jackson
 * property map in the body and reads the server's reply back into the same type.
 */
package com.bravadex.api.request.interaction;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.bravadex.api.request.BaseHttpPostSpiceRequest;
import com.bravadex.sdk.dto.InteractionData;

import java.util.HashMap;
import java.util.Map;

public class ApiPostInteraction extends BaseHttpPostSpiceRequest<InteractionData> {

    private final InteractionData interactionData;

    public ApiPostInteraction(Context context, InteractionData interactionData) {
        super(context, InteractionData.class);
        this.interactionData = interactionData;
    }

    @Override
    public String getUrl() {
        return "api/v5/interaction/";
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    @Override
    public Map<String, String> getUrlParams() {
        Map<String, String> params = new HashMap<>();
        return params;
    }

    @Override
    protected Object getObjectParams() {
        ObjectMapper mapper = new ObjectMapper();
        // A new ObjectMapper with default settings is used, so only Jackson's default property
        // discovery and any annotations on InteractionData shape the map.
        HashMap<String, Object> map = mapper.convertValue(interactionData, HashMap.class);

        return map;
    }
}
