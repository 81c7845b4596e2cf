/*
 * Declares the Retrofit task endpoints that RetrofitApiFactory.getService returns an
 * implementation of for the task request classes; each method gives a Call that performs one HTTP
 * request.
 */
package com.bravadex.api.request.task;

import com.bravadex.sdk.dto.SingleTask;
import com.bravadex.sdk.dto.Task;
import com.bravadex.sdk.dto.Tasks;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface TaskService {

    /**
     * Every filter is a single nullable value, so callers pass lists already joined with commas
     * and leave unused filters null so they are dropped from the query.
     */
    @GET("/api/v5/task/")
    Call<Tasks> get(@Query("ids") String ids,
                    @Query("scope_ids") String scopeIds,
                    @Query("assignee_ids") String assigneeIds,
                    @Query("has_assignee_id") Boolean hasAssigneeId,
                    @Query("is_complete") Boolean isComplete,
                    @Query("subject_ids") String subjectIds,
                    @Query("subject_types") String subjectTypes,
                    @Query("order_by") String orderBy,
                    @Query("order_direction") String orderDirection,
                    @Query("limit") Integer limit,
                    @Query("offset") Integer offset);

    /**
     * The leading slash makes these paths resolve from the host root rather than below any path in
     * the base URL.
     */
    @POST("/api/v5/task/")
    Call<SingleTask> create(@Body Task task);

    @PUT("/api/v5/task/{id}")
    Call<SingleTask> update(@Path("id") String taskId, @Body Task task);

    /**
     * Returns the raw ResponseBody, so no body type is parsed for a deletion.
     */
    @DELETE("/api/v5/task/{id}")
    Call<ResponseBody> delete(@Path("id") String taskId);
}
