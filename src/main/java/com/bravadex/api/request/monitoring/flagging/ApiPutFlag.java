/*
 * Updates an existing monitoring flag with a PUT to a URL ending in the flag's own id, sends the
 * flag's properties as a Jackson-converted map, and expects a SingleFlag in reply.
 */
package com.bravadex.api.request.monitoring.flagging;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.bravadex.api.request.BaseHttpPutSpiceRequest;
import com.bravadex.sdk.dto.Flag;
import com.bravadex.sdk.dto.SingleFlag;

import java.util.HashMap;
import java.util.Map;

public class ApiPutFlag extends BaseHttpPutSpiceRequest<SingleFlag> {

    private final Flag flag;

    public ApiPutFlag(Context context, final Flag flag) {
        super(context, SingleFlag.class);
        this.flag = flag;
    }

    @Override
    public String getUrl() {
        // The id is read from the flag itself, so the flag must carry one; for a null id the path
        // ends in the text null.
        return "api/v4/monitoring/flag/" + flag.getId();
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    @Override
    protected Object getObjectParams() {
        ObjectMapper mapper = new ObjectMapper();
        // Same conversion as the POST request: a fresh default ObjectMapper turns the flag into a
        // property map.
        HashMap<String, Object> map = mapper.convertValue(flag, HashMap.class);
        return map;
    }

}
