package com.lannefen.commons.cache;

/**
 * Implementors manage the underlying cache and build cache regions.
 */
public interface ICacheProvider<K,V> {
	
	/**
	 * Configure the cache
	 * @param regionName the name of the cache region
	 */
	public ICache<K,V> buildCache(String regionName) throws CacheException;
	
	/**
	 * Generate a timestamp
	 */
	public long nextTimestamp();
	
	/**
	 * Are we in minimal puts mode
	 */
	public boolean isMinimalPutsEnabledByDefault();
	
	/**
	 * Callback to stop and release the underlying cache implementation.
	 *
	 */
	public void stop();
	
	/**
	 * Callback to perform any necessary initialization of the underlying cache implementation.
	 *
	 */
	public void start();

}
