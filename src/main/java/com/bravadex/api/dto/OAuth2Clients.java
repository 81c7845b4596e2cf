/*
 * Lets a top-level JSON array of OAuth2Client objects bind straight into one type, because the
 * class is itself an ArrayList. It adds no fields, only a reflection-built debug string.
 */
package com.bravadex.api.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OAuth2Clients extends ArrayList<OAuth2Client> {

  private static final long serialVersionUID = -7180236081144927644L;

  /**
   * Utility to help with printing content for debug logger
   */
  @Override
  public String toString(){
    return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
  }
}
