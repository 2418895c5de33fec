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
 * The <code>FrameworkProperties</code> class is used to access the merged
 * system, login, help and application property files.
 */

public class FrameworkProperties {

	/**
	 * Ordered list of property maps searched front to back. The first map holding a key wins, so
	 * earlier entries override later ones. It is filled once by the static block.
	 */
	private static ArrayList _properties = null; // FW: No Localization
	/**
	 * Maps a suite directory to its suite name without the "eServiceSuite" prefix;
	 * eServiceSuiteFramework gives Framework.
	 */
	private static Map _suiteKeyMap = new HashMap();
	/**
	 * Help bundles keyed by the HelpFile value as written in emxSystem, with the ".properties"
	 * suffix included.
	 */
	private static Map _helpBundleMap = new HashMap();

	static {
		// Runs once at class load; load errors are logged rather than thrown.
		loadProperties();
	}

	// FW: Get selectable for Company Name
	public static final String SELECT_COMPANY_NAME = "to[" +
	DomainObject.RELATIONSHIP_DESIGN_RESPONSIBILITY + "].from.name";

	public static final String SELECT_COMPANY_NAME_EMPLOYEE = "to[" +
	DomainObject.RELATIONSHIP_EMPLOYEE + "].from.name";

	public static final String SELECT_COMPANY_FROM_EMPLOYEE = "to[" + DomainObject.RELATIONSHIP_EMPLOYEE + "].from.";


    public static final String COMPANY_SPECIFIC_PROPERTY_IDENTIFIER = "COMPANY_SPECIFIC_PROPERTY_IDENTIFIER";

