package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Ids of the accounts a Twitter channel blocks.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TwitterBlocks implements Serializable {

    private static final long serialVersionUID = 1L;
}
