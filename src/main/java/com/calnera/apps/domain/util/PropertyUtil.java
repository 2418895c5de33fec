/*
 * Looks up schema symbolic names, properties of admin objects, environment values and symbolic
 * aliases, and keeps each kind of result in its own static map so that later calls skip the
 * database. On a miss, a lookup builds a key, runs a parameterized MQL print through the caller's
 * context (or through an anonymous context when none is given) and stores the answer while holding
 * the shared _lock. cacheSymbolicNames clears the CacheManager tenant entry, the alias map and the
 * loaded flag, then reloads the cache and warms the type|name|property map with a fixed list of
 * policy states; checkSymbolicNamesCache and loadSymbolicNamesCache start that reload. Admin
 * property writes go to the database before the local cache and the remote application-server
 * caches are updated. The RPE helpers wrap the MQL set, get and unset env commands.
 */
package com.calnera.apps.domain.util;

import com.calnera.apps.cache.CacheManager;
import com.calnera.servlet.Framework;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

import matrix.db.Context;
import matrix.db.Environment;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * This class is used to perform Property functions.
 */
public final class PropertyUtil
{
  private final static String FRAMEWORK_PROPERTIES_FILENAME = "framework";

  private static ResourceBundle _rb = null;

  private static Hashtable _FrameworkProperties = null;

  /**
   * Cache of getSchemaProperty(context, type, name, property) results, keyed "type|name|property";
   * only non-null values are put in. Hashtable synchronizes each single get and put.
   */
  private static Hashtable _TNPPropertyHash = new Hashtable();

  /**
   * Admin property cache: the key comes from getAdminPropertyCacheKey (tenant:type:adminName) and
   * the value is a HashMap of property name to property value.
   */
  private static HashMap _AdminPropertyCache = new HashMap();

  /**
   * Same layout as _AdminPropertyCache, but each inner map holds the "to" side of every property
   * rather than its value.
   */
  private static HashMap _AdminPropertytoCache = new HashMap();

  /**
   * Environment variable name to value, filled by getEnvironmentProperty; null values are never
   * stored.
   */
  private static HashMap _EnvironmentPropertyCache = new HashMap();

  /**
   * Shared monitor that the cache-filling and cache-reset blocks in this class synchronize on;
   * Java monitors are reentrant, so nested blocks on it in one thread do not block.
   */
  private static final Object _lock = new Object();

  /**
   * Set to true by cacheSymbolicNames after the symbolic names are reloaded; it is false while
   * that reload runs and after loadSymbolicNamesCache is asked to force a reload.
   */
  private static boolean _cachePropertyLoaded = false;

  /**
   * empty constructor
   */
  private PropertyUtil()
  {
  }


  /**
   * getProperty is used to retrieve a properties from FrameworkProperties file
   *
   * @param propertyName String property which needs to be retrieved
   * @return String propertyValue
   * @deprecated
   */
  @Deprecated
public static String getProperty(String propertyName)
  {
     // Passes the lookup straight to Framework.getPropertyValue; nothing is cached in this class.
     return Framework.getPropertyValue(propertyName);
  }

  /**
   * getSchemaProperty is used to retrieve a property from the symbolic names cache
   * method runs the lookup in an anonymous context
   *
   * @param symbolicName String property which needs to be retrieved
   * @return String propertyValue
   * @deprecated use context version of this.
   */
  @Deprecated
public static String getSchemaProperty(final String symbolicName)
  {
    String value = null;
    try {
      // With no caller context available, the lookup is wrapped in a callable and run in an
      // anonymous context; CacheManager resolves symbolicName within its SYMBOLIC_NAMES entity.
      value = (String) ContextUtil.runInAnonymousContext(new ContextUtil.Callable() {
        public Object call(Context ctx) throws MatrixException {
          return CacheManager.getInstance().getValue(ctx, CacheManager._entityNames.SYMBOLIC_NAMES, symbolicName);
        }
      });
    } catch (FrameworkException e) {
      // Lookup failures are printed and swallowed; value stays null and becomes "" below.
      e.printStackTrace();
    }
    // Callers never get null: an unknown symbolic name and a failed lookup both come back as "".
    if (value == null) {
      value = "";
    }
    return value;
  }
  /**
   * getSchemaProperty is used to retrieve a property from the symbolic names cache
   * method will retrieve the value from the cache
   *
   * @param context A valid context
   * @param symbolicName String property which needs to be retrieved
   * @return String propertyValue
   *
   */
  public static String getSchemaProperty(Context context, String symbolicName) {
    String value = null;
    try {
      // The same CacheManager lookup as the one-argument overload, but it runs directly in the
      // caller's context with no anonymous switch.
      value = (String) CacheManager.getInstance().getValue(context, CacheManager._entityNames.SYMBOLIC_NAMES, symbolicName);
    } catch (FrameworkException e) {
      e.printStackTrace();
    }
    if (value == null) {
      value = "";
    }
    return value;
  }

  /**
   * Gets the schema property.
   *
   * @param type the type
   * @param name the name
   * @param property the property
   * @return the schema property
   * @deprecated use context version of this.
   */
  @Deprecated
public static String getSchemaProperty(String type, String name, String property)
  {
    // The cast picks the four-argument overload; a null context makes that overload run its query
    // in an anonymous context.
    return getSchemaProperty((Context)null, type,  name,  property);
  }

