/*
 * Owns one JBoss Cache built from a configuration resource. start() creates and starts it,
 * buildCache wraps it in JBossCache region views, and stop() stops, destroys and releases it. Call
 * start() before buildCache, because until then the cache field is null.
 */
package com.lannefen.commons.cache;

import org.jboss.cache.Cache;
import org.jboss.cache.DefaultCacheFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JBossCacheProvider<K,V> implements ICacheProvider<K,V> {

    private static Logger log = LoggerFactory.getLogger(JBossCacheProvider.class);
	
	private Cache<K,V> cache;
	private String cacheConfig;

	public JBossCacheProvider(String cacheConfig) {
	    if(log.isInfoEnabled()) {
	        log.info("JBossCacheProvider()-->Default Constructor");
	    }
		this.cacheConfig = cacheConfig;
	}

	public ICache<K, V> buildCache(String regionName) {
		return new JBossCache<K,V>(cache, regionName);
	}

	public boolean isMinimalPutsEnabledByDefault() {
		return true;
	}

	public long nextTimestamp() {
		return System.currentTimeMillis() / 100;
	}

	public void start() {
	    org.jboss.cache.CacheFactory<K,V> factory = DefaultCacheFactory.getInstance();
	    cache = factory.createCache(cacheConfig, false);
	    cache.create();
	    // Don't forget to start the cache!
	    cache.start();
	}

	public void stop() {
		// Makes stop() do nothing when start() never ran or stop() has already run.
		if (cache!=null) {
			cache.stop();
			cache.destroy();
			cache = null;
		}
	}
}
