package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Reply to creating or updating a monitoring flag.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SingleFlag implements Serializable {

    private static final long serialVersionUID = 1L;
}
