package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A user's tweet timeline, as returned by the Twitter proxy.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TweetList implements Serializable {

    private static final long serialVersionUID = 1L;
}
