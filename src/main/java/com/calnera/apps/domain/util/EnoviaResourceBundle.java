package com.calnera.apps.domain.util;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.framework.ui.CacheManager;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import matrix.db.AttributeType;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringItr;
import matrix.util.StringList;

/**
 * This Class is for retrieving Enovia Keys without Web Specific Java classes
 * and for runtime company specific properties.
 */
public class EnoviaResourceBundle
{
    /**
     * This constant is being used to store the property in Person object table.
     * Any company specific property key will be stored in person table as
     * COMPANY_SPECIFIC_PROPERTY_IDENTIFIER "extended program MQL syntax".
     */
    public static final String COMPANY_SPECIFIC_PROPERTY_IDENTIFIER = "COMPANY_SPECIFIC_PROPERTY_IDENTIFIER";

    /**
     * This constant is being used to get company names for company specific
     * property.
     */
    public static final String SELECT_COMPANY_NAME_EMPLOYEE = "to[" + DomainObject.RELATIONSHIP_EMPLOYEE + "].from.name";

    /**
     * This constant is being used to get value of company specific property.
     */
    public static final String SELECT_COMPANY_FROM_EMPLOYEE = "to[" + DomainObject.RELATIONSHIP_EMPLOYEE + "].from.";

    private static final String EMPTY_STRING = "";

    /**
     * Set to true by initializeMx when emxFramework.Automation.Test is "True". It then adds a
     * per-language prefix to looked-up strings.
     */
    private static boolean automationTest = false;

    /**
     * Set by initializeMx and read by getAutoTestString. The two lists are paired by index with
     * userLanguageValues.
     */
    private static StringList userLanguages = new StringList();

    private static StringList userLanguageValues = new StringList();

    
    /**
     * This method is to append baseName with locale and Tenant.
     *      
     * @param baseName
     * @param excludeLocale
     *            locale needs to be excluded
     * @param tenant
     * @param locale
     * @return baseName_locale_Tenant
     */
    private static String getTenantIdWithBaseNameAndLoc(String baseName, boolean excludeLocale, String tenant, String locale) {
    	
    	// Order matters here. The zh-CN, pt-BR and zh-TW forms must be matched before the generic
    	// hyphen branch, or "zh-CN" would be cut to "zh". Any underscore form of these three comes
    	// out hyphenated. For example, "zh_cn" with base "emxFrameworkStringResource" and tenant
    	// "globalUser" gives "emxFrameworkStringResource.zh-CN_globalUser".
    	if (UIUtil.isNotNullAndNotEmpty(locale) && !excludeLocale) {
    		if (locale.equalsIgnoreCase("zh-cn") || locale.equalsIgnoreCase("zh_cn")) {
    			locale = "zh-CN";
    		} else if (locale.equalsIgnoreCase("pt-BR") || locale.equalsIgnoreCase("pt_BR")) {
    			locale = "pt-BR";
    		} else if (locale.equalsIgnoreCase("zh-TW") || locale.equalsIgnoreCase("zh_TW")) {
    			locale = "zh-TW";
    		} else if (locale.contains("-")) {
    			locale = locale.substring(0, locale.indexOf("-"));
    		}else if(locale.equalsIgnoreCase("mx") || locale.equalsIgnoreCase("mo") || locale.equalsIgnoreCase("qq") ||locale.startsWith("en")){
    			locale = "en";
    		}
    		baseName = baseName + "." + locale;
    	}
    	// When excludeLocale is true or the locale is empty, no locale part is added. For example,
    	// ("Configuration", true, "globalUser", x) gives "Configuration_globalUser".
    	return baseName + "_" + tenant;
    }


    /**
     * This method is for retrieving property for configuration file i.e the
     * default part of the key. TO BE Called by Enovia internal Components
     * 
     * @param context
     *            a valid Matrix user context.
     * @param key
     *            a String specifying the key.
     * @return Value of a Key from a Property
     * @throws FrameworkException
     *             when key is not valid or database is not connected.
     *  
     * @exclude
     */
    public static String getProperty(Context context, String key) throws FrameworkException {
    	return getProperty(context, key, true);
    }

    /**
     * Develops a key out of default key (i.e. unannotated key) name and
     * postfixes it with company name. Returns the company specific key's value
     * if it is defined and format is same as string resource properties
     * (configuration), otherwise it looks up the default key's value.
     * 
     * @param context
     *            matrix context
     * @param key
     *            default key
     * @param fallbackKey
     *            failover key when company specific key value is null.
     * @return value for the default or company specific key.
     * @throws FrameworkException
     *             if the value doesn't exist for the key.
     */
    private static String getConfigurationProperty(Context context, String key, String fallbackKey) throws FrameworkException {
    	String tenant = EMPTY_STRING;
    	String language = EMPTY_STRING;
    	if (context != null) {
    		try {
    			tenant = context.getTenant();
    		} catch (Exception ex) {

    		}
    		// A failure reading the tenant is ignored above, and the empty tenant is then replaced
    		// by "globalUser", so the lookup goes on under the shared tenant.
    		if (UIUtil.isNullOrEmpty(tenant)) {
    			tenant = "globalUser";
    		}
    		String property = Tenant.getConfigProperty(context, getTenantIdWithBaseNameAndLoc("Configuration", true, tenant, null), tenant,
    				key, fallbackKey);

    		// A value from the tenant store wins over the classpath bundle and is returned
    		// trimmed.
    		if (property != null) {
    			return property.trim();
    		}
    	}
    	// The classpath fallback always uses the globalUser configuration, whatever the tenant. It
    	// is the only source when context is null, which is how initializeMx calls this method.
    	ResourceBundle resourceBundle = ResourceBundle.getBundle("Configuration_globalUser", new EnoviaResourceBundleControl());
    	try {
    		// Callers often pass an empty key when there is no company-specific key. The lookup
    		// then falls through to fallbackKey. The error below names only fallbackKey.
    		if (resourceBundle.containsKey(key)) {
    			language = resourceBundle.getString(key);
            } else {
            	language = resourceBundle.getString(fallbackKey);
            }
    	} catch (MissingResourceException e) {
    		throw new FrameworkException("Missing resource for key '" + fallbackKey + "'");
    	}
    	if(UIUtil.isNotNullAndNotEmpty(language)){
    	    return language.trim();
    	}
    	return language;
    }

