package com.calnera.apps.domain.util;

import com.calnera.apps.domain.DomainObject;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

import matrix.db.Context;
import matrix.util.StringList;

public class FrameworkProperties {

	private static ArrayList  _properties       = null;
	private static Map<String,String> _suiteKeyMap = new ConcurrentHashMap<String, String>();
	private static Map  _helpBundleMap     = new HashMap();	
	
	public static final String SELECT_COMPANY_NAME = "to[" + DomainObject.RELATIONSHIP_DESIGN_RESPONSIBILITY
			+ "].from.name";
	public static final String SELECT_COMPANY_NAME_EMPLOYEE = "to[" + DomainObject.RELATIONSHIP_EMPLOYEE + "].from.name";
	/**
	 * Ends with a dot so callers append the company select, for example "name" or "id".
	 */
	public static final String SELECT_COMPANY_FROM_EMPLOYEE = "to[" + DomainObject.RELATIONSHIP_EMPLOYEE + "].from.";

	public static final String COMPANY_SPECIFIC_PROPERTY_IDENTIFIER = "COMPANY_SPECIFIC_PROPERTY_IDENTIFIER";
	
	/**
	 * Builds the bundle list from emxSystem: an optional custom bundle, then emxSystem, emxLogin
	 * and emxCommonHelp, then each displayed suite's application and help bundles in the order
	 * listed. Any failure before the list is created leaves _properties null.
	 */
	private static void loadProperties() {
		try {
			ArrayList bundles = new ArrayList(1);
			String displayedSuites      = "";
			String customPropertyFile   = null;
			String appPropertyFile      = "";
			String directory            = "";
			String helpFile             = "";
			String baseFileName         = "";
			// always load the emxSystem.properties first to get the displayed suites;
			bundles.add(makeHash(ResourceBundle.getBundle("emxSystem")));
			//To get DisplayedSuites properties include framework suite support
			displayedSuites = (String)((HashMap)bundles.get(0)).get("eServiceSuites.DisplayedSuites");
			displayedSuites = displayedSuites + ",eServiceSuiteFramework";
			if (displayedSuites != null) {
				StringTokenizer list = new StringTokenizer(displayedSuites, ",");
				//
				// load the custom properties before any other suite properties;
				//
				// get the custom property file name from the emxSystem properties
				try {
					customPropertyFile = (String)((HashMap)bundles.get(0)).get("emxFramework.CustomProperties.Filename");
				} catch (MissingResourceException e) {
					//if Warning message comes then only need to check the customPropertyfile properties set or not.
					DebugUtil.debug("Warning: Custom property file not defined.");
				}
				
				if (customPropertyFile != null) {
					// This is only the initial capacity; the list still grows as further bundles
					// are added.
					_properties = new ArrayList(list.countTokens() + 3);
				} else {
					_properties = new ArrayList(list.countTokens() + 2);
				}
				if (customPropertyFile != null && customPropertyFile.endsWith(".properties")) {
					// ResourceBundle.getBundle takes a base name, so everything from the first
					// ".properties" on is cut: "emxCustom.properties" becomes "emxCustom". Names
					// without that suffix are not loaded.
					customPropertyFile = customPropertyFile.substring(0, customPropertyFile.indexOf(".properties"));
	
					if (customPropertyFile != null && customPropertyFile.trim().length() > 0) {
						try {
							_properties.add(makeHash(ResourceBundle.getBundle(customPropertyFile)));
						} catch (MissingResourceException e) {
							DebugUtil.debug("Warning: Can't load custom property file " + customPropertyFile);
						}
					}
				}
		
				_properties.add(bundles.get(0));
				// load the common framework property file(s).			
				_properties.add(makeHash(ResourceBundle.getBundle("emxLogin")));
				
				// Add the common help properties file that is used by all the Common component
				_properties.add(makeHash(ResourceBundle.getBundle("emxCommonHelp")));
		
					String suite     = "";
		
					while (list.hasMoreTokens()) {
						baseFileName = "";
						suite        = "";
						try {
							suite = list.nextToken().trim();
		
							// get the filename for the suite.
							appPropertyFile = (String)((HashMap)bundles.get(0)).get(suite + ".ApplicationPropertyFile");
		
						   helpFile         = (String)((HashMap)bundles.get(0)).get(suite + ".HelpFile");
							directory        = (String)((HashMap)bundles.get(0)).get(suite + ".Directory");
							if (directory != null) {  
								// The suite key is the token with the "eServiceSuite" prefix
								// removed, so "eServiceSuiteFramework" maps to "Framework". A
								// token shorter than that prefix throws here, and the catch below
								// skips the rest of that suite.
								_suiteKeyMap.put(directory, suite.substring("eServiceSuite".length()));
							}
							if (appPropertyFile != null && appPropertyFile.endsWith(".properties")) {
								baseFileName = appPropertyFile.substring(0, appPropertyFile.indexOf(".properties"));
		
								if (baseFileName != null && baseFileName.trim().length() > 0) {
									_properties.add(makeHash(ResourceBundle.getBundle(baseFileName)));
								}
							}
		
							if (helpFile != null && helpFile.endsWith(".properties")) {
								baseFileName = helpFile.substring(0, helpFile.indexOf(".properties"));
		
								if (baseFileName != null && baseFileName.trim().length() > 0) {
									HashMap tempHash =  makeHash(ResourceBundle.getBundle(baseFileName));
									// The key is the full help file name including ".properties".
									// The same map instance is also placed in _properties.
									_helpBundleMap.put(helpFile, tempHash);
									_properties.add(tempHash);
								}
							}
						} catch (Exception e) {
							// A failure for one suite is only logged. Bundles already added for
							// that suite stay, and later suites still load.
							DebugUtil.debug("Warning: Can't load property file " + appPropertyFile);
						}
					}
				}	
		} catch (Exception e) {
			// Reached when emxSystem or another fixed bundle cannot be loaded. The error is
			// printed and logged, not thrown, so _properties keeps whatever state it reached.
			e.printStackTrace();
			DebugUtil.debug("Warning: Can't load property file emxSystem " + e);
		}
	}//end of loadProperties()

