/*
 * Jackson maps a single-post reply onto this object: data becomes one PostV5Data, errors becomes a
 * list of raw maps, and include holds the related channels, platforms and schemas sent alongside.
 * The nested Include type is also used by the list reply PostsV5, so changing its keys changes
 * both replies.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reply wrapping one v5 post, its errors and the records asked for with include.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PostV5 implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("data")
    private PostV5Data data;

    /**
     * Raw error maps in JSON key order; this is null when the reply has no errors key.
     */
    @JsonProperty("errors")
    private List<LinkedHashMap<String, Object>> errors;

    @JsonProperty("include")
    private Include include;

    public PostV5Data getData() {
        return data;
    }

    public void setData(PostV5Data data) {
        this.data = data;
    }

    public List<LinkedHashMap<String, Object>> getErrors() {
        return errors;
    }

    public void setErrors(List<LinkedHashMap<String, Object>> errors) {
        this.errors = errors;
    }

    public Include getInclude() {
        return include;
    }

    public void setInclude(Include include) {
        this.include = include;
    }

    /**
     * Channels, platforms and schemas the posts of a reply refer to.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Include implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Each of these lists stays null when the reply omits its key, so a caller reading
         * channels, platforms or schemas must check for null before iterating.
         */
        @JsonProperty("channels")
        private List<ChannelV5> channels;

        @JsonProperty("platforms")
        private List<Platform> platforms;

        @JsonProperty("schemas")
        private List<Schema> schemas;

        public List<ChannelV5> getChannels() {
            return channels;
        }

        public void setChannels(List<ChannelV5> channels) {
            this.channels = channels;
        }

        public List<Platform> getPlatforms() {
            return platforms;
        }

        public void setPlatforms(List<Platform> platforms) {
            this.platforms = platforms;
        }

        public List<Schema> getSchemas() {
            return schemas;
        }

        public void setSchemas(List<Schema> schemas) {
            this.schemas = schemas;
        }
    }
}