    /**
     * This method gets the company name of the current logged in user.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object that holds the logged
     *            in user's contextual information.
     * @return a <code>String</code> which has company name as value of valid
     *         workspace object otherwiseit return null for any invalid workspace
     *         object.
     * @throws FrameworkException
     *             If an error occurs
     * @exclude
     */
    protected static String getCompanyName(Context context) throws FrameworkException {
        String company = null;
        try {
            // Returns null for a null context, an empty user or "creator". It also returns null
            // for the user agent while CacheManager reports server start-up. Any exception inside,
            // including a null user name hitting equals, becomes the same generic
            // FrameworkException.
            if (context == null) {
                return null;
            }
            else {
                String loggedInUser = context.getUser();
                if ("".equals(loggedInUser) || loggedInUser.equals("creator")) {
                    return null;
                }
                String adminUserName = PropertyUtil.getSchemaProperty(context, "person_UserAgent");
                if (loggedInUser.equals(adminUserName)) {
                    // if application server is starting up then return null,
                    // until server has started up.
                    if (CacheManager._serverStartUp) {
                        return null;
                    }

                    loggedInUser = PropertyUtil.getGlobalRPEValue(context, "MX_LOGGED_IN_USER_NAME");
                    // For the user agent, the real user is taken from the MX_LOGGED_IN_USER_NAME
                    // RPE value. A missing value, an empty one, the literal "null", or the agent
                    // itself means there is no company.
                    if (loggedInUser == null || "".equals(loggedInUser) || "null".equals(loggedInUser) || loggedInUser.equals(adminUserName)) {
                        return null;
                    }
                }

                // The company name is cached as a person property under
                // COMPANY_SPECIFIC_PROPERTY_IDENTIFIER. A null means it has not been looked up yet
                // for this user.
                company = (String) PersonUtil.getPersonProperty(context, loggedInUser, COMPANY_SPECIFIC_PROPERTY_IDENTIFIER);

                if (company == null) {
                    try {
                        // This block is executed once for every user in a
                        // session
                        DomainObject person = DomainObject.newInstance(context, PersonUtil.getPersonObjectID(context, loggedInUser));
                        String strCompanyFromEmployee = SELECT_COMPANY_NAME_EMPLOYEE;
                        // An empty key forces the lookup of
                        // emxFramework.CompanySpecific_PropertyIdentifier. When that value is set,
                        // it is appended to SELECT_COMPANY_FROM_EMPLOYEE in place of the default
                        // "from.name" select.
                        String sCompanySpecificProperty = getConfigurationProperty(context, "",
                                "emxFramework.CompanySpecific_PropertyIdentifier");
                        if (sCompanySpecificProperty != null && !"".equals(sCompanySpecificProperty)) {
                            strCompanyFromEmployee = SELECT_COMPANY_FROM_EMPLOYEE + sCompanySpecificProperty;
                        }
                        company = person.getInfo(context, strCompanyFromEmployee);
                        // The value read is cached even when it is empty, so later calls skip the
                        // database read.
                        PersonUtil.setPersonProperty(context, loggedInUser, COMPANY_SPECIFIC_PROPERTY_IDENTIFIER, company);
                    }
                    catch (Exception e) {
                        // For ordinary users a failed lookup leaves company null, so the next call
                        // tries again. For the user agent an empty string is cached, so the next
                        // call returns "" and does not retry.
                        if (!loggedInUser.equals(adminUserName) && !loggedInUser.equals("creator")) {
                            System.out.println("WARNING: Company specific property can\u0092t be retrieved for the User " + loggedInUser);
                        }
                        else {
                            PersonUtil.setPersonProperty(context, loggedInUser, COMPANY_SPECIFIC_PROPERTY_IDENTIFIER, "");
                        }
                    }
                }
                return company;
            }

        }
        catch (Exception e) {
            throw new FrameworkException("Not able to find company name");
        }
    }

    /**
     * This method is for retrieving property for configuration file i.e the
     * default part of the key. TO BE Called by Enovia internal Components.
     * 
     * @param context
     *            a valid Matrix user context
     * @param baseName
     *            The File name where the resource properties are present. This
     *            should be Full path name set in Classpath E.G
     *            com.calnera.apps.domain.resources.ProductMessageResource
     *            .properties
     * @param key
     *            the key in the property file
     * @param locale
     *            locale Locale object containing the language and country
     *            information
     * @return Value of a Key from a Property. In case of error returns
     *         <code>key</code>.
     * 
     * @exclude
     */
    public static String getProperty(Context context, String baseName, Locale locale, String key) {
    	String language = EMPTY_STRING;
    	String stringResourceProperties;
    	String resVal = "";
    	if (UIUtil.isNullOrEmpty(baseName)) {
    		baseName = "emxFrameworkStringResource";
    	}
    	// locale must not be null. It is dereferenced here, outside any try.
    	language = UIUtil.getLanguage(locale.getLanguage());
    	if (context != null) {
    		String tenant = context.getTenant(); 
    		if (UIUtil.isNullOrEmpty(tenant)) {
    			tenant = "globalUser";
    		}
    		initializeMx();
    		stringResourceProperties = Tenant.getStringResourceProperties(context,
    				getTenantIdWithBaseNameAndLoc(baseName, false, tenant, language), tenant, key);   	
       		// Lookup order is: tenant store in the requested language, then the tenant store in
       		// English for non-English languages, then the classpath bundle.
       		if (stringResourceProperties == null) {
    			if (!language.startsWith("en")) {
    				stringResourceProperties = Tenant.getStringResourceProperties(context,
    						getTenantIdWithBaseNameAndLoc(baseName, false, tenant, "en"), tenant, key);
    			}
    		}
    		if (stringResourceProperties != null) {
    			return appendMxIfEnabled(key, stringResourceProperties, language);
    		}
    	}    	
        try {
            // Only zh_CN, pt_BR and zh_TW keep their country for the classpath bundle. Other
            // locales search the bare-language bundle.
            if ("zh_CN".equalsIgnoreCase(locale.toString())) {
                language = "zh-cn";
            } else if ("pt_BR".equalsIgnoreCase(locale.toString())) {
            	language = "pt-br";
            }else if("zh_TW".equalsIgnoreCase(locale.toString())){
            	language = "zh-tw";
            }
            ResourceBundle bundle = ResourceBundle.getBundle(baseName, processLanguageAndCountry(language));
            resVal = new String(bundle.getString(key).getBytes("UTF8"), "UTF8");
        }
        catch (Exception e) {
            // Any failure in the bundle lookup, such as a missing bundle, a missing key or an
            // encoding error, yields the key itself rather than an exception.
            return key;
        }
        // An empty value is returned as is, without the automation prefix.
        if (UIUtil.isNotNullAndNotEmpty(resVal))
        {
            resVal = appendMxIfEnabled(key, resVal, language);
        }
        
        return resVal;
    }