  /**
   * Gets the schema property.
   *
   * @param context the context
   * @param type the type
   * @param name the name
   * @param property the property
   * @return the schema property
   */
  public static String getSchemaProperty(Context context, String type, String name, String property)
  {
    // Stays "" when type, name or property is null or empty, with no cache read or query. For
    // example, when getSchemaProperty(context, "policy_X") finds nothing it yields "", and the
    // outer call in cachePoliciesInDomainConstants then returns "" at once.
    String value = "";
    if ((type != null && type.length() > 0) && (name != null && name.length() > 0) && (property != null && property.length() > 0))
    {
      try
      {
        // Builds the cache key, e.g. type "policy", name "P", property "state_Review" gives
        // "policy|P|state_Review".
        StringBuffer sbKey = new StringBuffer(50);
        sbKey.append(type);
        sbKey.append("|");
        sbKey.append(name);
        sbKey.append("|");
        sbKey.append(property);
        // Read before taking _lock; Hashtable's own synchronization covers this single get.
        value = (String)_TNPPropertyHash.get(sbKey.toString());

        // Miss (or an earlier failed lookup, since nulls are not cached): query the database.
        if (value == null)
        {
          // Final copies let the anonymous Callable capture the arguments.
          final String type2 = type;
          final String name2 = name;
          final String property2 = property;
          ContextUtil.Callable callable = new ContextUtil.Callable() {
	    public Object call(Context ctx) throws MatrixException {
              // Produces "print <type> \"$1\" select $2 dump;". The name and
              // "property[<property>].value" are bound as $1 and $2, while the type is written
              // into the command text itself.
              StringBuffer queryBuffer = new StringBuffer(150);
              queryBuffer.append("print ");
              queryBuffer.append(type2);
              queryBuffer.append(" \"$1\" select $2 dump;");
              return MqlUtil.mqlCommand(ctx, queryBuffer.toString(), new String[]{name2, "property[" + property2 + "].value"});
            }
	  };
     	  // No caller context means the query runs in an anonymous context; otherwise the callable
     	  // is invoked directly with the given one.
     	  if (context == null) {
     	    value = (String)ContextUtil.runInAnonymousContext(callable);
    	  } else {
    	    value = (String)callable.call(context);
          }
          
          // Only non-null results are stored, so a lookup that returned null is retried on the
          // next call.
          synchronized(_lock)
          {
            if (value != null)
            {
              _TNPPropertyHash.put(sbKey.toString(),value);
            }
          }
        }
      } catch (Exception e) {
        // Any exception, including a failed MQL command, turns into null. The caller therefore
        // sees "" for blank arguments, null for a failure, and the query output otherwise.
        value = null;
      }

      if (value == null)
      {
        // A warning is logged only for the null (failed) case, not for the "" produced by blank
        // arguments.
        DebugUtil.debug("WARNING: Constant '" + property + "' for type '" + type + "' is null.");
      }
    }
    return value;
  }

  /**
   * use to load the properties from the database for caching
   *
   * @throws FrameworkException
   * @deprecated use context version of this.
   */
  @Deprecated
public static void cacheSymbolicNames()
          throws FrameworkException
  {
    // Wraps the context overload so it can run without a caller context.
    ContextUtil.Callable callable = new ContextUtil.Callable() {
  	public Object call(Context ctx) throws MatrixException {
  	  // Performs the full clear-and-reload with the anonymous context the callable receives.
  	  PropertyUtil.cacheSymbolicNames(ctx);
  	  return null;
        }
      };
    // Exceptions from the anonymous run come back as FrameworkException, which this method
    // declares.
    ContextUtil.runInAnonymousContext(callable);
  }

  /**
   * use to load the properties from the database for caching

   * @param context the eMatrix <code>Context</code> object
   * @throws FrameworkException
   */
  public static void cacheSymbolicNames(Context context)
          throws FrameworkException
  {
    // The tenant's SYMBOLIC_NAMES entries are dropped before _lock is taken, so the reload below
    // starts from an empty tenant cache.
    CacheManager.getInstance().clearTenant(context, CacheManager._entityNames.SYMBOLIC_NAMES);
    synchronized(_lock)
    {
      // Sets the alias map to null so the next getAliasForAdmin rebuilds it through
      // refreshAliasForAdmin.
      PropertyUtil.clearLocalCache(context);
      // The flag stays false for the whole reload; threads in checkSymbolicNamesCache that see
      // false wait on _lock and then recheck it.
      _cachePropertyLoaded = false;
      // The agent cache is cleared inside the same locked block, before the symbolic names are
      // reloaded.
      ContextUtil.clearAgentCache(context);
      // now load cache again
      CacheManager.getInstance().getValue(context, CacheManager._entityNames.SYMBOLIC_NAMES);
      // The flag is set before the warm-up below, so the warm-up's own getSchemaProperty calls see
      // a loaded cache.
      _cachePropertyLoaded = true;
      // Warms _TNPPropertyHash; those getSchemaProperty calls synchronize on _lock again, which is
      // fine because the monitor is reentrant.
      PropertyUtil.cachePoliciesInDomainConstants(context);
    }
  }

  public static void checkSymbolicNamesCache(Context context)
          throws FrameworkException
  {
    try {
      // Double-checked load: the outer unlocked read avoids the lock once loading has finished,
      // and the inner recheck under _lock stops a second thread from loading again after the first
      // has done it.
      if (!_cachePropertyLoaded)
      {
        synchronized (_lock) {
          if (!_cachePropertyLoaded) {
            // Calls the non-forcing variant, which invokes the JPO and then cacheSymbolicNames if
            // the flag is still false.
            loadSymbolicNamesCache(context);
          }
        }
      }
    } catch(Exception ex) {
      // Every failure, including a FrameworkException, is wrapped in a new FrameworkException.
      throw new FrameworkException(ex);
    }
  }

  public static void loadSymbolicNamesCache(Context context)
          throws FrameworkException
  {
    // Delegates with reloadSymbolicNames false, so no forced reload.
    loadSymbolicNamesCache(context, false);
  }

