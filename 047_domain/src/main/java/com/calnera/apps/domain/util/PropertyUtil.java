/*
 * Resolves symbolic schema names, per-object property values, admin properties and environment
 * values through MQL commands, and keeps the results in static caches shared by every caller. The
 * symbolic-name map is filled lazily on the first schema lookup: checkSymbolicNamesCache calls
 * loadSymbolicNamesCache, which invokes the emxPropertyUtil JPO and, if the loaded flag is still
 * false afterwards, parses the mapping program's properties itself in cacheSymbolicNames. That
 * parse ends by warming the type|name|property cache for a fixed list of policy states. All caches
 * and the loaded flag share one lock object, and wherever insureContext is used a null or
 * uninitialized context is replaced by the anonymous context.
 */
package com.calnera.apps.domain.util;

import com.calnera.servlet.Framework;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.Context;
import matrix.db.Environment;
import matrix.db.JPO;

/**
 * This class delivers utility functions for Properties.
 */
public class PropertyUtil {

    /**
     * Base name handed to ResourceBundle.getBundle, so the bundle is looked up as "framework" plus
     * any locale suffix on the classpath.
     */
    private static final String FRAMEWORK_PROPERTIES_FILENAME = "framework";

    /**
     * Set on the first getLocalProperty call and never reset, so later changes to the bundle are
     * not seen.
     */
    private static ResourceBundle _rb = null;
    private static Hashtable _FrameworkProperties = null;
    /**
     * Maps a symbolic name to the schema name parsed in cacheSymbolicNames; it is cleared and
     * refilled only there, under _lock.
     */
    private static Hashtable _PropertyHash = new Hashtable();
    /**
     * Keyed by "type|name|propertyName" and holding the raw MQL result of that property lookup;
     * this class never removes entries.
     */
    private static Hashtable _TNPPropertyHash = new Hashtable();
    /**
     * Keyed by getAdminPropertyCacheKey ("type:name"); each value is a HashMap from property key
     * to property value.
     */
    private static HashMap _AdminPropertyCache = new HashMap();

    /**
     * Environment name to value; only non-null values are stored, so a missing value is queried
     * again on every call.
     */
    private static HashMap _EnvironmentPropertyCache = new HashMap();

    /**
     * Single monitor for every cache and cache load. cacheSymbolicNames holds it while its policy
     * warming calls getSchemaProperty, which takes it again; this works because Java monitors are
     * reentrant.
     */
    private static Object _lock = new Object();
    /**
     * False from the start of a rebuild until _PropertyHash is refilled; lookups use it to decide
     * whether a load is needed.
     */
    private static boolean _cachePropertyLoaded = false;

    /**
     * PropertyUtil private constructor.
     */
    private PropertyUtil() {
    
    }

    /**
     * Method to get a value from the property file associated with the given
     * key.
     * @param key - key used to retrieve value from file
     * @return String
     */
    public static String getProperty(String key) {

        // Delegates entirely to Framework.getPropertyValue; nothing is cached here.
        return Framework.getPropertyValue(key);
    }

    /**
     * Returns a property using ResourceBundle
     * @param key
     * @return String
     */
    public static String getLocalProperty(String key) {

    	String value = null;

    	if(_rb == null) {
    		_rb = ResourceBundle.getBundle(FRAMEWORK_PROPERTIES_FILENAME);
    	}
    	
    	if(_rb != null) {
    		// ResourceBundle.getString throws MissingResourceException for an unknown key, so
    		// callers get an exception rather than null.
    		value = _rb.getString(key);
    	}
    	
    	return value;
    }

    /**
     * Method to get a property.from the schema properties
     * @param symbolicName String containing symbolic name
     * @return String containing the property
     */
    public static String getSchemaProperty(String symbolicName) {
    	// A null context makes insureContext fall back to the anonymous context if the cache still
    	// has to be loaded.
    	return getSchemaProperty(null, symbolicName);
    }

