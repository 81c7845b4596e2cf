/*
 * Builds a fixed cache key string once, at construction, from the app package name, the request
 * class's simple name, the app version name and an optional extra string, joined as
 * "pkg#ClassName#vVersion#extra".
 */
package com.bravadex.api.utils;

import android.content.Context;

import com.bravadex.api.request.BaseRequest;
import com.bravadex.caffeine.MiscUtils;

/**
 * Contains utility methods for caching
 */
public class CacheKeyGen {

    private final String cacheKey;

    public CacheKeyGen(Context context, Class<? extends BaseRequest<?>> clazz, String extraStringToBuildKeyFrom) {
        // For example, package "com.example", class FooRequest, version "1.2" and extra "abc" give
        // "com.example#FooRequest#v1.2#abc". A null extra leaves the key ending in "#".
        cacheKey = context.getPackageName()+
                "#"+
                clazz.getSimpleName()+
                "#v"+MiscUtils.getVersionName(context)+
                "#"+
                (extraStringToBuildKeyFrom==null ? "" : extraStringToBuildKeyFrom);
    }

    public String getKey(){
        return cacheKey;
    }

}
