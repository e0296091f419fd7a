package com.lannefen.commons.cache;

/**
 * Implementors define a caching algorithm.
 */
public interface ICache<K,V> {

	/**
	 * Get an item from the cache.
	 * @param key key.
	 * @return  the cached object or <tt>null</tt>.
	 */
	public V read(K key) throws CacheException;

    /**
     * Get an item from the cache.
     * @param key key.
     * @return  the cached object or <tt>null</tt>.
     */
	public V get(K key) throws CacheException;
	
	/**
	 * Add an item to the cache.
	 * @param key key.
	 * @param value value.
	 */
	public void put(K key, V value) throws CacheException;
	
	/**
	 * Update an item in the cache.
	 * @param key key.
	 * @param value value.
	 */
	public void update(K key, V value) throws CacheException;
	
	/**
	 * Remove an item from the cache.
	 * @param key key.
	 */
	public void remove(K key) throws CacheException;
	
	/**
	 * Clear the cache.
	 */
	public void clear() throws CacheException;
	
	/**
	 * Clean up.
	 */
	public void destroy() throws CacheException;
	
	/**
	 * Lock the item.
	 * @param key key.
	 */
	public void lock(K key) throws CacheException;
	
	/**
	 * Unlock the item.
	 * @param key key.
	 */
	public void unlock(K key) throws CacheException;
	
	/**
	 * Generate a timestamp.
	 * @return next timestamp.
	 */
	public long nextTimestamp();
	
	/**
	 * Get a reasonable "lock timeout".
	 * @return timeout.
	 */
	public int getTimeout();
	
	/**
	 * Get the cache region name.
	 * @return the cache region name.
	 */
	public String getRegionName();
	
}
