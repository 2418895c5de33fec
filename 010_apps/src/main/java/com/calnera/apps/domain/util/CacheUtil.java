package com.calnera.apps.domain.util;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import matrix.db.Context;

/**
 * Centralized utility class for in-memory caching.
 */
public final class CacheUtil
{
    // Tenant-aware GLOBAL cache
    private static final Map _GLOBAL_CACHE = new LinkedHashMap()
    {
        // Insertion-ordered, so once there are more than 10000 tenants, the tenant inserted first
        // is evicted. Lookups and re-puts of an existing tenant do not change that order.
        private static final int MAX_ENTRIES = 10000;

        protected boolean removeEldestEntry(Map.Entry eldest)
        {
            return size() > MAX_ENTRIES;
        }
    };

    /**
     * _GLOBAL_CACHE is not synchronized itself; every access to it in this class holds this lock.
     */
    private static final Object _lock = new Object();

    /**
     * Creates the tenant map on first use, so this never returns null. The inner map is
     * synchronized, so single get, put or remove calls on it are safe outside _lock.
     */
    private static Map getTenantMap(Context context) throws FrameworkException
    {

        Map tenantMap = null;
        synchronized (_lock)
        {
            // Tenant-aware code
            String tenantName = getTenantName(context);
            tenantMap = (Map) _GLOBAL_CACHE.get(tenantName);

            if (tenantMap == null)
            {
                tenantMap = Collections.synchronizedMap(new HashMap());
                _GLOBAL_CACHE.put(tenantName, tenantMap);
            }

        }
        return tenantMap;
    }

    /**
     * Get a string in the cache using key
     * 
     * @param context
     * @param cacheKey
     * @return String value of key or null.
     */
    public static String getCacheString(Context context, String cacheKey)
            throws FrameworkException
    {
        // Throws ClassCastException if the cached value is not a String.
        return (String) getCacheObject(context, cacheKey);
    }

    /**
     * Get a Map<String, Object> in the cache using key
     * 
     * @param context
     * @param cacheKey
     * @return Map value of key or newly created map.
     */
    public static Map getCacheMap(Context context, String cacheKey)
            throws FrameworkException
    {
        return getCacheMap(context, cacheKey, false);
    }

    /**
     * Get a Map<String, Object> in the cache using key
     * 
     * @param context
     * @param cacheKey
     * @param isWeak create weak map if null value.
     * @return Map value of key or newly created map.
     */
    public static Map getCacheMap(Context context, String cacheKey,
            boolean isWeak) throws FrameworkException
    {
        // A map created on a miss is not stored; the caller must pass it to setCacheMap to keep
        // it.
        Map value = (Map) getCacheObject(context, cacheKey);

        if (value == null)
        {
            if (isWeak)
            {
                // Keys of a weak map are dropped once no longer strongly referenced elsewhere.
                value = Collections.synchronizedMap(new WeakHashMap());
            }
            else
            {
                value = new HashMap();
            }
        }
        return value;
    }

    /**
     * Get a MapList in the cache using key
     * 
     * @param context
     * @param cacheKey
     * @return MapList value of key or newly created MapList.
     */
    public static MapList getCacheMapList(Context context, String cacheKey)
            throws FrameworkException
    {
        MapList value = (MapList) getCacheObject(context, cacheKey);

        if (value == null)
        {
            value = new MapList();
        }
        return value;
    }

    /**
     * Get an object in the cache this method can be used if the appropriate
     * typecast is used
     * 
     * @param context
     * @param cacheKey
     * @return the object associated with key or null.
     */
    public static Object getCacheObject(Context context, String cacheKey)
            throws FrameworkException
    {
        return getTenantMap(context).get(cacheKey);
    }

    /**
     * Removes given cached key
     * 
     * @param context
     * @param cacheKey
     * @return Cached value
     * @throws FrameworkException
     */
    public static Object removeCacheObject(Context context, String cacheKey)
            throws FrameworkException
    {
        return getTenantMap(context).remove(cacheKey);
    }

    /**
     * Puts an object in the cache
     * 
     * @param context
     * @param cacheKey
     */
    public static void setCacheObject(Context context, String cacheKey,
            Object cacheValue) throws FrameworkException
    {
        // getTenantMap takes the same lock again; Java monitors are reentrant.
        synchronized (_lock)
        {
            Map tenantMap = null;
            tenantMap = getTenantMap(context);

            tenantMap.put(cacheKey, cacheValue);

            // Re-puts the same map object. With insertion order this does not move the tenant in
            // eviction order.
            _GLOBAL_CACHE.put(getTenantName(context), tenantMap);
        }
    }

    /**
     * Puts a map in the cache
     * 
     * @param context
     * @param cacheKey
     * @param cacheValue
     */
    public static void setCacheMap(Context context, String cacheKey,
            Map cacheValue) throws FrameworkException
    {
        setCacheObject(context, cacheKey, cacheValue);
    }