    /**
     * Method to get a property.from the schema properties
     * @param symbolicName String containing symbolic name
     * @return String containing the property
     */
    public static String getSchemaProperty(Context context, String symbolicName) {

        String schemaProperty = null;

        try {
            // Triggers the one-time load on the first lookup. A load failure is swallowed by the
            // empty catch, so the caller gets null, the same as for an unknown symbolic name.
            checkSymbolicNamesCache(context);
            schemaProperty = (String) _PropertyHash.get(symbolicName);
        } catch (Exception e) {
        }

        return schemaProperty;

    }
    
    /**
     * Method to get a Context object whether it is null or valid
     * @param context - Context
     * @return context - Context
     */
    private static Context insureContext (Context context) throws FrameworkException {
        // Both a null context and one whose isInitialized is false are replaced. Any failure while
        // getting the anonymous context is rethrown with a fixed message, and the original cause
        // is not attached.
        if (context == null || !context.isInitialized()) {
            try {
                context = ContextUtil.getAnonymousContext();
            } catch (Exception e) {
                throw new FrameworkException("Unable to get valid context");
            }
        }
        return context;
    }
    
    /**
     * Method to get a property value of specified object.
     * @param type String containing type name.
     * @param name String containing object name.
     * @param attributeName String containing the attribute name which holds
     *            the setting property.
     */
    public static String getSchemaProperty(String type, String name, String attributeName) {
    	// A null context is replaced by the anonymous context only if the value is not already
    	// cached.
    	return getSchemaProperty(null, type, name, attributeName);
    }

