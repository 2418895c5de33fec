package com.calnera.apps.domain.util;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;
import matrix.util.StringResource;

public class MessageUtil {

	// Selectables delimiter
	private static final String SELECT = "<";

	private static final String END_SELECT = ">";

	private static final String MACRO = "{";

	private static final String END_MACRO = "}";

	private static final String VARIABLE = "[";

	private static final String END_VARIABLE = "]";

	private static final String DELIMITER_START = "$";

	private static final String DELIMITER_TYPE = SELECT + MACRO + VARIABLE;

	private static final String TEXT = "text";

	private static Map delimiters = new HashMap(3);
	// Map Delimiters
	static {
		delimiters.put(SELECT, END_SELECT);
		delimiters.put(MACRO, END_MACRO);
		delimiters.put(VARIABLE, END_VARIABLE);
	}

	// private constructor
	private MessageUtil() {
	}


	/**
	 * This method looks at the aString argument, and retrieves the data within
	 * the delimiters $&lt;&gt;, ${} and $[]. Values within $&lt;&gt; are
	 * selectables of the object, values within ${} are global MQL environment
	 * variables; values within $[] are kept as they are.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param aString
	 *            the string to substitute.
	 * @return String the string with the values substituted
	 * @throws FrameworkException
	 *             if the operation fails
	 */
	public static String substituteValues(Context context, String aString) throws FrameworkException {

		return substituteValues(context, aString, null, null);
	}

	public static String substituteValues(Context context, String aString, String objectId, String language) throws FrameworkException {

		String value;
		try {

			// define objects
			StringBuffer sb = new StringBuffer();
			HashSet selectStringSet;
			HashSet variableSet;
			HashSet macroSet;
			Map map;
			Map selectMap;
			Map variableMap;
			Map macroMap;
			ArrayList strings = new ArrayList();
			ArrayList type = new ArrayList();

			String delimiter;
			// Maps to hold strings, keys, and values

			Map maps = new HashMap(3);

			selectStringSet = new HashSet();
			variableSet = new HashSet();
			macroSet = new HashSet();

			maps.put(SELECT, selectStringSet);
			maps.put(VARIABLE, variableSet);
			maps.put(MACRO, macroSet);

			selectMap = new HashMap();
			variableMap = new HashMap();
			macroMap = new HashMap();

			map = new HashMap(3);

			map.put(SELECT, selectMap);
			map.put(VARIABLE, variableMap);
			map.put(MACRO, macroMap);

			String s1 = null;
			// This stringtokenizer is used to strip the string down to only look at
			// $<, ${ and $[.
			StringTokenizer st = new StringTokenizer(aString, DELIMITER_START, true);

			while (true) {
				try{
					s1 = st.nextToken(DELIMITER_START);
					if (DELIMITER_START.equals(s1)) {
						delimiter = st.nextToken(DELIMITER_TYPE);
						String end = (String) delimiters.get(delimiter);
						if (end == null) {
							strings.add(delimiter);
							type.add(TEXT);
							continue;
						}
						// get the value between the delimiters
						value = st.nextToken(end);
						if (delimiter.equals(SELECT)) {
							// symbolic
							if (value.indexOf("_") > -1) {
								value = replaceSymbolicTokens(context, value);
							}
						}
						// add value to its list
						strings.add(value);
						// add its type Select, Macro
						type.add(delimiter);
						// add to the map, with the list of cooresponding keys
						((HashSet) maps.get(delimiter)).add(value);
						// skip the closing delimiter
						st.nextToken();
					} else {
						strings.add(s1);
						type.add(TEXT);
					}
				}catch(NoSuchElementException nsee){
					break;
				}
			}
			// get value of select
			StringList selectStringList = new StringList(((HashSet) maps.get(SELECT)).size());
			Iterator i = ((HashSet) maps.get(SELECT)).iterator();
			while (i.hasNext()) {
				selectStringList.add((String) i.next());
			}

			if (objectId != null) {
			map.put(SELECT, new DomainObject(objectId).getInfo(context, selectStringList));
			}
			if (language != null && objectId != null) {
				// Update selects with i18-ed keys
				Hashtable keysMap = new Hashtable((Map) map.get(SELECT));
				for (int j = 0; j < selectStringList.size(); j++) {
					if (((String) selectStringList.get(j)).equalsIgnoreCase("type")) {
						String typeKey = (String) keysMap.get(selectStringList.get(j));
						String life = i18nNow.getI18nString("emxFramework.Type." + typeKey.replace(' ', '_'), "emxFrameworkStringResource", language);
						keysMap.put(selectStringList.get(j), life);

					} else if (((String) selectStringList.get(j)).equalsIgnoreCase("vault")) {
						String vaultKey = (String) keysMap.get(selectStringList.get(j));
						String vault = i18nNow.getI18nString("emxFramework.Vault." + vaultKey.replace(' ', '_'), "emxFrameworkStringResource", language);
						keysMap.put(selectStringList.get(j), vault);
					}
				}
				map.put(SELECT, keysMap);
			}
			// for each macro in string
			Map mqlCommands = new HashMap();
			Iterator j = ((HashSet) maps.get(MACRO)).iterator();
			while (j.hasNext()) {
				String macroString = (String) j.next();
				// for each macro do an mql to get value
				StringBuffer mqlCommand = new StringBuffer();
				mqlCommand.append("get env global '");
				mqlCommand.append(macroString);
				mqlCommand.append("'");
				// map to hold the macro names and their values
				mqlCommands.put(macroString, MqlUtil.mqlCommand(context, mqlCommand.toString()));
			}
			map.put(MACRO, mqlCommands);
			// iterate through the values list and map.each time a value is a key to
			// the map, means
			// that value is a Select, or Macro. So substitute that values key with
			// it's value.
			Iterator valueIt = strings.iterator();
			Iterator valueType = type.iterator();
			while (valueIt.hasNext()) {
				String aValue = (String) valueIt.next();
				String tmp1 = (String) valueType.next();
				Map valueMap = (Map) map.get(tmp1);
				if (valueMap == null) {
					// this is just a string, there is no value or key to substitute
					// only
					// append into the buffer
					sb.append(aValue);
				} else {
					// get value to substitute
					String val = (String) valueMap.get(aValue);
					// if value is null, it was not a Select, or Macro
					if (val == null) {
						val = aValue;
					}
					// append the value
					sb.append(val);
				}
			}
			return (sb.toString());
		} catch (Exception ex) {
			throw new FrameworkException(ex);
		}
	}

