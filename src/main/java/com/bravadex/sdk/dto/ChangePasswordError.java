package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reply of ApiPutPassword: empty or absent errors mean success; each error is a map
 * with "code" and "message".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChangePasswordError implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonProperty("errors")
    private List<LinkedHashMap<String, Object>> errors;

    public List<LinkedHashMap<String, Object>> getErrors() {
        return errors;
    }

    public void setErrors(List<LinkedHashMap<String, Object>> errors) {
        this.errors = errors;
    }
}