  /**
   * use to load the properties from the database for caching
   *
   * @param context the eMatrix <code>Context</code> object
   * @param reloadSymbolicNames a flag for reload symbolic names or not
   * @throws FrameworkException
   */
  public static void loadSymbolicNamesCache(Context context, boolean reloadSymbolicNames)
          throws FrameworkException
  {
    try {
      if (reloadSymbolicNames) {
    	  // Clearing the flag forces the callable below to run cacheSymbolicNames even when the
    	  // names were already loaded.
    	  _cachePropertyLoaded = false;
      }
      ContextUtil.Callable callable = new ContextUtil.Callable() {
    	public Object call(Context ctx) throws MatrixException {
          // The emxPropertyUtil JPO's cacheSymbolicNames method is invoked first, with no
          // arguments.
          JPO.invoke(ctx,"emxPropertyUtil",null,"cacheSymbolicNames",null);
          // The flag is checked after the JPO returns; cacheSymbolicNames runs only if it is still
          // false at that point.
          if (!_cachePropertyLoaded) {
            PropertyUtil.cacheSymbolicNames(ctx);
          }
          return null;
    	}
      };
        	      
      // A null context runs the callable in an anonymous context; otherwise it is called directly
      // with the caller's context.
      if (context == null) {      
        ContextUtil.runInAnonymousContext(callable);
      } else {
        callable.call(context);
      }
    } catch(Exception ex) {
      // Any exception from the JPO, the reload or the context switch is wrapped in
      // FrameworkException.
      throw new FrameworkException(ex);
    }
  }

  /**
   * Sets the admin property.
   *
   * @param context the context
   * @param type the type
   * @param adminName the admin name
   * @param propertyName the property name
   * @param value the value
   * @throws FrameworkException the framework exception
   */
  public static void setAdminProperty(Context context, String type, String adminName, String propertyName, String value)
          throws FrameworkException
  {
    // A null type defaults to "person"; the cache key below is built from the defaulted value.
    if (type == null)
    {
      type = "person";
    }

    // if no admin name is passed in, uses context user
    if (adminName == null)
    {
      // Person name from the context, so the property is set on the current user's admin object.
      adminName = context.getUser();
    }
    // The assembled command is `modify <type> "$1" property "$2" value "$3"`. The type is written
    // into the text, while adminName, propertyName and value are bound as $1 to $3.
    String commandStatement = "$1";
    StringBuffer sbCommand = new StringBuffer(150);
    sbCommand.append("modify ");
    sbCommand.append(type);
    sbCommand.append(" \"");
    sbCommand.append(commandStatement);
    sbCommand.append("\" property");
    commandStatement = "$2";
    sbCommand.append(" \"");
    sbCommand.append(commandStatement);
    sbCommand.append("\" value");
    commandStatement = "$3";
    sbCommand.append(" \"");
    sbCommand.append(commandStatement);
    sbCommand.append("\"");
    // The database is written first; the cache is touched only if this call does not throw.
    MqlUtil.mqlCommand(context, (sbCommand.toString()), true, new String[]{adminName, propertyName, value});

    synchronized(_lock)
    {
      // Key of the form tenant:type:adminName, computed after the defaults were applied.
      String key = getAdminPropertyCacheKey(context, type, adminName);

      // With a map already cached, the new value is put into it; the "user" entry for the same
      // admin is then updated too, if one is cached.
      if (_AdminPropertyCache.containsKey(key)) {
        HashMap mapCacheValues = (HashMap)_AdminPropertyCache.get(key);
        mapCacheValues.put(propertyName, value);

//        keep the "user" entry in sync
        String _key = getAdminPropertyCacheKey(context, "user", adminName);
        if (_AdminPropertyCache.containsKey(_key)) {
          HashMap _mapCacheValues = (HashMap)_AdminPropertyCache.get(_key);
          _mapCacheValues.put(propertyName, value);
        }
      } else {
        // With nothing cached yet, a map holding only this property is created. Because the key
        // now exists, a later loadAdminProperties skips the full load, and getAdminProperty
        // fetches any other property one at a time.
        HashMap mapCacheValues = new HashMap();
        mapCacheValues.put(propertyName, value);
        _AdminPropertyCache.put(key, mapCacheValues);
      }
    }

    // Remote application-server caches are updated only when a server list is configured for this
    // context.
    if (com.calnera.apps.framework.ui.CacheManager.hasAppCacheServerList(context)) {
      com.calnera.apps.framework.ui.CacheManager.updateRemoteAPPServerAdminCache(context, type, adminName, propertyName, value);
    }
//    update rmi domains for admin cache
     com.calnera.apps.framework.ui.CacheManager.updateRMIAdminCahce(context, type, adminName, propertyName, value);
  }

  /**
   * Removes the admin property.
   *
   * @param context the context
   * @param type the type
   * @param adminName the admin name
   * @param propertyName the property name
   * @throws FrameworkException the framework exception
   */
  public static void removeAdminProperty(Context context, String type, String adminName, String propertyName)
          throws FrameworkException
  {
    // if no type is passed in, uses person
    if (type == null)
    {
      type = "person";
    }

    // if no admin name is passed in, uses context user
    if (adminName == null)
    {
      adminName = context.getUser();
    }

    // The key is computed from the defaulted type and name before any MQL runs.
    String key = getAdminPropertyCacheKey(context, type, adminName);
    StringBuffer sbCommand;
    String commandStatement;
    sbCommand = new StringBuffer(150);
    sbCommand.append("print ");
    sbCommand.append(type);
    sbCommand.append(" \"$1\" select $2 dump");
    // Checks first whether the property exists: prints property[<name>] for the admin.
    String result = MqlUtil.mqlCommand(context, sbCommand.toString(), true, new String[]{adminName, "property[" + propertyName + "]"});
    // A null or empty print result means the property is absent; the method returns without
    // running a modify and leaves the cache as it is.
    if (result == null || ("".equals(result))) {
      return;
    }
    sbCommand = new StringBuffer(150);
    sbCommand.append("modify ");
    sbCommand.append(type);
    sbCommand.append(" \"");
    commandStatement = "$1";
    sbCommand.append(commandStatement);
    sbCommand.append("\" remove property \"");
    commandStatement = "$2";
    sbCommand.append(commandStatement);
    sbCommand.append("\"");
    // Removes the property in the database before it is dropped from the cache.
    MqlUtil.mqlCommand(context, sbCommand.toString(), true, new String[]{adminName, propertyName});

    // if property not in cache, do nothing.
    synchronized(_lock)
    {
      // Only an admin already cached is updated; removing a name its map lacks changes nothing.
      if (_AdminPropertyCache.containsKey(key)) {
        HashMap mapCacheValues = (HashMap)_AdminPropertyCache.get(key);
        mapCacheValues.remove(propertyName);
      }
    }
  }

