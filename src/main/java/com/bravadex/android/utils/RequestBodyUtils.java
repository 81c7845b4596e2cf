/*
 * Wraps non-blank strings as text/plain OkHttp request bodies and puts them into a caller's map,
 * skipping null maps and null or blank values without error.
 */
package com.bravadex.android.utils;

import android.support.annotation.Nullable;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.apache.commons.lang3.StringUtils;

/**
 * Utility class containing methods related to {@link okhttp3.RequestBody}
 */
public class RequestBodyUtils {

  public RequestBodyUtils() { }

  @Nullable
  public RequestBody parse(String string) {
    // Blank input such as "" or " " yields null rather than an empty body.
    if(StringUtils.isNotBlank(string)) {
      return RequestBody.create(MediaType.parse("text/plain"), string);
    }
    return null;
  }

  public void addToRequestMap(Map<String, RequestBody> requestBodyMap, String key, String value) {
    // A non-null but blank value also adds nothing, because parse returns null for it.
    if(requestBodyMap != null && value != null) {
      RequestBody requestBody = parse(value);
      if(requestBody != null) {
        requestBodyMap.put(key, parse(value));
      }
    }
  }

  public void addToRequestMap(Map<String, RequestBody> requestBodyMap, String key, RequestBody value) {
    if(requestBodyMap != null && value != null) {
      requestBodyMap.put(key, value);
    }
  }
}