    /**
     * Retrieves a string resource value. The string resource file is looked up
     * through the "StringResourceFileId" configuration property of the given
     * service name.
     * 
     * @param context
     * @param baseName
     *            service name used to look up the string resource file.
     * @param key
     * @param locale
     * @return Value of a Key from a Property. In case of error returns
     *         <code>key</code>.
     * 
     * @exclude
     */
    public static String getProperty(Context context, String baseName, String key, Locale locale) {
    	String language = EMPTY_STRING;
        String value = "";
        String value1 = null;
        String fileId = "";
        initializeMx();
    	try {
    		// baseName is a service name. The file id is read from
    		// "<baseName>.StringResourceFileId", and if that fails, from the same key prefixed
    		// with "eServiceSuite". If both fail, fileId stays "".
    		fileId = getProperty(context, baseName + ".StringResourceFileId").trim();     		
    	} catch (Exception e) {
    		try {
				fileId = getProperty(context, "eServiceSuite" + baseName + ".StringResourceFileId").trim();
			} catch (FrameworkException e1) {
				
			}
    	}
    	// This check runs after the two lookups above. An empty baseName still triggers them, with
    	// keys starting ".StringResourceFileId", before the framework file is forced.
    	if (UIUtil.isNullOrEmpty(baseName)) {
    		fileId = "emxFrameworkStringResource";
        }
    	language = UIUtil.getLanguage(locale.getLanguage());
    	if (context != null) {
    		String tenant = context.getTenant();        	
        	if (UIUtil.isNullOrEmpty(tenant)) {
        		tenant = "globalUser";
        	}
        	value1 = Tenant.getStringResourceProperties(context,
        			getTenantIdWithBaseNameAndLoc(fileId, false, tenant, language), tenant, key);
        	if (value1 == null) {
        		if (!language.startsWith("en")) {
        			value1 = Tenant.getStringResourceProperties(context,
        					getTenantIdWithBaseNameAndLoc(fileId, false, tenant, "en"), tenant, key);
        		}
        	}
        } 	        
		if (value1 != null) {
    		return appendMxIfEnabled(key, value1, language);
    	}    	
            try {
            	if ("zh_CN".equalsIgnoreCase(locale.toString())) {
            		language = "zh-cn";
            	} else	if ("pt_BR".equalsIgnoreCase(locale.toString())) {
            		language = "pt-br";
        	 	}else if ("zh_TW".equalsIgnoreCase(locale.toString())){
            		language = "zh-tw";
            	}
            	ResourceBundle resourceBundle = ResourceBundle.getBundle(fileId, processLanguageAndCountry(language));
            	value = resourceBundle.getString(key);
            } catch (MissingResourceException e) {
                value = key;
                return value;
            }  
       
        if (UIUtil.isNotNullAndNotEmpty(value))
        {
            value = appendMxIfEnabled(key, value, language);
        }
        
        return value;

    }

    /**
     * This method is for retrieving multiple property values for input multiple
     * keys. It returns the null string for all the keys where values are not
     * available.
     * 
     * @param context
     *            a valid Matrix user context.
     * @param baseName
     *            The File name where the resource properties are present. This
     *            should be Full path name set in Classpath E.G
     *            com.calnera.apps.domain.resources.ProductMessageResource
     *            .properties
     * @param keys
     *            a list of <code>String</code>s specifying the keys whose values
     *            are to be obtained.
     * @param language
     *            String object containing the language in which the resource
     *            files should be opened
     * @return <code>HashMap</code> of key-value pairs, where 'key' represents
     *         the key whose values is obtained and 'value' represents the value
     *         for the key
     * 
     * @exclude
     */
    public static Map<String, String> getProperties(Context context, String baseName, List<String> keys, String language) {
        // The language string is used directly as a Locale language, with no tag normalization.
        // Duplicate keys collapse to one map entry. keys must not be null.
        Map<String, String> results = new HashMap<String, String>(keys.size());
        Locale locale = new Locale(language);
        for (int index = 0; index < keys.size(); ++index) {
            String key = keys.get(index);
            results.put(key, getProperty(context, baseName, key, locale));
        }

        return results;
    }

