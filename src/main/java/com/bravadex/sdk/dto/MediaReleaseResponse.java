package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Reply to a media release upload; only its presence is checked.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MediaReleaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;
}
