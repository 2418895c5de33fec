package com.calnera.apps.cache;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import matrix.db.Context;

/**
 * CacheManager handles management of tenant caches, which are composed of
 * entity caches.
 */
public final class CacheManager {

	/**
	 * Key names for the entities that are not in the first group registered in the constructor;
	 * nothing in this class reads them.
	 */
	public static final String SEARCH_VAULTS_KEY = "SEARCH_VAULTS";

	public static final String LOAD_TYPE_DETAILS_KEY = "LOAD_TYPE_DETAILS";
	public static final String LOAD_TYPE_HIERARCHY_KEY = "LOAD_TYPE_HIERARCHY";
	public static final String LOAD_TYPE_TO_TREE_KEY = "LOAD_TYPE_TO_TREE";
	public static final String LOAD_OBJECT_GENERATOR_LIST_KEY = "LOAD_OBJECT_GENERATOR_LIST";

	/**
	 * _entityNames is the enum of entities that are cached
	 */
	public enum _entityNames { COMMANDS, MENUS, TABLES, FORMS, INQUIRIES, PORTALS, CHANNELS, RMB_MENUS, SYMBOLIC_NAMES, ATTRIBUTETYPE, REVERSE_SYMBOLIC_NAMES, COLLABORATIVE_COMPANIES, TRIGGEROBJECTS, TRIGGERPROGRAM, 
		/**
		 * Every value here must get a descriptor in the constructor, because building a tenant
		 * dereferences _entities.get(...) for each value in declaration order.
		 */
		TYPES, HIDDEN_STATES, PREDEFINEDQUERY, POLICY_STATES, TYPE_POLICY, SEARCH_VAULTS, ATTRIBUTE_RANGES, TYPE_TREE_MENUS, EXPRESSION_VALUE, TYPE_DETAILS, TYPE_HIERARCHY, TYPE_TO_TREE, OBJECT_GENERATOR_LIST }

	// map of descriptors for accessing entity caches
	private Map<_entityNames, EntityDescriptor<?>>  _entities = null;

	// the singleton manager returned by the getInstance method
	private static CacheManager manager = new CacheManager();

	//  _cache is the per-tenant cache: one per tenant, with a map for the tenant per entity
	private ConcurrentHashMap<String, ConcurrentHashMap<_entityNames, ConcurrentHashMap<String, Object>>>_cache;

	/**
	 * getInstance method returns the singleton manager.
	 * 
	 * @return CacheManager manager
	 */
	public static CacheManager getInstance() {
		// Created once when the class initializes, so all tenants share this instance and every
		// descriptor held in it.
		return manager;
	}

