/*
 * Reads configuration and schema data from several sources and caches it in process-wide static
 * maps: framework properties, a local resource bundle, symbolic-name mappings, properties on admin
 * objects, RPE variables and environment values. Most lookups build an MQL command, run it through
 * MqlUtil and store the answer, so later calls skip the database. Writes to the maps happen under
 * the single _lock object, while many reads check the maps without taking it. The symbolic-name
 * map must be loaded before getSchemaProperty(context, symbolicName) can answer;
 * checkSymbolicNamesCache does this on first use. cacheSymbolicNames then warms the
 * type/name/property cache with a fixed list of policy state lookups.
 */
package com.calnera.apps.domain.util;

import com.calnera.apps.framework.ui.CacheManager;
import com.calnera.servlet.Framework;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import matrix.db.Context;
import matrix.db.Environment;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * The <code>PropertyUtil</code> class contains utility methods for getting or setting
 * schema, administrator, RPE and environment properties, and caches the results.
 */
public class PropertyUtil 
{
	
  /**
   * Base name passed to ResourceBundle.getBundle, so the bundle is looked up on the classpath
   * under this name.
   */
  private static final String FRAMEWORK_PROPERTIES_FILENAME = "framework";
  /**
   * Loaded on the first getLocalProperty call and then reused for the life of the class.
   */
  private static ResourceBundle _rb = null;
  private static Hashtable _FrameworkProperties = null;
  /**
   * Maps a symbolic name to the admin object's actual name; only cacheSymbolicNames fills it, and
   * it clears the map first.
   */
  private static Hashtable _PropertyHash = new Hashtable();				// hash for caching of symbolic names
  /**
   * Keyed by "type|name|property", for example "policy|P1|state_Review", holding the looked-up
   * value; no method here removes entries, so a value stays until the class is reloaded.
   */
  private static Hashtable _TNPPropertyHash = new Hashtable();		// hash for caching of ad-'hoc' properties.
  /**
   * Keyed by getAdminPropertyCacheKey, for example "person:u1"; each value is a HashMap from
   * property name to property value for that admin.
   */
  private static HashMap _AdminPropertyCache = new HashMap();			// hash for caching PERSON attributes
  /**
   * Uses the same key scheme as _AdminPropertyCache, but each inner map holds the "to" side of
   * each property instead of its value.
   */
  private static HashMap _AdminPropertytoCache = new HashMap();		// hash for caching PERSON attributes - to side
  /**
   * Environment values by name; only non-null results are stored, so a missing value is fetched
   * again on every call.
   */
  private static HashMap _EnvironmentPropertyCache = new HashMap();
  /**
   * Single monitor for writes to every cache and for the symbolic-name reload; Java monitors are
   * reentrant, so cacheSymbolicNames can run while checkSymbolicNamesCache already holds it.
   */
  private static Object _lock = new Object();							// sync lock for cache loading
  /**
   * cacheSymbolicNames sets this to false when it starts and to true once the map is filled;
   * checkSymbolicNamesCache reads it outside the lock as a fast path and reads it again inside the
   * lock.
   */
  private static boolean _cachePropertyLoaded = false;					// global flag to indicate if env property cache has been loaded.
  
  /**
   * Holds the remote-cache setting once it has been read; null means it has not been read yet.
   */
  private static String remoteServer = null;
  
  /**
   * Private constructor, so the class is used only through its static methods.
   */
  private PropertyUtil()
  {
  }

  /**
   * Get Property
   *
   * @param name
   * @return String
   */
  public static String getProperty(String name)
  {
    // Delegates entirely to Framework.getPropertyValue; no caching happens in this method.
    return Framework.getPropertyValue(name);
  }

  /**
   * Get Property form Local framework.properties file
   *
   * @param name
   * @return String
   */
  public static String getLocalProperty(String name)
  {
    String retVal = null;

      // The first call loads the bundle and later calls reuse it.
      if(_rb == null)
      {
        // If no bundle of this base name exists, getBundle throws MissingResourceException, which
        // reaches the caller instead of leaving _rb null.
        _rb = ResourceBundle.getBundle(FRAMEWORK_PROPERTIES_FILENAME);
      }

      if(_rb != null)
      {
        // If the key is absent, getString throws MissingResourceException, so a missing key does
        // not come back as null.
        retVal = _rb.getString(name);
      }

      return retVal;
  }

