package com.bravadex.api.utils;

import android.support.annotation.Nullable;

import com.bravadex.android.utils.XLog;
import com.bravadex.sdk.interfaces.HasExtraFields;

import java.util.Map;

/**
 * Contains logic for working with "extra fields" (fields not defined in data objects that are stored in a Map)
 */
public class ExtraFieldUtils {
    /**
     * True whenever the key is present, even if it is mapped to null.
     */
    public static Boolean hasField(HasExtraFields object, String fieldName) {
        Map<String,Object> extraFields = object.getExtraFields();
        return extraFields.containsKey(fieldName);
    }

    public static void putField(HasExtraFields object, String fieldName, Object value) {
        object.putExtraField(fieldName, value);
    }

    @Nullable
    public static <T> T getField(HasExtraFields object, String fieldName) {
        // Returns null both when the field is missing and when it was stored as null. The caller's
        // target type decides T.
        T val = null;
        try {
           val = (T) object.getExtraFields().get(fieldName);
        } catch (ClassCastException e) {
            XLog.e("Failed to get field "+fieldName, e);
        }
        return val;
    }

}
