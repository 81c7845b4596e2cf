/*
 * Retrofit interface that POSTs a multipart form to the release endpoint; each map key becomes a
 * part name and each value its body.
 */
package com.bravadex.photographer.net.api;

import com.bravadex.sdk.dto.MediaReleaseResponse;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

public interface UploadMediaReleaseService {
    @Multipart
    @POST("/api/v4/release/")
    Call<MediaReleaseResponse> uploadMediaRelease(@PartMap() Map<String,
            RequestBody> params);
}