  /**
   * Gets actual admin object name by symbolic name if the symbolic name exists in the
   * Installed schema.
   *
   * @param symbolicName is Symbolic Name of the admin object
   * @see matrix.db.Vault
   * @see matrix.db.Attribute
   * @return actual name OR an empty string if symbolic name does not exist in schema or
   *         schema property not installed.
   */
  public static String getSchemaProperty(String symbolicName)
  {
    // With a null context, the two-argument version falls back to an anonymous context only if the
    // symbolic-name cache still has to be loaded.
    return getSchemaProperty(null, symbolicName);
  }

	/**
	 * Returns the "emxFramework.RemoteServer.UpdateCache" setting, read once and cached.
	 *
	 * @return the setting, "false" if it is not set
	 * @throws FrameworkException
	 */
	public static String getRemoteServerCache() throws FrameworkException {
		// The first call fetches the setting through FrameworkProperties, and that answer is kept
		// for the rest of the process.
		if (remoteServer == null) {
			remoteServer = FrameworkProperties
					.getProperty("emxFramework.RemoteServer.UpdateCache");
			// A null setting and an empty setting both become "false", so callers can test with
			// "true".equalsIgnoreCase and never see null.
			if (remoteServer == null || "".equals(remoteServer)) {
				remoteServer = "false";
			}
		}
		return remoteServer;
	}
 

  /**
   * Gets actual admin object name by symbolic name if the symbolic name exists in the
   * Installed schema.
   *
   * @param symbolicName is Symbolic Name of the admin object
   * @param context
   * @see matrix.db.Vault
   * @see matrix.db.Attribute
   * @see matrix.db.Type
   * @return actual name OR an empty string if symbolic name does not exist in schema or
   *         schema property not installed.
   */
  public static String getSchemaProperty(Context context, String symbolicName)
  {
    String results = null;
    try
      {
        // Loads the symbolic-name map on first use; any failure is caught below and becomes an
        // empty result instead of an exception.
        checkSymbolicNamesCache(context);
        // The lookup is an exact key match; an unmapped symbolic name gives null here, which is
        // turned into "" below.
        results = (String) _PropertyHash.get(symbolicName);
      } catch (Exception ex)
      {
        // Errors are only printed to standard output, so a caller cannot tell a load failure from
        // an unknown symbolic name.
        System.out.println("Error in getSchemaProperty():" + ex);
      }

      // Callers always receive a non-null string.
      if(results == null)
          results = "";

      return results;
  }

  /**
   * Make sure that a valid context exists;
   *
   */
  private static Context insureContext(Context context)
    throws FrameworkException
  {
    // A null or uninitialized context is replaced by an anonymous one; an initialized context
    // passes through unchanged.
    if (context == null || !context.isInitialized())
    {
        try
        {
            context = ContextUtil.getAnonymousContext();
        }
        catch(Exception ex)
        {
      // The underlying cause is dropped; only this message reaches the caller.
      throw new FrameworkException("Unable to get valid context");
        }
    }
    return context;
  }

  /**
   * Gets the value of a property on an admin object.
   *
   * @param type is machine name of a Type
   * @param name is machine name of the Object
   * @param attrName the name of the property
   * @see matrix.db.Vault
   * @see matrix.db.Attribute
   * @see matrix.db.Type
   * @return property value, an empty string if any argument is empty, OR null if the
   *         value could not be read.
   */
  public static String getSchemaProperty(String type, String name, String attrName)
  {
    // Passing null delays creating a context until a database read is actually needed.
    return getSchemaProperty(null, type, name, attrName);
  }

  /**
   * Gets the value of a property on an admin object.
   *
   * @param type is machine name of a Type
   * @param name is machine name of the Object
   * @param attrName the name of the property
   * @see matrix.db.Vault
   * @see matrix.db.Attribute
   * @see matrix.db.Type
   * @return property value, an empty string if any argument is empty, OR null if the
   *         value could not be read.
   */
  public static String getSchemaProperty(Context context, String type, String name, String attrName)
  {
    // Stays "" when any argument is null or empty, because the whole block below is then skipped.
    String val = "";

    if ((type != null && type.length() > 0) &&
        (name != null && name.length() > 0) &&
        (attrName != null && attrName.length() > 0))
    {
      try
      {
        // add all to one string
        StringBuffer key = new StringBuffer(50);
        // The key joins the three arguments with "|": type "policy", name "P1" and property
        // "state_Review" give "policy|P1|state_Review".
        key.append(type);
        key.append("|");
        key.append(name);
        key.append("|");
        key.append(attrName);
        
        // The cache is read outside the lock; a hit returns without any database call.
        val = (String) _TNPPropertyHash.get(key.toString());
        if(val == null)
        {
          // The context is resolved only on a cache miss, so cached lookups with a null context
          // never need an anonymous context.
          if (context == null)
            context = insureContext(context);

          // MQL command to execute
          StringBuffer mqLBuffer = new StringBuffer(150);
          // Builds, for example, print policy "P1" select property[state_Review].value dump; with
          // only the name in quotes.
          mqLBuffer.append("print ");
          mqLBuffer.append(type);
          mqLBuffer.append(" \"");
          mqLBuffer.append(name);
          mqLBuffer.append("\" select property[");
          mqLBuffer.append(attrName);
          mqLBuffer.append("].value dump;");
          
          // The raw command output is taken as the property value.
          val = MqlUtil.mqlCommand(context, mqLBuffer.toString());
          
          // sync lock
          synchronized(_lock)
          {
            // cache property value
            if(val != null)
              _TNPPropertyHash.put(key.toString(), val);
          }
        }
      } catch (Exception ex)
      {
        // Any failure, including failing to get a context, gives null instead of throwing.
        val = null;
      }

      // The warning is only logged; null is still returned.
      if(val == null)
        DebugUtil.debug("WARNING: Constant '" + attrName + "' for type '" + type + "' is null.");
    }
      return val;
  }

