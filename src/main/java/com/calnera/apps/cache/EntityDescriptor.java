package com.calnera.apps.cache;

import com.calnera.apps.domain.util.FrameworkException;

import matrix.db.Context;

/**
 * The <code>EntityDescriptor</code> interface is implemented by each entity cache that
 * CacheManager registers for one _entityNames value. CacheManager hands it the
 * <code>Cache</code> bucket of its entity to fill.
 *
 * @param <T> the type of the values kept for the entity, e.g. String.
 */
public interface EntityDescriptor<T> {

	/**
	 * Fills the cache for the given keys; a full cache fills the whole entity at once.
	 *
	 * @param context the user context
	 * @param cache the bucket of this entity
	 * @param keys the key(s) of the value asked for
	 * @throws FrameworkException if the values cannot be read
	 */
	void populateCache(Context context, Cache<T> cache, String... keys) throws FrameworkException;

	/**
	 * @return true when populateCache loads every value of the entity in one call, false when it
	 *         loads only the value for the keys given.
	 */
	boolean isFullCache();
}
