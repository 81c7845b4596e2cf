/*
 * Queries post sets with filters for order, licenses, statuses, dates, approver, channels,
 * services, post uids, source, set ids and creation time, plus optional paging. The constructor is
 * private, so the only way in is Builder, which creates one instance, defaults orderBy to
 * release_at and assigns fields in place. getParams() then turns each set field into a string
 * entry, joining lists with commas.
 */
package com.bravadex.api.request.posts;

import android.content.Context;

import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.api.request.PaginationData;
import com.bravadex.sdk.dto.PostSet;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ApiGetPostSet extends BaseHttpGetSpiceRequest<PostSet> {

    /**
     * This is a ready-made value for orderDirection. RELEASE_AT and CREATED_AT are ready-made
     * values for orderBy.
     */
    public static final String DESCENDING = "desc";
    public static final String RELEASE_AT = "release_at";
    public static final String CREATED_AT = "created_at";
    private String orderBy;
    private String orderDirection;
    private List<String> licenseIds;
    private List<String> statuses;
    private String startDate;
    private String endDate;
    private String approverId;
    private List<String> channelIds;
    private List<String> postUIDs;
    private List<String> serviceIds;
    private String postSource;
    private PaginationData paginationData;
    private List<String> postSetIds;
    private String createdAtStart;

    private ApiGetPostSet(final Context context) {
        super(context, PostSet.class);
    }

    @Override
    public String getUrl() {
        return "api/v4/post_set/";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();

        // order_by is always put, so it relies on the builder's release_at default unless
        // orderBy() replaces it.
        params.put("order_by", orderBy);
        if (orderDirection != null) {
            params.put("order_direction", orderDirection);
        }

        // license_ids is always put. A list such as ["a","b"] becomes "a,b".
        params.put("license_ids", StringUtils.join(licenseIds, ","));

        // Plain null checks here mean an empty string or empty list is still sent, as an empty
        // value. Only postSource below uses a blank check.
        if (statuses != null) {
            params.put("statuses", StringUtils.join(statuses, ","));
        }

        if (startDate != null) {
            params.put("start_date", startDate);
        }

        if (endDate != null) {
            params.put("end_date", endDate);
        }

        if (approverId != null) {
            params.put("approver_id", approverId);
        }

        // A key put again replaces its earlier entry with the same joined value, so the map still
        // holds one entry per key.
        if (licenseIds != null) {
            params.put("license_ids", StringUtils.join(licenseIds, ","));
        }

        if (channelIds != null) {
            params.put("channel_ids", StringUtils.join(channelIds, ","));
        }

        if (serviceIds != null) {
            params.put("service_ids", StringUtils.join(serviceIds, ","));
        }

        if (postUIDs != null) {
            params.put("post_uids", StringUtils.join(postUIDs, ","));
        }

        if (statuses != null) {
            params.put("statuses", StringUtils.join(statuses, ","));
        }

        // isNotBlank leaves out null, empty and whitespace-only sources.
        if (StringUtils.isNotBlank(postSource)) {
            params.put("post_source", postSource);
        }

        if (approverId != null) {
            params.put("approver_id", approverId);
        }

        // Post set ids are sent under the key "ids".
        if (postSetIds != null) {
            params.put("ids", StringUtils.join(postSetIds, ","));
        }

        if (createdAtStart != null) {
            params.put("created_at_start", createdAtStart);
        }

        // Paging is added last, so any key it writes replaces one put above.
        if (paginationData != null) {
            paginationData.addToParamsMap(params);
        }

        return params;
    }

    /**
     * Each Builder owns exactly one request. build() returns that same object, so setters called
     * afterwards still change it.
     */
    public static class Builder {

        private ApiGetPostSet apiGetPostSet;

        public Builder(final Context context) {
            this.apiGetPostSet = new ApiGetPostSet(context);
            // This default means order_by is always sent with a value unless the caller overrides
            // it.
            apiGetPostSet.orderBy = RELEASE_AT; //default orderBy
        }

        public Builder approverId(String approverId) {
            this.apiGetPostSet.approverId = approverId;
            return this;
        }

        public Builder statuses(List<String> statuses) {
            this.apiGetPostSet.statuses = statuses;
            return this;
        }

        /**
         * Blank values set here are later left out of the parameters.
         */
        public Builder postSource(final String postSource) {
            this.apiGetPostSet.postSource = postSource;
            return this;
        }

        public Builder paginationData(final PaginationData paginationData) {
            this.apiGetPostSet.paginationData = paginationData;
            return this;
        }

        public Builder postSetIds(List<String> postSetIds) {
            this.apiGetPostSet.postSetIds = postSetIds;
            return this;
        }

        public Builder licenseIds(List<String> licenseIds) {
            this.apiGetPostSet.licenseIds = licenseIds;
            return this;
        }

        public Builder channelIds(List<String> channelIds) {
            this.apiGetPostSet.channelIds = channelIds;
            return this;
        }

        public Builder serviceIds(List<String> serviceIds) {
            this.apiGetPostSet.serviceIds = serviceIds;
            return this;
        }

        public Builder postUIDs(List<String> postUIDs) {
            this.apiGetPostSet.postUIDs = postUIDs;
            return this;
        }

        public Builder startDate(String startDate) {
            this.apiGetPostSet.startDate = startDate;
            return this;
        }

        public Builder endDate(String endDate) {
            this.apiGetPostSet.endDate = endDate;
            return this;
        }

        public Builder orderBy(String orderBy) {
            this.apiGetPostSet.orderBy = orderBy;
            return this;
        }

        /**
         * Expects a value such as DESCENDING. null leaves the key out.
         */
        public Builder orderDirection(String orderDirection) {
            this.apiGetPostSet.orderDirection = orderDirection;
            return this;
        }

        public Builder createdAtStart(String createdAtStart) {
            this.apiGetPostSet.createdAtStart = createdAtStart;
            return this;
        }

        public ApiGetPostSet build() {
            return apiGetPostSet;
        }
    }
}
