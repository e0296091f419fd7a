/*
 * Exposes one region of a JBoss Cache tree as a key-value cache. The dotted region name is turned
 * into a slash path (Fqn), and every read, write, removal and clear acts on the node at that path.
 * An instance built by CacheFactory keeps its provider in owner, and destroy() stops that provider
 * after evicting the region. Locking is not supported.
 */
package com.lannefen.commons.cache;

import org.jboss.cache.Cache;
import org.jboss.cache.Fqn;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Caching algorithm facade.
 */
public class JBossCache<K,V> implements ICache<K,V> {
	
	private static final Character POINT_CHAR = new Character('.');
	private static final Character SLASH_CHAR = new Character('/');
	
	private static Logger log = LoggerFactory.getLogger(JBossCache.class);

	private Cache<K, V> cache = null;
	private final String regionName;
	private final Fqn<String> regionFqn;
	/** The provider whose cache this region alone uses, stopped at destroy; null when shared. */
	ICacheProvider<K,V> owner;

	public JBossCache(Cache<K,V> cache, String regionName) {
		if(log.isDebugEnabled()) {
		    log.debug("JBossCache()--->Constructor JBossCache, RegionName: " + regionName);
		}
	    this.cache = cache;
		this.regionName = regionName;
        // Example: region "com.app.users" becomes "com/app/users", which Fqn.fromString reads as a
        // three-level node path.
        String fullyQualifiedRegionName = regionName.replace(POINT_CHAR.charValue(), SLASH_CHAR.charValue());
        regionFqn = Fqn.fromString(fullyQualifiedRegionName);
	}

	public void clear() throws CacheException {
	    // Removes the region node itself, together with the entries stored in it, instead of
	    // emptying it key by key.
	    cache.removeNode(regionFqn);
	}

	public void destroy() throws CacheException {
		// Eviction must run first, because the owner's stop() stops and destroys this same cache.
		cache.evict(regionFqn, true);
		if (owner != null) {
			owner.stop();
		}
	}

	public V get(K key) throws CacheException {
        return read(key);
    }
	
	public V read(K key) throws CacheException {
	   return cache.get(regionFqn, key);
	}

	public void put(K key, V value) throws CacheException {
	    cache.put(regionFqn, key, value);
	}

	public void remove(K key) throws CacheException {
	    cache.remove(regionFqn, key);
	}

	public void update(K key, V value) throws CacheException {
	    // Same write as put: any value already under the key is replaced.
	    cache.put(regionFqn, key, value);
	}

    public void lock(K key) throws CacheException {
    	// Every call throws, and it throws UnsupportedOperationException, not CacheException.
    	throw new UnsupportedOperationException("TreeCache is a fully transactional cache" + regionName);
    }

    public void unlock(K key) throws CacheException {
    	throw new UnsupportedOperationException("TreeCache is a fully transactional cache: " + regionName);
    }

	public String getRegionName() {
		return regionName;
	}

	public long nextTimestamp() {
		// Counts in tenths of a second; for example, 1234567 ms gives 12345.
		return System.currentTimeMillis() / 100;
	}

	public int getTimeout() {
		return 0;
	}
}