    /**
     * Returns the Tenant Name from the context
     * 
     * @param context
     * @return String
     */
    static public String getTenantName(Context context)
            throws FrameworkException
    {
        // Tenant-aware code
        String tenantName = context.getTenant();

        // A null tenant and an empty tenant share one bucket.
        if ((tenantName == null) || ("".equals(tenantName)))
        {
            tenantName = "_GLOBAL_NO_TENANT_";
        }
        return tenantName;
    }

    /**
     * implement with care - does not clear entire cache
     * 
     * @param context
     * @throws FrameworkException
     */
    static public void clearCache(Context context) throws FrameworkException
    {
        // Removes only the current tenant's map; other tenants keep their entries.
        clearTenantCache(context);
    }

    /**
     * Clears the tenant cache from the Global Cache.
     * 
     * @param context
     * @throws FrameworkException
     */
    private static void clearTenantCache(Context context)
            throws FrameworkException
    {

        // The language is read before locking and is used only to build the error message.
        String lang = context.getSession().getLanguage();

        String tenantName = getTenantName(context);

        synchronized (_lock)
        {
            try
            {
                if (_GLOBAL_CACHE != null)
                {
                    _GLOBAL_CACHE.remove(tenantName);
                }
            }
            catch (Exception ex)
            {
                String strError = EnoviaResourceBundle.getProperty(
                        context, "emxFrameworkStringResource", new Locale(
                                lang), "emxFramework.PersonUtil.Error_Reset"
                                + "PersonCache");
                throw new FrameworkException(strError);
            }
        }
    }

    /**
     * Clears out the Context property from the tenants Cache
     * 
     * @param context
     * @param contextProperty
     * @throws FrameworkException
     */
    private static void clearCacheProperty(Context context,
            String contextProperty) throws FrameworkException
    {
        String lang = context.getSession().getLanguage();

        synchronized (_lock)
        {
            try
            {
                Map tenantMap = getTenantMap(context);
                if (tenantMap != null)
                {
                    Collection cacheValues = tenantMap.values();

                    for (Iterator it = cacheValues.iterator(); it.hasNext();)
                    {
                        Object cacheValue = it.next();
                        // Only HashMap instances are scanned. Synchronized or weak maps from
                        // getCacheMap are not HashMaps and are skipped.
                        if (!(cacheValue instanceof HashMap))
                        {
                            continue;
                        }
                        HashMap personMap = (HashMap) cacheValue;
                        if (personMap.get(contextProperty) != null)
                        {
                            personMap.remove(contextProperty);
                        }
                    }
                }
            }
            catch (Exception ex)
            {
                String strError = (String) EnoviaResourceBundle
                        .getProperty(context, "emxFrameworkStringResource",
                                new Locale(lang),
                                "emxFramework.PersonUtil.Error_Reset"
                                        + "PersonCacheProperty");
                throw new FrameworkException(strError);
            }
        }
    }

    /**
     * Clears out the Context property from the tenants Cache
     * 
     * @param context
     * @param contextProperty
     * @throws FrameworkException
     */
    private static void clearUserCacheProperty(Context context,
            String contextProperty, String mapKey) throws FrameworkException
    {
        String lang = context.getSession().getLanguage();

        synchronized (_lock)
        {
            try
            {
                Map tenantMap = getTenantMap(context);
                if (tenantMap != null)
                {
                    // A null mapKey drops the whole entry for contextProperty from the tenant map.
                    if (mapKey == null)
                    {
                        tenantMap.remove(contextProperty);
                    }
                    else
                    {
                        // On a miss, getCacheMap returns a new unstored map, so nothing is
                        // removed. A cached value that is not a HashMap raises ClassCastException,
                        // reported as FrameworkException.
                        HashMap personMap = (HashMap) getCacheMap(context,
                                contextProperty);
                        if (personMap != null && personMap.get(mapKey) != null)
                        {
                            personMap.remove(mapKey);
                        }
                    }
                }
            }
            catch (Exception ex)
            {
                String strError = (String) EnoviaResourceBundle
                        .getProperty(context, "emxFrameworkStringResource",
                                new Locale(lang),
                                "emxFramework.PersonUtil.Error_Reset"
                                        + "PersonCacheProperty");
                throw new FrameworkException(strError);
            }
        }
    }

    // Private methods for managing cache associated with context user
    private static Map getPersonMap(Context context) throws FrameworkException
    { return getCacheMap(context, context.getUser()); }

    /**
     * The context user name is the key for the person map within the tenant map.
     */
    private static void setPersonMap(Context context, HashMap pMap)
            throws FrameworkException
    { 
        setCacheMap(context, context.getUser(), pMap);
    }
}
