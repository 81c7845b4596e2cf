package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Reply of ApiGetInstagramRecentPosts. The app reads none of its fields, so none is mapped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InstagramRecentMedia implements Serializable {
    private static final long serialVersionUID = 1L;
}
