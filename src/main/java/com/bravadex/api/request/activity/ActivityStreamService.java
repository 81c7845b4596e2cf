/*
 * Declares the Retrofit endpoint for the activity stream. It is a single GET whose filters all
 * travel as query parameters. List filters arrive already joined into comma-separated strings, and
 * paging uses an after key or a before key. Calling the method only builds a Call, which is sent
 * once it is executed or enqueued.
 */
package com.bravadex.api.request.activity;

import com.bravadex.sdk.dto.ActivityStream;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Interface for connecting to activity stream service
 */
public interface ActivityStreamService {
    /**
     * Retrofit leaves a query parameter out when its String value is null, but the int limit is
     * always sent.
     */
    @GET("/api/v4/activity/")
    Call<ActivityStream> activity(@Query("license_ids") String licenseIds,
                                             @Query("object_uids") String objectUids,
                                             @Query("related_object_uids") String relatedObjectUids,
                                             @Query("follower_uids") String followerUids,
                                             @Query("types") String types,
                                             @Query("limit") int limit,
                                             @Query("after_key") String afterKey,
                                             @Query("before_key") String beforeKey);
}
