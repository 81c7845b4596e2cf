/*
 * Holds a shared string constant naming one extra-field key.
 */
package com.bravadex.api.utils;

public class ExtraField {
    public static final String BODY_WITH_MENTIONS = "body_with_mentions";
}
