/*
 * Holds audience targeting criteria bound from JSON: an age range, three lists of integer codes,
 * raw work-network maps and an Autocomplete object. isEmpty tells callers whether any criterion is
 * set, and it treats a missing list and an empty list alike.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Audience targeting of a post.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Targeting implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so an absent bound is null rather than 0, and isEmpty reads null as unset.
     */
    @JsonProperty("age_min")
    private Integer ageMin;

    @JsonProperty("age_max")
    private Integer ageMax;

    @JsonProperty("genders")
    private List<Integer> genders;

    @JsonProperty("interested_in")
    private List<Integer> interestedIn;

    @JsonProperty("relationship_statuses")
    private List<Integer> relationshipStatuses;

    /**
     * Each work network is a raw map in JSON key order, with untyped values.
     */
    @JsonProperty("work_networks")
    private List<LinkedHashMap<String, Object>> workNetworks;

    @JsonProperty("autocomplete")
    private Autocomplete autocomplete;

    public Integer getAgeMin() {
        return ageMin;
    }

    public void setAgeMin(Integer ageMin) {
        this.ageMin = ageMin;
    }

    public Integer getAgeMax() {
        return ageMax;
    }

    public void setAgeMax(Integer ageMax) {
        this.ageMax = ageMax;
    }

    public List<Integer> getGenders() {
        return genders;
    }

    public void setGenders(List<Integer> genders) {
        this.genders = genders;
    }

    public List<Integer> getInterestedIn() {
        return interestedIn;
    }

    public void setInterestedIn(List<Integer> interestedIn) {
        this.interestedIn = interestedIn;
    }

    public List<Integer> getRelationshipStatuses() {
        return relationshipStatuses;
    }

    public void setRelationshipStatuses(List<Integer> relationshipStatuses) {
        this.relationshipStatuses = relationshipStatuses;
    }

    public List<LinkedHashMap<String, Object>> getWorkNetworks() {
        return workNetworks;
    }

    public void setWorkNetworks(List<LinkedHashMap<String, Object>> workNetworks) {
        this.workNetworks = workNetworks;
    }

    public Autocomplete getAutocomplete() {
        return autocomplete;
    }

    public void setAutocomplete(Autocomplete autocomplete) {
        this.autocomplete = autocomplete;
    }

    /**
     * True when no targeting value is set.
     */
    @JsonIgnore
    public boolean isEmpty() {
        // A list counts as unset when it is null or empty, but autocomplete counts as set whenever
        // the object exists, whatever it holds. For example, ageMin 18 alone gives false, while
        // genders [] with everything else null gives true. The @JsonIgnore above stops Jackson
        // from writing this getter out as an "empty" property.
        return ageMin == null && ageMax == null && autocomplete == null
                && (genders == null || genders.isEmpty())
                && (interestedIn == null || interestedIn.isEmpty())
                && (relationshipStatuses == null || relationshipStatuses.isEmpty())
                && (workNetworks == null || workNetworks.isEmpty());
    }
}
