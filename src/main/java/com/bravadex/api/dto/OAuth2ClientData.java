/*
 * Jackson binds the snake_case JSON keys to these fields and skips unknown properties. The class
 * is Serializable with a fixed serialVersionUID.
 */
package com.bravadex.api.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * One application's OAuth2 client id and secret within an OAuth2Client environment entry.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OAuth2ClientData implements Serializable {
  /**
   * Fixed, so adding or changing fields does not by itself change the version that deserialization
   * checks.
   */
  private static final long serialVersionUID = -3120647553829134826L;

  @JsonProperty("application")
  private String application;

  @JsonProperty("client_id")
  private String clientId;

  @JsonProperty("client_secret")
  private String clientSecret;

  /**
   * Utility to help with printing content for debug logger
   */
  @Override
  public String toString(){
    // Prints every field by reflection, clientSecret included, as
    // OAuth2ClientData[application=…,clientId=…,clientSecret=…].
    return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
  }

  public String getApplication() {
    return application;
  }

  public void setApplication(String application) {
    this.application = application;
  }

  public String getClientId() {
    return clientId;
  }

  public void setClientId(String clientId) {
    this.clientId = clientId;
  }

  public String getClientSecret() {
    return clientSecret;
  }

  public void setClientSecret(String clientSecret) {
    this.clientSecret = clientSecret;
  }

}
