package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Tasks list (api/v5/task/).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Tasks implements Serializable {

    private static final long serialVersionUID = 1L;
}
