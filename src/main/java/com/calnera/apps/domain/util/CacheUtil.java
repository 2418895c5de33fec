package com.calnera.apps.domain.util;

import com.calnera.apps.framework.ui.UINavigatorUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import matrix.db.Context;

/**
 * The <code>CacheUtil</code> class contains utility methods for storing object so that they can be reused in later transactions
 */
public final class CacheUtil
{
    /**
     * Maps each tenant name to that tenant's cache map. The default LinkedHashMap keeps insertion
     * order, so once more than MAX_ENTRIES tenants are held, the tenant registered first is
     * dropped, along with every entry cached for it.
     */
    private static final Map _GLOBAL_CACHE = new LinkedHashMap()
    {
        // The limit counts tenants, not cached objects. A tenant may hold any number of entries.
        private static final int MAX_ENTRIES = 1000;

        @SuppressWarnings("rawtypes")
        @Override
        protected boolean removeEldestEntry(Map.Entry eldest)
        {
            return (size() > MAX_ENTRIES);
        }
    };


    /**
     * Serializes get-or-create in getTenantMap, the put in setCacheObject and the removal in
     * clearTenantCache on the unsynchronized outer LinkedHashMap.
     */
    private static final Object _lock = new Object();

    /**
     * Never returns null. A tenant seen for the first time gets an empty map, which is registered
     * before it is returned.
     */
    private static Map getTenantMap(Context context) throws FrameworkException
    {
        Map map;

        // The lookup and the put run under one lock, so two threads cannot each create a map for
        // the same tenant and lose the entries written to the one that is replaced.
        synchronized (_lock)
        {
            String tenantName = getTenantName(context);
            map = (Map) _GLOBAL_CACHE.get(tenantName);

            if (map == null)
            {
                // The inner map is synchronized because callers use it after the lock is released.
                map = Collections.synchronizedMap(new HashMap());

                _GLOBAL_CACHE.put(tenantName, map);
            }
        }

        return map;
    }

    /**
     * Dump cache to file or output in case not able to write in File
     * @param context
     * @param path
     * @throws Exception
     */
    public static void dumpCache(Context context,String path) throws Exception
    {
        // Output goes to the file only when it can be created or already exists and is writable.
        // Otherwise every line goes to standard output.
        File file=new File(path);
        FileWriter fw=null;
        boolean permission=true;
        try
        {
            // A false return for an existing file is not treated as an error. Only an IOException
            // clears the permission flag.
            file.createNewFile();
        }
        catch (IOException e1)
        {
            permission=false;
        }
        if(!file.canWrite())
        {
            permission=false;
        }
        else
        {
            // FileWriter is opened without the append flag, so any existing content is truncated.
            fw  = new FileWriter(file);
        }
        if(permission)
        {
            fw.append("Time Of log = " + Calendar.getInstance().getTimeInMillis());
        }
        else
        {
            System.out.println("Time Of log = " + Calendar.getInstance().getTimeInMillis());
        }

        Set tenantKeys = _GLOBAL_CACHE.keySet();
        for (String currentTenantName : (Set<String>) tenantKeys)
        {
            if(permission)
            {
                fw.append("Current Tenant Name == " + currentTenantName);
            }
            else
            {
                System.out.println("Current Tenant Name == " + currentTenantName);
            }

            Map map = (Map) _GLOBAL_CACHE.get(currentTenantName);

            Set keySet = map.keySet();
            // Inner keys are cast to String. A cached entry with a non-String key makes this loop
            // throw ClassCastException.
            for (String currentKey : (Set<String>) keySet)
            {
                Object currentValue = map.get(currentKey);

                // Entries with null values are skipped.
                if (currentValue != null)
                {
                    if(permission)
                    {
                        fw.append(currentKey+" == "+ currentValue.toString());
                    }
                    else
                    {
                        System.out.println(currentKey+" == "+ currentValue.toString());
                    }
                }
            }
        }
        if(permission)
        {
            fw.flush();
            fw.close();
        }
    }

    /**
     * Reads map and print cache to File or output
     * @param context
     * @param map
     * @param fw
     * @throws Exception
     */
    public static void dumpCache(Context context,Map map,FileWriter fw)throws Exception
    {

        // Recursive form. A null fw sends output to standard output. Nested maps must not contain
        // themselves, since every Map value is followed.
        Set keySet = map.keySet();
        for (Object currentKey : keySet)
        {
            Object currentValue = map.get(currentKey);

            if (currentValue != null)
            {
                // A Map value is dumped entry by entry first, and then printed whole through
                // toString as well.
                if(currentValue instanceof Map)
                {
                    if(fw!=null)
                    {
                        fw.append("Current Map Key == " + currentKey);
                    }
                    else
                    {
                        System.out.println("Current Map Key == " + currentKey);
                    }
                    CacheUtil.dumpCache(context, (Map)currentValue,fw);

                }
                if(fw!=null)
                {
                    fw.append(currentKey+" == "+ currentValue.toString());
                }
                else
                {
                    System.out.println(currentKey+" == "+ currentValue.toString());
                }
            }
        }
    }

