package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * Media items fetched by uid; the reply is a bare JSON array of media.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MediaItems extends ArrayList<Media> {

    private static final long serialVersionUID = 1L;
}
