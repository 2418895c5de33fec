package com.calnera.apps.cache;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The <code>Cache</code> class represents the subset of the cache containing the values
 * for a specific Entity (e.g. Commands).
 *  
 * @param <T> the type used in the Map e.g. String.
 */
public final class Cache <T> {
	/**
	 * This map is the entity bucket owned by CacheManager, so anything put here is what getValue
	 * reads back.
	 */
	private final ConcurrentHashMap<String, T> map;
	
	/**
	 * Construct the cache for this entity.
	 * 
	 * @param map the backing map of this entity
	 */
	Cache(ConcurrentHashMap<String, T> map) {
		this.map = map;
	}
	
	/**
	 * Insert the value into the cache for this key. The set of items are the Key(s).
	 * 
	 * @param value
	 * @param keys to use for this value.
	 */
	public void put(T value, String... keys) {
		// Keys are concatenated with no separator, so ("ab", "c") and ("a", "bc") land on the same
		// entry.
		String keyValue = CacheManager.makeKey(keys);
		// The first value stored for a key wins, and later puts are ignored. ConcurrentHashMap
		// rejects a null value with NullPointerException.
		map.putIfAbsent(keyValue, value);
	}
	
	/**
	 * Does this Cache contain a value which corresponds to supplied Key.
	 * 
	 * @param key
	 * @return true if found else false
	 */
	public boolean containsKey(String key) {
		return map.containsKey(key);
	}
	
	/**
	 * Get the value corresponding to the Key supplied.
	 * 
	 * @param key
	 * @return the value or null if not found.
	 */
	public T get(String key) {
		return map.get(key);
	}
}
