package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Reply to liking or unliking on Facebook.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SuccessStatus implements Serializable {

    private static final long serialVersionUID = 1L;
}