    /**
     * This method is for retrieving property for the framework string resource
     * of the product.
     * 
     * @param context
     *            a valid Matrix user context.
     * @param key
     *            a String specifying the key
     * @param locale
     *            Locale object to specify the language and country
     * @return Value of a Key from a Property. In case of error returns
     *         <code>key</code>.
     * 
     * @exclude
     */
    public static String getFrameworkStringResourceProperty(Context context, String key, Locale locale) throws FrameworkException {
        // first initialize to null string
        String companyName = "";
        String companysKey = "";
        String language = EMPTY_STRING;
        
        String stringResourceProperties = null;

        // Get company specific resources for
        // emxFrameworkStringResource.properties file
        try {
            companyName = getCompanyName(context);
        }
        catch (FrameworkException ex) {
        }
        initializeMx();
        if (!UIUtil.isNullOrEmpty(companyName)) {
            // work-around for handling partial company names
            companysKey = key + "." + companyName.replace(' ', '_');
        }
        language = UIUtil.getLanguage(locale.getLanguage());
        if (context != null) {
        	String tenant = context.getTenant();
        	if (UIUtil.isNullOrEmpty(tenant)) {
        		tenant = "globalUser";
        	}
			String baseName = getTenantIdWithBaseNameAndLoc("emxFrameworkStringResource",false, tenant, language);
        	stringResourceProperties = Tenant.getStringResourceProperties(context,
        			baseName, tenant, companysKey);
        	// The company key is tried first and the plain key second. When there is no company,
        	// companysKey is "" and only the plain-key lookup can match. Note that an empty value
        	// from the plain key is kept: the English fallback below runs only on null.
        	if (UIUtil.isNullOrEmpty(stringResourceProperties)) {
        		stringResourceProperties = Tenant.getStringResourceProperties(context,
        				baseName, tenant, key);
        	}
        	// The English files are tried only when the requested language is not already English,
        	// and again company key first, then plain key.
        	if (stringResourceProperties == null) {
        		if (!language.startsWith("en")) {
        			baseName = getTenantIdWithBaseNameAndLoc("emxFrameworkStringResource",false, tenant, "en");
        			stringResourceProperties = Tenant.getStringResourceProperties(context,
        					baseName, tenant, companysKey);
        			if (stringResourceProperties == null) {
        				stringResourceProperties = Tenant.getStringResourceProperties(context,
        						baseName, tenant, key);
        			}
        		}
        	}
        }
        if (stringResourceProperties != null) {
        	// The automation prefix is chosen with companysKey, so its HelpDirectory exclusion
        	// applies only when the company key equals that name.
        	return appendMxIfEnabled(companysKey, stringResourceProperties, language);
        } 
        // Get string resource from message properties file
        // emxFrameworkStringResource.properties
		String strResource = "";
		// Locale.toString() gives "zh_CN", which is rewritten to "zh-cn" so
		// processLanguageAndCountry can split out the country. The other languages use the bare
		// language from above.
		if ("zh_CN".equalsIgnoreCase(locale.toString())) {
			language = "zh-cn";
		} else if ("pt_BR".equalsIgnoreCase(locale.toString())) {
			language = "pt-br";
		} else if ("zh_TW".equalsIgnoreCase(locale.toString())) {
			language = "zh-tw";
		}
		// getBundle is outside the try. A missing bundle therefore throws MissingResourceException
		// to the caller, while a missing key returns the key itself.
		ResourceBundle resourceBundle = ResourceBundle.getBundle("emxFrameworkStringResource", processLanguageAndCountry(language));
			try {
				if (resourceBundle.containsKey(companysKey)) {
					strResource = resourceBundle.getString(companysKey);
				} else {
					strResource = resourceBundle.getString(key);
				}
			} catch (MissingResourceException e) {
				return key;
			}
			if (UIUtil.isNotNullAndNotEmpty(strResource)) {
				strResource = appendMxIfEnabled(key, strResource, language);
			}
			return strResource;
    }
    
    /**
     * Converts the language string to a locale and retrieves the value of the
     * specified key in the specified property resource.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param baseName
     *            the path for the property resource
     * @param key
     *            the key defined in the property resource
     * @param language
     *            the language of the resource
     * 
     * @return String Value of a specified Key. In case of error returns
     *         <code>key</code> itself.
     * @throws FrameworkException
     */
    public static String getProperty(Context context, String baseName, String key, String language) throws FrameworkException {
        // The language is normalized by UIUtil.getLanguage before the Locale is built, unlike
        // getProperties.
        String newLanguage = UIUtil.getLanguage(language);
        return getProperty(context, baseName, key, new Locale(newLanguage));
    }


    /**
     * This method is for getting the i18n key whose value in the String
     * resource equals the passed value.
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param bundleName
     *            the name of the resource
     * @param key
     *            the value of the resource key value pair
     * @param language
     *            the language of the resource
     * @return String value
     */
    public static String getI18nKey(Context context, String bundleName, String key, String language) {
    	String tenant = EMPTY_STRING;
    	if (context != null) {
    		tenant = context.getTenant();
    	}
    	if (UIUtil.isNullOrEmpty(tenant)) {
    		tenant = "globalUser";
    	}
        String returnVal = "";
        try {
        	 ResourceBundle bundle = ResourceBundle.getBundle(bundleName, processLanguageAndCountry(UIUtil
                    .getLanguage(language)));
            // Reverse lookup by value, with a linear scan over all keys. Bundle key order is not
            // defined, so when several keys share the value, any one of them may be returned. It
            // returns "" when nothing matches or any error occurs.
            for (Enumeration e = bundle.getKeys(); e.hasMoreElements();) {
                String str = (String) e.nextElement();
                String value = new String(bundle.getString(str).getBytes("UTF8"), "UTF8");
                if (value.equals(key)) {
                    returnVal = str;
                    break;
                }
            }
        } catch (Exception e) {
        	
        }

        return returnVal;
    }
    
    /**
     * This method is for retrieving property for configuration file i.e the
     * default part of the key. TO BE Called by Enovia internal Components
     * 
     * @param context
     *            a valid Matrix user context.
     * @param key
     *            a String specifying the key.
     * @param includeCompany
     *            set to false in some cases when we know that the key will not
     *            contain company specific properties.
     * @return Value of a Key from a Property
     * @throws FrameworkException
     *             when key is not valid or database is not connected.
     * 
     * @exclude
     */
    protected static String getProperty(Context context, String key, boolean includeCompany) throws FrameworkException {
        // first initialize to null string
        String config = "";
        String companyName = "";
        String companysKey = "";

        // Get company specific resources for configuration.properties file
        try {
            if (includeCompany) {
                companyName = getCompanyName(context);
            }
        }
        catch (FrameworkException ex) {
        }
        if (!UIUtil.isNullOrEmpty(companyName)) {
            // work-around for handling partial company names
            companysKey = key + "." + companyName.replace(' ', '_');
        }

        try {
            config = getConfigurationProperty(context, companysKey, key);
        }
        catch (FrameworkException ex) {
            throw new FrameworkException(ex);
        }
        return config;

    }

