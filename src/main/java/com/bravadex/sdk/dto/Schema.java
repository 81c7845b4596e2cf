/*
 * Holds one creative schema from JSON: its id, its name, the ids of the platforms it applies to
 * and its field definitions. belongsToPlatform tests whether a platform id is in that list.
 * compareTo orders schemas by name without regard to case.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * A custom creative schema: the fields of a creative, for the platforms it belongs to.
 * Sorted by name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Schema implements Serializable, Comparable<Schema> {

    private static final long serialVersionUID = 1L;

    @JsonProperty("id")
    private String id;

    @JsonProperty("name")
    private String name;

    @JsonProperty("platform_ids")
    private List<String> platformIds;

    @JsonProperty("fields")
    private List<SchemaField> fields;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getPlatformIds() {
        return platformIds;
    }

    public void setPlatformIds(List<String> platformIds) {
        this.platformIds = platformIds;
    }

    public List<SchemaField> getFields() {
        return fields;
    }

    public void setFields(List<SchemaField> fields) {
        this.fields = fields;
    }

    /**
     * Returns false, never null, when platformIds is null; otherwise it is a plain equals match,
     * so "web" is not found in ["Web"].
     */
    public Boolean belongsToPlatform(String platformId) {
        return platformIds != null && platformIds.contains(platformId);
    }

    @Override
    public int compareTo(Schema other) {
        // Uses the null-safe commons-lang3 comparison: a null name sorts first, "ads" comes before
        // "Banner", and "Promo" and "promo" compare as 0, so a sorted set keeps only one of them.
        // A null other throws.
        return StringUtils.compareIgnoreCase(name, other.name);
    }
}
