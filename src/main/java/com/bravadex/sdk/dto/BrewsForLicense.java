package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Brews of a license, known to the spice cache. The app reads none of its fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BrewsForLicense implements Serializable {
    private static final long serialVersionUID = 1L;
}
