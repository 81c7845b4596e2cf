package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Messages of one Twitter conversation.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TwitterConversationThread implements Serializable {

    private static final long serialVersionUID = 1L;
}
