package com.calnera.apps.domain.util;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.framework.ui.UINavigatorUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * This class provides access to Framework property files, with optional company specific values.
 * 
 * In addition to the standard property files, there can optionally be a custom property file.  It is named
 * in emxSystem.properties by the property key emxFramework.CustomProperties.Filename = fileName.properties
 * and is searched before the other property files.
 * There is no enforcement of keys among property files.
 *   
 */ 

public class FrameworkProperties {
   /**
    * Tables searched in order, first match wins: the custom file if it loads, then emxSystem,
    * emxLogin, emxCommonHelp, then each suite's application and help files in suite-list order. A
    * key in an earlier table hides the same key in every later one.
    */
   private static ArrayList _properties = null;
   private static Map _suiteKeyMap = new HashMap();
   private static Map _helpBundleMap = new HashMap();
      
   static {
   	// Loaded once, when the class is initialized. Edits to the property files are not picked up
   	// until the class is loaded again.
   	loadProperties();
   }
   
   private static void loadProperties() {
   	ResourceBundle propertyFile;
      String newSuiteList, eServiceSuiteList, applicationPropertyFile, helpFile, customPropertyFile; 
      ArrayList bundles = new ArrayList(1);
      eServiceSuiteList = newSuiteList = helpFile = applicationPropertyFile = customPropertyFile =  ""; 
      
      try {
      	propertyFile = ResourceBundle.getBundle("emxSystem");
      	bundles.add(makeHash(propertyFile));
      	eServiceSuiteList = (String)((HashMap)bundles.get(0)).get("eServiceSuites.DisplayedSuites");
      	// Appending eServiceSuiteFramework means the framework suite is always processed, and
      	// always after the displayed suites. So framework values lose to suite values with the
      	// same key.
      	newSuiteList = eServiceSuiteList + ","+ "eServiceSuiteFramework";  	
         if (newSuiteList  != null) {	
            StringTokenizer tokenizer = new StringTokenizer(newSuiteList , ",");
            try {
               // A key missing from the copied table gives null here, so the custom file is then
               // skipped.
               customPropertyFile = (String)((HashMap)bundles.get(0)).get("emxFramework.CustomProperties.Filename");
            } catch (MissingResourceException e) {
               DebugUtil.debug("Warning: Custom property file not defined.");
            }
            
            // Only an initial capacity. Growth beyond it is handled by the list.
            if (customPropertyFile != null)
               _properties = new ArrayList(tokenizer.countTokens() + 3);	
            else
               _properties = new ArrayList(tokenizer.countTokens() + 2);	
            
            if (customPropertyFile != null && customPropertyFile.endsWith(".properties")) {
               // Turns the file name into a bundle base name, e.g. "emxCustom.properties" becomes
               // "emxCustom". The cut is at the first ".properties".
               customPropertyFile = customPropertyFile.substring(0, customPropertyFile.indexOf(".properties")); 
               if (customPropertyFile != null && customPropertyFile.trim().length() > 0) {
                  try {
                     // Added first, so any key in the custom file overrides the same key in all
                     // standard files.
                     _properties.add(makeHash(ResourceBundle.getBundle(customPropertyFile)));
                  } catch (MissingResourceException e) {
                     DebugUtil.debug("Warning: Can't load custom property file " + customPropertyFile);
                  }
               }
            }		   
            
            _properties.add(bundles.get(0));
            _properties.add(makeHash(ResourceBundle.getBundle("emxLogin")));
            _properties.add(makeHash(ResourceBundle.getBundle("emxCommonHelp")));        
            
   		   applicationPropertyFile = "";
   		   String frameworkHelpFile = "";
            String emxCommonHelpFile = "";
            String helpXSLPostfile = "";
   		   while (tokenizer.hasMoreTokens()) {
      			// Tokens are trimmed, so a suite list written as "a, b" works.
      			String suiteName = tokenizer.nextToken().trim();
      			try {  
                  applicationPropertyFile = ""; 
                  helpFile = "";
      			   applicationPropertyFile = (String)((HashMap)bundles.get(0)).get(suiteName + ".ApplicationPropertyFile");
      			   helpFile = (String)((HashMap)bundles.get(0)).get(suiteName + ".HelpFile");
                  
      			   String suiteDir = (String)((HashMap)bundles.get(0)).get(suiteName + ".Directory");
                  if (suiteDir != null) {
                     // Maps the suite directory to the suite name minus its first 13 characters,
                     // e.g. "eServiceSuiteFramework" gives "Framework". A shorter suite name
                     // throws here. The catch below then skips that suite's property and help
                     // files. A later suite with the same directory replaces the earlier entry.
                     _suiteKeyMap.put(suiteDir, (suiteName.substring("eServiceSuite".length())));
                  }
                  
      			   if (applicationPropertyFile != null && applicationPropertyFile.endsWith(".properties")) {
                     String applicationBundleName = applicationPropertyFile.substring(0, applicationPropertyFile.indexOf(".properties")); 
         				if (applicationBundleName != null && applicationBundleName.trim().length() > 0)
         					_properties.add(makeHash(ResourceBundle.getBundle(applicationBundleName))); 					
      			   }
                  
                  if (helpFile != null && helpFile.endsWith(".properties")) {
                     String helpBundleName = helpFile.substring(0, helpFile.indexOf(".properties")); 
         				if (helpBundleName != null && helpBundleName.trim().length() > 0) {
                        HashMap hashMap = makeHash(ResourceBundle.getBundle(helpBundleName));
                        // help bundles are registered under the full file name, including ".properties"
                        _helpBundleMap.put(helpFile, hashMap);
         					_properties.add(hashMap); 	
         				}
                  }
               } catch (Exception e) {
      				// The message names the application file even when the help file was the one
      				// that failed.
      				DebugUtil.debug("Warning: Can't load property file " + applicationPropertyFile);
      			}
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
         DebugUtil.debug("Warning: Can't load property file emxSystem " + e);
      }  		 
   }
   
   /**
    * Copies every key the bundle reports, including keys inherited from parent bundles, so lookups
    * avoid ResourceBundle afterwards.
    */
   private static HashMap makeHash(ResourceBundle bundle) {
      HashMap hashTable = new HashMap();
      for(Enumeration e = bundle.getKeys(); e.hasMoreElements(); ) {
         String key = (String)e.nextElement();
         hashTable.put(key, bundle.getString(key));
      }
      return hashTable;
   }  
 
   /**
    * Gets a property from one of the property files.
    * 
    * @param key			The property key name.
    * @return				String found in key
    * @throws FrameworkException
    * 
    */ 
    
  public static String getProperty(String key) throws FrameworkException {
      for (int i = 0; i < _properties.size(); i ++) {
         HashMap table = (HashMap)_properties.get(i);
         if (table.containsKey(key)) {
            return (String)table.get(key); 
         }
      }

      throw new FrameworkException("Missing resource for key '" + key + "'");
  } 
  
   /**
     * Gets a property from one of the property files given a user.
     *
     * @param            context - The User Context.
     * @param            key - The property key name.
     * @return                            String found in key
     * @throws FrameworkException
     * 
     */ 
     
 public static String getProperty(Context context, String key) throws FrameworkException {
     String companyName = getCompanyName(context);
     
     // No company, empty or null, means only generic keys are searched.
     if (companyName == null || "".equals(companyName)) {
         return getProperty(key);
     }
      return getProperty(key, companyName);
        
 } 
 
 /**
  * This method returns the company name of the user whose
  * context is passed.  
  * 
  * @param context
  * @return String of company name
  * @throws FrameworkException
  *   */
 public static String getCompanyName(Context context) throws FrameworkException {
      // Returns null for an empty user, for "creator", and for the user agent when no real
      // logged-in user can be found. Callers treat null as "no company".
      String companyName =  null;
      String userName = null;
        try {        
           userName = context.getUser();
        
           //Empty and creator users have no company.
           if ("".equals(userName) || userName.equals("creator")) {
              return companyName;
           }  
        
           String propertyName = PropertyUtil.getSchemaProperty(context,"person_UserAgent");
           if (userName.equals(propertyName)) {
              // When running as the user agent, the company of the actually logged-in user is
              // used. The literal string "null" counts as absent.
              userName = PropertyUtil.getGlobalRPEValue(context, "MX_LOGGED_IN_USER_NAME");
              if (userName == null || "".equals(userName) || "null".equals(userName) || userName.equals(propertyName)) {
                  try {
                     System.out.println("WARNING: Company specific property can\u0092t be retrieved for the User " + context.getUser());
                     return companyName;
                 } catch (Exception e) {
                     return companyName;
                 }
              }         
           }
      
             // The company is cached as a person property. The database is read only when that
             // property is null.
             companyName = (String)PersonUtil.getPersonProperty(context, userName, COMPANY_SPECIFIC_PROPERTY_IDENTIFIER);
        
             //Get the company name for the person
             try {
                 if (companyName == null) {
                       DomainObject emp = DomainObject.newInstance(context, PersonUtil.getPersonObjectID(context, userName));
                       String sCompanyName = SELECT_COMPANY_NAME_EMPLOYEE;
                       // Throws if the key is absent. The catch below then leaves companyName
                       // null, and nothing is cached.
                       String propertyIdentifier = getProperty("emxFramework.CompanySpecific_PropertyIdentifier");
                             if ( propertyIdentifier != null  &&  ! "".equals(propertyIdentifier) ) {
                                 // A configured identifier replaces "name" in the select, so
                                 // another field of the employing company is read instead.
                                 sCompanyName = SELECT_COMPANY_FROM_EMPLOYEE + propertyIdentifier;
                             }
                       companyName = emp.getInfo(context, sCompanyName);
                       // Caching means later calls for this user skip the database query.
                       PersonUtil.setPersonProperty(context, userName, COMPANY_SPECIFIC_PROPERTY_IDENTIFIER, companyName);
                   }            
             } catch (Exception e) {
                 if (userName.equals(propertyName) || userName.equals("creator")) {
                     System.out.println("WARNING: Company specific property can\u0092t be retrieved for the User " + userName);
                     // Caches an empty value. Later calls return "" without querying, and "" is
                     // treated like no company.
                     PersonUtil.setPersonProperty(context, userName, COMPANY_SPECIFIC_PROPERTY_IDENTIFIER, "");
                 } else {
                     System.out.println("WARNING: Company specific property can\u0092t be retrieved for the User " + userName);
                     e.printStackTrace(System.err);
                 }
             }
             return companyName;
        } catch (Exception e) {
           // Any other failure becomes a FrameworkException with a localized message. The original
           // exception is not attached.
           String errorMsg = UINavigatorUtil.getI18nString("emxFramework.CompanySpecific.Error_GetCompanyName", "emxFrameworkStringResource", context.getSession().getLanguage());
           throw new FrameworkException(errorMsg);
        }
  }
 
     /**
    * For a tokenized property, split the value into trimmed tokens.
    * 
    * @param key		    The property name.  The corresponding value is suitable
    * 					for tokenizing with delimiters e.g. comma ','
    * @param delimiter  The delimiter between the tokens.
    * @return StringList    Collect each of the tokens into a StringList.
    * @throws           FrameworkException
    */    
   
   public static StringList getTokenizedProperty(String key, String delimiter) throws FrameworkException {
      String propertyTokens = getProperty(key);
      return FrameworkUtil.trimAll(FrameworkUtil.split(propertyTokens, delimiter));
   }  
   
   
   /**
   * For a tokenized property, split the company specific value into trimmed tokens.
   * 
   * @param context    The User Context.
   * @param key           The property name.  The corresponding value is suitable
   *                   for tokenizing with delimiters e.g. comma ','
   * @param delimiter  The delimiter between the tokens.
   * @return StringList    Collect each of the tokens into a StringList.
   * @throws           FrameworkException
   */    
  
  public static StringList getTokenizedProperty(Context context, String key, String delimiter) throws FrameworkException {
      String propertyTokens = getProperty(context, key);
      return FrameworkUtil.trimAll(StringUtil.split(propertyTokens, delimiter));
  }  
  
  
/**
 * This method will check for a company specific value of the property key
 * passed as input and return the company specific value. If that value is not 
 * present, then it will return the generic value of the property key.  If no
 * company specific value and no generic value for property,
 * then it will throw an exception.
 * 
 * @param key
 * @param companyName
 * @return
 * @throws FrameworkException
 * 
 */
	public static String getProperty(String key, String companyName)
			throws FrameworkException {
		String companySpecificValue;
		// companyName must be non-null. Spaces become underscores, e.g. key "a.b" with company "My
		// Company" looks up "a.b.My_Company".
		companyName = companyName.replace(' ', '_');
		for (int i = 0; i < _properties.size(); i++) {
			HashMap table = (HashMap)_properties.get(i);
			companySpecificValue = key + "." + companyName;
			// Within each table the company key is checked before the generic key. A generic value
			// in an earlier table therefore wins over a company value in a later table.
			if (table.containsKey(companySpecificValue)) {
				return (String) table.get(companySpecificValue);
			} else if (table.containsKey(key)) {
				return (String) table.get(key);
			}
		}
		
		throw new FrameworkException("Missing resource for key '" + key + "'");
	}
  
  
    /**
    * Gets a property from one of the help bundle property files.
    * 
    * @param key            The help property key name.
    * @param companyName    The company name, may be null or empty.
    * @param bundleKey      Name of the help bundle property file to be used
    * @return               String found in key
    * @throws FrameworkException
    * 
    */ 
     
    public static String getProperty(String key, String companyName, String bundleKey) throws FrameworkException {
        // bundleKey must be the HelpFile value exactly as configured, including ".properties",
        // since that is how help bundles are registered.
        Map map = (Map)_helpBundleMap.get(bundleKey);
        if (map == null) {
            throw new  FrameworkException("Unknown bundle: " + bundleKey);
        }
        
        // Here a null or empty company is allowed and simply skips the company-specific key.
        if (companyName != null && !"".equals(companyName)) {
            companyName = companyName.replace(' ', '_');
            String companyPropertyKey = key + "." + companyName;
            if (map.containsKey(companyPropertyKey)) {
                return (String)map.get(companyPropertyKey);
            }
        }
        if (map.containsKey(key)) {
            return (String)map.get(key);
        }
        
        throw new  FrameworkException("Missing resource in " + bundleKey + " for key '" + key + "'");
    }
    
    /**
     * This method will check if an company identifier is present.
     * If so, it will check for a company specific value of the property key.
     * If this exists, it will return the company specific value, else
     * return value of property key without suffix.
     * @param context
     * @param key
     * @param bundleKey
     * @return
     * @throws FrameworkException
     */
    public static String getProperty(Context context, String key, String bundleKey) throws FrameworkException {
        String companyName = getCompanyName(context);
        return getProperty(key, companyName, bundleKey);
    }
    
    /**
     * This method will accept a suite directory name and return the associated key for the suite,
     * i.e. the suite name without the "eServiceSuite" prefix.
     * 
     * @param suiteDir
     * @return
     */
    public static String getSuiteKeyFromSuiteDir(String suiteDir) {
        // A null directory gives "". An unknown directory gives null.
        if (suiteDir != null) {
            return (String)_suiteKeyMap.get(suiteDir);
        }
        return "";
    }
    
    public static final String SELECT_COMPANY_NAME                       = "to["+DomainObject.RELATIONSHIP_DESIGN_RESPONSIBILITY+"].from.name";
    public static final String SELECT_COMPANY_NAME_EMPLOYEE              = "to["+DomainObject.RELATIONSHIP_EMPLOYEE+"].from.name";
    public static final String SELECT_COMPANY_FROM_EMPLOYEE              = "to["+DomainObject.RELATIONSHIP_EMPLOYEE+"].from.";
    public final static String COMPANY_SPECIFIC_PROPERTY_IDENTIFIER = "COMPANY_SPECIFIC_PROPERTY_IDENTIFIER";
}