	/**
	 * Replaces each token containing an underscore with the internal name of
	 * the symbolic name it represents.
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 * @param stringValue
	 *            the value to be matched.
	 * @return String the value to be substituted
	 * @throws FrameworkException
	 *             if the operation fails
	 */
	protected static String replaceSymbolicTokens(Context context, String stringValue) throws FrameworkException {
		// only strings with an underscore can hold symbolic names
		if (stringValue.indexOf("_") > -1) {
			StringTokenizer st1 = new StringTokenizer(stringValue, " [],'\"", true);
			StringBuffer sb1 = new StringBuffer();
			try {
				while (true) {
					String symbolicName = st1.nextToken();
					if (symbolicName.indexOf("_") > -1) {
						sb1.append(lookupSymbolicToken(context, symbolicName));
					} else {
						sb1.append(symbolicName);
					}
				}
			} catch (NoSuchElementException nse) {
				// end of tokens
			}
			stringValue = sb1.toString();
		}
		return stringValue;
	}

	/**
	 * This method receives a symbolic name and returns an internal name if
	 * one exists. If none exists, the original value is used.
	 * 
	 * @param context
	 *            - The eMatrix <code>Context</code> object
	 * @param symbolicName
	 *            - the symbolic name
	 * @return String the value to be substituted
	 */
	protected static String lookupSymbolicToken(Context context, String symbolicName) {
		String internalName = null;
		try {
			internalName = PropertyUtil.getSchemaProperty(context, symbolicName);
		} catch (Exception ex) {
		}
		if (internalName == null || internalName.length() == 0) {
			internalName = symbolicName;
		}
		return internalName;
	}