    /**
     * Method to get a property value of specified object.
     * @param context - Context
     * @param type String containing type name.
     * @param name String containing object name.
     * @param attributeName String containing the attribute name which holds
     *            the setting property.
     */
    public static String getSchemaProperty(Context context, String type, String name, String attributeName) {

        String property = "";

        try {
            StringBuffer key = new StringBuffer();
            // The three parts are joined with "|", e.g. ("policy", "P", "state_Active") gives
            // "policy|P|state_Active"; StringBuffer.append turns a null part into the text "null".
            key.append(type).append("|").append(name).append("|").append(
                    attributeName);

            // The cache is read without the lock; only a miss takes the lock and runs the database
            // query.
            property = (String) _TNPPropertyHash.get(key.toString());    
            if (property == null) {
                synchronized(_lock) {                
                    // Builds e.g. print policy "P" select property[state_Active].value dump; only
                    // the object name is quoted, so it may contain spaces, while the type and
                    // property name are inserted as they are.
                    StringBuffer sbMQL = new StringBuffer();
                    sbMQL.append("print ");
                    sbMQL.append(type);
                    sbMQL.append(" \"");
                    sbMQL.append(name);
                    sbMQL.append("\"");
                    sbMQL.append(" select property[");
                    sbMQL.append(attributeName);
                    sbMQL.append("].value dump;");

                    // The query runs under the resolved context, and only a non-null result is
                    // cached, so a null result is queried again on the next call.
                    property = MqlUtil.mqlCommand(insureContext(context), sbMQL.toString());
                    if (property != null) {
                        _TNPPropertyHash.put(key.toString(), property);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including failure to get a context, turns into a null result, which
            // the warning below reports.
            property = null;
        }

        // Null is still returned to the caller after the warning is logged through DebugUtil.
        if (property == null) {
            StringBuffer sb = new StringBuffer();
            sb.append("WARNING: Constant '").append(attributeName).append("' for type '").append(type).append("' is null.");

            DebugUtil.debug(sb.toString());
        }

        return property;

    }

    /**
     * Method to import information into a cache for later retrieval
     */
    public static void cacheSymbolicNames() throws FrameworkException {
    	// Always uses the anonymous context, whatever the caller's session.
    	cacheSymbolicNames(ContextUtil.getAnonymousContext());
    }

    /**
     * Method to import information into a cache for later retrieval
     * @context Context Represents the matrix.db context to transact with.
     */
    public static void cacheSymbolicNames(Context context) throws FrameworkException {

    	// Holding the lock for the whole rebuild stops checkSymbolicNamesCache from starting a
    	// second load while this one runs.
    	synchronized(_lock) {
    		// Cleared first, so if any step below throws, the flag stays false and the next lookup
    		// retries the load.
    		_cachePropertyLoaded = false;
    		
	        //
	        // Fall back to the anonymous context when no valid context is given.
	        //
	        Context cachingContext = insureContext(context);
	        
	        ContextUtil.clearAgentCache(cachingContext);
	        // Old entries are dropped before the query, so until the loop finishes the map is
	        // empty or only partly filled.
	        _PropertyHash.clear();
	
	        // The "|" after dump is the separator that the StringTokenizer below splits on.
	        String mqlCommand = "print program eServiceSchemaVariableMapping.tcl select property[] dump |";
	        String mqlOutput = MqlUtil.mqlCommand(cachingContext, mqlCommand);
	
	        // StringTokenizer skips empty tokens, so consecutive separators add no entries; a null
	        // output throws here and leaves the flag false.
	        StringTokenizer st = new StringTokenizer(mqlOutput, "|");
	        while (st.hasMoreTokens()) {
	            String symbolicName = st.nextToken();
	            // Each entry is split at the first " to "; entries without it are ignored.
	            int pos = symbolicName.indexOf(" to ");
	            if (pos > -1) {
	                String key = symbolicName.substring(0, pos);
	
	                // The offset of 4 skips the four characters of " to ".
	                String value = symbolicName.substring(pos + 4, symbolicName
	                        .length());
	                if (value != null) {
	                    value = value.trim();
	                    // Keeps the text after the first space. For example, "type_Part to type
	                    // Part" gives key "type_Part", then value "type Part", then "Part". If
	                    // there is no space, indexOf returns -1, the start becomes 0, and the
	                    // whole trimmed value is kept.
	                    value = value.substring(value.indexOf(' ') + 1, value.length());
	                }
	
	                // A duplicate key overwrites the earlier entry, so the last mapping in the
	                // output wins.
	                _PropertyHash.put(key, value);
	            }
	        }
	
			// Set before the policy warming, so the getSchemaProperty calls it makes find the map
			// loaded and do not start another load.
			_cachePropertyLoaded = true;
	
	        // Each lookup inside catches its own exceptions, so an unknown policy only logs a
	        // warning and never clears the loaded flag.
	        cachePoliciesInDomainConstants(cachingContext);
    	}
    }

    
    /**
     * Method to load the symbolic names cache if it has not been loaded yet
     */
    public static void checkSymbolicNamesCache(Context context) throws FrameworkException {
    	try {
    		// The unlocked check keeps the already-loaded path free of the lock. The second check
    		// inside the lock stops threads that were waiting from loading again once the first
    		// thread has finished.
    		if(_cachePropertyLoaded == false) {
    	    	synchronized(_lock) {
    	    		if(_cachePropertyLoaded == false) {
    	    			loadSymbolicNamesCache(context);
    	    		}
    	    	}
    		}
    	} catch(Exception e) {
    		// Every failure, including a FrameworkException, is wrapped in a new
    		// FrameworkException.
    		throw new FrameworkException(e);
    	}
    }

    /**
     * Method to call JPO to cache symbolic names.
     * Invokes the emxPropertyUtil JPO; if the cache is still not loaded
     * afterwards, cacheSymbolicNames is called directly.
     * 
     * @param context user context
     * @throws FrameworkException
     */
    public static void loadSymbolicNamesCache(Context context) throws FrameworkException {
    	// Does not reset the flag, so the direct fallback runs only if the JPO call leaves the
    	// cache unloaded.
    	loadSymbolicNamesCache(context, false);
    }
    
    
    /**
     * With cacheReset true the flag is cleared first, so the fallback below rebuilds the cache
     * even if it was loaded before; the JPO is invoked in both cases.
     */
    public static void loadSymbolicNamesCache(Context context, boolean cacheReset) throws FrameworkException {
    	try {
	        if(cacheReset == true) {
	        	_cachePropertyLoaded = false;
	        }
	        
	        // Calls cacheSymbolicNames on the emxPropertyUtil JPO with no arguments. Afterwards
	        // only this class's flag tells whether the cache got filled.
	        JPO.invoke(insureContext(context), "emxPropertyUtil", null, "cacheSymbolicNames", null); 
	        
	        // If the flag is still false after the JPO call, the cache is built here directly with
	        // the caller's context.
	        if(_cachePropertyLoaded == false) {
	        	cacheSymbolicNames(context);
	        }
    	} catch (Exception e) {
    		throw new FrameworkException(e);
    	}
    }
    
    /**
     * Method to return the size of the symbolic name cache
     * @return int - size of the symbolic name cache hash map
     */
    public static int getCacheSize() {
    	// Read without the lock; the size is 0 before the first load and while a rebuild is
    	// between clear and refill.
    	return _PropertyHash.size();
    }

    /**
     * Method to set Admin properties on the given type/name/key/value.
     * @param context Context Represents the matrix.db context to transact with.
     * @param type String containing type name
     * @param name String containing object name
     * @param key String containing property key
     * @param value String containing default value
     * @exception FrameworkException
     */
   public static void setAdminProperty(
           Context context,
           String type,
           String name,
           String key,
           String value) throws FrameworkException {

        // The database update and the cache update happen under one lock, so readers never see a
        // cache change without the matching write.
        synchronized (_lock) {
            // A null type defaults to "person" and a null name to the context user, so the call
            // sets a property on the current user.
            if (type == null)
                type = "person";

            if (name == null)
                name = context.getUser();

            // For example, ("person", "Admin") gives "person:Admin".
            String propKey = PropertyUtil.getAdminPropertyCacheKey(context, type,
                    name);

            String mqlStmt = "modify " + type + " \"" + name + "\" "
                    + "property \"" + key + "\" value \"" + value + "\"";

            // The database is changed before the cache, so if the command throws, the cache is
            // left as it was.
            MqlUtil.mqlCommand(context, mqlStmt, true);

            // add changed values to cached properties map
            if (_AdminPropertyCache.containsKey(propKey)) {
                // An existing map is updated in place. Otherwise a new map holding only this key
                // is stored; loadAdminProperties then treats the entry as loaded, and other keys
                // of that object are fetched one at a time by getAdminProperty.
                HashMap propertyMap = (HashMap) _AdminPropertyCache.get(propKey);
                propertyMap.put(key, value);
            } else {
                HashMap propertyMap = new HashMap();
                propertyMap.put(key, value);
                _AdminPropertyCache.put(propKey, propertyMap);
            }
        }
    }

    /**
     * Method to delete Admin properties on the given type/name/key/value.
     * @param context Context Represents the matrix.db context to transact with.
     * @param type String containing type name
     * @param name String containing object name
     * @param key String containing property key
     * @exception FrameworkException
     */
    public static void removeAdminProperty(
            Context context,
            String type,
            String name,
            String key) throws FrameworkException {

        // Uses the same defaults and locking as setAdminProperty.
        synchronized (_lock) {
            if (type == null)
                type = "person";

            if (name == null)
                name = context.getUser();

            String propKey = PropertyUtil.getAdminPropertyCacheKey(context, type,
                    name);

            String mqlStmt = "modify " + type + " \"" + name + "\" "
                    + "remove property \"" + key + "\"";

            // The database removal runs first; if it throws, the cached value stays.
            MqlUtil.mqlCommand(context, mqlStmt, true);

            if (_AdminPropertyCache.containsKey(propKey)) {
                HashMap propertyMap = (HashMap) _AdminPropertyCache.get(propKey);
                // Once the key is removed, the next getAdminProperty for it queries the database
                // again rather than returning a cached value.
                propertyMap.remove(key);
            }
        }
    }

    /**
     * Method to get Admin properties on the given type/name/key.
     * @param context Context Represents the matrix.db context to transact with.
     * @param type String containing type name
     * @param name String containing object name
     * @param key String containing property key
     * @exception FrameworkException
     */
    public static String getAdminProperty(Context context,
            String type,
            String name,
            String key)
            throws FrameworkException {

        // Returned only if no map exists for the object after loading; every other path overwrites
        // it.
        String value = "";

        if (type == null)
            type = "person";

        if (name == null)
            name = context.getUser();

        // load the admin properties into the cache if not there yet
        loadAdminProperties(context, type, name);

        // loadAdminProperties has just stored a map under this key unless one already existed, so
        // the containsKey check below normally succeeds.
        String propKey = PropertyUtil.getAdminPropertyCacheKey(context, type,
                name);
        synchronized(_lock) {
        if (_AdminPropertyCache.containsKey(propKey)) {
            HashMap propertyMap = (HashMap) _AdminPropertyCache.get(propKey);
            // On a miss only this one property is queried. The result is cached whatever it is, so
            // the same key is not queried again until removeAdminProperty drops it.
            if (!propertyMap.containsKey(key)) {            	
                // Reentrant: the thread already holds _lock from the enclosing block.
                synchronized(_lock) {
	                // the requested property value is not cached, so query for it
	                String mqlStmt = "print " + type + " \"" + name + "\" "
	                        + "select property[" + key + "].value dump";
	
	                value = MqlUtil.mqlCommand(context, mqlStmt);
	
	                propertyMap.put(key, value);            	
                }
            } else {
                // Returns a value cached by a full load, by setAdminProperty, or by an earlier
                // single-key query.
                value = (String) propertyMap.get(key);
            }
        }
        }
        return value;
    }

    /**
     * Load all Admin properties on the given type/name/key.
     * @param context Context Represents the matrix.db context 
     * to transact with.
     * @param type String containing type name
     * @param name String containing object name
     * @exception FrameworkException
     */
    public static void loadAdminProperties(
            Context context,
            String type,
            String name) throws FrameworkException {

        String propKey = PropertyUtil.getAdminPropertyCacheKey(context, type,
                name);

        // Nothing is loaded if any map already exists for the object, even one created by
        // setAdminProperty with a single key.
        if (!_AdminPropertyCache.containsKey(propKey)) {            
            synchronized(_lock) {
	            HashMap propertyMap = new HashMap();
	
	            // Selects all property names and then all property values, so the output lists
	            // every name before any value.
	            String mqlStmt = "print " + type + " \"" + name + "\" select"
	                    + " property.name property.value dump |";
	
	            String result = MqlUtil.mqlCommand(context, mqlStmt);
	            // Splits the dump output on the same "|" separator.
	            Vector resultVector = FrameworkUtil.split(result, "|");
	
	            // the first half holds the names, the second half the values
	            int length = resultVector.size() / 2;
	
	            // For example, the parts [a, b, 1, 2] give length 2, so a maps to 1 and b maps to
	            // 2. With an odd count the last part is ignored; with no properties an empty map
	            // is cached and each key is then queried on its own.
	            for (int i = 0; i < length; i++) {
	                propertyMap.put(resultVector.get(i), resultVector.get(length
	                        + i));
	            }
	            // Replaces any map already stored under this key.
	            _AdminPropertyCache.put(propKey, propertyMap);
            }
        }
    }

    /**
     * Method get key for storing/retrieving from Admin Property cache
     * @param context Context Represents the matrix.db context to transact with.
     * @param type String containing type name
     * @param name String containing object name
     * @exception FrameworkException
     */
    public static String getAdminPropertyCacheKey(Context context,
            String type,
            String name)
            throws FrameworkException {

        // The context is not used. Callers replace a null type or name before calling, otherwise
        // the key would contain the text "null".
        return new StringBuffer().append(type).append(":").append(name)
                .toString();
    }

    /**
     * Method to set environment value
     * @param context Context Represents the matrix.db context to transact with.
     * @param name String containing environment name
     * @param value String whose value is being set
     * @param preferenceTable boolean
     * @exception FrameworkException
     */
    public static void setRPEValue(Context context,
            String name,
            String value,
            boolean preferenceTable) throws FrameworkException {
        try {

            // A null or empty value sends no command, so this method cannot set a variable to an
            // empty string.
            if (value != null && !value.equals("")) {
                // preferenceTable selects "set env global" instead of "set env"; name and value
                // are inserted without quotes.
                if (preferenceTable)
                    MqlUtil.mqlCommand(context, "set env global " + name + " "
                            + value);
                else
                    MqlUtil
                            .mqlCommand(context, "set env " + name + " " + value);
            }

        } catch (Exception e) {
            // Any failure, including an existing FrameworkException, is wrapped in a new one.
            throw new FrameworkException(e);
        }
    }

    /**
     * Method get environment value
     * @param context Context Represents the matrix.db context to transact with.
     * @param name String containing environment name
     * @return String
     * @exception FrameworkException
     */
    public static String getRPEValue(Context context, String name,
            boolean preferenceTable) throws FrameworkException {
        try {
            // preferenceTable selects "get env global" instead of "get env", as in setRPEValue.
            if (preferenceTable)
                return MqlUtil.mqlCommand(context, "get env global " + name);
            else
                return MqlUtil.mqlCommand(context, "get env " + name);
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Method to set environment global value
     * @param context Context Represents the matrix.db context to transact with.
     * @param name String containing environment global name
     * @param value String whose value is being set
     * @exception FrameworkException
     */
    public static void setGlobalRPEValue(Context context, String name,
            String value) throws FrameworkException {
        try {
            // setRPEValue already wraps its own failures, so an error reaches the caller as a
            // FrameworkException wrapped twice.
            PropertyUtil.setRPEValue(context, name, value, true);
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Method get environment global value
     * @param context Context Represents the matrix.db context to transact with.
     * @param name String containing environment global name
     * @return String
     * @exception FrameworkException
     */
    public static String getGlobalRPEValue(Context context, String name)
            throws FrameworkException {
        try {
            // The global variant is read, matching what setGlobalRPEValue writes.
            return (PropertyUtil.getRPEValue(context, name, true));
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /*
     * Method to cache schema policies.
     * Do not remove the calls to getSchemaProperty as implemented below. They
     * are used to cache policy states in the TNP HashTable.
     * 
     * @param context matrix.db.Context object
     */
    private static void cachePoliciesInDomainConstants(Context context)
            throws FrameworkException {
        //
        // Administration - Policies
        //
        
        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_CADModel"),
                "state_Review");

        // The inner call resolves the symbolic policy name from _PropertyHash. The outer call
        // queries that policy's state property and caches it under "policy|<name>|state_…". If the
        // symbolic name is not mapped, the name becomes "null" in the key and the query, and a
        // warning is logged.
        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_CADDrawing"),
                "state_Review");

        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_DrawingPrint"),
                "state_Review");

        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_Message"),
                "state_Active");

        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_InboxTask"),
                "state_Complete");

        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_LineItemTemplate"),
                "state_Active");

        // The same policy is resolved again with a second state; the inner lookup is only a hash
        // read, and each state gets its own cache key.
        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_LineItemTemplate"),
                "state_Inactive");

        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_Package"),
                "state_Complete");

        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_ProjectSpace"),
                "state_Create");

        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_ProjectSpace"),
                "state_Complete");

        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_RequestToSupplier"),
                "state_ResponseComplete");

        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_RequestToSupplier"),
                "state_Complete");

        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_ECRStandard"),
                "state_Complete");

        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_ECRRejected"),
                "state_Rejected");

        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_RequestToSupplier"),
                "state_FinalPackageReview");

        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_RequestToSupplier"),
                "state_InitialPackageReview");

        // The same policy and state were looked up earlier, so this call is a cache hit if that
        // lookup returned a value.
        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_RequestToSupplier"),
                "state_ResponseComplete");

        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_RTSCancelled"),
                "state_Cancelled");

        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_RequestToSupplier"),
                "state_PackageSent");

        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_RequestToSupplier"),
                "state_Started");

        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_Route"),
                "state_InProcess");

        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_Route"),
                "state_Define");

        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_RTSQuotation"),
                "state_Closed");

        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_RTSQuotation"),
                "state_Open");

        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_RTSQuotation"),
                "state_Returned");

        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_RTSQuotation"),
                "state_Review");

        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_RTSTemplate"),
                "state_Active");

        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_RTSTemplate"),
                "state_Inactive");

        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_Suspended"),
                "state_Suspended");

        // The same pair was requested earlier, so this call runs no query if that result was
        // cached.
        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_RequestToSupplier"),
                "state_Started");

        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_Package"),
                "state_Started");

        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_ECPart"),
                "state_Preliminary");

        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_ECPart"),
                "state_Review");

        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_ECPart"),
                "state_Release");

        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_DevelopmentPart"),
                "state_Create");

        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_Person"),
                "state_Active");

        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_SourcingECR"),
                "state_Create");

        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_SourcingECR"),
                "state_BuyerEvaluation");

        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_SourcingECR"),
                "state_Submit");

        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_ECOStandard"),
                "state_Release");

        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_RouteTemplate"),
                "state_Active");

        // The state lookups are independent, so they can come in any order; a failure on one
        // leaves the others cached.
        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_Route"),
                "state_Complete");

        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_TechnicalSpecification"),
                "state_Draft");

        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_TechnicalSpecification"),
                "state_PeerReview");

        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_TechnicalSpecification"),
                "state_FormalApproval");

        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_TechnicalSpecification"),
                "state_Issued");

        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_TechnicalSpecification"),
                "state_Approved");

        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_TechnicalSpecification"),
                "state_Obsolete");

        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_SCO"),
                "state_Draft");

        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_SCO"),
                "state_PeerReview");

        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_SCO"),
                "state_FormalApproval");

        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_SCO"),
                "state_FinalCheck");

        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_SCO"),
                "state_Approved");

        // BusinessGoal policy
        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_BusinessGoal"),
                "state_Created");

        // Each state of the BusinessGoal policy gets its own _TNPPropertyHash entry.
        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_BusinessGoal"),
                "state_Active");

        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_BusinessGoal"),
                "state_Complete");

        // PartQualityPlan policy
        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_PartQualityPlan"),
                "state_Draft");

        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_PartQualityPlan"),
                "state_Active");

        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_PartQualityPlan"),
                "state_Complete");

        // PartQualityPlanTemplate policy
        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_PartQualityPlanTemplate"),
                "state_Inactive");

        // This is the last warmed entry; any state not listed here is loaded later on its first
        // getSchemaProperty call.
        getSchemaProperty(
                context,
                "policy",
                getSchemaProperty(context, "policy_PartQualityPlanTemplate"),
                "state_Active");

    } // cachePoliciesInDomainConstants

    /**
     * Method to get environment property value
     * @param context Context Represents the matrix.db context to transact with.
     * @param property String containing property name
     * @return String
     * @exception FrameworkException
     */
    public static String getEnvironmentProperty(Context context, String property)
            throws FrameworkException {

        String value = null;
        try {
        	
        	// A hit is returned without taking the lock.
        	if(_EnvironmentPropertyCache.containsKey(property)) {
        		return (String)_EnvironmentPropertyCache.get(property);
        	}
        	
            synchronized(_lock) {
	            // Uses the caller's context as given; insureContext is not applied here, so a null
	            // context goes straight to Environment.getValue.
	            value = Environment.getValue(context, property);
	
	            // Null is not cached, so an unset variable is looked up again on each call.
	            if (value != null) {
	                _EnvironmentPropertyCache.put(property, value);
	            }
            }

        } catch (Exception e) {
            // Failures from Environment.getValue are wrapped in a FrameworkException.
            throw new FrameworkException(e);
        }

        return value;
    }
    
}