  /**
   * Gets the admin property.
   *
   * @param context the context
   * @param type the type
   * @param adminName the admin name
   * @param propertyName the property name
   * @return the admin property
   * @throws FrameworkException the framework exception
   */
  public static String getAdminProperty(Context context, String type, String adminName,String propertyName)
          throws FrameworkException
  {
    // Returned as is when, after loading, no cached map exists for the key.
    String value = "";

    // if no type is passed in, uses person
    if (type == null)
    {
      type = "person";
    }

    // if no admin name is passed in, uses context user
    if (adminName == null)
    {
      adminName = context.getUser();
    }

    //load admin object's properties
    loadAdminProperties(context, type, adminName);

    // Key built the same way as in loadAdminProperties just above, so the map it stored is found
    // here.
    String key = getAdminPropertyCacheKey(context, type, adminName);

    // Reading the admin's map and any fallback query happen under _lock.
    synchronized(_lock) {
    if (_AdminPropertyCache.containsKey(key)) {
      HashMap mapCacheValues = (HashMap)_AdminPropertyCache.get(key);

      // For a property missing from the bulk load, a single-property query is run, and its result
      // is cached even when it is "", so the next request for it makes no query.
      if (!mapCacheValues.containsKey(propertyName))
      {
        StringBuffer sbCommand = new StringBuffer(150);
        sbCommand.append("print ");
        sbCommand.append(type);
        sbCommand.append(" \"$1\" select $2 dump");

        // The shared maps are read under _lock, so the single-property query runs under it too.
        value = MqlUtil.mqlCommand(context, sbCommand.toString(), new String[]{adminName, "property[" + propertyName + "].value"});
        // Nested block on the monitor already held; reentrancy makes it take no extra lock.
        synchronized(_lock)
        {
          mapCacheValues.put(propertyName, value);
        }
      } else {
        // Cache hit: the value stored by the bulk load, by a fallback query, or by
        // setAdminProperty or updateAdminProperty.
        value = (String)mapCacheValues.get(propertyName);
      }
    }
    }

    return value;
  }


  /**
   * update admin property value at jvm memory level
   *
   * @param context the context
   * @param type the type
   * @param adminName the admin name
   * @param propertyName the property name
   * @param value the value
   * @throws FrameworkException the framework exception
   */
  public static void updateAdminProperty(Context context, String type, String adminName, String propertyName, String value) throws FrameworkException {
    // Changes only memory, with no MQL. Unlike the getters it applies no person or context-user
    // defaults, so callers must pass the same type and adminName that produced the cached key.
    synchronized(_lock) {
      String key = getAdminPropertyCacheKey(context, type, adminName);
      // Admins that are not cached are left alone; no map is created here.
      if (_AdminPropertyCache.containsKey(key)) {
        HashMap mapCacheValues = (HashMap)_AdminPropertyCache.get(key);
        mapCacheValues.put(propertyName, value);
      }
    }
  }

/**
 * this will be used to cache admin properties for each admin
 * it will reduce the number of mql calls needed to retrieve
 * admin properties
 *
 * @param context the eMatrix <code>Context</code> object
 * @param type java.lang.String
 * @param adminName java.lang.String
 * @throws FrameworkException
 */
  public static void loadAdminProperties(Context context, String type, String adminName) throws FrameworkException {
    // Uses the key format that getAdminProperty and setAdminProperty read.
    String key = getAdminPropertyCacheKey(context, type, adminName);

    // An admin already in the cache is never reloaded, even if its map holds only the properties
    // put in by setAdminProperty.
    if (!_AdminPropertyCache.containsKey(key)) {
//      retreive Admin Properties using MQL print command
      HashMap mapCacheValues = new HashMap();
      StringBuffer sbCommand = new StringBuffer(150);
      sbCommand.append("print ");
      sbCommand.append(type);
      // The query asks for every property name and value of the admin in one dump, separated by
      // "|".
      sbCommand.append(" \"$1\" select property.name property.value dump |");

      // The admin name is bound as $1; the type is written into the command text.
      String output = MqlUtil.mqlCommand(context, sbCommand.toString(), new String[]{adminName});

      synchronized(_lock)
      {
//      parms from dump will be delimited by "|"
        StringList sl = StringUtil.split(output, "|");

        //      cache properties
        int count = sl.size() / 2;
        for (int i=0; i < count; i++) {
          mapCacheValues.put((String)sl.get(i),(String)sl.get(i+count));
        }
        // The map is put in even when it is empty, so an admin with no properties is not queried
        // in bulk again.
        _AdminPropertyCache.put(key, mapCacheValues);
      }
    }
  }

