/*
 * Fetches one schema by id with a GET to the v5 schema endpoint. The id goes in the path, no query
 * parameters are sent, and the reply maps to SingleSchema.
 */
package com.bravadex.api.request.schema;

import android.content.Context;

import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.sdk.dto.SingleSchema;

import java.util.Map;

public class ApiGetSchema extends BaseHttpGetSpiceRequest<SingleSchema> {

    private String schemaId;

    public ApiGetSchema(Context context, String schemaId) {
        super(context, SingleSchema.class);
        this.schemaId = schemaId;
    }


    @Override
    public String getUrl() {
        return "api/v5/schema/" + schemaId;

    }

    @Override
    public Map<String,String> getParams() {
        return null;
    }
}