  // reload the symbolic names cache using an anonymous context.

  public static void cacheSymbolicNames()
     throws FrameworkException
  {
    // Entry point for callers without a context; it uses an anonymous one.
    cacheSymbolicNames(ContextUtil.getAnonymousContext());
  }

  /**
   * Rebuilds the symbolic-name map from scratch: clears the related caches, reads the properties
   * of the mapping program, parses each one into the map, then warms the policy-state cache.
   * FrameworkUtil.clearLocalCache runs before the lock is taken. Everything after it runs while
   * holding _lock, so callers that reach checkSymbolicNamesCache during the rebuild wait until it
   * ends.
   */
  public static void cacheSymbolicNames(Context context)
     throws FrameworkException
  {
	  //clear cache of framework utils.
	  FrameworkUtil.clearLocalCache(context);
    // have a hashtable for the property equivalents e.g., VAULTNAME_eService_Development -> eService Development

    // sync lock
    synchronized(_lock)
    {
        // Cleared first so that any reader reaching checkSymbolicNamesCache during the rebuild
        // waits on the lock instead of using a half-filled map.
        _cachePropertyLoaded = false;

        // clear the user agent cache first too
        ContextUtil.clearAgentCache(context);

        // clear the hash table
        _PropertyHash.clear();

        // Get schema properties that map to actual vault names
        // and put them in a hash table
        String cmdOutput = MqlUtil.mqlCommand(context, "print program eServiceSchemaVariableMapping.tcl select property[] dump |");

        // The output is one "|"-separated list; StringTokenizer skips empty tokens between
        // adjacent separators.
        StringTokenizer st = new StringTokenizer(cmdOutput, "|");
        int pos = -1;

        while (st.hasMoreTokens())
        {
            String tmp = st.nextToken();
            // Each token is expected to read "<symbolic name> to <target>"; only the first " to "
            // counts, and tokens without it are ignored.
            pos = tmp.indexOf(" to ");
            if(pos > -1)
            {
                String key = tmp.substring(0, pos);
                // pos + 4 skips the four characters of " to ".
                String value = tmp.substring(pos + 4, tmp.length());

                // if the property value is points to an actual object (e.g., VAULTNAME_something)
                // more information is included than needed, so strip off the prefix attribute name
                // [ attribute XXX = something ]

                if (value != null)
                {
                    value.trim();
                    // Drops everything up to and including the first space: "attribute Part Name"
                    // becomes "Part Name". With no space, indexOf gives -1 and the whole string is
                    // kept.
                    value = value.substring(value.indexOf(' ') + 1, value.length());
                }

                // If a symbolic name appears twice, the later mapping overwrites the earlier one.
                _PropertyHash.put(key, value);
            }
        } // while
        // Marked loaded before the policy lookups below, because they call getSchemaProperty.
        // Otherwise checkSymbolicNamesCache would find the flag false and re-enter loading through
        // the reentrant lock.
        _cachePropertyLoaded = true;

        // cache commonly used policies
        cachePoliciesInDomainConstants(context);
    }
  }

  // Touch if cache is loaded and if not call loadSymbolicNamesCache().
  // This is not synchronized but will execute thread safely.

  public static void checkSymbolicNamesCache(Context context)
     throws FrameworkException
  {
    try
    {
        // Double-checked test: the unlocked check avoids taking the lock on every lookup once
        // loading is done, and the check inside the lock stops a second thread from reloading
        // after the first has finished.
        if (_cachePropertyLoaded == false)
        {
          synchronized(_lock)
          {
              if (_cachePropertyLoaded == false)
                loadSymbolicNamesCache(context);
          }
        }
    } catch (Exception ex)
    {
        // Any failure, including one from the JPO call during loading, is wrapped in
        // FrameworkException.
        throw new FrameworkException(ex);
    }
  }