	/**
	 * loadProperties
	 */
	private static void loadProperties()
	{
		try{
			ResourceBundle mxRB1 = null;
			ResourceBundle mxLoginRB = null;
			ResourceBundle mxCommonHelpRBObj = null;

			ArrayList rb = new ArrayList(1);

			String emxSystem = "emxSystem"; //FW:No Localization

			String eServiceSuites = "eServiceSuites";  //FW:No Localization
			String displayedSuites = ".DisplayedSuites"; //FW:No Localization

			mxRB1 = ResourceBundle.getBundle(emxSystem);
			rb.add(makeHash(mxRB1));


			String deplyedSuits = (String)((HashMap)rb.get(0)).get(eServiceSuites + displayedSuites);
			// The framework suite is always appended, so it is searched after every displayed
			// suite.
			String suites = deplyedSuits + ","+"eServiceSuiteFramework";
			String appPropFile = "";
			String appPropFilePath = "";
			String helpFile = "";
			String appValue = "";
			String helpValue = "";

			if(suites != null) {
				StringTokenizer suitst = new StringTokenizer(suites, "," ); //FW:No Localization
				String cPropFile = null; // General custom property file name
				try {
				  //Just getting the info for Custom Propertie filename
				  cPropFile = (String)((HashMap)rb.get(0)).get("emxFramework.CustomProperties.Filename");
				} catch (MissingResourceException mre) {
				  // Just a warning message, may be the resultant custom propertes are not defined
				  // We will still go ahead with the base and product level propertie
				  DebugUtil.debug("Warning: Custom property file not defined.");	//FW:No Localization
				}

				// Creating the resultant list that stores the maps of all property files
				if(cPropFile != null) {
				  // This is only an initial capacity; help bundles make the list grow past it.
				  _properties = new ArrayList(suitst.countTokens() + 3);
				} else {
				_properties = new ArrayList(suitst.countTokens() + 2);
				}

				String strCustomPropFile = null;
				if (cPropFile != null && cPropFile.endsWith(".properties"))	//FW:No Localization
				{

				  // ResourceBundle.getBundle takes a base name, so the ".properties" suffix is cut
				  // off first.
				  strCustomPropFile = cPropFile.substring(0, cPropFile.indexOf(".properties")); //FW:No Localization

				  if (strCustomPropFile != null && strCustomPropFile.trim().length() > 0) {
					try {
					  ResourceBundle custRB = ResourceBundle.getBundle(strCustomPropFile);
					  // The custom file goes first so its values override every other file.
					  _properties.add(makeHash(custRB));
					} catch(MissingResourceException mre) {
					  DebugUtil.debug("Warning: Can't load custom property file " + strCustomPropFile);	//FW:No Localization
					}
				  }
				}

//				 Adding the base property file to the resultant list of properties
				_properties.add(rb.get(0));
				// The fixed order after the custom file is emxSystem, emxLogin, emxCommonHelp,
				// then each suite's application and help files in DisplayedSuites order.
				mxLoginRB = ResourceBundle.getBundle("emxLogin");
				_properties.add(makeHash(mxLoginRB));
				mxCommonHelpRBObj = ResourceBundle.getBundle("emxCommonHelp");
				_properties.add(makeHash(mxCommonHelpRBObj));

//				 Iterate for each component suite and merge the property File into the resultant
				 // Array
				 while(suitst.hasMoreTokens()) {
				  try {
					// A failure in one suite is logged and the loop moves to the next suite; maps
					// already added stay in the list.
					String suitetoken = suitst.nextToken().trim();
					appValue = "";

					appValue = suitetoken;
					appValue =(String)((HashMap)rb.get(0)).get(appValue + ".ApplicationPropertyFile");

					helpFile = suitetoken;
					helpFile =(String)((HashMap)rb.get(0)).get(helpFile + ".HelpFile");

					appPropFile = suitetoken;
					appPropFile =(String)((HashMap)rb.get(0)).get(appPropFile + ".Directory");

					if (appPropFile != null) {
						// A token shorter than "eServiceSuite" makes substring throw, which skips
						// both files of that suite.
						_suiteKeyMap.put(appPropFile, suitetoken.substring("eServiceSuite".length()) );

					}

					if (appValue != null && appValue.endsWith(".properties")) {	//FW:No Localization

					appPropFile = appValue.substring(0, appValue.indexOf(".properties"));	//FW:No Localization

						if (appPropFile != null && appPropFile.trim().length() > 0) {
							ResourceBundle suiteRB = ResourceBundle.getBundle(appPropFile);
							_properties.add(makeHash(suiteRB));
						}
					}

				  if (helpFile != null && helpFile.endsWith(".properties")) {	//FW:No Localization
					helpValue = helpFile.substring(0, helpFile.indexOf(".properties"));	//FW:No Localization
					if (null != helpValue && helpValue.trim().length() > 0) {
					  ResourceBundle suiteRB = ResourceBundle.getBundle(helpValue);
					  HashMap map = makeHash(suiteRB);
					  // The same map is reachable by bundle name and through the general search.
					  _helpBundleMap.put(helpFile, map);
					  _properties.add(map);
					}
				  }
				  } catch(Exception e) {
					// Gracefully log this warning, so that some properties may be missing
					// Anyway We will continue with the other suite property files
					DebugUtil.debug("Warning: Can't load property file " + appValue);	//FW:No Localization
				  }
				}
			   }
		}
		catch(Exception e){
			e.printStackTrace();
			DebugUtil.debug("Warning: Can't load property file emxSystem " + e);	//FW:No Localization
		}
		}


	/**
	 * makeHash - iterate the specified ResourceBundle Object for "n" number of keys
	 * and store associate value for each key into the Map and return the Map
	 * @param rb specify the Resource Bundle Object
	 */
	private static HashMap makeHash(ResourceBundle rb) {
		HashMap map = new HashMap();
		Enumeration e = rb.getKeys();
		while (e.hasMoreElements()) {
			String key = (String)e.nextElement();
			// getKeys also enumerates keys of parent bundles, so inherited values are copied too.
			map.put(key,rb.getString(key));
		}
		return map;
	}

	/**
	 * getProperty - this method is typically used internally to this class
	 *               for the retrival of Property File contents.
	 *               The first occurence of the "key" within _properties
	 *               collection is returned
	 *
	 * @param key specify the property partial key
	 * @return String contains the Property File contents
	 * @exception FrameworkException if the operation fails
	 */
	public static String getProperty(String key) throws FrameworkException {
		// Throws rather than returning null when no map holds the key.
		for (int i = 0; i < _properties.size(); i++) {
			HashMap map = (HashMap)_properties.get(i);
			if (map.containsKey(key)) {
				return (String)map.get(key);
			}

		}
		throw new FrameworkException("Missing resource for key '" + key + "'");	//FW:No Localization
	}

