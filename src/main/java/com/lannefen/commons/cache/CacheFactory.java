package com.lannefen.commons.cache;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JBossCache factory.
 */
public final class CacheFactory<K,V> {
    
    private static Logger log = LoggerFactory.getLogger(CacheFactory.class);
    
    /**
     * Each call builds and starts a separate underlying cache from cacheConfig; the returned
     * region is the only reference kept to it, and its destroy() stops that cache.
     */
    public ICache<K,V> createCache(String regionName, String cacheConfig) {
        if(log.isInfoEnabled()) {
            log.info("createCache()--->Create Cache with Region Name: " + regionName);
            log.info("createCache()--->Create Cache with Config: " + cacheConfig);
        }
    	ICacheProvider<K,V> cacheProvider = new JBossCacheProvider<K,V>(cacheConfig);
        // Must run before buildCache, which hands over the provider's cache, and that cache is
        // null until start().
        cacheProvider.start();
        JBossCache<K,V> impl = (JBossCache<K,V>) cacheProvider.buildCache(regionName);
        impl.owner = cacheProvider;
    	return impl;
    }

}