	// a private constructor used during construction of the manager singleton.
	private CacheManager() {
		// instantiate the map
		_cache = new ConcurrentHashMap<String, ConcurrentHashMap<_entityNames, ConcurrentHashMap<String, Object>>>();
		// create a new HashMap to populate
		Map<_entityNames, EntityDescriptor<?>> map = new HashMap<_entityNames, EntityDescriptor<?>>();

		map.put(_entityNames.COMMANDS, new CommandCache());
		map.put(_entityNames.TYPES, new TypeCache());
		map.put(_entityNames.MENUS, new MenuCache());
		map.put(_entityNames.TABLES, new TableCache());
		map.put(_entityNames.FORMS, new FormCache());
		map.put(_entityNames.INQUIRIES, new InquiryCache());
		map.put(_entityNames.PORTALS, new PortalCache());
		map.put(_entityNames.CHANNELS, new ChannelCache());
		map.put(_entityNames.SYMBOLIC_NAMES, new SymbolicNameCache());
		map.put(_entityNames.ATTRIBUTETYPE, new AttributeTypeCache());
		map.put(_entityNames.REVERSE_SYMBOLIC_NAMES, new ReverseSymbolicNameCache());
		map.put(_entityNames.RMB_MENUS, new RMBMenuCache());
		map.put(_entityNames.COLLABORATIVE_COMPANIES, new CollaborativeCompaniesCache());
		map.put(_entityNames.TRIGGEROBJECTS, new TriggerObjectsCache());
		map.put(_entityNames.TRIGGERPROGRAM, new TriggerProgramCache());
		map.put(_entityNames.HIDDEN_STATES, new HiddenStatesCache());
		map.put(_entityNames.PREDEFINEDQUERY, new SearchPreDefinedQueryCache());
		map.put(_entityNames.POLICY_STATES, new PolicyStateCache());
		map.put(_entityNames.TYPE_POLICY, new TypePolicyCache());
		map.put(_entityNames.EXPRESSION_VALUE, new ExpressionCache());

		// No reference to map leaves the constructor, so the set of descriptors is fixed once
		// construction ends.
		_entities = Collections.unmodifiableMap(map);

		// the unmodifiable view is backed by map, so these entries are visible through _entities as well
		map.put(_entityNames.SEARCH_VAULTS, new SearchVaultsCache());
		map.put(_entityNames.ATTRIBUTE_RANGES, new AttributeRangeCache());
		map.put(_entityNames.TYPE_TREE_MENUS, new TypeTreeMenuCache());
		map.put(_entityNames.TYPE_DETAILS, new DerivedTypeCache());
		map.put(_entityNames.TYPE_HIERARCHY, new TypeHierarchy());
		map.put(_entityNames.TYPE_TO_TREE, new TypeToTree());
		map.put(_entityNames.OBJECT_GENERATOR_LIST, new ObjectListGenerator());
	}

	/**
	 * Form a string to be used as index key in the map
	 * @param strings string values which are passed to the loader to cause cache population/retrieval
	 * @return String representing the composite index key
	 */
	static String makeKey(String ... strings) {
		// Parts are joined with no separator, so ("ab","c") and ("a","bc") both give "abc", and no
		// parts give "".
		String key = "";
		// for each key element, concatenate it to the index
		for(String s: strings) {
			key = key + s;
		}
		return key;
	}

	/**
	 * clearTenant can be used to clean out the caches used by a tenant, since they do
	 * not automatically age out or purge themselves.  Only use this method if code has
	 * modified data in a way that the cache would not know about
	 * 
	 * @param context
	 */
	public void clearTenant(Context context) {
		// obtain the tenant ID from the context
		String tenantID = getTenant(context);

		// following action needs to be synchronized on tenantID
		synchronized(tenantID) {
			//  clear the tenant if we have cached something for that tenant.  
			if (_cache.containsKey(tenantID)) {
				// remove the tenant, the cache map will be rebuilt if the tenant is used again
				_cache.remove(tenantID);			
			}
		}
	}


	/**
	 * clearTenant can be used to clean out the cache of one entity used by a tenant, since they do
	 * not automatically age out or purge themselves.  Only use this method if code has
	 * modified data in a way that the cache would not know about
	 * 
	 * @param context
	 * @param _entity
	 */
	public void clearTenant(Context context, _entityNames _entity) {
		// Locks on the same interned tenant string as getValue, so removal cannot interleave with
		// a tenant or entity map being built.
		String tenantID = getTenant(context);
		synchronized(tenantID) {
			//  clear the entity if we have cached something for that tenant.  
			if (_cache.containsKey(tenantID)) {
				// remove the entity, its cache map will be rebuilt if the entity is used again
				ConcurrentHashMap<_entityNames, ConcurrentHashMap<String, Object>> c = _cache.get(tenantID);
				if(c != null && c.containsKey(_entity)){
					// The next getValue for this entity builds a new empty map and fills it again
					// if the entity is a full cache.
					c.remove(_entity);
				}
			}
		}
	}

	/**
	 * Get a value from the cache, populating the cache based on the passed-in strings when needed.
	 * 
	 * @param context
	 * @param _entity
	 * @param keys
	 * @return
	 * @throws FrameworkException
	 */
	@SuppressWarnings("unchecked")
	public <T> T getValue(Context context, _entityNames _entity, String ... keys) throws FrameworkException {
		// A plain lookup: a full cache is not reloaded on a miss here.
		return (T) getValue(context, _entity, false, keys);
	}

