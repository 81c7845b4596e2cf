/*
 * Pairs an amount with its currency code, both bound as strings.
 */
package com.bravadex.sdk.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Value of a currency custom-creative field.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CurrencyValue implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A string, so the amount keeps the exact text sent, with no floating-point rounding; callers
     * parse it when they need a number.
     */
    @JsonProperty("amount")
    private String amount;

    @JsonProperty("currency")
    private String currency;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
