/*
 * Creates a term with a POST whose body is the Term converted to a map by Jackson, with no query
 * parameters.
 */
package com.bravadex.api.request.terms;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.bravadex.api.request.BaseHttpPostSpiceRequest;
import com.bravadex.sdk.dto.SingleTerm;
import com.bravadex.sdk.dto.Term;

import java.util.HashMap;
import java.util.Map;

public class ApiPostTerm extends BaseHttpPostSpiceRequest<SingleTerm> {

    private final Term term;

    public ApiPostTerm(Context context, Term term) {
        super(context, SingleTerm.class);
        this.term = term;
    }

    @Override
    public String getUrl() {
        return "api/v5/term/";
    }

    @Override
    public Map<String, String> getParams() {
        // Null here means no query parameters, since the data goes through getObjectParams
        // instead.
        return null;
    }

    @Override
    protected Object getObjectParams() {
        // A new ObjectMapper is made on each call. convertValue maps the Term's properties to keys
        // by Jackson's default rules, giving a raw HashMap.
        ObjectMapper objectMapper = new ObjectMapper();
        HashMap<String, Object> body = objectMapper.convertValue(term, HashMap.class);
        return body;
    }
}
