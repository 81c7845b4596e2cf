/*
 * With no declared properties and unknown keys ignored, Jackson accepts any reply object but keeps
 * nothing from it.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A single share (api/v4/share/{id}).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SingleShare implements Serializable {

    private static final long serialVersionUID = 1L;
}