    /**
     * This method is a wrapper method provides access to a resource bundles,
     * default language, and default character encoding.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param bundleName
     *            the name of the resource bundle
     * @param language
     *            the language of the resource bundle
     * @return <code>ResourceBundle</code> file of the resource bundle
     * 
     * @exclude
     */
    public static ResourceBundle getBundle(Context context, String bundleName, String language) {
        int value = 0;
        ResourceBundle bundle = null;
        String tenant = EMPTY_STRING;
        if (context != null) {
        	tenant = context.getTenant();
        }
        if (UIUtil.isNullOrEmpty(tenant)) {
        	tenant = "globalUser";
        }
        // Names ending in "StringResource" are loaded from the classpath for the given language.
        // Any other name is ignored in favour of the tenant configuration bundle
        // "Configuration_<tenant>", whose name carries no locale. bundleName must not be null.
        if (bundleName.trim().endsWith("StringResource")) {
        	bundle = ResourceBundle.getBundle(bundleName, processLanguageAndCountry(UIUtil.getLanguage(language)));
        } else{
        	EnoviaResourceBundleControl configCtrl = new EnoviaResourceBundleControl();      	
       		bundle = ResourceBundle.getBundle(getTenantIdWithBaseNameAndLoc("Configuration",true,tenant, UIUtil.getLanguage(language)), configCtrl);
        }
        return bundle;
    }

    /**
     * This method is a wrapper for i18n Calander method getMXI18NString, with
     * input "Calendar".
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param stateName
     *            the state name for which i18n key value needs to be found.
     * @param language
     *            the language expected
     * @return <code>String</code> the i18n value of the state.
     * @throws MatrixException
     *             If an error occurs
     * 
     * @exclude
     */
    public static String getCalendarI18NString(Context context, String stateName, String language) throws MatrixException{
        return getMXI18NString(context,stateName,"",language,"Calendar");
    }

    /**
     * This method is a wrapper for i18n history method getMXI18NString, with
     * input "History".
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param history
     *            history string value.
     * @param language
     *            the language expected
     * @return <code>String</code> the i18n value of the state.
     * @throws MatrixException
     *             If an error occurs
     * 
     * @exclude
     */
    public static String getHistoryI18NString(Context context, String history, String language) throws MatrixException {
        return getMXI18NString(context,history,"",language,"History");
    }

    /**
     * This method is a wrapper for i18n Type method getMXI18NString, with input
     * "Type". This method should not be used to get i18n string for attribute
     * types use getAttributeTypeI18NString() instead.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param type
     *            type name string value.
     * @param language
     *            the language expected
     * @return <code>String</code> the i18n value of the type.
     * @throws MatrixException
     *             If an error occurs
     *             
     * @see #getAttributeTypeI18NString(Context, String, String)
     * 
     * @exclude
     */
    public static String getTypeI18NString(Context context, String type, String language) throws MatrixException{
        return getMXI18NString(context,type,"",language,"Type");
    }

    /**
     * This method is a wrapper for i18n Role method getMXI18NString, with input
     * "Role".
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param role
     *            role name string value.
     * @param language
     *            the language expected
     * @return <code>String</code> the i18n value of the role name.
     * @throws MatrixException
     *             If an error occurs
     * 
     * @exclude
     */
    public static String getRoleI18NString(Context context, String role, String language) throws MatrixException {
        return getMXI18NString(context,role,"",language,"Role");
    }

    /**
     * This method is a wrapper for i18n Viewer method getMXI18NString, with
     * input "Viewer".
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param viewer
     *            viewer name string value.
     * @param language
     *            the language expected
     * @return <code>String</code> the i18n value of the viewer name.
     * @throws MatrixException
     *             If an error occurs
     * 
     * @exclude
     */
    public static String getViewerI18NString(Context context, String viewer, String language) throws MatrixException {
        return getMXI18NString(context,viewer,"",language,"Viewer");
    }

    /**
     * This method is a wrapper for i18n RoleDescription method
     * getMXI18NString, with input "RoleDescription".
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param roleDescription
     *            role description string value.
     * @param language
     *            the language expected
     * @return <code>String</code> the i18n value of the role description.
     * @throws MatrixException
     *             If an error occurs
     * 
     * @exclude
     */
    public static String getRoleDescriptionI18NString(Context context, String roleDescription, String language) throws MatrixException {
        return getMXI18NString(context,roleDescription,"",language,"RoleDescription");
    }

    /**
     * This method is a wrapper for i18n Attribute method getMXI18NString, with
     * input "Attribute".
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param attribute
     *            attribute name string value.
     * @param language
     *            the language expected
     * @return <code>String</code> the i18n value of the attribute name.
     * @throws MatrixException
     *             If an error occurs
     * 
     * @exclude
     */
    public static String getAttributeI18NString(Context context, String attribute, String language) throws MatrixException {
        return getMXI18NString(context,attribute,"",language,"Attribute");
    }

    /**
     * This method is a wrapper for i18n Attribute method getMXI18NString, with
     * input "Basic".
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param basic
     *            basic string value.
     * @param language
     *            the language expected
     * @return <code>String</code> the i18n value of the basic name.
     * @throws MatrixException
     *             If an error occurs
     * 
     * @exclude
     */
    public static String getBasicI18NString(Context context, String basic, String language) throws MatrixException {
        return getMXI18NString(context,basic,"",language,"Basic");
    }

    /**
     * This method is a Wrapper for i18n Attribute method getMXI18NString, with
     * input "Format".
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param format
     *            format string value.
     * @param language
     *            the language expected
     * @return <code>String</code> the i18n value of the format name.
     * @throws MatrixException
     *             If an error occurs
     * 
     * @exclude
     */
    public static String getFormatI18NString(Context context, String format, String language) throws MatrixException {
        return getMXI18NString(context,format,"",language,"Format");
    }

    /**
     * This method is a wrapper for i18n attribute range method getMXI18NString,
     * with the input "Range".
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param attrRange
     *            attribute range thats needs to be i18n'ed.
     * @param attrName
     *            the name of the attribute to which the range belongs to.
     * @param language
     *            the language expected
     * @return <code>String</code> the i18n value of the range name.
     * @throws MatrixException
     *             If an error occurs
     * 
     * @exclude
     */
    public static String getRangeI18NString(Context context, String attrRange, String attrName, String language) throws MatrixException {
        return getMXI18NString(context,attrName,attrRange,language,"Range");
    }