 /**
   * Returns the value for To side Property of the Admin Name.
   *
   * @param context the context
   * @param type the type
   * @param adminName the admin name
   * @param propertyName the property name
   * @return the admin property
   * @throws FrameworkException the framework exception
   */
  public static String getAdmintoProperty(Context context, String type, String adminName,String propertyName)
          throws FrameworkException
  {
    // Returned when no "to" map is cached for the key.
    String value = "";

    // if no type is passed in, uses person
    if (type == null)
    {
      // Same defaults as getAdminProperty: type "person", admin name from the context user.
      type = "person";
    }

    // if no admin name is passed in, uses context user
    if (adminName == null)
    {
      adminName = context.getUser();
    }

    //load admin object's properties
    loadAdmintoProperties(context, type, adminName);

    // Same key format as the value cache, but the lookup is in _AdminPropertytoCache.
    String key = getAdminPropertyCacheKey(context, type, adminName);

    if (_AdminPropertytoCache.containsKey(key)) {
      HashMap mapCacheValues = (HashMap)_AdminPropertytoCache.get(key);

      // Missing name: a single query for property[<name>].to, whose result is cached even when it
      // is "".
      if (!mapCacheValues.containsKey(propertyName))
      {
        StringBuffer sbCommand = new StringBuffer(150);
        sbCommand.append("print ");
        sbCommand.append(type);
        sbCommand.append(" \"$1\" select $2 dump");

        // Selects the "to" side of the named property; the admin name is bound as $1.
        value = MqlUtil.mqlCommand(context, sbCommand.toString(), new String[]{adminName, "property[" + propertyName + "].to"});
        synchronized(_lock)
        {
          mapCacheValues.put(propertyName, value);
        }
      } else {
        // Cache hit from the bulk load or an earlier single query.
        value = (String)mapCacheValues.get(propertyName);
      }
    }

    return value;
  }

  /**
   * Loads the HashMap with the Property Names and their "To" values.
   *
   * @param context the context
   * @param type the type
   * @param adminName the admin name
   * @throws FrameworkException the framework exception
   */
  public static void loadAdmintoProperties(Context context, String type, String adminName) throws FrameworkException {
    // Key shared with loadAdminProperties; the two use separate maps, so they do not collide.
    String key = getAdminPropertyCacheKey(context, type, adminName);

    if (!_AdminPropertytoCache.containsKey(key)) {
//      retreive Admin Properties using MQL print command
      HashMap mapCacheValues = new HashMap();
      StringBuffer sbCommand = new StringBuffer(150);
      sbCommand.append("print ");
      sbCommand.append(type);
      // Same dump shape as loadAdminProperties, with property.to in place of property.value.
      sbCommand.append(" \"$1\" select property.name property.to dump |");

      String output = MqlUtil.mqlCommand(context, sbCommand.toString(), new String[]{adminName});

      synchronized(_lock)
      {
//      parms from dump will be delimited by "|"
        StringList sl = StringUtil.split(output, "|");

        //      cache properties
        int count = sl.size() / 2;
        for (int i=0; i < count; i++) {
          mapCacheValues.put((String)sl.get(i),(String)sl.get(i+count));
        }
        // Stored even when empty, so the admin is not queried in bulk again.
        _AdminPropertytoCache.put(key, mapCacheValues);
      }
    }
  }

  /**
   * Example: tenant "t1", type "person", admin "u1" gives "t1:person:u1"; the same admin in
   * another tenant gets a separate entry.
   */
  public static String getAdminPropertyCacheKey(Context context, String type, String adminName) throws FrameworkException {
      // key is scoped by tenant
      String tenant = PersonUtil.getTenant(context);
      return (tenant + ":" + type + ":" + adminName);
  }


  /**
   * Sets an MQL environment variable either globally or for the session only.
   */
  public static void setRPEValue(Context context, String envName, String value, boolean isGlobal)
           throws FrameworkException {
     try {
       // A null or empty value is skipped without any error, so this method cannot be used to
       // clear a variable; unsetGlobalRPEValue removes global ones.
       if (value != null && !value.equals("")) {
         // isGlobal selects "set env global"; otherwise the plain "set env" is used. Name and
         // value are bound as $1 and $2.
         if (isGlobal)
           MqlUtil.mqlCommand(context,"set env global $1 $2", new String[]{envName, value});
         else
           MqlUtil.mqlCommand(context,"set env $1 $2", new String[]{envName, value});
       }
     } catch (Exception ex) {
       throw new FrameworkException(ex);
     }
   }

   /**
    * Reads the variable with "get env global" or "get env" to match isGlobal.
    */
   public static String getRPEValue(Context context, String envName, boolean isGlobal)
           throws FrameworkException {
     try {
       String value = null;
       // The command output is returned unchanged, with no trimming or empty-to-null mapping.
       if (isGlobal)
         value = MqlUtil.mqlCommand(context,"get env global $1", new String[]{envName});
       else
         value = MqlUtil.mqlCommand(context,"get env $1", new String[]{envName});
       return value;
     } catch (Exception ex) {
       // Every failure is wrapped in FrameworkException.
       throw new FrameworkException(ex);
     }

   }

  /**
   * Global form of setRPEValue; it shares the same rule of skipping empty values.
   */
  public static void setGlobalRPEValue(Context context, String envName, String value) throws FrameworkException {
    try {
      // A FrameworkException thrown by setRPEValue is wrapped again by the catch below.
      setRPEValue(context, envName, value, true);
    } catch (Exception ex) {
       throw new FrameworkException(ex);
    }
  }

  /**
   * Global form of getRPEValue.
   */
  public static String getGlobalRPEValue(Context context, String envName)
           throws FrameworkException {
    try {
      return getRPEValue(context, envName, true);
    } catch (Exception ex) {
       throw new FrameworkException(ex);
    }
  }

  /**
   * Removes a global RPE variable. Failures are wrapped in FrameworkException.
   */
  public static void unsetGlobalRPEValue(Context context, String envName) throws FrameworkException {
    try {
      // The variable name is bound as $1.
      MqlUtil.mqlCommand(context,"unset env global $1", new String[]{envName});
    } catch (Exception ex) {
       throw new FrameworkException(ex);
    }
  }

