package com.bravadex.photographer.net.api;

import com.bravadex.sdk.dto.Media;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

/**
 * Retrofit service for uploading media.
 * Extra form fields/parameters are sent as parts of the
 * multi-part POST.
 */
public interface UploadMediaService {
    /**
     * Unlike the release endpoint, this path uses v3 and has no trailing slash.
     */
    @Multipart
    @POST("/api/v3/media")
    Call<Media> uploadMedia(@PartMap() Map<String,
            RequestBody> params);
}
