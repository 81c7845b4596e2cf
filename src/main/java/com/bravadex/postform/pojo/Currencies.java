/*
 * Jackson fills this holder from the top-level "currencies" array; other top-level keys are
 * skipped rather than failing the read.
 */
package com.bravadex.postform.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * The bundled currencies.json file: {"currencies": [{"entity", "currency", "alphaCode",
 * "numCode"}, ...]}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Currencies
{

    /**
     * Left null, not empty, when the key is absent.
     */
    @JsonProperty("currencies") private List<Currency> currencies;

    public List<Currency> getCurrencies() {
        return currencies;
    }

    public void setCurrencies(List<Currency> currencies) {
        this.currencies = currencies;
    }
}