    /**
     * Returns a cached String
     *
     * @param context the eMatrix <code>Context</code> object
     * @param name a <code>String</code> with the object name
     * @return a <code>String</code> with the object
     * @throws FrameworkException if the operation fails
     */
    public static String getCacheString(Context context,
                                        String name)
            throws FrameworkException
    {
        // Returns null when nothing is cached. Throws ClassCastException when the cached object is
        // not a String.
        return (String) getCacheObject(context, name);
    }

    /**
     * Returns a cached Map
     *
     * @param context the eMatrix <code>Context</code> object
     * @param name a <code>String</code> with the object name
     * @return a <code>Map</code> with the object
     * @throws FrameworkException if the operation fails
     */
    public static Map getCacheMap(Context context,
                                  String name)
            throws FrameworkException
    {
        return getCacheMap(context, name, false);
    }

    /**
     * Returns a cached Map
     *
     * @param context the eMatrix <code>Context</code> object
     * @param name a <code>String</code> with the object name
     * @param force a <code>boolean</code> indicating if a synchronized weak map is returned when nothing is cached
     * @return a <code>Map</code> with the object
     * @throws FrameworkException if the operation fails
     */
    public static Map getCacheMap(Context context,
                                  String name,
                                  boolean force)
            throws FrameworkException
    {
        // A non-Map cached under this name makes the cast throw ClassCastException.
        Map map = (Map) getCacheObject(context, name);

        // The fresh map returned here is not stored. Changes to it are lost unless it is passed to
        // setCacheMap.
        if (map == null)
        {
            if (force)
            {
                // Entries in a WeakHashMap vanish once their keys are no longer strongly
                // referenced elsewhere.
                map = Collections.synchronizedMap(new WeakHashMap());
            }
            else
            {
                map = new HashMap();
            }
        }

        return map;
    }

    /**
     * Returns a cached MapList
     *
     * @param context the eMatrix <code>Context</code> object
     * @param name a <code>String</code> with the object name
     * @return a <code>MapList</code> with the object
     * @throws FrameworkException if the operation fails
     */
    public static MapList getCacheMapList(Context context,
                                          String name)
            throws FrameworkException
    {
        MapList mapList = (MapList) getCacheObject(context, name);

        if (mapList == null)
        {
            // An empty MapList is returned but not cached.
            mapList = new MapList();
        }

        return mapList;
    }

    /**
     * Returns a cached Object
     *
     * @param context the eMatrix <code>Context</code> object
     * @param name a <code>String</code> with the object name
     * @return an <code>Object</code> with the object
     * @throws FrameworkException if the operation fails
     */
    public static Object getCacheObject(Context context,
                                        String  name)
            throws FrameworkException
    {
        // As a side effect, creates and registers an empty map for a tenant not yet seen.
        return getTenantMap(context).get(name);
    }

    /**
     * Removes a cached Object
     *
     * @param context the eMatrix <code>Context</code> object
     * @param name a <code>String</code> with the object name
     * @return an <code>Object</code> with the object
     * @throws FrameworkException if the operation fails
     */
    public static Object removeCacheObject(Context context,
                                        String  name)
            throws FrameworkException
    {
        // Returns the removed value, or null when the name was not cached.
        return getTenantMap(context).remove(name);
    }

    /**
     * Caches an Object
     *
     * @param context the eMatrix <code>Context</code> object
     * @param name a <code>String</code> with the object name
     * @param value an <code>Object</code> with the object to store
     * @return none
     * @throws FrameworkException if the operation fails
     */
    public static void setCacheObject(Context context,
                                      String name,
                                      Object value)
            throws FrameworkException
    {
        // Java monitors are reentrant, so getTenantMap can take _lock again from inside this
        // block.
        synchronized (_lock)
        {
            Map tenantMap = getTenantMap(context);
            tenantMap.put(name, value);
            // Re-putting the same map leaves the tenant's position unchanged in an
            // insertion-ordered LinkedHashMap, so eviction order still follows first registration.
            _GLOBAL_CACHE.put(getTenantName(context), tenantMap);
        }
    }

    /**
     * Caches a Map
     *
     * @param context the eMatrix <code>Context</code> object
     * @param name a <code>String</code> with the object name
     * @param map a <code>Map</code> with the object to store
     * @return none
     * @throws FrameworkException if the operation fails
     */
    public static void setCacheMap(Context context,
                                   String name,
                                   Map map)
            throws FrameworkException
    {
        setCacheObject(context, name, map);
    }

