/*
 * Jackson binds seven targeting kinds, each a JSON array of objects, to lists of insertion-ordered
 * maps rather than typed classes, so callers read entries by key name. Any unknown top-level key
 * is skipped, and a kind absent from the JSON leaves its list null rather than empty.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Targeting entries of a post, one list of JSON objects per kind.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Autocomplete implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Each map keeps the entry's keys in JSON order, since LinkedHashMap preserves insertion
     * order; values arrive as Object from Jackson's untyped binding and must be cast by the
     * reader.
     */
    @JsonProperty("cities")
    private List<LinkedHashMap<String, Object>> cities;

    /**
     * The annotation, not the field name, decides the JSON key, so the Java name can change freely
     * while "college_majors" stays the key read.
     */
    @JsonProperty("college_majors")
    private List<LinkedHashMap<String, Object>> collegeMajors;

    @JsonProperty("college_networks")
    private List<LinkedHashMap<String, Object>> collegeNetworks;

    @JsonProperty("college_years")
    private List<LinkedHashMap<String, Object>> collegeYears;

    @JsonProperty("countries")
    private List<LinkedHashMap<String, Object>> countries;

    @JsonProperty("locales")
    private List<LinkedHashMap<String, Object>> locales;

    @JsonProperty("regions")
    private List<LinkedHashMap<String, Object>> regions;

    /**
     * Returns the stored list itself, so changes made through it alter this object.
     */
    public List<LinkedHashMap<String, Object>> getCities() {
        return cities;
    }

    public void setCities(List<LinkedHashMap<String, Object>> cities) {
        this.cities = cities;
    }

    public List<LinkedHashMap<String, Object>> getCollegeMajors() {
        return collegeMajors;
    }

    public void setCollegeMajors(List<LinkedHashMap<String, Object>> collegeMajors) {
        this.collegeMajors = collegeMajors;
    }

    public List<LinkedHashMap<String, Object>> getCollegeNetworks() {
        return collegeNetworks;
    }

    public void setCollegeNetworks(List<LinkedHashMap<String, Object>> collegeNetworks) {
        this.collegeNetworks = collegeNetworks;
    }

    public List<LinkedHashMap<String, Object>> getCollegeYears() {
        return collegeYears;
    }

    public void setCollegeYears(List<LinkedHashMap<String, Object>> collegeYears) {
        this.collegeYears = collegeYears;
    }

    public List<LinkedHashMap<String, Object>> getCountries() {
        return countries;
    }

    public void setCountries(List<LinkedHashMap<String, Object>> countries) {
        this.countries = countries;
    }

    public List<LinkedHashMap<String, Object>> getLocales() {
        return locales;
    }

    public void setLocales(List<LinkedHashMap<String, Object>> locales) {
        this.locales = locales;
    }

    public List<LinkedHashMap<String, Object>> getRegions() {
        return regions;
    }

    public void setRegions(List<LinkedHashMap<String, Object>> regions) {
        this.regions = regions;
    }
}