	/**
	 * getProperty - this method returns the Property File value for
	 *               given combination of "key.[Company Name]", where
	 *               [Company Name] is retrieved using the Context Object (cntx).
	 *               For example, given a key "textLabel" and a company of
	 *               "My Company" the array will search first for
	 *               "textLabel.My_Company" before returning the generic
	 *               value for "textLabel"
	 *
	 * @param cntx the eMatrix Context object
	 * @param key  specify the property key
	 * @return String contains the Property File contents
	 * @exception FrameworkException if the operation fails
	 */
	public static String getProperty(Context cntx,String key) throws FrameworkException {
		// The company-specific lookup applies only when a company name resolves; otherwise the
		// plain key is used.
		String companyName = getCompanyName(cntx);
		if ((companyName != null) && (!"".equals(companyName))) {	//FW:No Localization
			return getProperty(key, companyName);
		}
		return getProperty(key);
	}


	/**
	 * getCompanyName - this method returns the Company Name
	 *                  related with the Person logged on the eMatrix
	 *                  session using Person Object or "person_UserAgent"
	 *                  Object
	 * @param cntx the eMatrix Context Object
	 * @return String contains the Company Name
	 * @exception FrameworkException if the operation fails
	 */
	public static String getCompanyName(Context cntx) throws FrameworkException {
		try {
			String person = (String)cntx.getUser();
			// creator and empty user names have no company.
			if ("".equals(person)||person.equals("creator")) {
				return null;
			}

			String sPerson = PropertyUtil.getSchemaProperty(cntx,"person_UserAgent");
			// For the user agent, the real person comes from the MX_LOGGED_IN_USER_NAME RPE value;
			// the agent itself has no company.
			if (person.equals(sPerson)) {
				person = PropertyUtil.getGlobalRPEValue(cntx,"MX_LOGGED_IN_USER_NAME");
				if ((person==null)||("".equals(person))||("null".equals(person))||(person.equals(sPerson))) {	//FW:No Localization
				return null;
				}
			}
			// The company is cached as a person property. null means not cached yet, and a found
			// value is stored for later calls.
			String companyName = (String)PersonUtil.getPersonProperty(cntx,person, COMPANY_SPECIFIC_PROPERTY_IDENTIFIER);
			if(companyName==null) {
			try {
				String employeeId = (String)PersonUtil.getPersonObjectID(cntx, person);
				DomainObject dom = DomainObject.newInstance(cntx,employeeId);
				String selectName = SELECT_COMPANY_NAME_EMPLOYEE;
				// When set, this value is appended to the employer selectable in place of the
				// name. A missing key throws, the catch below logs it, and companyName stays null.
				String companyProp = FrameworkProperties.getProperty("emxFramework.CompanySpecific_PropertyIdentifier");
				if(companyProp!=null && (!"".equals(companyProp))) {
					selectName = SELECT_COMPANY_FROM_EMPLOYEE+companyProp;
				}
				companyName = dom.getInfo(cntx,selectName );
				PersonUtil.setPersonProperty(cntx, person, COMPANY_SPECIFIC_PROPERTY_IDENTIFIER, companyName);
			} catch (Exception e){
				// For the user agent an empty string is cached, so the lookup is not repeated.
				if (person.equals(sPerson)||person.equals("creator")) {
					System.out.println("WARNING: Company specific property can\u0092t be retrieved for the User "+person);
					PersonUtil.setPersonProperty(cntx, person, COMPANY_SPECIFIC_PROPERTY_IDENTIFIER, "");
				} else {
					System.out.println("WARNING: Company specific property can\u0092t be retrieved for the User "+person);
					e.printStackTrace(System.err);
				}
			}
			}
			return companyName;
		} catch (Exception e) {
			//FW: Localization
			String languagestr=cntx.getSession().getLanguage();
			String message = UINavigatorUtil.getI18nString("emxFramework.CompanySpecific.Error_GetCompanyName","emxFrameworkStringResource",languagestr);
			// Any other failure reaches the caller as a localized FrameworkException.
			throw new FrameworkException(message);
		}
	}


	/**
	 * getTokenizedProperty - this method splits the
	 *                        String value resulting from a call to
	 *                        getProperty(key)
	 *
	 * @param key       specify the property key
	 * @param delimiter the String token delimiter
	 * @return StringList contains the tokenized property file list value
	 * @exception FrameworkException if the operation fails
	 */
	public static StringList getTokenizedProperty(String key, String delimiter)
	throws FrameworkException {
		return FrameworkUtil.trimAll(FrameworkUtil.split(getProperty(key), delimiter));
	}

