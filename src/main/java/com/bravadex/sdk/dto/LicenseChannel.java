/*
 * Binds a license-channel JSON object to a bean whose channel property is parsed into the nested
 * Channel type. One read therefore gives both the link's own id and the channel's id, type and
 * photo URL. Both levels skip undeclared keys, and a missing channel object leaves the channel
 * field null.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A social channel as linked to a license (api/v4/license_channel/).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LicenseChannel implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("id")
    private Long id;

    /**
     * Read as a string, unlike the numeric ids held here and in Channel.
     */
    @JsonProperty("scoped_channel_uid")
    private String scopedChannelUid;

    /**
     * Null when the JSON has no channel object or it is null, so callers must check it before
     * reading its fields.
     */
    @JsonProperty("channel")
    private Channel channel;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getScopedChannelUid() {
        return scopedChannelUid;
    }

    public void setScopedChannelUid(String scopedChannelUid) {
        this.scopedChannelUid = scopedChannelUid;
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    /**
     * The social channel itself.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Channel implements Serializable {

        private static final long serialVersionUID = 1L;

        @JsonProperty("id")
        private Long id;

        /**
         * A free-form string; this class enforces no set of allowed values.
         */
        @JsonProperty("type")
        private String type;

        @JsonProperty("photo_url")
        private String photoUrl;

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }
    }
}
