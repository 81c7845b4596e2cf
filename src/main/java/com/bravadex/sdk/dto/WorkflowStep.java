/*
 * Binds one approval step: id, name, ordinal position, a quorum kept as a string, the users
 * assigned to it as full User objects, and a completion flag. The same type serves as
 * WorkflowData's current step and as each element of its step list.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * One step of an approval workflow and its approvers.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WorkflowStep implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonProperty("id")
    private Long id;

    @JsonProperty("name")
    private String name;

    /**
     * The ordinal is a nullable Integer, so any comparison by ordinal must handle null, because
     * unboxing a missing value throws.
     */
    @JsonProperty("ordinal")
    private Integer ordinal;

    /**
     * The quorum is bound as an uninterpreted string; nothing in this class parses it.
     */
    @JsonProperty("quorum")
    private String quorum;

    @JsonProperty("users")
    private List<User> users;

    @JsonProperty("complete")
    private Boolean complete;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getOrdinal() {
        return ordinal;
    }

    public void setOrdinal(Integer ordinal) {
        this.ordinal = ordinal;
    }

    public String getQuorum() {
        return quorum;
    }

    public void setQuorum(String quorum) {
        this.quorum = quorum;
    }

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    public Boolean isComplete() {
        return complete;
    }

    public void setComplete(Boolean complete) {
        this.complete = complete;
    }
}