	/**
	 * Flattens a bundle into a HashMap of String values. getKeys also yields keys inherited from
	 * parent bundles, so those are copied too.
	 */
	private static HashMap makeHash(ResourceBundle bundle) {
		HashMap result = new HashMap();
		String key   = null;

		for (Enumeration keys = bundle.getKeys(); keys.hasMoreElements();) {
			key = (String)keys.nextElement();
			result.put(key, bundle.getString(key));
		}

		return result;
	}

	/**
	 * Gets a property from one of the property bundles (or files)
	 * configured for the system.
	 * @param propertyName - the resource name (key) of the property to look up
	 * @return propertyValue - the value of the found property
	 * @exception FrameworkException if key not found
	 * @throws FrameworkException if the operation fails
	 * @deprecated This is deprecated. Please use the 
	 * getProperty method in the EnoviaResourceBundle class for runtime purpose in order to preserve context related information
	 */
	@Deprecated
	public static String getProperty(String propertyName) throws FrameworkException {
		// Passes a null context, so no context-related information reaches the lookup.
		return EnoviaResourceBundle.getProperty(null, propertyName);
	}

	/**
	 * Gets a property from one of the property bundles (or files)
	 * and use a context to preserve context related information
	 * configured for the system.
	 * @param context 
	 * @param propertyName - the resource name (key) of the property to look up
	 * @return propertyValue - the value of the found property
	 * @exception FrameworkException if key not found
	 * @throws FrameworkException if the operation fails
	 * @deprecated This is deprecated. Please use the 
	 * getProperty method in the EnoviaResourceBundle class
	 */
    @Deprecated
    public static String getProperty(Context context, String propertyName) throws FrameworkException {
        return EnoviaResourceBundle.getProperty(context, propertyName);
    }
	
    /**
     * Gets a company name a particular user belongs to.
     * 
     * @param context User with appropriate access.
     * @return company corresponding to context user 
     * @throws FrameworkException if the operation fails
     */
    public static String getCompanyName(Context context) throws FrameworkException {
    	return EnoviaResourceBundle.getCompanyName(context);
    }
    