  /**
   * Load symbolic names cache.
   *
   */
  public static void loadSymbolicNamesCache(Context context)
     throws FrameworkException
  {
      loadSymbolicNamesCache(context, false);
  }

  /**
   * Load symbolic names cache.
   *
   */
  public static void loadSymbolicNamesCache(Context context, boolean refresh)
     throws FrameworkException
  {
      try
      {
          // refresh only clears the flag, which makes the local rebuild below run after the
          // program call.
          if (refresh)
          {
            _cachePropertyLoaded = false;
          }

          context = insureContext(context);

          // Runs the cacheSymbolicNames method of the emxPropertyUtil program with no arguments
          // before the local check; an exception from it stops the load.
          JPO.invoke(context, "emxPropertyUtil", null, "cacheSymbolicNames", null);

          // The rebuild runs here only if the flag is still false after the program call.
          if (_cachePropertyLoaded == false)
          {
            cacheSymbolicNames(context);
          }
      }
      catch(Exception ex)
      {
          throw new FrameworkException(ex);
      }
  }

  /**
   * Returns the number of cached symbolic names.
   *
   */
  public static int getCacheSize()
  {
      // Read without the lock; the count is zero before the first load and may be partial during a
      // rebuild.
      return _PropertyHash.size();
  }


  /**
   * Sets a Property of Administrator object of an object
   *
   * @param context the Context object
   * @param admintype is m of Administrator type
   * @param admin name of Administrator
   * @param name is property name
   * @param value is property value string to set
   */
  public static void setAdminProperty(Context context, String admintype, String admin, String name, String value)
    throws FrameworkException
  {
    // Defaults: admin type "person" and the context user as admin. removeAdminProperty and
    // getAdminProperty use the same defaults.
    if (admintype == null)
      admintype = "person";

    if (admin == null)
      admin = context.getUser();
    
    // MQL command to execute
    StringBuffer mqLBuffer = new StringBuffer(150);
    // Builds, for example, modify person "u1" property "color" value "blue", with the admin, name
    // and value each in double quotes.
    mqLBuffer.append("modify ");
    mqLBuffer.append(admintype);
    mqLBuffer.append(" \"");
    mqLBuffer.append(admin);
    mqLBuffer.append("\" property \"");
    mqLBuffer.append(name);
    mqLBuffer.append("\" value \"");
    mqLBuffer.append(value);
    mqLBuffer.append("\"");
    
    // The database write runs before the cache update; if it throws, the cache is left unchanged.
    MqlUtil.mqlCommand(context, mqLBuffer.toString(), true);

    // sync lock
    synchronized(_lock)
    {
        // update the hashmap
        String key = getAdminPropertyCacheKey(context, admintype, admin);
        // If the admin was never loaded, this creates an inner map holding only this one property.
        // loadAdminProperties then finds the key and skips the full load, so getAdminProperty
        // fetches other names one at a time.
        if (_AdminPropertyCache.containsKey(key))
        {
           HashMap props = (HashMap) _AdminPropertyCache.get(key);
           props.put(name, value);
        }
        else
        {
           HashMap props = new HashMap();
           props.put(name, value);
           _AdminPropertyCache.put(key, props);
        }
    }
    // After the local update, the change is sent to remote application servers only when the
    // remote-cache setting reads "true", ignoring case.
    String isRemoteServer = PropertyUtil.getRemoteServerCache();
    if("true".equalsIgnoreCase(isRemoteServer)) {
    	CacheManager.updateRemoteAPPServerAdminCache(context,admintype,admin,
    			name, value);
    }
  }

