package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Shares sent to a license (api/v4/share/).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Shares implements Serializable {

    private static final long serialVersionUID = 1L;
}
