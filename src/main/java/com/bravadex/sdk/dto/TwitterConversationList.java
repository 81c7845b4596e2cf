package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Twitter direct-message conversations of a channel.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TwitterConversationList implements Serializable {

    private static final long serialVersionUID = 1L;
}