    /**
     * This method is a wrapper for i18n attribute type method
     * getAttributeTypeI18NString
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param attrName
     *            attrName string value.
     * @param language
     *            the language expected
     * @return <code>String</code> the i18n value of the attribute type.
     * @throws MatrixException
     *             If an error occurs
     * 
     * @exclude
     */
    public static String getAttributeTypeI18NString(Context context, String attrName, String language) throws MatrixException {
        // The attribute's data type is the value and "Type" is the key part, so the lookup key is
        // "emxFramework.Attribute.Type.<data type>".
        return getMXI18NString(context,new AttributeType(attrName).getDataType(context),"Type",language,"Attribute");
    }

    /**
     * This method is a wrapper for i18n attribute default value method
     * getMXI18NString, with the input "Default".
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param defaultAttrVal
     *            attribute default value thats needs to be i18n'ed.
     * @param language
     *            the language expected
     * @return <code>String</code> the i18n value of the range name.
     * @throws MatrixException
     *             If an error occurs
     * 
     * @exclude
     */
    public static String getDefaultAttributeValueI18NString(Context context, String defaultAttrVal, String language) throws MatrixException {
        return getMXI18NString(context,defaultAttrVal,"",language,"Default");
    }

    /**
     * To get the i18 nvalue for all MX properties.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param key
     *            the name of the item to be queried for.
     * @param value
     *            the value of the item to be queried for.
     * @param language
     *            the language expected
     * @param type
     *            the type of the value being passed
     * @return <code>String</code> the i18n value of the item name.
     * @throws MatrixException
     *             If an error occurs
     * 
     * @exclude
     */
    public static String getMXI18NString(Context context, String value, String key,String language , String type) throws MatrixException {
    	
        StringBuffer sbKey = new StringBuffer(80);
        sbKey.append("emxFramework.");
        sbKey.append(type);
        sbKey.append('.');
        if(!"".equals(key))
        {
        	sbKey.append(key);
        	sbKey.append('.');
    	}
        sbKey.append(value);
        
        String label = value;
        
        try {
            // Spaces become underscores in the whole composed key. For example, type "Range", key
            // "Color" and value "Dark Red" give "emxFramework.Range.Color.Dark_Red".
            String result = getFrameworkStringResourceProperty(context,sbKey.toString().replace(' ','_'),new Locale(language));
            // A key missing from the bundle comes back as the composed key itself, so label
            // becomes that key. The original value is kept only for an empty or null result or
            // when the lookup throws.
            if(!"".equals(result) && result!=null )
                label = result;
        } catch (Exception e) {
        	
        }
        return label;
    }

    /**
     * I18n symbolic names.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param objectData
     *            is the set of symbolic names of objects
     *            "emxFramework.Type.Document,emxComponents.Type.Document Revision".
     * @param language
     *            the language expected
     * @return stringList I18N string list
     * @throws FrameworkException
     *             is thrown in case of problem in getting properties file
     *             entries.
     * 
     * @exclude
     */
    public static StringList getI18NForSymbolicTypes(Context context, String objectData, String language) throws FrameworkException {
        String objectNames = objectData;
        StringItr strItr = new StringItr(FrameworkUtil.split(objectNames, ","));
        
        StringList sl = new StringList();
        while (strItr.next()) {
            try
            {
                // Each comma-separated symbolic name is resolved to its schema name. On any
                // failure the raw symbolic token is added instead, so the result has one entry per
                // input token.
                String symbolicname = PropertyUtil.getSchemaProperty(context, (String) strItr.obj());
                sl.addElement(getAdminI18NString(context, "Type", symbolicname, language));
            }
            catch (Exception ex)
            {
                sl.addElement((String) strItr.obj());

            }
          }
        return sl;

    }

    // --------------------- I18N related methods for domain objects ----------

    /**
     * This method returns i18n string for the state. If the i18n string for the
     * state is found it returns i18n string, otherwise the original state is
     * returned back.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param policy
     *            Name of the policy to which the state belongs
     * @param state
     *            Name of the state of a object whose i18n value is needed.
     * @param language
     *            String object containing the language in which the resource
     *            files should be opened
     * @return <code>String</code> returns the i18n string of the state, if it
     *         finds i18n value for the string, else the original name is
     *         returned.
     * @throws MatrixException
     *             If an error occurs
     * 
     */
    public static String getStateI18NString(Context context, String policy, String state, String language) throws MatrixException {
    	return getMXI18NString(context,state,policy,language,"State");
    }

    /**
     * This method returns i18n StringList of the state list that is passed.
     * I18n value is found for each state in the stateList, its i18n value is
     * added to the i18n String List.If i18n value is not found for a
     * particular state, the plain state name is placed in the i18n String List
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param policyList
     *            <code>StringList</code> The Policy List. It is assumed policy
     *            is put in the same sequence as of the states in stateList,
     *            policy list has been retrieved along with the state list in the
     *            single query
     * @param stateList
     *            <code>StringList</code> List of Strings containing the states
     *            of a object whose i18n values are needed.
     * @param language
     *            String object containing the language in which the resource
     *            files should be opened
     * @return <code>StringList</code> the language dependent list of states
     *         whose i18n values are found, else the state values are returned
     *         for untranslated strings.
     * @throws MatrixException
     *             If an error occurs
     * 
     */
    public static StringList getStateI18NStringList(Context context, StringList policyList, StringList stateList, String language) throws MatrixException{

    	StringList i18nStateList = new StringList();

    	// A null list on either side gives an empty result. policyList is indexed in step with
    	// stateList, so a shorter policyList throws IndexOutOfBoundsException.
    	if (stateList != null && policyList != null)
    	{
    		for (int i = 0; i < stateList.size(); i++)
    		{
    			// Each state is looked up as "emxFramework.State.<policy>.<state>", and the plain
    			// state is kept when no translation is found.
    			i18nStateList.add(getMXI18NString(context,(String) stateList.get(i),(String) policyList.get(i),language,"State"));
    		}
    	}
    	
    	return i18nStateList;
    }