  /**
   * Removes an Administrator property of an object
   *
   * @param context the Context object
   * @param admintype is m of Administrator type
   * @param admin name of Administrator
   * @param name is property name
   */
  public static void removeAdminProperty(Context context, String admintype, String admin, String name)
    throws FrameworkException
  {
    if (admintype == null)
      admintype = "person";

    if (admin == null)
      admin = context.getUser();
    
    // The key is built after the defaults above, so it matches the key setAdminProperty and
    // getAdminProperty use.
    String key = getAdminPropertyCacheKey(context, admintype, admin);
    
    // MQL command to execute
    // check first if property contains a value to remove
    StringBuffer mqLBuffer = new StringBuffer(150);
    mqLBuffer.append("print ");
    mqLBuffer.append(admintype);
    mqLBuffer.append(" \"");
    mqLBuffer.append(admin);
    mqLBuffer.append("\" select property[");
    mqLBuffer.append(name);
    mqLBuffer.append("] dump");
    
    // Reads the property first; removal runs only if this read returns a non-empty string.
    String tmpV = MqlUtil.mqlCommand(context, mqLBuffer.toString(), true);

    // A null or empty answer means there is nothing to remove, so neither the database nor the
    // cache changes.
    if(tmpV != null && !("".equals(tmpV)))
    {
      mqLBuffer = new StringBuffer(150);
      mqLBuffer.append("modify ");
      mqLBuffer.append(admintype);
      mqLBuffer.append(" \"");
      mqLBuffer.append(admin);
      mqLBuffer.append("\" remove property \"");
      mqLBuffer.append(name);
      mqLBuffer.append("\"");

      MqlUtil.mqlCommand(context, mqLBuffer.toString(), true);
      
        synchronized(_lock)
        {
        // update the hashmap
        if (_AdminPropertyCache.containsKey(key))
        {
           // Only an admin map that is already cached is changed; no map is created for a removal,
           // and the "to" cache and remote servers are not updated.
           HashMap props = (HashMap) _AdminPropertyCache.get(key);
           props.remove(name);
        }
      }
    }
  }

  /**
   * Gets an ADMINISTRATOR property of an object by name
   *
   * @param context the Context object
   * @param admintype is m of Administrator type
   * @param admin name of Administrator
   * @param name is property name
   * @param refresh if true, reads the value again instead of using the cached one
   * @return value of property
   */
  public static String getAdminProperty(Context context, String admintype, String admin, String name, boolean refresh)
    throws FrameworkException
  {
    // Stays "" only if no cache entry exists for the key after loading.
    String results = "";

    if (admintype == null)
      admintype = "person";

    if (admin == null)
      admin = context.getUser();

    // now load the properties
    // we expect every context user to have at least one
    // admin property setting
    loadAdminProperties(context, admintype, admin);

    // loadAdminProperties above has made sure an entry exists for this key unless its command
    // threw, so the branch below normally runs.
    String key = getAdminPropertyCacheKey(context, admintype, admin);

    if (_AdminPropertyCache.containsKey(key))
    {
        // A cached name is returned unless refresh is true. A miss or a refresh queries just this
        // one property and stores the answer, including an empty one, so it is reused afterwards.
        HashMap pairs = (HashMap) _AdminPropertyCache.get(key);
         // check the cached value first
        if ((pairs.containsKey(name)) && (refresh == false))
        {
           // found in cached and not refreshed
           results = (String) pairs.get(name);
        }
        else // search not found or found and reloading
        {
          // if not in the cached, then search the attribute
          StringBuffer mqLBuffer = new StringBuffer(150);
          // Builds, for example, print person "u1" select property[color].value dump.
          mqLBuffer.append("print ");
          mqLBuffer.append(admintype);
          mqLBuffer.append(" \"");
          mqLBuffer.append(admin);
          mqLBuffer.append("\" select property[");
          mqLBuffer.append(name);
          mqLBuffer.append("].value dump");
          
          // Stored exactly as returned below, so later calls without refresh reuse it without
          // another query.
          results = MqlUtil.mqlCommand(context, mqLBuffer.toString());
                    
          // sync lock
          synchronized(_lock)
          {
              // update the hashMap in the cache
              // or load the requested attribute if not in it
              pairs.put(name, results);
          }
        }
    }
    return results;
  }

  /**
   * Updates an ADMINISTRATOR property in the cache if the administrator's properties are cached
   *
   * @param context the Context object
   * @param admintype is m of Administrator type
   * @param admin name of Administrator
   * @param name is property name
   * @param value is property value
   */
  public static void updateAdminProperty(Context context, String admintype, String admin, String name, String value)
                  throws FrameworkException
  {
       // Nothing is written to the database and no defaults are applied; a null admintype gives a
       // key such as "null:u1". Only admins whose properties are already cached are changed.
       synchronized(_lock)
       {
	 // Uses the same key format as the other admin methods, so an update here is seen by
	 // getAdminProperty for the same admin.
	 String key = getAdminPropertyCacheKey(context, admintype, admin);
	
	 if (_AdminPropertyCache.containsKey(key))
	 {
		 HashMap pairs = (HashMap) _AdminPropertyCache.get(key);
		 pairs.put(name, value);
	 }
       }
  }

  // method overload to shorten parameter
  /**
   * Gets an ADMINISTRATOR property of an object by name
   *
   * @param context the Context object
   * @param admintype is m of Administrator type
   * @param admin name of Administrator
   * @param name is property name
   * @return value of property
   */
  public static String getAdminProperty(Context context, String admintype, String admin, String name)
    throws FrameworkException
  {
    // don't refresh by default
    return getAdminProperty(context, admintype, admin, name, false);
  }

