/*
 * Describes a GET request for several media items of one license: the constructor keeps the UID
 * list and license ID, and getParams turns them into two parameters.
 */
package com.bravadex.api.request.media;

import android.content.Context;

import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.sdk.dto.MediaItems;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Fetches several media items by UID within a license. The reply is a bare JSON array of media.
 */
public class ApiGetMediaItems extends BaseHttpGetSpiceRequest<MediaItems> {

    private final List<String> mediaUids;
    private final String licenseId;

    public ApiGetMediaItems(Context context, List<String> mediaUids, String licenseId) {
        super(context, MediaItems.class);
        this.mediaUids = mediaUids;
        this.licenseId = licenseId;
    }

    @Override
    public String getUrl() {
        return "api/v3/media/items";
    }

    @Override
    public Map<String, String> getParams() {
        // LinkedHashMap keeps uids before license_id when the parameters are iterated.
        Map<String, String> params = new LinkedHashMap<>();
        // The UIDs are joined with commas, so [a, b] becomes "a,b", and an empty list gives an
        // empty string.
        params.put("uids", StringUtils.join(mediaUids, ","));
        params.put("license_id", licenseId);
        return params;
    }
}