    /**
     * This method returns i18n StringList of the state list that is passed.
     * I18n value is found for each state in the stateList, its i18n value is
     * added to the i18n String List.If i18n value is not found for a
     * particular state, the plain state name is placed in the i18n String List
     * 
     * @param policyName
     *            String The Policy Name. Same name is passed along with every
     *            state in the stateList.
     * @param stateList
     *            StringList of Strings containing the states of a object whose
     *            i18n values are needed.
     * @param sLanguage
     *            String object containing the language in which the resource
     *            files should be opened
     * @return StringList the language dependent list of states whose i18n
     *         values are found, else the state values are returned for
     *         untranslated strings.
     * @throws MatrixException
     *             If an error occurs
     * 
     */
    public static StringList getStateI18NStringList(String
    																									  policyName, StringList stateList, String sLanguage) throws MatrixException{

    	StringList i18nStateList;
    	i18nStateList = null;
    	// stateList must not be null.
    	int nStates = stateList.size();

    	i18nStateList = new StringList(nStates);
    	for (int i = 0; i < nStates; i++)
    	{
    		i18nStateList.add(i18nNow.getStateI18NString(policyName,
    																								(String) stateList.get(i),
    																								sLanguage));
    	}

    	return i18nStateList;
    }

    /**
     * This method returns value of the string passed as the key for the matrix
     * administration objects.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param adminType
     *            String Name of the Admin type this relates to. For ex:
     *            Application, property, role, vaultm etc..
     * @param key
     *            String Name of the Token whose i18n value is to be retreved.
     * @param language
     *            String object containing the language in which the resource
     *            files should be opened
     * @return <code>String</code> returns the i18n string, if it finds i18n
     *         value for the string, else the original name is returned.
     * @throws MatrixException
     *             If an error occurs
     * 
	 */
    public static String getAdminI18NString(Context context, String adminType, String key, String language) throws MatrixException {
    	
    	return getMXI18NString(context,key,"",language,adminType);
    }

    /**
     * This method returns i18n StringList of the admin Type. passed I18n value
     * is found for each admin type name in the stateList, its i18n value is
     * added to the i18n String List.If i18n value is not found for a particular
     * state, the plain state name is placed in the i18n String List.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param adminType
     *            String Name of the Admin type this relates to. For ex:
     *            Application, property, role, vaultm etc..
     * @param key
     *            StringList of Strings containing the names whose i18n values
     *            are needed.
     * @param language
     *            String object containing the language in which the resource
     *            files should be opened
     * @return <code>StringList</code> the language dependent list of states
     *         whose i18n values are found, else the state values are returned
     *         for untranslated strings.
     * @throws MatrixException
     *             If an error occurs
     * 
     * 
     */
    public static StringList getAdminI18NStringList(Context context, String adminType, StringList key, String language) throws MatrixException{

        StringList i18nList = new StringList();
        if (key != null)
        {
            for (int i = 0; i < key.size(); i++)
            {
                i18nList.add(getMXI18NString(context,(String)key.get(i), "", language, adminType));
            }
        }
        
        return i18nList;
    }
    
    /**
     * This method returns i18n StringList of the attribute range passed. I18n value is found for each range
     * in the range StringList, its i18n value is added to the i18n String List.If i18n value is not found for
     * a particular range, the plain range value is placed in the i18n String List.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param   attributeName  the attribute name for which the range is requested
     * @param key
     *            StringList of Strings containing the range values whose i18n values are needed.
     * @param language
     *            String object containing the language in which the resource files should be opened
     *            
     * @return <code>StringList</code> the language dependent list of ranges whose i18n values are found,
     * else the range values are returned for untranslated strings.
     */
    public static StringList getAttrRangeI18NStringList(Context context, String attributeName, StringList key,String
        																				  language) throws MatrixException{
        StringList i18nList = new StringList();
        if(key != null)
        {
            for(int i = 0; i < key.size(); i++)
            {
                i18nList.add(getMXI18NString(context, (String)key.get(i), attributeName, language,"Range"));
            }
        }    
        return i18nList;
    }
    
    /**
     * This method returns value of the string passed as the key for the matrix
     * administration objects.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param key
     *            String Name of the Token whose i18n value is to be retreved.
     * @param adminName
     *            String Name of the Admin name this relates to. For ex:
     *            Application, property, role, vaultm etc..
     * @param language
     *            String object containing the language in which the resource
     *            files should be opened
     * @return <code>String</code> returns the i18n string, if it finds i18n
     *         value for the string, else the original name is returned.
     * @throws MatrixException
     *             If an error occurs
     * 
     */
    public static String getAdminDescriptionI18NString(Context context, String key, String adminName, String language) throws MatrixException
    {
       return getMXI18NString(context,key,"",language,adminName+"Description");
    }
    
    /**
     * Method to get Vault Name in the required language.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param vaultNames
     *            Vault Names
     * @param language
     *            String object containing the language in which the resource
     *            files should be opened
     * @return <code>String</code> returns the i18n string, if it finds i18n
     *         value for the string, else the original name is returned.
     * @throws FrameworkException
     *             If an error occurs
     * 
	 */
	public static String getI18NVaultNames(Context context, String vaultNames,String language)
			throws FrameworkException {
		try {
			String formattedString = ""; 
			StringList vaults = FrameworkUtil.split(vaultNames, ",");
			if (vaults.size() > 0) {
				for (int i = 0; i < vaults.size(); i++) {
					String vaultName = (String)vaults.get(i);
					// Translated vault names are joined with ", ". An empty input gives "", and
					// any error is rewrapped as FrameworkException.
					if(i==0){
						formattedString = getAdminI18NString(context,"Vault",vaultName,language);
					}else{
						formattedString = formattedString +", "+ getAdminI18NString(context,"Vault",vaultName,language);
					}
				}
			}

			return formattedString;
		} catch (Exception ex) {
			throw new FrameworkException(ex);
		}
	}
    
    /**
     * This method is a wrapper for the method getDimensionI18NString, use to
     * get the i18n values for the dimension units. This method takes in the
     * units and returns back the i18n value of the units.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param units
     *            String Name of the dimension units, who's value in the
     *            specified needs to be retrieved.
     * @param language
     *            String object containing the language in which the resource
     *            files should be opened
     * @return <code>String</code> returns the i18n string, if it finds i18n
     *         value for the string, else the original name is returned.
     * @throws MatrixException
     *             If an error occurs
     * 
     * 
     */
    public static String getDimensionI18NString(Context context, String units, String language) throws MatrixException {
    	
        // The lookup key becomes "emxFramework.Range.Dimension.<units>".
        return getMXI18NString(context,units,"Dimension",language,"Range");
    }
    