	/**
	 * getTokenizedProperty - this method splits the
	 *                        String value resulting from a call to
	 *                        getProperty(cntx, key)
	 *
	 * @param cntx the eMatrix Context Object
	 * @param key       specify the property key
	 * @param delimiter the String token delimiter
	 * @return StringList contains the tokenized property file list value
	 * @exception FrameworkException if the operation fails
	 */
	public static StringList getTokenizedProperty(Context cntx,String key, String delimiter)
	throws FrameworkException {
		return FrameworkUtil.trimAll(StringUtil.split(getProperty(cntx,key), delimiter));
	}

   /**
	* getProperty - this method returns the String value of a given key,
	* where the key specified is combined with the company name string
	* returns key.[Company Name] or key[Default Value] if key.[Company Name]
	* not found

	*
	* @param key         specify the property key
	* @param companyName specify the company name String value
	* @return			 String contains the value associated with the key
    * @throws FrameworkException If the key is not found
	*/
	public static String getProperty(String key, String companyName)
	throws FrameworkException {
		// companyName must not be null. Spaces become underscores, so "My Company" looks up
		// key.My_Company.
		String newName = companyName.replace(' ', '_');

		for (int i = 0; i < _properties.size(); i++) {
			HashMap map = (HashMap)_properties.get(i);
			// get company specific value
			String companySpecificKey = key + "." + newName;	//FW:No Localization
			// Each map is checked for the company key and then the plain key before the next map,
			// so a plain value in an earlier map beats a company value in a later one.
			if (map.containsKey(companySpecificKey)) {
				return (String)map.get(companySpecificKey);
			}
			// return general value of the key
			else if (map.containsKey(key)) {
				return (String)map.get(key);
			}

		}
		throw new FrameworkException("Missing resource for key '" + key + "'");	//FW:No Localization
	}

	/**
	 * getProperty - this method returns the String value of a given key,
	 *               for the provided ResourceBundle,
	 *               where the key specified is combined with the company name string
	 *               returns key.[Company Name] or key[Default Value]
	 * @param cntx the eMatrix Context Object
	 * @param key specify the property key
	 *
	 * @param bundleName specify string containing the bundle name
	 *
	 * @return String contains the String the value of the key
	 * @exception FrameworkException if the operation fails
	 */
	public static String getProperty(Context cntx,String key,String bundleName) throws FrameworkException {
		// A null or empty company name falls back to the plain key.
		return getProperty(key,getCompanyName(cntx),bundleName);
	}


	/**
	 * getProperty - this method returns the String value of a given key,
	 * for the provided ResourceBundle,where the key specified is combined
	 * with the company name string returns key.[Company Name] or key[Default Value]
	 *
	 * @param key         specify the property key
	 * @param companyName specify the company name String value
	 * @param bundleName  specify string containing the bundle name
	 * @return String contains the String the value of the key
	 * @exception FrameworkException if the operation fails
	 */
	public static String getProperty(String key, String companyName,
	String bundleName) throws FrameworkException {

		// bundleName must be the HelpFile value including ".properties"; any other name throws.
		Map bundle = (Map)_helpBundleMap.get(bundleName);
		if (bundle == null) {
			throw new FrameworkException("Unknown bundle: " + bundleName);
		}

		if (companyName != null && !"".equals(companyName)) {
			String newName = companyName.replace(' ', '_');
			// get company specific value
			String companySpecificKey = key + "." + newName;	//FW:No Localization
			if (bundle.containsKey(companySpecificKey)) {
				return (String)bundle.get(companySpecificKey);
			}
		}
		// return general value of the key
		if (bundle.containsKey(key)) {
			return (String)bundle.get(key);
		}

		throw new FrameworkException("Missing resource in " + bundleName + " for key '" + key + "'");	//FW:No Localization
	}

	/**
	 * Given a web application suite directory name, returns the logical
	 * localization suite key.
	 *
	 * @param suiteDirectory the suite directory
	 */
	public static String getSuiteKeyFromSuiteDir(String suiteDirectory) {
		// A null directory gives an empty string; an unknown directory gives null.
		if (null != suiteDirectory) {
			return (String)_suiteKeyMap.get(suiteDirectory);
		} else {
			return "";	//FW:No Localization
		}
	}

}
