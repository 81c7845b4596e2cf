/*
 * Declares no fields, so with unknown keys ignored, any JSON object binds to an empty instance.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Relationship between two Twitter accounts.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TwitterRelationships implements Serializable {

    private static final long serialVersionUID = 1L;
}