  /**
   * Loads Administrator properties into the slot cache
   *
   * @param context the Context object
   * @param admintype is m of Administrator type
   * @param admin name of Administrator
   */
  public static void loadAdminProperties(Context context, String admintype, String admin)
   throws FrameworkException
  {
    // cache Administrator properties
    // name to value pairs cached a single HashMap object
    // accessed by the CONTEXT name the properties belong to
    // format of cached hashMap:
    // {<ContextName><HashMap>{<name><value> pair}, {<name><value> pair}...}}

    String key = getAdminPropertyCacheKey(context, admintype, admin);

    // Loads once per key; an existing entry, even a partial one made by setAdminProperty, is never
    // reloaded here.
    if (_AdminPropertyCache.containsKey(key) == false)
    {
        // first time, load it
        HashMap props = new HashMap();

        // get admin properties
        StringBuffer mqLBuffer = new StringBuffer(150);
        // The command asks for all property names, then all values, as one "|"-separated list.
        mqLBuffer.append("print ");
        mqLBuffer.append(admintype);
        mqLBuffer.append(" \"");
        mqLBuffer.append(admin);
        mqLBuffer.append("\" select property.name property.value dump |");
        
        // The query runs outside the lock, so two threads can both run it; the later put replaces
        // the earlier map.
        String tmp = MqlUtil.mqlCommand(context, mqLBuffer.toString());

        // sync lock
        synchronized(_lock)
        {
            // split results by the character "|" later in the methods.
            StringList resultsList = FrameworkUtil.split(tmp, "|");
            int nTotal = resultsList.size();
            // The list holds all names first, then all values in the same order, so name i pairs
            // with value nHalf + i. Example: "a|b|1|2" gives four items and nHalf 2, so a=1 and
            // b=2. With an odd count, the last item is not used.
            int nHalf = nTotal/2;
            String name, value;

            for (int nI = 0; nI < nHalf; nI++)
            {
              name = (String) resultsList.get(nI);
              value = (String) resultsList.get(nHalf + nI);
              props.put(name, value);
            } // for

            // load properties into the cache
            _AdminPropertyCache.put(key, props);
        }
    }
    return;
  }

  /**
   * Gets an ADMINISTRATOR property to of an object by name
   *
   * @param context the Context object
   * @param admintype is m of Administrator type
   * @param admin name of Administrator
   * @param name is property name
   * @return value of property
   */
  public static String getAdmintoProperty(Context context, String admintype, String admin, String name)
    throws FrameworkException
  {
    // Stays "" only if no "to" cache entry exists for the key after loading.
    String results = "";

    if (admintype == null)
      admintype = "person";

    if (admin == null)
      admin = context.getUser();

    // now load the properties
    // we expect every context user to have at least one
    // admin property setting
    loadAdmintoProperties(context, admintype, admin);

    String key = getAdminPropertyCacheKey(context, admintype, admin);

    // Unlike getAdminProperty there is no refresh: once a name is cached, its "to" value is never
    // read again here.
    if (_AdminPropertytoCache.containsKey(key))
    {
        HashMap pairs = (HashMap) _AdminPropertytoCache.get(key);
         // check the cached value first
        if (pairs.containsKey(name) == false)
        {
          // if not in the cached, then search the attribute
          StringBuffer mqLBuffer = new StringBuffer(150);
          // Builds, for example, print person "u1" select property[color].to dump; the result is
          // cached even if empty.
          mqLBuffer.append("print ");
          mqLBuffer.append(admintype);
          mqLBuffer.append(" \"");
          mqLBuffer.append(admin);
          mqLBuffer.append("\" select property[");
          mqLBuffer.append(name);
          mqLBuffer.append("].to dump");
          
          results = MqlUtil.mqlCommand(context, mqLBuffer.toString());
          
          // sync lock
          synchronized(_lock)
          {
              // update the hashMap in the cache
              // or load the requested attribute if not in it
              pairs.put(name, results);
          }
        }
        else  // found in cached
        {
          results = (String) pairs.get(name);
        }
    }
    return results;
  }

