/*
 * Holds a list of CustomCreativeSelectFieldEntry items and swaps ArrayList's element-by-element
 * string form for a reflection-based one.
 */
package com.bravadex.android.sharedcomponents.pojo;

import java.util.ArrayList;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * A wrapper around a list of CustomCreativeSelectFieldEntry.
 */

public class CustomCreativeSelectFieldEntries extends ArrayList<CustomCreativeSelectFieldEntry> {

    @Override
    public String toString() {
        // Short-prefix style starts the output with the simple class name rather than the fully
        // qualified one.
        return ToStringBuilder.reflectionToString(this, ToStringStyle.SHORT_PREFIX_STYLE);
    }
}
