package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reply of ApiPostAuthorize: the authorization code in ext and the user id on success,
 * otherwise a list of errors, each a map with a "code".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthorizeData implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonProperty("errors")
    private List<LinkedHashMap<String, Object>> errors;

    @JsonProperty("ext")
    private Ext ext;

    @JsonProperty("user_id")
    private String userId;

    public List<LinkedHashMap<String, Object>> getErrors() {
        return errors;
    }

    public void setErrors(List<LinkedHashMap<String, Object>> errors) {
        this.errors = errors;
    }

    public Ext getExt() {
        return ext;
    }

    public void setExt(Ext ext) {
        this.ext = ext;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Holds the authorization code that ApiPostAuthToken exchanges.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Ext implements Serializable {
        private static final long serialVersionUID = 1L;

        @JsonProperty("code")
        private String code;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
