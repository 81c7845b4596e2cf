/*
 * Binds one topic from JSON, with a nullable parent id that points at another topic. Its identity
 * is the id alone, so topics can be deduplicated in sets or matched in lists whatever their name
 * or color.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Objects;

/**
 * A topic of a license; topics nest through their parent id.
 * Two topics are equal when their ids are.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Topic implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("id")
    private Long id;

    @JsonProperty("parent_id")
    private Long parentId;

    @JsonProperty("name")
    private String name;

    @JsonProperty("color")
    private String color;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    @Override
    public boolean equals(Object o) {
        // Only the id counts: two topics whose ids are both null are equal, and because instanceof
        // is used, an instance of a subclass can equal a plain Topic.
        if (this == o) {
            return true;
        }
        if (!(o instanceof Topic)) {
            return false;
        }
        return Objects.equals(id, ((Topic) o).id);
    }

    @Override
    public int hashCode() {
        // Agrees with equals by hashing only the id, so equal topics land in the same bucket; a
        // null id hashes to 0.
        return Objects.hashCode(id);
    }
}
