package com.bravadex.sdk.interfaces;

import java.util.Map;

/**
 * A data object that keeps fields it does not declare in a map.
 */
public interface HasExtraFields {

    /**
     * The extra fields by name; never null.
     */
    Map<String, Object> getExtraFields();

    void putExtraField(String name, Object value);
}
