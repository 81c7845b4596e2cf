/*
 * Sets up the request service's in-memory caching and thread count. Three static LRU caches, one
 * each for BrewLinks, BrewsForLicense and Shares, are wrapped in persisters and registered with
 * one CacheManager. Results of those three types can therefore be kept in memory. When the
 * DEVOLATE server is selected, the manager is emptied as soon as it is built.
 */
package com.bravadex.api.service;

import android.annotation.SuppressLint;
import android.app.Application;

import com.octo.android.robospice.GoogleHttpClientSpiceService;
import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.exception.CacheCreationException;
import com.octo.android.robospice.persistence.memory.CacheItem;
import com.octo.android.robospice.persistence.memory.LruCache;
import com.octo.android.robospice.persistence.memory.LruCacheObjectPersister;
import com.bravadex.api.ApiConstants;
import com.bravadex.sdk.dto.BrewLinks;
import com.bravadex.sdk.dto.BrewsForLicense;
import com.bravadex.sdk.dto.Shares;

@SuppressLint("Registered")
public class BaseSpiceService extends GoogleHttpClientSpiceService {

    /**
     * The caches are static, so their contents belong to the class and outlive any single service
     * instance in the process; each is given a maximum size of 4 * 1024 * 1024 = 4194304.
     */
    private final static LruCache<Object, CacheItem<BrewLinks>> brewLinksCache = new LruCache<Object, CacheItem<BrewLinks>>(4 * 1024 * 1024);
    private final static LruCache<Object, CacheItem<BrewsForLicense>> brewsForLicenseCache = new LruCache<Object, CacheItem<BrewsForLicense>>(4 * 1024 * 1024);
    private final static LruCache<Object, CacheItem<Shares>> sharesCache = new LruCache<Object, CacheItem<Shares>>(4 * 1024 * 1024);

    @Override
    public CacheManager createCacheManager(Application application) throws CacheCreationException {
        CacheManager ret = new CacheManager();
        LruCacheObjectPersister<BrewLinks> brewLinksObjectPersister = new LruCacheObjectPersister<BrewLinks>(BrewLinks.class, brewLinksCache);
        LruCacheObjectPersister<BrewsForLicense> brewsForLicenseObjectPersister = new LruCacheObjectPersister<BrewsForLicense>(BrewsForLicense.class, brewsForLicenseCache);
        LruCacheObjectPersister<Shares> objectPersister = new LruCacheObjectPersister<Shares>(Shares.class, sharesCache);

        ret.addPersister(brewLinksObjectPersister);
        ret.addPersister(brewsForLicenseObjectPersister);
        ret.addPersister(objectPersister);

        // Each time a cache manager is created against DEVOLATE, all persisted data is cleared, so
        // the static caches start empty.
        if (ApiConstants.SELECTED_SERVER != null && ApiConstants.SELECTED_SERVER == ApiConstants.Servers.DEVOLATE) {
            ret.removeAllDataFromCache();
        }
        return ret;
    }

    @Override
    public int getThreadCount() {
        // The service runs three worker threads for requests.
        return 3;
    }

}