  /**
   * A context of the anonymous user, as ContextUtil gives it; null (the failure printed) when none
   * can be had. Usable in field initializers, so it throws no checked exception.
   */
  public static Context getAnonymousContext() {
    try {
      // Delegates to ContextUtil; the catch below turns its checked exception into a null return.
      return ContextUtil.getAnonymousContext();
    } catch (FrameworkException e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * The schema (actual) name of a symbolic name, as getSchemaProperty gives it.
   */
  public static String getSchemaName(Context context, String symbolicName) {
    // Same result as getSchemaProperty(context, symbolicName): "" for an unknown name.
    return getSchemaProperty(context, symbolicName);
  }

  /**
   * The URL of a platform service (for example "3DCOMPASS"), read from the environment variable
   * &lt;service&gt;_URL; "" when the service is not registered or cannot be read.
   */
  public static String getRegistryClientService(Context context, String serviceName) {
    try {
      // The variable name is built by suffixing, e.g. serviceName "S" reads "S_URL"; the result
      // goes through getEnvironmentProperty, so a non-null value is cached after the first read.
      String url = getEnvironmentProperty(context, serviceName + "_URL");
      // Null from the environment and a lookup failure (the catch below) both become "".
      return url == null ? "" : url;
    } catch (FrameworkException e) {
      return "";
    }
  }


  /**
   * Pre-fills _TNPPropertyHash: each line resolves a policy symbolic name to its schema name, then
   * looks up that policy's state property. The return values are ignored, since the calls are made
   * only for what they put in the cache.
   */
  private static void cachePoliciesInDomainConstants(Context context) throws FrameworkException {
    // Trace: "policy_CADModel" resolves to a policy name N, and getSchemaProperty(context,
    // "policy", N, "state_Review") then caches "policy|N|state_Review". If the symbolic name is
    // unknown, N is "" and the outer call returns "" with no query.
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_CADModel"),"state_Review");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_CADDrawing"),"state_Review");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_DrawingPrint"),"state_Review");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Message"),"state_Active");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_InboxTask"),"state_Complete");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_LineItemTemplate"),"state_Active");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_LineItemTemplate"),"state_Inactive");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Package"),"state_Complete");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_ProjectSpace"),"state_Create");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_ProjectSpace"),"state_Complete");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_RequestToSupplier"),"state_ResponseComplete");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_RequestToSupplier"),"state_Complete");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_ECR"),"state_Complete");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_RequestToSupplier"),"state_FinalPackageReview");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_RequestToSupplier"),"state_InitialPackageReview");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_RequestToSupplier"),"state_ResponseComplete");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_RTSCancelled"),"state_Cancelled");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_RequestToSupplier"),"state_PackageSent");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_RequestToSupplier"),"state_Started");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Route"),"state_InProcess");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Route"),"state_Define");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_RTSQuotation"),"state_Closed");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_RTSQuotation"),"state_Open");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_RTSQuotation"),"state_Returned");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_RTSQuotation"),"state_Review");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_RTSTemplate"),"state_Active");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_RTSTemplate"),"state_Inactive");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Suspended"),"state_Suspended");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_RequestToSupplier"),"state_Started");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Package"),"state_Started");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_ECPart"),"state_Preliminary");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_ECPart"),"state_Review");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_ECPart"),"state_Release");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_DevelopmentPart"),"state_Create");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Person"),"state_Active");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_SourcingECR"),"state_Create");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_SourcingECR"),"state_BuyerEvaluation");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_SourcingECR"),"state_Submit");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_ECO"),"state_Release");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_RouteTemplate"),"state_Active");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Route"),"state_Complete");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_TechnicalSpecification"),"state_Draft");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_TechnicalSpecification"),"state_PeerReview");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_TechnicalSpecification"),"state_FormalApproval");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_TechnicalSpecification"),"state_Issued");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_TechnicalSpecification"),"state_Approved");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_TechnicalSpecification"),"state_Obsolete");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_SCO"),"state_Draft");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_SCO"),"state_PeerReview");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_SCO"),"state_FormalApproval");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_SCO"),"state_FinalCheck");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_SCO"),"state_Approved");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_BusinessGoal"),"state_Created");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_BusinessGoal"),"state_Active");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_BusinessGoal"),"state_Complete");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_PartQualityPlan"),"state_Draft");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_PartQualityPlan"),"state_Active");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_PartQualityPlan"),"state_Complete");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_PartQualityPlanTemplate"),"state_Inactive");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_PartQualityPlanTemplate"),"state_Active");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_ApplicationPart"),"state_Preliminary");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_ApplicationPart"),"state_Review");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_ApplicationPart"),"state_Complete");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_AttributeGroup"),"state_Exists");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_BaselineLog"),"state_Exists");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_BuyerDesk"),"state_Exists");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Characteristic"),"state_Draft");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Characteristic"),"state_Active");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Classification"),"state_Inactive");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Classification"),"state_Active");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Classification"),"state_Obsolete");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_ControlledFolder"),"state_Create");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_ControlledFolder"),"state_Release");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_ControlledFolder"),"state_Superceded");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Decision"),"state_Active");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Decision"),"state_Release");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Decision"),"state_Superceded");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Deliverable"),"state_Draft");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Deliverable"),"state_Active");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Deliverable"),"state_Review");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Deliverable"),"state_Complete");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_DirectedSupplier"),"state_Exists");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Document"),"state_Exists");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_EBOMMarkup"),"state_Proposed");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_EBOMMarkup"),"state_Approved");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_EBOMMarkup"),"state_Applied");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_EBOMMarkup"),"state_Rejected");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_ECPart"),"state_Preliminary");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_ECPart"),"state_Review");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_ECPart"),"state_Approved");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_ECPart"),"state_Release");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_ECPart"),"state_Obsolete");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_ECRSupportingDocument"),"state_Preliminary");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_ECRSupportingDocument"),"state_Complete");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Effort"),"state_Exists");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Effort"),"state_Rejected");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Effort"),"state_Submit");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Effort"),"state_Approved");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Holder"),"state_Exists");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Image"),"state_Exists");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_LineItem"),"state_Exists");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Location"),"state_Inactive");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Location"),"state_Active");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_LocationEquivalent"),"state_Exists");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_ManufacturerEquivalent"),"state_Preliminary");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_ManufacturerEquivalent"),"state_Review");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_ManufacturerEquivalent"),"state_Approved");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_ManufacturerEquivalent"),"state_Release");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_ManufacturerEquivalent"),"state_PendingObsolete");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_ManufacturerEquivalent"),"state_Obsolete");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Markup"),"state_Exists");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Meeting"),"state_Create");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Meeting"),"state_Scheduled");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Meeting"),"state_InProgress");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Meeting"),"state_Complete");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Message"),"state_Inactive");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Message"),"state_Active");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Organization"),"state_Inactive");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Organization"),"state_Active");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_OrganizationList"),"state_Exists");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Package"),"state_Started");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Package"),"state_Complete");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_PartQualityPlan"),"state_Draft");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_PartQualityPlan"),"state_Active");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_PartQualityPlan"),"state_Complete");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_PartQualityPlanTemplate"),"state_Inactive");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_PartQualityPlanTemplate"),"state_Active");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Person"),"state_Inactive");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Person"),"state_Active");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_PlantScorecard"),"state_Exists");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_ProductLine"),"state_Planned");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_ProductLine"),"state_Marketing");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_ProductLine"),"state_DefineChangeBoard");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_ProductLine"),"state_Review");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_ProductLine"),"state_Complete");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_ProductLine"),"state_Inactive");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Program"),"state_Active");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Program"),"state_Inactive");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_ProjectAccessList"),"state_Exists");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_ProjectConcept"),"state_Concept");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_ProjectConcept"),"state_Prototype");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_ProjectConcept"),"state_Review");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_ProjectConcept"),"state_Approved");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_ProjectMember"),"state_Active");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_ProjectMember"),"state_Inactive");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_ProjectSpace"),"state_Create");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_ProjectSpace"),"state_Assign");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_ProjectSpace"),"state_Active");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_ProjectSpace"),"state_Review");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_ProjectSpace"),"state_Complete");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_ProjectSpace"),"state_Archive");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_ProjectTask"),"state_Create");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_ProjectTask"),"state_Assign");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_ProjectTask"),"state_Active");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_ProjectTask"),"state_Review");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_ProjectTask"),"state_Complete");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_ProjectTemplate"),"state_Active");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_ProjectTemplate"),"state_Inactive");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_PurchaseClass"),"state_Exists");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_PurchaseClassScorecard"),"state_Exists");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Quality"),"state_Initiated");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Quality"),"state_Controlled");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_QualityMetric"),"state_Exists");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Question"),"state_Active");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Question"),"state_Inactive");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_RPN"),"state_Exists");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Region"),"state_Exists");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_ResourceRequest"),"state_Create");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_ResourceRequest"),"state_Requested");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_ResourceRequest"),"state_Proposed");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_ResourceRequest"),"state_Committed");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_ResourceRequest"),"state_Rejected");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Risk"),"state_Identified");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Risk"),"state_Assessment");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Risk"),"state_Mitigate");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Risk"),"state_Complete");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Route"),"state_Define");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Route"),"state_InProcess");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Route"),"state_Complete");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Route"),"state_Archive");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_RouteTaskUser"),"state_Exists");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_RouteTemplate"),"state_Inactive");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_RouteTemplate"),"state_Active");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_SourcingECR"),"state_Create");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_SourcingECR"),"state_BuyerEvaluation");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_SourcingECR"),"state_Submit");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_SourcingTemplateObsolete"),"state_Obsolete");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_SupplierLineItemPricePeriod"),"state_Exists");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_SupplierScorecard"),"state_Exists");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Suspended"),"state_Suspended");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_TemplateWorkspaceVault"),"state_Exists");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Thread"),"state_Active");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_Thread"),"state_Inactive");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_UDA"),"state_Exists");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_URL"),"state_Exists");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_VersionDocument"),"state_ACTIVE");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_WeeklyTimesheet"),"state_Exists");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_WeeklyTimesheet"),"state_Rejected");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_WeeklyTimesheet"),"state_Submit");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_WeeklyTimesheet"),"state_Approved");
    PropertyUtil.getSchemaProperty(context, "policy",PropertyUtil.getSchemaProperty(context, "policy_WorkspaceTemplate"),"state_Exists");
    
    return;
  }

  /**
   * Environment values are cached by name for the life of the class, and only non-null ones are
   * kept.
   */
  public static String getEnvironmentProperty(Context context, final String envName) throws FrameworkException {
    try {
      // Cache hit: returns without taking _lock.
      if (_EnvironmentPropertyCache.containsKey(envName)) {
        return (String)_EnvironmentPropertyCache.get(envName);
      } else {
        String value = null;
        // On a miss the read happens while holding _lock, so concurrent misses run one after
        // another.
        synchronized(_lock)
        {
          // A null context reads the variable in an anonymous context; otherwise it uses the
          // caller's context.
          if (context == null) {
            ContextUtil.Callable callable = new ContextUtil.Callable() {
    	      public Object call(Context ctx) throws MatrixException {
                return Environment.getValue(ctx, envName);
              }
	    };
     	    value = (String)ContextUtil.runInAnonymousContext(callable);
     	  } else {
     	    value = Environment.getValue(context, envName);
           
     	  }
          // Null is not cached, so an unset variable is read again on each call.
          if (value != null)
          {
            _EnvironmentPropertyCache.put(envName,value);
          }
        }
        return value;
      }
    } catch (Exception ex) {
      // Any exception from the context switch or the read is wrapped in FrameworkException.
      throw new FrameworkException(ex);
    }
  }
  
  // cache of admin name to symbolic alias, per admin type
  private static Map _mapAdminToAlias = null;
     
  /**
   * Resets only the alias map; the other caches in this class are kept. cacheSymbolicNames calls
   * it while holding _lock.
   */
  static void clearLocalCache(Context context) {
    _mapAdminToAlias = null;
  }

  /**
   * Returns the symbolic alias recorded for an admin name of the given type; it rebuilds the alias
   * map when none is loaded or when the type is not in it.
   */
  public static String getAliasForAdmin(Context context, String type, String adminName, boolean cachedMode) throws FrameworkException {

    // A null map, set by clearLocalCache or never built, sends the call to a full rebuild.
    if (_mapAdminToAlias != null)
    {
      // Type keys are lower case because refreshAliasForAdmin builds them from the lowercased
      // alias prefix, so "Policy" and "policy" find the same inner map.
      Map nameToAliasMap  = (Map) _mapAdminToAlias.get(type.toLowerCase());
      if (nameToAliasMap == null)
      {
        //If type itself doesn't exist, then no name would,so reload cache
        return refreshAliasForAdmin(context,type,adminName,false);
      }

      // In cached mode the map answer is returned directly, and may be null, with no database
      // check.
      if (cachedMode)
      {
        return (String)nameToAliasMap.get(adminName);
      }
      
      //need to do uncached check to see if cache is dirty
      String output = MqlUtil.mqlCommand(context, "list property on program $1 to $2 $3", new String[]{"eServiceSchemaVariableMapping.tcl", type, adminName});
      
      //alias is the first token of the result
      int ix = output.indexOf(" ");
      // ix > 0 means the output has a non-empty first token before a space; that token is stored
      // and returned. Output with no space, or beginning with one, falls back to whatever the map
      // holds.
      if (ix > 0)
      {
        
        //found it, cache it, and return
        String answer = output.substring(0,ix);
        
        synchronized(_lock)
        {
          // Overwrites the cached alias for this name while holding _lock.
          nameToAliasMap.put(adminName,answer);
        }
        
        return answer;
      }
      else
      {
        // Fallback when the check found no alias; the result may be null.
        return (String)nameToAliasMap.get(adminName);
      }
    }
    else
    {
      // Passing false makes refreshAliasForAdmin reload unconditionally.
      return refreshAliasForAdmin(context,type,adminName,false);
    }

  }

  /**
   * Builds _mapAdminToAlias (type -> name -> alias) from the schema-name listing, then answers the
   * lookup; with alreadyLoadedCheck false it always reloads.
   */
  protected static String refreshAliasForAdmin(Context context, String type, String adminName, boolean alreadyLoadedCheck) throws FrameworkException {
    try {

      // Double check: with alreadyLoadedCheck true, an already-built map is kept and the lock is
      // skipped; the inner recheck under _lock stops two threads from building it twice.
      if (!alreadyLoadedCheck || _mapAdminToAlias == null)
      {
        synchronized(_lock)
        {
          if (!alreadyLoadedCheck || _mapAdminToAlias == null)
          {
            // Runs the listing program; its "|"-separated output alternates alias tokens with the
            // admin names that follow them.
            String output = MqlUtil.mqlCommand(context,null,"execute program eServiceListSchemaNames.tcl");
            // The tokens are read in pairs: an alias first, then the name that follows it.
            StringList sl = StringUtil.split(output, "|");
            // A fresh map replaces the old one whole, so entries absent from the new listing
            // disappear.
            _mapAdminToAlias = new HashMap();

            Iterator itr = sl.iterator();
            while (itr.hasNext()) {
              String alias = (String)itr.next();
              // A token with no '_' is not taken as a symbolic name; it is skipped along with the
              // token after it, which keeps the alias/name pairing aligned.
              if (alias.indexOf('_')==-1)
              {
                //not a symbolic name, skip
                if (itr.hasNext())
                {
                  //skip matching name
                  itr.next();
                }
                continue;
              }


              // The type is the lowercased text before the first '_', e.g. "policy_CADModel" gives
              // "policy".
              String aliasType = alias.substring(0,alias.indexOf('_')).toLowerCase();
              // A trailing alias with no name after it is dropped.
              if (itr.hasNext())
              {
                String name = (String)itr.next();
                //get the map of alias names per type
                Map aliasSubMap = (Map) _mapAdminToAlias.get(aliasType);
                if (aliasSubMap == null)
                {
                  aliasSubMap = new HashMap();
                  _mapAdminToAlias.put(aliasType,aliasSubMap);
                }
                // Stores name -> alias under the alias's type, e.g. the tokens "policy_CADModel|N"
                // give _mapAdminToAlias["policy"]["N"] = "policy_CADModel"; a later pair with the
                // same name and type overwrites it.
                aliasSubMap.put(name,alias);
              }
            }
          }
        }
      }

    } catch (Exception ex) {
      // Listing or parsing failures are wrapped in FrameworkException, and the lookup below is not
      // reached.
      throw new FrameworkException(ex);
    }

    // The same lowercased type key as in getAliasForAdmin.
    Map nameToAliasMap  = (Map) _mapAdminToAlias.get(type.toLowerCase());
    if (nameToAliasMap == null)
    {
        // Null when the listing had no aliases for this type.
        return null;
    }
    else
    {
      // Null when this name has no alias in the listing.
      String alias = (String)nameToAliasMap.get(adminName);
      return alias;
    }

  }
}
