package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Saved monitoring search queries of a license.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TwitterQueries implements Serializable {

    private static final long serialVersionUID = 1L;
}
