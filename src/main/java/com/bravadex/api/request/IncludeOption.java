/*
 * Pairs each include option with the string the API expects for it, returned by getApiValue.
 */
package com.bravadex.api.request;

public enum IncludeOption {
    CHANNELS("channel_id"),
    PLATFORMS("platform_id"),
    SCHEMA("schema_id");

    private String apiValue;

    IncludeOption(String apiValue) {
        this.apiValue = apiValue;
    }

    public String getApiValue() {
        return apiValue;
    }
}
