package com.talvolin.vng.service;

import android.app.Application;

import com.octo.android.robospice.GoogleHttpClientSpiceService;
import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.ObjectPersister;
import com.octo.android.robospice.persistence.ObjectPersisterFactory;
import com.octo.android.robospice.persistence.memory.CacheItem;
import com.octo.android.robospice.persistence.memory.LruCache;
import com.octo.android.robospice.persistence.memory.LruCacheObjectPersister;

/**
 * The spice service of the activities: runs the requests (the Google HTTP client ones get its
 * request factory) and keeps their results in memory under the cache keys the callers pass, for
 * the expiry times they pass.
 */
public class AFLCachedSpiceService extends GoogleHttpClientSpiceService {

    private static final int CACHE_ENTRIES = 50;

    @Override
    public CacheManager createCacheManager(Application application) {
        CacheManager cacheManager = new CacheManager();
        cacheManager.addPersister(new ObjectPersisterFactory(application) {
            @Override
            public <DATA> ObjectPersister<DATA> createObjectPersister(Class<DATA> clazz) {
                return new LruCacheObjectPersister<DATA>(clazz, new LruCache<Object, CacheItem<DATA>>(CACHE_ENTRIES));
            }
        });
        return cacheManager;
    }
}