    /**
     * Return tenant name.  Contexts without a tenant return the No-Tenant-Name
     *
     * @param context a Context object
     * @return a String representing the name of the tenant for caching
     * @throws FrameworkException if the operation fails
     */
    public static String getTenantName(Context context)
            throws FrameworkException
    {
        String tenantName = context.getTenant();

        // Null and empty tenants share one key, so all contexts without a tenant use the same
        // cache.
        if (tenantName == null || "".equals(tenantName))
        {
            tenantName = "_GLOBAL_NO_TENANT_";
        }

        return tenantName;
    }

    /**
     * Method to clear the cache for the tenant
     *
     * @param context the eMatrix <code>Context</code> object
     * @throws FrameworkException if the operation fails
     */
    public static void clearCache(Context context)
            throws FrameworkException
    {
        clearTenantCache(context);
    }

    /**
     * Method to clear the cache of the current tenant
     *
     * @param context the eMatrix <code>Context</code> object
     * @throws FrameworkException if the operation fails
     */
    private static void clearTenantCache(Context context)
            throws FrameworkException
    {
        // The language is read before locking and is used only for the error message.
        String strLanguage = context.getSession().getLanguage();
        String tenantName = getTenantName(context);

        synchronized (_lock)
        {
            try
            {
                if (_GLOBAL_CACHE != null)
                {
                    // Drops the whole tenant map. Code still holding a reference to the old map
                    // keeps using it, while new lookups get a fresh, empty map.
                    _GLOBAL_CACHE.remove(tenantName);
                }
            }
            catch (Exception e)
            {
                String errorString = UINavigatorUtil.getI18nString("emxFramework.PersonUtil.Error_ResetPersonCache", "emxFrameworkStringResource",strLanguage);
                throw new FrameworkException(errorString);
            }
        }
    }

    /**
     * Method to clear the 'propertyName' for all users in the cache
     *
     * @param context the eMatrix <code>Context</code> object
     * @param propertyName the name of the property
     * @throws FrameworkException if the operation fails
     */
    private static void clearCacheProperty(Context context,
                                           String propertyName)
            throws FrameworkException
    {
        String strLanguage = context.getSession().getLanguage();

        synchronized (_lock)
        {
            try
            {
                Map tenantMap = getTenantMap(context);

                if (tenantMap != null)
                {
                    Set keySet = tenantMap.keySet();
                    for (HashMap personMap : (Set<HashMap>) keySet)
                    {
                        if (personMap.get(propertyName) != null)
                        {
                            personMap.remove(propertyName);
                        }
                    }
                }
            }
            catch (Exception e)
            {
                String errorString = UINavigatorUtil.getI18nString("emxFramework.PersonUtil.Error_ResetPersonCacheProperty", "emxFrameworkStringResource",strLanguage);
                throw new FrameworkException(errorString);
            }
        }
    }

    /**
     * Method to clear the 'propertyName' for one user in the cache, or the whole user entry if 'propertyName' is null
     *
     * @param context the eMatrix <code>Context</code> object
     * @param userName the name of the user
     * @param propertyName the name of the property
     * @throws FrameworkException if the operation fails
     */
    private static void clearUserCacheProperty(Context context,
                                               String userName,
                                               String propertyName)
            throws FrameworkException
    {
        String strLanguage = context.getSession().getLanguage();

        synchronized (_lock)
        {
            try
            {
                Map tenantMap = getTenantMap(context);

                if (tenantMap != null)
                {
                    // A null propertyName removes the user's entire entry instead of a single
                    // property.
                    if (propertyName == null)
                    {
                        tenantMap.remove(userName);
                    }
                    else
                    {
                        // When the user has nothing cached, getCacheMap returns a new empty
                        // HashMap, so the removal below does nothing. A cached map of another
                        // class fails the cast and is reported as FrameworkException.
                        HashMap personMap = (HashMap) getCacheMap(context, userName);

                        if (personMap != null && personMap.get(propertyName) != null)
                        {
                            personMap.remove(propertyName);
                        }
                    }
                }
            }
            catch (Exception e)
            {
                String errorString = UINavigatorUtil.getI18nString("emxFramework.PersonUtil.Error_ResetPersonCacheProperty", "emxFrameworkStringResource",strLanguage);
                throw new FrameworkException(errorString);
            }
        }
    }

    /**
     * Method to return the person cache
     *
     * @param context the eMatrix <code>Context</code> object
     * @return Map containing the person cache
     * @throws FrameworkException if the operation fails
     */
    private static Map getPersonMap(Context context)
            throws FrameworkException
    {
        // Person caches are keyed by user name in the same tenant map as every other cache name,
        // so the two share one namespace.
        return getCacheMap(context, context.getUser());
    }

    /**
     * Method to set the person cache
     *
     * @param context the eMatrix <code>Context</code> object
     * @param personMap the map containing the person cache
     * @return none
     * @throws FrameworkException if the operation fails
     */
    private static void setPersonMap(Context context,
                                     HashMap personMap)
            throws FrameworkException
    {
        setCacheMap(context, context.getUser(), personMap);
    }
}
