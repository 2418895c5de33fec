package com.calnera.apps.cache;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import matrix.db.Context;

/**
 * The <code>CacheManager</code> class represents a reusable Smart Cache class which acts as a
 * single entry point for all caches. 
 * 
 * Each cache implementation is a class which implements the EntityDescriptor
 * interface and is registered for one _entityNames value in the constructor.
 */
public final class CacheManager {
	public static enum _entityNames {
		/**
		 * WebForm Commands cache
		 */
		COMMANDS,
		/**
		 * WebForm Menus cache
		 */
		MENUS,
		/**
		 * WebForm Table cache
		 */
		TABLES,
		/**
		 * WebForm Form cache
		 */
		FORMS,
		/**
		 * WebForm Inquiries cache
		 */
		INQUIRIES,
		/**
		 * WebForm Portals cache
		 */
		PORTALS,
		/**
		 * WebForm Channels cache
		 */
		CHANNELS,
		/**
		 * Right Mouse Button Menus cache
		 */
		RMB_MENUS,
		/**
		 * Dimension Attribute Names to Symbolic Dimension cache
		 */
		SYMBOLIC_NAMES,
		/**
		 * AttributeType cache
		 */
		ATTRIBUTETYPE,
		/**
		 * Symbolic Dimension to Attribute Names cache
		 */
		REVERSE_SYMBOLIC_NAMES,
		/**
		 * Collaborative companies Cache
		 */
		COLLABORATIVE_COMPANIES,
		/**
		 * Triggers objects Cache
		 */
		TRIGGEROBJECTS,
		/**
		 * Trigger Programs Cache
		 */
		TRIGGERPROGRAM
	}

	/**
	 * The layout is tenant, then entity, then joined key, then value. A tenant or entity missing
	 * here is rebuilt on the next getValue.
	 */
	private ConcurrentHashMap<String, ConcurrentHashMap<_entityNames, ConcurrentHashMap<String, Object>>> _cache = new ConcurrentHashMap<String, ConcurrentHashMap<_entityNames, ConcurrentHashMap<String, Object>>>();
	private Map<_entityNames, EntityDescriptor <?>> _entities = null;
	
	
	/**
	 * Created once when the class loads, so every caller shares one registry and one tenant map.
	 */
	private static CacheManager manager = new CacheManager();

	/**
	 * Return the single CacheManager instance.
	 * 
	 * @return
	 */
	public static CacheManager getInstance() {
		return manager;
	}
	
	/**
	 * Every _entityNames value needs a descriptor here. The first-load loop in getValue calls
	 * isFullCache on each one and fails with NullPointerException if one is missing.
	 */
	private CacheManager() {
		Map<_entityNames, EntityDescriptor <?>> map = new HashMap<_entityNames, EntityDescriptor <?>>();
		
		map.put(_entityNames.COMMANDS, 					new CommandCache());
		map.put(_entityNames.MENUS, 					new MenuCache());
		map.put(_entityNames.TABLES, 					new TableCache());
		map.put(_entityNames.FORMS, 					new FormCache());
		map.put(_entityNames.INQUIRIES, 				new InquiryCache());
		map.put(_entityNames.PORTALS, 					new PortalCache());
		map.put(_entityNames.CHANNELS, 					new ChannelCache());
		map.put(_entityNames.SYMBOLIC_NAMES, 			new SymbolicNameCache());
		map.put(_entityNames.ATTRIBUTETYPE,				new AttributeTypeCache());
		map.put(_entityNames.REVERSE_SYMBOLIC_NAMES, 	new ReverseSymbolicNameCache());
		map.put(_entityNames.RMB_MENUS, 				new RMBMenuCache());
		map.put(_entityNames.COLLABORATIVE_COMPANIES, 	new CollaborativeCompaniesCache());
		map.put(_entityNames.TRIGGEROBJECTS, 			new TriggerObjectsCache());
		map.put(_entityNames.TRIGGERPROGRAM, 			new TriggerProgramCache());
		
		// The registry cannot change after construction, so it can be read without locking.
		_entities = Collections.unmodifiableMap(map);
	}

	/**
	 * Plain concatenation: makeKey("type", "A") and makeKey("typeA") both give "typeA". No keys at
	 * all give "".
	 */
	static String makeKey(String... keys) {
		String value = "";
		
		for (String key: keys) {
			value += key;
		}
		
		return value;
	}
	
