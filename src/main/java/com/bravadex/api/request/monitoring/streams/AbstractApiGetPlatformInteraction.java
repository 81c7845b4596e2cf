/*
 * Builds the GET request that fetches monitored interactions for one social platform, with the
 * platform fixed by each subclass and the filters set through a shared builder. A subclass passes
 * its platform and response class to the constructor, and its Builder wraps a new instance in
 * MasterBuilder. MasterBuilder writes the private filter fields directly and hands back the same
 * object from build(). getUrl() puts the platform in the path, and getParams() turns every filter
 * that is set into a string entry, leaving out the unset ones.
 */
package com.bravadex.api.request.monitoring.streams;

import android.content.Context;

import com.bravadex.android.utils.Platform;
import com.bravadex.api.request.BaseHttpGetSpiceRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * T is the response type the base request decodes into. Each subclass pins it to its platform's
 * DTO class.
 */
public abstract class AbstractApiGetPlatformInteraction<T> extends BaseHttpGetSpiceRequest<T> {

    private String monitoringQueryId;
    private String beforeKey;
    private String afterKey;
    private String limit;
    private String publishingChannelId;
    private Boolean estimateNewOnly;
    private List<InteractionType> types;
    private Platform platform;
    private Boolean includeParentXids;

    /**
     * platform must be non-null, because getUrl() dereferences it. All the other fields stay null
     * until a builder setter assigns them.
     */
    public AbstractApiGetPlatformInteraction(Context context, Platform platform, Class<T> clazz) {
        super(context, clazz);
        this.platform = platform;
    }

    @Override
    public String getUrl() {
        // Lowercasing uses Locale.ROOT so the path does not depend on the device locale. In a
        // Turkish locale, for example, "I" would otherwise become a dotless "ı". If toString()
        // gives "TWITTER", the URL is "api/v4/monitoring/twitter/interaction/".
        return "api/v4/monitoring/" + platform.toString().toLowerCase(Locale.ROOT) + "/interaction/";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // isNotBlank rejects null, "" and whitespace-only values, so such a filter is left out of
        // the map instead of being sent empty.
        if (StringUtils.isNotBlank(monitoringQueryId)) {
            params.put("monitoring_query_id", monitoringQueryId);
        }
        if (StringUtils.isNotBlank(afterKey)) {
            params.put("after_key", afterKey);
        }

        if (StringUtils.isNotBlank(beforeKey)) {
            params.put("before_key", beforeKey);
        }

        if (StringUtils.isNotBlank(limit)) {
            params.put("limit", limit);
        }

        if (StringUtils.isNotBlank(publishingChannelId)) {
            params.put("publishing_channel_id", publishingChannelId);
        }

        // null leaves the key out. Otherwise toStringTrueFalse writes "true" or "false".
        if (estimateNewOnly != null) {
            params.put("estimate_new_only", BooleanUtils.toStringTrueFalse(estimateNewOnly));
        }
        if (types != null && types.size() > 0) {
            // Each enum is joined by its name and then lowercased, so [POST, RETWEET] becomes
            // "post,retweet". A null or empty list leaves the key out.
            params.put("types", StringUtils.join(types, ",").toLowerCase(Locale.ROOT));
        }
        // isTrue accepts only TRUE, so both null and false leave the include key out.
        if (BooleanUtils.isTrue(includeParentXids)) {
            params.put("include", "parent_xids");
        }
        return params;
    }

    public enum InteractionType {
        POST,
        COMMENT,
        REPLY,
        MENTION,
        RETWEET,
        FAVORITE
    }

    /**
     * Holds an already constructed request and assigns its private fields in place. Every setter
     * returns this for chaining, and setters called after build() still change the returned
     * request.
     */
    public abstract static class MasterBuilder {

        protected AbstractApiGetPlatformInteraction apiRequest;

        public MasterBuilder(AbstractApiGetPlatformInteraction apiRequest) {
            this.apiRequest = apiRequest;
        }

        public MasterBuilder publishingChannelId(String publishingChannelId) {
            this.apiRequest.publishingChannelId = publishingChannelId;
            return this;
        }

        public MasterBuilder monitoringQueryId(String monitoringQueryId) {
            this.apiRequest.monitoringQueryId = monitoringQueryId;
            return this;
        }

        public MasterBuilder afterKey(String afterKey) {
            this.apiRequest.afterKey = afterKey;
            return this;
        }

        public MasterBuilder beforeKey(String beforeKey) {
            this.apiRequest.beforeKey = beforeKey;
            return this;
        }

        public MasterBuilder limit(String limit) {
            this.apiRequest.limit = limit;
            return this;
        }

        public MasterBuilder estimateNewOnly(Boolean estimateNewOnly) {
            this.apiRequest.estimateNewOnly = estimateNewOnly;
            return this;
        }

        public MasterBuilder types(List<InteractionType> types) {
            this.apiRequest.types = types;
            return this;
        }

        /**
         * Mark to true to include the parent xids when asking for the feed items
         */
        public MasterBuilder includeParentXids(Boolean includeParentXids) {
            this.apiRequest.includeParentXids = includeParentXids;
            return this;
        }

        /**
         * This is an unchecked cast to whatever type the caller assigns the result to. A
         * mismatched target fails with ClassCastException at the call site.
         */
        public <T extends AbstractApiGetPlatformInteraction> T build() {
            return (T) apiRequest;
        }

    }
}