	/**
	 * Format the message using the text in this message together with the ordered
	 * arguments in args. The locale is used to format date or time arguments.
	 * 
	 * @param patternString
	 *            - A pattern string containing argument specifications.
	 * @param args
	 *            - Object array for date or time arguments.
	 * @param locale
	 *            - Locale for formatting date or time arguments
	 * @return This method returns the formated string.
	 * @exception Exception
	 *                if operation fails
	 */
	public static String substituteMessageArgs(Context context, String patternString, Object[] args, Locale locale) throws Exception {
		MessageFormat format = new MessageFormat("");
		format.setLocale(locale);
		format.applyPattern(patternString);

		return format.format(args);
	}

	/**
	 * Returns the name of the emxFrameworkStringResource.
	 * 
	 * @param context
	 *            - the eMatrix context.
	 * @return The name of the emxFrameworkStringResource.
	 * @exception java.lang.Exception
	 *                if operation fails.
	 */
	public static String getBundleName(Context context) throws Exception {
		return _bundleName;
	}

	static final String _bundleName = "emxFrameworkStringResource";
    static Map _bundles = new Hashtable();
    
	/**
	 * Get the string value from the given bundle for the given Locale, if present.
	 * Loaded bundles are cached per bundle name and Locale.
	 * 
	 * @param bundle -
	 *            the name of the resource bundle.
	 * @param resourceKey -
	 *            the message resource key. Assumed to be non-null and a valid string.
	 * @param suffix -
	 *            the message resource string key suffix. If it is not empty,
	 *            <code>"{resourceKey}.{suffix}"</code> is looked up first.
	 * @param locale -
	 *            the Locale of the bundle.
	 * @return the value of <code>"{resourceKey}.{suffix}"</code> if it exists,
	 *         otherwise the value of <code>resourceKey</code>, otherwise
	 *         <code>resourceKey</code> itself.
	 */
	public static String getString(String bundle, String resourceKey, String suffix,
			Locale locale) {
		String value = null;
		ResourceBundle rb = null;       
        
        Hashtable locales = (Hashtable) _bundles.get(bundle);
        
        if (locales == null) {
            locales = new Hashtable();
        }
        else {
            if (locale == null) 
                rb = (ResourceBundle) locales.get("default");
            else 
                rb = (ResourceBundle) locales.get(locale);
        }
        
        if (rb == null) {
            rb = ResourceBundle.getBundle(bundle, locale);
            if (locale == null)
                locales.put("default", rb);
            else
                locales.put(locale, rb);
            _bundles.put(bundle, locales);
        }
		try {
			if (suffix == null || suffix.length() == 0) {
				value = rb.getString(resourceKey);
			} else {
				// first look for
				try {
					value = rb.getString(resourceKey + "." + suffix.replace(' ', '_'));
				} catch (Exception ex) {
					// otherwise default value
					value = rb.getString(resourceKey);
				}
			}
		} catch (Exception ex) {
			value = resourceKey;
		}
		return value;
	}

	public static String getString(String resourceKey, String suffix,
			Locale locale) {
		return getString(_bundleName, resourceKey, suffix, locale);
	}
	public static String getMessage(Context context, String resourceKey, String[] substituteInfo, String[] itemValues, String suffixKey) throws Exception {
		 return getMessage(context, resourceKey, substituteInfo, itemValues, suffixKey, getLocale(context), _bundleName);
	}

	public static String getMessage(Context context, String resourceKey, String[] substituteInfo, String[] itemValues, String suffixKey, String bundleName) throws Exception {
		return getMessage(context, null, resourceKey, substituteInfo, itemValues, suffixKey, getLocale(context), bundleName);
	}

	public static String getMessage(Context context, String objectId, String resourceKey, String[] substituteInfo, String[] itemValues, String suffixKey, String bundleName) throws Exception {
		return getMessage(context, objectId, resourceKey, substituteInfo, itemValues, suffixKey, getLocale(context), bundleName);
	}
	