	/**
	 * Purge the caches for this tenant (Organization) by placing them in a 'dirty'(null) state
	 * causing them to be re-read completely on next use.
	 * 
	 * @param context
	 */
	public void clearTenant(Context context) {
		String tenant = getTenant(context);
		
		// getTenant interns the name, so all threads for one tenant lock the same String object.
		synchronized (tenant) {
			if (_cache.containsKey(tenant)) {
				// Dropping the whole tenant makes the next getValue rebuild every entity bucket
				// for it.
				_cache.remove(tenant);
			}
		}
	}
	
	/**
	 * Purge the cache for this tenant (Organization) by placing it in a 'dirty'(null) state. Causing
	 * it to be re-read completely on next use.
	 * 
	 * @param context
	 * @param entity
	 */
	public void clearTenant(Context context, _entityNames entity) {
    	String tenant = getTenant(context);
    	
		synchronized (tenant) {
			if (_cache.containsKey(tenant)) {
				ConcurrentHashMap<_entityNames, ConcurrentHashMap<String, Object>> map = _cache.get(tenant);
				if (map != null) {
					if (map.containsKey(entity)) {
						map.remove(entity);
					}
				}
			}
		}
	}

	/**
	 * Get a specific value from the cache for this Context and this Entity.
	 * 
	 * @param context
	 * @param entity
	 * @param key
	 * @return the value of the Map item supplied by the key specified.
	 * @throws FrameworkException
	 */
	public <T> T getValue(Context context, _entityNames entity, String...key) throws FrameworkException {
		// Raw type because the descriptor's value type varies by entity; the result is cast to T
		// unchecked on return.
		EntityDescriptor descriptor = _entities.get(entity);
        String tenant = getTenant(context);
    	ConcurrentHashMap<String, Object> entityItems = null;
    	
    	synchronized (tenant) {
    		ConcurrentHashMap<_entityNames, ConcurrentHashMap<String, Object>> tenantItems = _cache.get(tenant);
    		
    		// On first access for a tenant, every entity gets an empty bucket. Only full-cache
    		// descriptors are filled now, using the caller's key arguments.
    		if (tenantItems == null) {
    			tenantItems = new ConcurrentHashMap<_entityNames, ConcurrentHashMap<String, Object>>();
        		
        		for (_entityNames value : _entityNames.values()) {
        			ConcurrentHashMap<String, Object> map = new ConcurrentHashMap<String, Object>();
        			EntityDescriptor d = _entities.get(value);
     
        			if (d.isFullCache()) {
        				d.populateCache(context, new Cache<Object>(map), key);
        			}
        			
        			if (value == entity) {
        				// keep a reference to the requested entity's bucket
        				entityItems = map;
        			}
        			
        			tenantItems.put(value, map);
        		}
        		
				// The tenant entry is published only after all of its buckets exist.
				_cache.put(tenant, tenantItems);
    		} else {
    			entityItems = (ConcurrentHashMap<String, Object>)tenantItems.get(entity);
    			
        		// A bucket removed by clearTenant(context, entity) is recreated here and left
        		// empty unless the descriptor is a full cache.
        		if (entityItems == null) {
        			entityItems = new ConcurrentHashMap<String, Object>();
        			
        			if (descriptor.isFullCache()) {
        				descriptor.populateCache(context, new Cache<Object>(entityItems), key);
        			}
        			
        			tenantItems.put(entity, entityItems);
        		}
    		}
    	}

    	// From here only the entity bucket is locked, so different entities of one tenant can load
    	// at the same time.
    	synchronized (entityItems) {
	    	String skey = makeKey(key);
	    	Object value = entityItems.get(skey);
	
			// If loading stores nothing under skey, null is returned and the next call tries to
			// load again.
			if (value == null) {
				if (!descriptor.isFullCache()) {
					// load the single missing key on demand.
					descriptor.populateCache(context, new Cache<Object>(entityItems), key);
					
					value = entityItems.get(skey);
				}
			}
			
			return  (T)value;
    	}
	}

	private String getTenant(Context context) {
    	// A null context, or one with an empty tenant, falls back to the shared "globalUser"
    	// cache.
    	String tenant = "globalUser";
    	
    	if (context != null) {
    		tenant = context.getTenant();
    		
    		if (UIUtil.isNullOrEmpty(tenant)) {
    			tenant = "globalUser";
    		}
    	}
    	
		// Interning makes equal tenant names one object, which is what the synchronized blocks
		// rely on.
		return tenant.intern();
	}
}
