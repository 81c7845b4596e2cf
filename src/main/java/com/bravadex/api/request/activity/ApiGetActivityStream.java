/*
 * Collects activity stream filters through a nested Builder and turns them into a Retrofit call.
 * The Builder writes straight into the fields of one private instance. execute() gets the service
 * from RetrofitApiFactory for the stored Context. It joins each list filter into a comma-separated
 * string and passes the scalar values through unchanged.
 */
package com.bravadex.api.request.activity;

import android.content.Context;

import com.bravadex.android.utils.ActivityStreamType;
import com.bravadex.api.request.RetrofitApiFactory;
import com.bravadex.sdk.dto.ActivityStream;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;

/**
 * Activity Stream API call
 */
public class ApiGetActivityStream {

    private final Context context;
    protected List<String> licenseIds;
    protected List<String> objectUids;
    protected List<String> relatedObjectUids;
    protected List<String> followerUids;
    protected List<ActivityStreamType> types;
    /**
     * Has no default: if the Builder's limit() is never called it stays 0, and 0 is still sent as
     * the limit query value.
     */
    protected int limit;
    protected String afterKey;
    protected String beforeKey;

    private ApiGetActivityStream(Context context) {
        this.context = context;
    }

    public Call<ActivityStream> execute() {
        ActivityStreamService activityStreamService = RetrofitApiFactory.getService(context, ActivityStreamService.class);
        // StringUtils.join returns null for a null list, so unset filters reach Retrofit as null
        // and are dropped from the query. An empty list joins to an empty string instead. Types
        // are joined through each ActivityStreamType's toString(). For example, ["a","b"] becomes
        // "a,b".
        return activityStreamService.activity(
                StringUtils.join(licenseIds, ','),
                StringUtils.join(objectUids, ','),
                StringUtils.join(relatedObjectUids, ','),
                StringUtils.join(followerUids, ','),
                StringUtils.join(types, ','),
                limit,
                afterKey,
                beforeKey
        );
    }

    /**
     * Each setter returns the Builder, so calls can be chained before build().
     */
    public static class Builder {

        private final ApiGetActivityStream apiGetActivityStream;

        public Builder(Context context){
            apiGetActivityStream = new ApiGetActivityStream(context);
        }

        public Builder licenseIds(List<String> licenseIds) {
            apiGetActivityStream.licenseIds = licenseIds;
            return this;
        }

        public Builder objectUids(List<String> objectUids) {
            apiGetActivityStream.objectUids = objectUids;
            return this;
        }

        public Builder relatedObjectUids(List<String> relatedObjectUids) {
            apiGetActivityStream.relatedObjectUids = relatedObjectUids;
            return this;
        }

        public Builder followerUids(List<String> followerUids) {
            apiGetActivityStream.followerUids = followerUids;
            return this;
        }

        public Builder types(List<ActivityStreamType> types) {
            apiGetActivityStream.types = types;
            return this;
        }

        public Builder limit(int limit) {
            apiGetActivityStream.limit = limit;
            return this;
        }

        public Builder afterKey(String afterKey) {
            apiGetActivityStream.afterKey = afterKey;
            return this;
        }

        public Builder beforeKey(String beforeKey) {
            apiGetActivityStream.beforeKey = beforeKey;
            return this;
        }

        /**
         * Returns the same instance on every call rather than a copy. Setters called after build()
         * still change a request that was already built.
         */
        public ApiGetActivityStream build() {
            return apiGetActivityStream;
        }
    }
}