	/**
	 * Get a value from the cache, populating the cache based on the passed-in strings when needed.
	 * 
	 * @param context
	 * @param _entity
	 * @param forceRefresh
	 * @param keys
	 * @return
	 * @throws FrameworkException
	 */
	@SuppressWarnings("rawtypes")
	public <T> T getValue(Context context, _entityNames _entity, boolean forceRefresh, String ... keys) throws FrameworkException {
		// Looked up before any lock; the descriptor set never changes after construction.
		EntityDescriptor descriptor = _entities.get(_entity);
		// the cache map of the requested entity; it is also the lock used while populating it
		ConcurrentHashMap<String, Object> locker = null;

		String tenantID = getTenant(context);

		// the following block must be synchronized on the tenantID string
		synchronized(tenantID) {			
			// The tenant lock is held while every full cache is populated, so other callers for
			// the same tenant wait for the whole load.
			ConcurrentHashMap<_entityNames, ConcurrentHashMap<String, Object>> cacheMap = _cache.get(tenantID);
			// if null, create new tenant entity map
			if(cacheMap == null) {
				cacheMap = new ConcurrentHashMap<_entityNames, ConcurrentHashMap<String,Object>>();
				// iterate over all entities in the _entityNames enum, instantiate each with a new map for the cache, and then
				// call the populate method on those with full cache support.
				for(_entityNames _eName: _entityNames.values()) {
					// construct a new map to be used for caching this entity
					ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<String, Object>();
					EntityDescriptor d = _entities.get(_eName);
					// Every full cache is populated with the keys of this first request, whichever
					// entity was asked for.
					if(d.isFullCache()) d.populateCache(context, new Cache(map), keys);
					// keep the map of the requested entity to read the value from
					if(_eName == _entity) locker = map;
					// put the map under the entity name index
					cacheMap.put(_eName, map);
				}
				// put the map for the tenant in _cache
				_cache.put(tenantID, cacheMap);
			} else {
				// reuse the entity cache if it exists
				locker = cacheMap.get(_entity);
				// Reached after clearTenant(context, entity) removed only this entity.
				if(locker == null) {
					locker = new ConcurrentHashMap<String,Object>();
					if(descriptor.isFullCache()) {
						descriptor.populateCache(context, new Cache(locker), keys);
					}
					// put the cache we created in the cacheMap
					cacheMap.put(_entity, locker);
				}
			}

		}

		// Must be built from the same keys, in the same order, that the descriptor used when it
		// put the value.
		String key = makeKey(keys);

		// get the value from cache
		Object value = locker.get(key);

		// A partial cache loads on a miss; a full cache reloads only on forceRefresh. A miss that
		// populateCache does not fill comes back null and loads again on the next call.
		if(forceRefresh || (value == null && !descriptor.isFullCache())) { 
			// Locks only this entity's map, so different entities and tenants load at the same
			// time. There is no second lookup before populating, so every thread that missed runs
			// populateCache in turn.
			synchronized(locker) {
				descriptor.populateCache(context, new Cache(locker), keys);
				// get the value from cache
				value = locker.get(key);
			}
		}

		// The cast is unchecked; a wrong T fails with ClassCastException where the caller assigns
		// the result.
		@SuppressWarnings("unchecked")
		T result = (T) value;

		return result;
	}

	/**
	 * Return the tenant name if there is one, or "globalUser" as the tenant if no context or
	 * context has no tenant.  
	 * 
	 * @param context
	 * @return a non-null tenant name
	 */
	private String getTenant(Context context) {
		// default value to use for ID when a tenant is not available
		String noTenant = "globalUser";

		// A null context, or a null or empty tenant, all share the "globalUser" caches and lock.
		if(context != null) {
			noTenant = context.getTenant();
			if(UIUtil.isNullOrEmpty(noTenant)) noTenant = "globalUser";
		}
		// interned so the tenant name can be used as a lock
		return noTenant.intern();
	}
}
