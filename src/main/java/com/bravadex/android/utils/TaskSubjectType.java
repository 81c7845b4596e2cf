package com.bravadex.android.utils;

import java.util.Locale;

public enum TaskSubjectType {
    CAMPAIGN, POST;

    /**
     * Lower-cased name in the root locale, so POST gives "post".
     */
    @Override
    public String toString() {
        return name().toLowerCase(Locale.ROOT);
    }
}