    /**
     * This method returns the tokenized elements of the specified "propertyName" found in bundles (or files)
     * configured for the system. The delimiter used for separation of elements is specified in the "delimiter".
     * 
     * @param propertyName- the resource name (key) of the property to look up
     * @param delimiter - Separator to be used for separation of token elements
     * @return StringList - List of the "delimiter" delimited strings
     * @throws FrameworkException if the operation fails
     * @deprecated This is deprecated. Please use the 
	 * getTokenizedProperty method in the EnoviaResourceBundle class for runtime purpose in order to preserve context related information
     */
    @Deprecated
    public static StringList getTokenizedProperty(String propertyName, String delimiter)
            throws FrameworkException {
        String value = getProperty(propertyName);

        // Each token is trimmed, so "a, b" with delimiter "," gives "a" and "b".
        return FrameworkUtil.trimAll(FrameworkUtil.split(value, delimiter));
    }
    
    /**
     * This method returns the tokenized elements of the specified "propertyName" found in bundles (or files)
     * and use a context to preserve context related information
     * configured for the system. The delimiter used for separation of elements is specified in the "delimiter".
     * @param context 
     * 
     * @param propertyName- the resource name (key) of the property to look up
     * @param delimiter - Separator to be used for separation of token elements
     * @return StringList - List of the "delimiter" delimited strings
     * @throws FrameworkException if the operation fails
     */
    public static StringList getTokenizedProperty(Context context, String propertyName, String delimiter) throws FrameworkException {
    	String value =  EnoviaResourceBundle.getProperty(context, propertyName);
    	return FrameworkUtil.trimAll(StringUtil.split(value, delimiter));
    }

	/**
	 * Gets a property that is localized for the user when a ResourceBundle language
	 * file is configured along with the language files.
	 * @param propertyName - the resource name (key) of the property to look up
	 * @param language - the two character language abbreviation
     * @return propertyValue - The value of the found property
	 * @exception FrameworkException if key not found
	 * @throws FrameworkException if the operation fails
	 * @deprecated This is deprecated. Please use the 
	 * getProperty method in the EnoviaResourceBundle class for runtime purpose in order to preserve context related information
	 */
    @Deprecated
    public static String getProperty(String propertyName, String language) throws FrameworkException {
		return getProperty(propertyName);
	}
	  
     /**
     * Gets a property from one of the property bundles (or files)
     * @param context 
     * @param propertyName - the resource name (key) of the property to look up, helpFile - helpfile name
     * @return propertyValue - the value of the found property
     * @exception FrameworkException if key not found
     * @throws FrameworkException if the operation fails
     * @deprecated This is deprecated. Please use the 
	 * getHelpProperty method in the EnoviaResourceBundle class for runtime purpose in order to preserve context related information
     */
     @Deprecated
     public static String getProperty(Context context, String propertyName, String helpFile) throws FrameworkException {
			 // The help file comes before the property name in this call.
			 return EnoviaResourceBundle.getHelpProperty(context, helpFile, propertyName);
		 }
      
	 /**
		 * Gets a property from one of the property bundles (or files)
		 * @param propertyName - the resource name (key) of the property to look up, helpFile - helpfile name
		 * @return propertyValue - the value of the found property
		 * @exception FrameworkException if key not found
		 * @throws FrameworkException if the operation fails
		 * @deprecated This is deprecated. Please use the 
		 * getHelpProperty method in the EnoviaResourceBundle class for runtime purpose in order to preserve context related information
		 */
     @Deprecated
     public static String getProperty(String propertyName, String language, String helpFile) throws FrameworkException {
    	 // Runs with a null context; the help file comes before the property name.
    	 return EnoviaResourceBundle.getHelpProperty(null, helpFile, propertyName);
     }

     
     /**
      * Populates the Suite Directory == Suite Key cache
      * @param directory - Suite Directory
      * @param key - Suite Key
      */
     protected static void populateSuiteKeyCache(String directory, String key){
    	 // Neither argument may be null, since ConcurrentHashMap rejects null keys and values. An
    	 // existing entry for the directory is replaced.
    	 _suiteKeyMap.put(directory, key);
     }

     /**
      * Returns suite key for a given suitedirectory
      * @param directory - Suite Directory
      * @return suiteKey for the given suite directory
      */
     public static String getSuiteKeyFromSuiteDir(String directory)
     {
    	 if(directory!=null){
    		// ConcurrentHashMap rejects null keys, hence the guard above. An unknown directory
    		// yields null, while a null directory yields an empty string.
    		return _suiteKeyMap.get(directory);
    	 }
		return "";
     }
}
