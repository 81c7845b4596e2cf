/*
 * Translates text by POSTing text, target and scope_id as the body and parsing the reply as a
 * Translation.
 */
package com.bravadex.api.request.translate;

import android.content.Context;

import com.bravadex.api.request.BaseHttpPostSpiceRequest;
import com.bravadex.sdk.dto.Translation;

import java.util.HashMap;
import java.util.Map;

public class ApiGetTranslate extends BaseHttpPostSpiceRequest<Translation> {

    private final String text;
    private final String target;
    private final String scopeId;

    public ApiGetTranslate(Context context, String text, String target, String scopeId) {
        super(context, Translation.class);
        this.text = text;
        this.target = target;
        this.scopeId = scopeId;
    }

    @Override
    public String getUrl() {
        return "api/v5/translate/";
    }

    @Override
    public Map<String, String> getParams() {
        // No query parameters; everything travels in the body built by getObjectParams.
        return null;
    }

    @Override
    protected Object getObjectParams() {
        // All three keys are put even when a value is null, so the body always has the same set of
        // keys.
        Map<String, String> body = new HashMap<>();
        body.put("text", text);
        body.put("target", target);
        body.put("scope_id", scopeId);
        return body;
    }
}
