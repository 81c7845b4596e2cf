/*
 * Describes one Facebook page from a search result. The nested Picture and Data classes mirror the
 * JSON shape picture → data → url, so the image URL is reached as getPicture().getData().getUrl().
 * Unknown keys are skipped at every level.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A Facebook page found by ApiGetFacebookMentionsSearch.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FacebookMention implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonProperty("id")
    private String id;

    @JsonProperty("name")
    private String name;

    /**
     * Any level of the picture chain may be null when that key is absent, so check each step
     * before reading the URL.
     */
    @JsonProperty("picture")
    private Picture picture;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Picture getPicture() {
        return picture;
    }

    public void setPicture(Picture picture) {
        this.picture = picture;
    }

    /**
     * The page picture.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Picture implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * This extra "data" level exists only to match the JSON nesting.
         */
        @JsonProperty("data")
        private Data data;

        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

        /**
         * The picture's URL.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Data implements Serializable {
            private static final long serialVersionUID = 1L;

            /**
             * The image address as sent; it is not checked or parsed here.
             */
            @JsonProperty("url")
            private String url;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