  /**
   * Loads Administrator properties
   *
   * @param context the Context object
   * @param admintype is m of Administrator type
   * @param admin name of Administrator
   */
  public static void loadAdmintoProperties(Context context, String admintype, String admin)
   throws FrameworkException
  {
    // cache Administrator properties
    // name to value pairs cached a single HashMap object
    // accessed by the CONTEXT name the properties belong to

    // format of hashMap:
    // {<ContextName><HashMap>{<name><value> pair}, {<name><value> pair}...}}

    String key = getAdminPropertyCacheKey(context, admintype, admin);

    if (_AdminPropertytoCache.containsKey(key) == false)
    {
        // first time, load it
        HashMap props = new HashMap();

        // get admin properties
        StringBuffer mqLBuffer = new StringBuffer(150);
        mqLBuffer.append("print ");
        mqLBuffer.append(admintype);
        mqLBuffer.append(" \"");
        mqLBuffer.append(admin);
        // Same layout as loadAdminProperties, but selects property.to, so the second half of the
        // list holds targets instead of values.
        mqLBuffer.append("\" select property.name property.to dump |");
        
        String tmp = MqlUtil.mqlCommand(context, mqLBuffer.toString());

        // sync lock
        synchronized(_lock)
        {
            // split results by the character "|" later in the methods.
            StringList resultsList = FrameworkUtil.split(tmp, "|");
            int nTotal = resultsList.size();
            // Same pairing rule: item nI goes with item nHalf + nI, so "a|b|x|y" gives a=x and
            // b=y.
            int nHalf = nTotal/2;
            String name, value;

            for (int nI = 0; nI < nHalf; nI++)
            {
              name = (String) resultsList.get(nI);
              value = (String) resultsList.get(nHalf + nI);
              props.put(name, value);
            } // for

            // load properties into the cache
            _AdminPropertytoCache.put(key, props);
        }
    }
    return;
  }  // end: loadAdmintoProperties

  // key of an administrator in the admin property caches
  public static String getAdminPropertyCacheKey(Context context, String admintype, String admin)
   throws FrameworkException
  {
    // context is not used; the key is just the type and the name: "person" and "u1" give
    // "person:u1". Both admin caches share this format.
    return admintype + ":" + admin;
  }
  /**
   * Sets an RPE variable; does nothing if the value is null or empty.
   *
   * @param name is name of RPE name
   * @param value of RPE
   * @param ifHeld if true; sets the variable globally
   */
  public static void setRPEValue(Context context, String name, String value, boolean ifHeld)
   throws FrameworkException
  {
      try
      {
          // Null or empty values are skipped without any error, so this method cannot set a
          // variable to empty.
          if (value != null && !value.equals(""))
          {
              // The name and value go in as $1 and $2 parameters; ifHeld chooses the global form.
              if (ifHeld)
                  MqlUtil.mqlCommand(context, "set env global $1 $2", new String[]{name, value});
              else
                  MqlUtil.mqlCommand(context, "set env $1 $2", new String[]{name, value});
          }
      } catch (Exception ex)
      {
        throw new FrameworkException(ex);
      }
   }

  /**
   * Gets an RPE variable.
   *
   * @param name is name of RPE
   * @param ifHeld if true; reads the global variable
   * @return the RPE value
   */
  public static String getRPEValue(Context context, String name, boolean ifHeld)
    throws FrameworkException
  {
      String results = null;

      try
      {
          // Unlike setRPEValue, the name is joined into the command text instead of being passed
          // as a parameter.
          if (ifHeld)
          {
              results = MqlUtil.mqlCommand(context, "get env global " + name);
          }
          else
          {
              results = MqlUtil.mqlCommand(context, "get env " + name);
          }
      } catch (Exception ex)
      {
        throw new FrameworkException(ex);
      }
    // Nothing is cached; every call queries again.
    return results;
  }

  /**
   * Sets a global RPE variable.
   *
   * @param name name of RPE
   * @param value of RPE
   */
  public static void setGlobalRPEValue(Context context, String name, String value)
      throws FrameworkException
  {
      try
      {
        // Same as setRPEValue with ifHeld true, so null or empty values are skipped; any exception
        // is wrapped again.
        setRPEValue(context, name, value, true);
      }
      catch (Exception ex)
      {
        throw new FrameworkException(ex);
      }
  }

  /**
   * Gets a global RPE variable.
   *
   * @param name name of RPE
   * @return the RPE value
   */
  public static String getGlobalRPEValue(Context context, String name)
      throws FrameworkException
  {
      try
      {
          // Reads the global form through getRPEValue; its FrameworkException is wrapped a second
          // time.
          return getRPEValue(context, name, true);
      }
      catch (Exception ex)
      {
        throw new FrameworkException(ex);
      }
  }

