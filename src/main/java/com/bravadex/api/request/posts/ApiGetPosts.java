/*
 * Lists v5 posts filtered by scopes, statuses, channels, approvers and origins, with optional
 * related data and paging. Builder creates one instance with the scope ids and assigns the other
 * filters in place. include() accumulates values across calls. getParams() sends each filter only
 * when its list is non-null and non-empty, joining the values with commas, and converts statuses
 * to their API strings first.
 */
package com.bravadex.api.request.posts;

import android.content.Context;

import com.bravadex.api.request.BaseHttpGetSpiceRequest;
import com.bravadex.api.request.IncludeOption;
import com.bravadex.api.request.PaginationData;
import com.bravadex.api.utils.PostStatus;
import com.bravadex.sdk.dto.PostsV5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ApiGetPosts extends BaseHttpGetSpiceRequest<PostsV5> {

    private List<String> scopeIds;
    private List<PostStatus.Query> statuses;
    private List<String> channelIds;
    private List<String> include;
    private List<String> approvalUserIds;
    private List<String> originIds;
    private PaginationData paginationData;

    /**
     * The constructor is protected, so outside the package and subclasses instances come from
     * Builder.
     */
    protected ApiGetPosts(Context context, List<String> scopeIds) {
        super(context, PostsV5.class);
        this.scopeIds = scopeIds;
    }

    @Override
    public String getUrl() {
        return "api/v5/post/";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // Null and empty lists are treated alike and their key is left out.
        if (this.scopeIds != null && !this.scopeIds.isEmpty()) {
            params.put("scope_ids", StringUtils.join(this.scopeIds, ","));
        }

        if (this.include != null && !this.include.isEmpty()) {
            params.put("include", StringUtils.join(this.include, ","));
        }

        if (this.statuses != null && !this.statuses.isEmpty()) {
            // Statuses are mapped through value() into a new list at call time, so the stored list
            // itself is never modified.
            List<String> statuses = new ArrayList<>();

            for (PostStatus.Query status : this.statuses) {
                statuses.add(status.value());
            }

            params.put("statuses", StringUtils.join(statuses, ","));
        }

        if (this.approvalUserIds != null && !this.approvalUserIds.isEmpty()) {
            params.put("approval_user_ids", StringUtils.join(this.approvalUserIds, ","));
        }

        if (this.channelIds != null && !this.channelIds.isEmpty()) {
            params.put("channel_ids", StringUtils.join(this.channelIds, ","));
        }

        if (this.originIds != null && !this.originIds.isEmpty()) {
            params.put("origin_ids", StringUtils.join(this.originIds, ","));
        }

        if (this.paginationData != null) {
            // Paging runs last, so any key it writes replaces a filter entry above.
            this.paginationData.addToParamsMap(params);
        }
        return params;
    }

    public static class Builder {

        private ApiGetPosts apiGetPosts;

        public Builder(final Context context, List<String> scopeIds) {
            this.apiGetPosts = new ApiGetPosts(context, scopeIds);
        }

        /**
         * The list is created on first use, and each call appends one value. Calling this with
         * option A and then option B sends include as the two API values joined by a comma, in
         * call order.
         */
        public Builder include(IncludeOption value) {
            if (this.apiGetPosts.include == null) {
                this.apiGetPosts.include = new ArrayList<>();
            }
            this.apiGetPosts.include.add(value.getApiValue());
            return this;
        }

        /**
         * The list is stored as given and read only when getParams() runs, so later changes to it
         * by the caller are still sent.
         */
        public Builder statuses(List<PostStatus.Query> statuses) {
            this.apiGetPosts.statuses = statuses;
            return this;
        }

        public Builder approvalUserIds(List<String> approvalUserIds) {
            this.apiGetPosts.approvalUserIds = approvalUserIds;
            return this;
        }

        public Builder channelIds(List<String> channelIds) {
            this.apiGetPosts.channelIds = channelIds;
            return this;
        }

        public Builder originIds(List<String> originIds) {
            this.apiGetPosts.originIds = originIds;
            return this;
        }

        public Builder paginationData(final PaginationData paginationData) {
            this.apiGetPosts.paginationData = paginationData;
            return this;
        }

        public ApiGetPosts build() {
            return apiGetPosts;
        }
    }
}