	/**
	 * Get the internationalized string value from the passed in bundle for the given Locale, if present.
	 * Values within $&lt;&gt; and ${} in the string are substituted.
	 * 
	 * @param resourceKey -
	 *            the message resource key. Assumed to be non-null and a valid string.
	 * @param substituteInfo -
	 *            the keys to replace in the message. May be null.
	 * @param itemValues -
	 *            the values for the keys. May be null.
	 * @param suffixKey -
	 *            the message resource string key suffix. If <code>suffixKey != null</code>, 
	 * then <code>"{resourceKey}.{suffixKey}"</code> is looked up first in bundle.
	 * @exception Exception
	 *                if operation fails.
	 * @return the String with parameters substituted.
	 */
	public static String getMessage(Context context, String resourceKey, String[] substituteInfo, String[] itemValues, String suffixKey, Locale locale, String bundleName)
			throws Exception {
		return getMessage(context, null, resourceKey, substituteInfo, itemValues, suffixKey, locale, bundleName);
	}

	/**
	 * Get the internationalized string value from the passed in bundle for the passed in Locale, if present.
	 * Values within $&lt;&gt; are replaced by selectables of the given object,
	 * values within ${} by global MQL environment variables.
	 * 
	 * @param objectId -
	 *            the id of the object for the selectables. May be null.
	 * @param resourceKey -
	 *            the message resource key. Assumed to be non-null and a valid string.
	 * @param substituteInfo -
	 *            the keys to replace in the message. May be null.
	 * @param itemValues -
	 *            the values for the keys. May be null.
	 * @param suffixKey -
	 *            the message resource string key suffix. If <code>suffixKey != null</code>, 
	 * then <code>"{resourceKey}.{suffixKey}"</code> is looked up first in bundle.
	 * @exception Exception
	 *                if operation fails.
	 * @return the String with parameters substituted.
	 */
	public static String getMessage(Context context, String objectId, String resourceKey, String[] substituteInfo,
			String[] itemValues, String suffixKey, Locale locale, String bundleName) throws Exception {

		String message = getString(bundleName, resourceKey, suffixKey, locale);
		message = substituteValues(context, message, objectId, locale.getLanguage());

		if (substituteInfo != null && substituteInfo.length > 0 && message != null) {
			message = StringResource.format(message, substituteInfo, itemValues);
		}

		//add Unique Key for Client Automation at the starting of line 
		StringBuilder builder = new i18nNow().getAutomationString(context.getSession().getLanguage(),resourceKey);
		builder = builder.append(message);
		message = builder.toString();
		return message;
	}
	
	public static String getMessage(Context context, String resourceKey, String[] substituteInfo, String[] itemValues, String suffixKey,Locale locale) throws Exception {
		 return getMessage(context, resourceKey, substituteInfo, itemValues, suffixKey, locale, _bundleName);
	}
	
	public static String getMessage(Context context, String objectId,
			String resourceKey, 
			Object[] itemValues,
			String suffixKey, 
			Locale locale,
			String bundleName) throws Exception {
		String message = getString(bundleName, resourceKey, suffixKey, locale);
		message = substituteValues(context, message, objectId, locale.getLanguage());

		if (itemValues != null && itemValues.length > 0 && message != null) {
			message = substituteMessageArgs(context, message, itemValues, locale);
		}

		//add Unique Key for Client Automation at the starting of line 
		StringBuilder builder = new i18nNow().getAutomationString(context.getSession().getLanguage(),resourceKey);
		builder = builder.append(message);
		message = builder.toString();
		return message;	
	}
  public static Locale getLocale(Context context) {
	    return getLocale(context.getSession().getLanguage());
  }