    /**
     * This method is to get the i18 value for Dimension Range.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param dimensions
     *            is the string list containing the Dimension
     * @param language
     *            String object containing the language in which the resource
     *            files should be opened
     * @return <code>StringList</code> the i18n value of the Range name.
     * @throws MatrixException
     *             If an error occurs
     * 
     * 
     */
    public static StringList getDimensionI18NStringList(Context context, StringList dimensions, String language) throws MatrixException {
        StringList i18nList = new StringList();
        if(dimensions != null)
        {
            for(int i = 0; i < dimensions.size(); i++)
            {
                // Spaces are replaced here and again in getMXI18NString, so a unit "Square Meter"
                // looks up "emxFramework.Range.Dimension.Square_Meter".
                i18nList.add(getMXI18NString(context,FrameworkUtil.findAndReplace((String)dimensions.get(i)," ","_"), "Dimension", language,"Range"));
            }
        }   
        return i18nList;
    }
    
    public StringBuffer getAutomationString(Context context, String language,String key)
    {
    	StringBuffer extra=new StringBuffer();
    	try
    	{
    		// Returns an empty buffer unless automation test mode was switched on by initializeMx.
    		if(automationTest)
    		{
    			return getAutoTestString(language,key);
    		}
    	}
    	catch (Exception e)
    	{
    		//ignore
    	}
    	return extra;
    }


    private static void initializeMx() {
		try {
			// This always reads the classpath globalUser configuration, because context is null,
			// and it runs on every lookup. A missing key throws and is only printed.
			String temp = getConfigurationProperty(null,"","emxFramework.Automation.Test");
			if (temp.equalsIgnoreCase("True")) {
				// Nothing shown here ever sets automationTest back to false. Once enabled, it
				// stays on in this JVM, and every later lookup gets the prefix.
				automationTest = true;
				// The language lists are loaded once. Both are split on "|" and paired by index,
				// so entry i of LanguageValues is the prefix for entry i of Language.
				if (userLanguages.isEmpty()) {
					String language = getConfigurationProperty(null,"","emxFramework.UserDefined.Language");
					String languageOutput = getConfigurationProperty(null,"","emxFramework.UserDefined.LanguageValues");
					if (language != null && languageOutput != null) {
						userLanguages = StringUtil.split(language, "|").unmodifiableCopy();
						userLanguageValues = StringUtil.split(languageOutput, "|").unmodifiableCopy();
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private static String appendMxIfEnabled(String key, String stringResourceProperties, String language) {
		// "zh-hk" is looked up in the automation language list as "mx".
		if (language.equalsIgnoreCase("zh-hk")) {
			language = "mx";
		}
		if (automationTest) {
			return getAutoTestString(language, key).append(stringResourceProperties).toString();
		}
		return stringResourceProperties;
	}
    public static StringBuffer getAutoTestString(String language, String key)
    {
		StringBuffer tempString = new StringBuffer();
		String i18nValue = "";
		int index = -1;

		if (automationTest) {
			try {

				// Missing entries are handled silently. An unknown language gives no prefix. The
				// key emxFramework.HelpDirectory never gets a prefix. A shorter value list makes
				// get throw, and that exception is swallowed, so the prefix is empty.
				if ((index = userLanguages.indexOf(language)) != -1) {
					i18nValue = (String) userLanguageValues.get(index);

					if (i18nValue == null) {
						i18nValue = "";

					} else if (key != null && key.equalsIgnoreCase("emxFramework.HelpDirectory")) {
						i18nValue = "";
					}
				} else if (key != null && key.equalsIgnoreCase("emxFramework.HelpDirectory")) {
					i18nValue = "";
				}

			} catch (Exception ex) {
			}

		}
		if (!i18nValue.equals("")) {
			tempString.append(i18nValue);
		}	    	
		return tempString;
    }    
    /**
	 * This method returns help Related string resource value from the passed
	 * file based on the company. It will search the key.company name, followd by
	 * plain key.
	 * 
	 * @param context
	 *            The matrix context object.
	 * @param fileName
	 *            The File name with full folder path.
	 * @param key
	 *            The property key.
	 * @return String object which represent the value of the property.
	 * @throws FrameworkException
	 *             When the bundle is not present for the specified key and
	 *             company name and the default key is also not present.
	 */
	public static String getHelpProperty(Context context, String fileName, String key) throws FrameworkException {
		// Unlike the other lookups, a failure to find the company name propagates here. The bundle
		// uses the JVM default locale, and the company key is tried before the plain key.
		String companyNamePart = getCompanyName(context);
		ResourceBundle bundle = ResourceBundle.getBundle(fileName);
		
		// Check if company specific bundle is present
		if (UIUtil.isNotNullAndNotEmpty(companyNamePart)) {
			String comapnyKey = key + "." + companyNamePart.replace(' ', '_');
			if (bundle.containsKey(comapnyKey)) {
				return bundle.getString(comapnyKey);
			}
		}

		if (bundle.containsKey(key)) {
			return bundle.getString(key);
		}

		throw new FrameworkException("Missing resource in " + fileName + " for key '" + key + "'");
	}
	
	/**
	 * Turns a hyphenated tag into a Locale. For example "en-US" gives Locale("en","US"), and
	 * "zh-cn" gives Locale("zh","CN"), because Locale upper-cases the country. With no hyphen only
	 * the language is set. A tag with more than one hyphen, such as "en-US-x", also keeps only the
	 * language, since the country is read only when there are exactly two parts. A null tag throws
	 * NullPointerException.
	 */
	private static Locale processLanguageAndCountry(String sLanguage) {
		Locale locale = null;
		String[] parameterList = sLanguage.split("-");
		String language = EMPTY_STRING;
		String country = EMPTY_STRING;
		if (parameterList[0] != null) {
			language = parameterList[0];
		}
		if (parameterList.length == 2) {
			country = parameterList[1];
		}
		// Strip anything after a ',' or ';' from the country part
		int index = country.indexOf(',');
		if (index != -1) {
			country = country.substring(0, index);
		}
		index = country.indexOf(';');
		if (index != -1) {
			country = country.substring(0, index);
		}

		if (UIUtil.isNotNullAndNotEmpty(country)) {
			locale = new Locale(language, country);
		} else {
			locale = new Locale(language);
		}
		return locale;
	}	
}
