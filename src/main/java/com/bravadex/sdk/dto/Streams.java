/*
 * No properties are declared and unknown keys are ignored, so a stream-list reply parses but
 * nothing from it is kept.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Streams of a scope (api/v5/stream/).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Streams implements Serializable {

    private static final long serialVersionUID = 1L;
}