  public static Locale getLocale(String language) {
		String country = "";
		String value;
		value = "";
		try {
			StringTokenizer stringtokenizer = new StringTokenizer(language);
			String token = stringtokenizer.nextToken();
			int index1 = token.indexOf('-');
			int index2 = token.indexOf(',');
			int index3 = token.indexOf(';');
			if (index2 == -1 && index3 == -1 && index1 == -1) {
				value = token;
			} else if (index1 != -1) {
				boolean isCompliantLocal = true;
				if (index2 < index1 && index2 != -1 && (index3 == -1 || index2 < index3)) {
					value = token.substring(0, index2);
					isCompliantLocal = false;
				}
				if (isCompliantLocal && index3 < index1 && index3 != -1) {
					if (index2 == -1 || index2 > index3) {
						value = token.substring(0, index3);
						isCompliantLocal = false;
					}
				} else if (isCompliantLocal) {
					boolean isComplaisantLocal = true;
					StringTokenizer tempStringTokenizer = new StringTokenizer(token, "-");
					if (tempStringTokenizer.hasMoreTokens()) {
						value = tempStringTokenizer.nextToken();
						if (tempStringTokenizer.hasMoreTokens())
							country = tempStringTokenizer.nextToken();
						else
							isComplaisantLocal = false;
					} else {
						isComplaisantLocal = false;
					}
					for (index2 = country.indexOf(','); index2 != -1; index2 = country.indexOf(',')) {
						country = country.substring(0, index2);
					}
					for (index3 = country.indexOf(';'); index3 != -1; index3 = country.indexOf(';')) {
						country = country.substring(0, index3);
					}
					if (!isComplaisantLocal) {
						System.out.println("MATRIX ERROR - LOCAL INFO CONTAINS WRONG DATA");
					}
				}
			} else if (index2 == -1 || index2 >= index3 && index3 != -1)
				value = token.substring(0, index3);
			else
				value = token.substring(0, index2);
		} catch (Exception preExpcetion) {
			value = "en";
			country = "US";
		}
		return (new Locale(value, country));
  }

	/**
	 * 
	 * @param bundle -
	 *            The name of the resource bundle
	 * @param key -
	 *            The Sting Key for which value to be retrieved
	 * @param Language -
	 *            The language of the value
	 * @return Translated String
	 */
	public static String getTranslatedMessage(String bundle, String key, String Language) throws Exception {
		i18nNow iI18n = new i18nNow();
		return iI18n.GetString(bundle, key, Language);
	}

	public static MapList searchDiscussionsOnKeywords(Context context, MapList objectList, String keywords) throws FrameworkException {
		Map inputMap = new HashMap();
		inputMap.put("objectList", objectList);
		inputMap.put("keywords", keywords);
		MapList returnList = new MapList();
		try {
			returnList = (MapList) JPO.invoke(context, "emxMessageUtil", null, "searchDiscussionsOnKeywords", JPO.packArgs(inputMap), MapList.class);
		} catch (Exception e) {
			throw new FrameworkException(e);
		}
		return returnList;
	}

	public static String getTempQueryResult(Context context, String keywords, String busType, String fromRel) throws Exception {
		StringBuffer methBuf = new StringBuffer();
		String finalMQL = "";
		String finalField = "";
		String arr[] = new String[2];
		methBuf.append("temp webreport searchcriteria $1 ");
		StringBuffer query = new StringBuffer();
		// the text is quoted within the where expression, which itself is quoted within the query
		String quotedText = escapeQuotedText(escapeQuotedText(keywords));

		query.append("escape temp query bus Message * * where \"description smatch \\\"");
		query.append(quotedText);
		query.append("\\\"");
		query.append("||");
		query.append("attribute[");
		query.append(DomainConstants.ATTRIBUTE_SUBJECT);
		query.append("] smatch ");
		query.append("\\\"");
		query.append(quotedText);
		query.append("\\\" \"");
		query.append(" over expand bus ");
		query.append(busType);
		query.append(" from rel ");
		query.append(fromRel);
		query.append(" recurse to all");
		finalMQL = query.toString();
		arr[0] = finalMQL;
		methBuf.append("count groupby value $2");
		finalField = "id";
		arr[1] = finalField;
		System.out.println("methBuf===" + methBuf.toString());
		return MqlUtil.mqlCommand(context, methBuf.toString(), false, arr);

	}

	private static String escapeQuotedText(String value) {
		// A null value passes through as null.
		if (value == null) {
			return value;
		}
		// Backslashes are doubled before quotes are escaped. In the other order, the backslash
		// added for each quote would be doubled as well, turning " into \\" instead of \".
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}
}
