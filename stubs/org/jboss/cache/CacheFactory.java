/*
 * Stand-in for JBoss Cache 3 (org.jboss.cache), which no registry we reach serves. Only the
 * members this project calls.
 */
package org.jboss.cache;

public interface CacheFactory<K, V> {

    /**
     * Builds a cache from the named configuration; when start is true it is also created and
     * started.
     */
    Cache<K, V> createCache(String configFileName, boolean start);
}
