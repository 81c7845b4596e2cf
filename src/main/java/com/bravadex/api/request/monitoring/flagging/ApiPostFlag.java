/*
 * Creates a monitoring flag by POSTing the given Flag as the request body object, after Jackson
 * converts it into a map of its properties, and expects a SingleFlag back.
 */
package com.bravadex.api.request.monitoring.flagging;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.bravadex.api.request.BaseHttpPostSpiceRequest;
import com.bravadex.sdk.dto.Flag;
import com.bravadex.sdk.dto.SingleFlag;

import java.util.HashMap;
import java.util.Map;

public class ApiPostFlag extends BaseHttpPostSpiceRequest<SingleFlag> {

    private final Flag flag;

    public ApiPostFlag(Context context, final Flag flag) {
        super(context, SingleFlag.class);
        this.flag = flag;
    }

    @Override
    public String getUrl() {
        return "api/v4/monitoring/flag/";
    }

    @Override
    public Map<String, String> getParams() {
        // No query parameters; all the data travels in the body supplied by getObjectParams.
        return null;
    }

    @Override
    protected Object getObjectParams() {
        ObjectMapper mapper = new ObjectMapper();
        // A new ObjectMapper with default settings is built on each call to turn the flag into a
        // plain property map.
        HashMap<String, Object> map = mapper.convertValue(flag, HashMap.class);
        return map;
    }

}
