/*
 * Gives a point on an image as x and y in the given unit, bound to the "unit", "x" and "y" keys.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Where an annotation sits on an image, in the given unit.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentContextExt implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonProperty("unit")
    private String unit;

    /**
     * Primitive doubles, so absent x or y keys leave 0.0, which cannot be told apart from a real
     * zero.
     */
    @JsonProperty("x")
    private double x;

    @JsonProperty("y")
    private double y;

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }
}