  /**
   * Warms _TNPPropertyHash. Each line turns a symbolic policy name into its actual name, then
   * reads one state property of that policy so later lookups come from the cache. The results are
   * discarded. A symbolic name with no mapping gives "", which makes the outer call skip its
   * lookup. Repeated pairs simply hit the cache.
   */
  private static void cachePoliciesInDomainConstants(Context context) throws FrameworkException {
    // Runs inside cacheSymbolicNames after the loaded flag is set, so the inner getSchemaProperty
    // calls read the new map directly.
    getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_CADModel"), "state_Review");
    getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_CADDrawing"), "state_Review");
    getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_DrawingPrint"), "state_Review");
    getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_Message"), "state_Active");
    getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_InboxTask"), "state_Complete");
    getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_LineItemTemplate"), "state_Active");
    getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_LineItemTemplate"), "state_Inactive");
    getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_Package"), "state_Complete");
    getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_ProjectSpace"), "state_Create");
    getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_ProjectSpace"), "state_Complete");
    getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_RequestToSupplier"), "state_ResponseComplete");
    getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_RequestToSupplier"), "state_Complete");
    getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_ECRStandard"), "state_Complete");
    getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_ECRRejected"), "state_Rejected");
    getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_RequestToSupplier"), "state_FinalPackageReview");
    getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_RequestToSupplier"), "state_InitialPackageReview");
    getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_RequestToSupplier"), "state_ResponseComplete");
    getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_RTSCancelled"), "state_Cancelled");
    getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_RequestToSupplier"), "state_PackageSent");
    getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_RequestToSupplier"), "state_Started");
    getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_Route"), "state_InProcess");
    getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_Route"), "state_Define");
    getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_RTSQuotation"), "state_Closed");
    getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_RTSQuotation"), "state_Open");
    getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_RTSQuotation"), "state_Returned");
    getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_RTSQuotation"), "state_Review");
    getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_RTSTemplate"), "state_Active");
    getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_RTSTemplate"), "state_Inactive");
    getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_Suspended"), "state_Suspended");
    getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_RequestToSupplier"), "state_Started");
    getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_Package"), "state_Started");
    getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_ECPart"), "state_Preliminary");
    getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_ECPart"), "state_Review");
    getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_ECPart"), "state_Release");
    getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_DevelopmentPart"), "state_Create");
    getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_Person"), "state_Active");
    getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_SourcingECR"), "state_Create");
    getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_SourcingECR"), "state_BuyerEvaluation");
    getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_SourcingECR"), "state_Submit");
    getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_ECOStandard"), "state_Release");
    getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_RouteTemplate"), "state_Active");
    getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_Route"), "state_Complete");

	// The remaining groups follow the same pattern for further policies, with one call per state.
	getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_TechnicalSpecification"), "state_Draft");
    getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_TechnicalSpecification"), "state_PeerReview");
    getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_TechnicalSpecification"), "state_FormalApproval");
	getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_TechnicalSpecification"), "state_Issued");
    getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_TechnicalSpecification"), "state_Approved");
    getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_TechnicalSpecification"), "state_Obsolete");

	getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_SCO"), "state_Draft");
    getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_SCO"), "state_PeerReview");
    getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_SCO"), "state_FormalApproval");
	getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_SCO"), "state_FinalCheck");
    getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_SCO"), "state_Approved");

	getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_BusinessGoal"), "state_Created");
	getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_BusinessGoal"), "state_Active");
	getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_BusinessGoal"), "state_Complete");

	getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_PartQualityPlan"), "state_Draft");
	getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_PartQualityPlan"), "state_Active");
	getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_PartQualityPlan"), "state_Complete");

	getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_PartQualityPlanTemplate"), "state_Inactive");
	getSchemaProperty(context, "policy", getSchemaProperty(context, "policy_PartQualityPlanTemplate"), "state_Active");
    return;
  }

  /**
   * Gets ENV property by name
   *
   * @param context the ENOVIA <code>Context</code> object
   * @param name name of property
   * @return value of property
   * @throws FrameworkException if the operation fails
   */
  public static String getEnvironmentProperty(Context context, String name)
     throws FrameworkException
  {
    String retVal = null;
    try
      {
        // cache environment properties
        if (_EnvironmentPropertyCache.containsKey(name))
        {
            return (String) _EnvironmentPropertyCache.get(name);
        }
        else
        {
          synchronized(_lock)
          {
              // Environment.getValue runs while holding _lock, so cache misses for any name are
              // handled one at a time.
              retVal = Environment.getValue(context,name);
              if (retVal != null)
              {
                  _EnvironmentPropertyCache.put(name, retVal);
              }
          }
        }
      } catch (Exception ex)
      {
        // Any failure, including one from Environment.getValue, reaches the caller as
        // FrameworkException, and nothing is cached.
        throw new FrameworkException(ex);
      }

    return retVal;
  }

}
