/*
 * Holds one environment's OAuth2 client list as read from JSON. Jackson fills the two annotated
 * fields from the keys "environment" and "clients". The getters and setters pass the fields
 * through unchanged, and neither field is checked for null.
 */
package com.bravadex.api.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Unknown JSON keys are skipped instead of failing deserialization, so extra fields in the payload
 * do no harm.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OAuth2Client implements Serializable {
  /**
   * A fixed version id keeps Java serialization compatible while the field set stays the same.
   */
  private static final long serialVersionUID = 8021258113265695145L;

  @JsonProperty("environment")
  private String environment;

  @JsonProperty("clients")
  private List<OAuth2ClientData> clients;



  /**
   * Utility to help with printing content for debug logger
   */
  @Override
  public String toString(){
    return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
  }

  public String getEnvironment() {
    return environment;
  }

  public void setEnvironment(String environment) {
    this.environment = environment;
  }

  public List<OAuth2ClientData> getClients() {
    return clients;
  }

  public void setClients(List<OAuth2ClientData> clients) {
    this.clients = clients;
  }

}
