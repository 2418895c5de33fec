package com.calnera.apps.exportcontrol.util;

import com.calnera.apps.common.Person;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.framework.ui.UIUtil;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Static helpers for the export control pages.
 */
public class ExportControlUtil {

	public static final String HYPHEN				= "-";
	/**
	 * This Method removes if any space in the String sName and returns the sName.
	 * 
	 * @param sName
	 * @return String
	 * @throws Exception
	 */
	public static String removeSpaces(String sName) throws Exception {
		String sResult = "";
		// Only the space character separates tokens, so tabs are kept. For example, "A B  C"
		// becomes "ABC". Empty or all-space input has no tokens and is returned as given, so "   "
		// stays "   ". A null argument makes StringTokenizer throw NullPointerException.
		StringTokenizer sTokenizer = new StringTokenizer(sName, " ");
		if(sTokenizer.hasMoreTokens()){
			while(sTokenizer.hasMoreTokens()){
				sName = sTokenizer.nextToken();
				sResult = sResult + sName;
			}
		} else {
			sResult = sName;
		}
		return sResult;
  }
	
	public static boolean checkECLLicense(Context context) throws Exception {
		try {
			// Only MatrixException is turned into the English alert text. Other exceptions
			// propagate unchanged.
			ComponentsUtil.checkLicenseReserved(context, "ENOIPCL_AP");
		} catch (MatrixException me) {
			throw new Exception(getEnExportControlStringResourceKeyValue(context, "ExportControl.Alert.AssignLicense"));
		}
		return true;
	}
	
	/**
	 * returns the string or the default value if the string is blank or null
	 * 
	 * @param inValue
	 * @param sDefaultValue
	 * @return value or default value
	 */
	public static String getValue(String inValue, String sDefaultValue) {
		if (UIUtil.isNotNullAndNotEmpty(inValue)) {
			return inValue;
		} else {
			return sDefaultValue;
		}
	}	
	
	/**
	 * returns the string or a blank string if the string is blank or null
	 * 
	 * @param inValue
	 * @return value or blank string
	 */
	public static String getValue(String inValue) {
		return ExportControlUtil.getValue(inValue, "");
	}

	public static String strAppend(Object... inputs) {
		StringBuilder returnString = new StringBuilder();
		for (Object input : inputs) {
			if(input == null) {
				// Null is appended as "null", so strAppend("a", null, 1) gives "anull1".
				returnString.append("null");
			} else {
				returnString.append(input.toString());
			}
		}
		return returnString.toString();
	}
	
	/**
    * Returns the ids from the MapList
    * 
    * @param mapList
    * @return a StringList containing all ids from the MapList
    * @throws Exception
    *             if the operation fails
    */
	public static StringList getObjectMapListIds(MapList mapList) throws Exception {
		StringList states = null;
		try {
			String strKey = DomainConstants.SELECT_ID;
			states = getObjectMapListKeyValues(mapList, strKey);
		} catch (Exception ex) {
			throw ex;
		}
		return states;
	}
	
	/**
    * Returns the ids of the objects of the given type from the MapList
    * 
    * @param mapList
    * @param type
    * @return a StringList containing the ids of the given type from the MapList
    * @throws Exception
    *             if the operation fails
    */
	public static StringList getObjectMapListIds(MapList mapList, String type) throws Exception {
		StringList ids = null;
		try {
			String strKey = DomainConstants.SELECT_ID;
			ids = getObjectMapListKeyValues(mapList, strKey, type);
		} catch (Exception ex) {
			throw ex;
		}
		return ids;
	}
	
	/**
    * Returns the key values of the objects of the given type from the MapList
    * 
    * @param mapList
    * @param strKey
    * @param type
    * @return a StringList containing the key values of the given type from the MapList
    * @throws Exception
    *             if the operation fails
    */
	public static StringList getObjectMapListKeyValues(MapList mapList, String strKey, String type) throws Exception {
		StringList states = new StringList();
		Map tempMap = null;
		String tempState = "";
		try {
			if (null != mapList && mapList.size() > 0) {
				for (int i = 0; i < mapList.size(); i++) {
					tempMap = (Map) mapList.get(i);
					// Only maps whose type equals the argument exactly are kept. A map without a
					// type entry throws NullPointerException here.
					if(((String)tempMap.get(DomainConstants.SELECT_TYPE)).equals(type))
					states.add(getValue((String)tempMap.get(strKey)));
				}
			}
		} catch (Exception ex) {
			throw ex;
		}
		return states;
	}
	
	/**
    * Returns the current states from the MapList
    * 
    * @param mapList
    * @return a StringList containing all current states from the MapList
    * @throws Exception
    *             if the operation fails
    */
	public static StringList getObjectMapListCurrentStates(MapList mapList) throws Exception {
		StringList states = null;
		try {
			String strKey = DomainConstants.SELECT_CURRENT;
			states = getObjectMapListKeyValues(mapList, strKey);
		} catch (Exception ex) {
			throw ex;
		}
		return states;
	}
	
	/**
    * Returns the key values from the MapList
    * 
    * @param mapList
    * @param strKey
    * @return a StringList containing all key values from the MapList
    * @throws Exception
    *             if the operation fails
    */
	public static StringList getObjectMapListKeyValues(MapList mapList, String strKey) throws Exception {
		StringList states = null;
		Map tempMap = null;		
		try {
			states = new StringList();
			if (null != mapList && mapList.size() > 0) {
				for (int i = 0; i < mapList.size(); i++) {
					tempMap = (Map) mapList.get(i);
					// Missing values become "", so the result has one entry per map, in MapList
					// order.
					states.add(getValue((String)tempMap.get(strKey)));
				}
			}
		} catch (Exception ex) {
			throw ex;
		}
		return states;
	}
	
	/**
	 * get the an url with params of parameters
	 * 
	 * @param request
	 *            request to get parameters from
	 * @return String URL with all attributes from the request
	 * @throws Exception
	 *             if error is encountered
	 */
	public static String appendParamsToURL(HttpServletRequest request) throws Exception {
		String strParamName = "";
		String strParamValue = "";

		String strAppendURL = null;
		Map valuesMap = null;

		try {
			StringBuffer strBuff = new StringBuffer();
			Enumeration inputValues = request.getParameterNames();
			while (inputValues.hasMoreElements()) {
				strParamName = (String) inputValues.nextElement();
				strParamValue = request.getParameter(strParamName);

				// Each pair gets a leading "&", for example "&a=1&b=2", and a request without
				// parameters gives "". Values are URL-encoded as getParameter returns them, which is
				// only the first value of a repeated parameter.
				strBuff.append("&").append(strParamName).append("=").append(URLEncoder.encode(strParamValue, "UTF-8"));
			}
			strAppendURL = strBuff.toString();
		} catch (Exception ex) {
			throw ex;
		}
		return strAppendURL;
	}
	
	/**
    * Returns the unique ids from the MapList
    * 
    * @param mapList
    * @return a StringList containing the unique ids from the MapList
    * @throws Exception
    *             if the operation fails
    */
	public static StringList getUniqueKeyIds(MapList mapList) throws Exception {		
		StringList states = null;
		try {
			String strKey = DomainConstants.SELECT_ID;			
			states =  getUniqueKeyValues(mapList, strKey);
		} catch (Exception ex) {
			throw ex;
		}
		return states;
	}
	
	/**
    * Returns the unique key values from the MapList
    * 
    * @param mapList
    * @param strKey
    * @return a StringList containing the unique key values from the MapList
    * @throws Exception
    *             if the operation fails
    */
	public static StringList getUniqueKeyValues(MapList mapList, String strKey) throws Exception {
		StringList returnStates = null;
		StringList ids = null;
		
		String strId = "";
		try {
			returnStates = new StringList();
			ids = getObjectMapListKeyValues(mapList, strKey);
			
			// Keeps the first occurrence in original order. Maps missing the key collapse into a
			// single "" entry.
			for (int i =0; i < ids.size(); i++) {
				strId = (String)ids.get(i);
				if (!returnStates.contains(strId)){
					returnStates.add(strId);
				}				
			}
			
		} catch (Exception ex) {
			throw ex;
		}
		return returnStates;
	}
	
	/**
	 * Returns the given date string as a Date, formatted and parsed
	 * again with the given date format
	 *
	 * @param dateFormat
	 * @param sDate
	 * @return the parsed date
	 * @throws ParseException
	 */
	public static Date parse(SimpleDateFormat dateFormat, String sDate) throws ParseException{
		// new Date(String) parses with the legacy Date.parse rules in the JVM's default time zone.
		// The format and parse round trip then drops anything finer than the format shows; a
		// pattern without seconds, for example, zeroes the seconds.
		Date date = new Date(sDate);
		date = dateFormat.parse(dateFormat.format(date));
   
		return date;
	  }
	
	/**
	 * Returns the given date string as a Date, formatted and parsed
	 * again with the given date format
	 *
	 * @param dateFormat
	 * @param sDate
	 * @return the parsed date
	 * @throws ParseException
	 */
	public static Date parse(DateFormat dateFormat, String sDate) throws ParseException{
		Date date = new Date(sDate);
		date = dateFormat.parse(dateFormat.format(date));
   
		return date;
	  }
	
	public static String getDefaultLocaleDateValue(String inputDateValue) throws Exception{
		SimpleDateFormat dateFormat = null;
		String returnDateValue = null;
		Date inputDate = null;

		try {
			// Blank or null input yields "" rather than an exception.
			if (!UIUtil.isNotNullAndNotEmpty(inputDateValue)) {
				return ""; // returns empty string.
			}

			// The English locale keeps month and marker names the same whatever the server's
			// default locale is.
			dateFormat = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), new Locale("en"));
			inputDate = parse(dateFormat, inputDateValue);
			returnDateValue = dateFormat.format(inputDate);

		} catch (Exception ex) {
			throw ex;
		}
		return returnDateValue;
	}
	/**
	 * Returns the String corresponding to the given formatted Date.
	 *
	 * @param inputDate
	 * @return String
	 * @throws Exception
	 */
	public static String getFormattedDateValue(Date inputDate) throws Exception {
		SimpleDateFormat dateFormat = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), new Locale("en"));
		return dateFormat.format(inputDate);
	}
	
	/**
	 * Get the English value of a emxExportControlStringResource key
	 * @param strResourceKey
	 * @return value of the key
	 */
	public static String getEnExportControlStringResourceKeyValue(Context context, String strResourceKey) {
		return EnoviaResourceBundle.getProperty(context, "emxExportControlStringResource", new Locale("en"), strResourceKey);
	}
	
	/**
	 * Get the value of a emxExportControlStringResource key for the given locale
	 * @param strResourceKey
	 * @return value of the key
	 */
	public static String getExportControlStringResourceKeyValue(Context context, Locale locale, String strResourceKey) {
		return EnoviaResourceBundle.getProperty(context, "emxExportControlStringResource", locale, strResourceKey);
	}
	
	/**
	 * Get the value of a emxExportControlStringResource key based on the context locale
	 * @param strResourceKey
	 * @return value of the key
	 */
	public static String getExportControlStringResourceKeyValue(Context context, String strResourceKey) {
		return getExportControlStringResourceKeyValue(context, context.getLocale() , strResourceKey);
	}
	
	public static String getEnFrameworkStringResourceKeyValue(Context context, String strResourceKey) {
		return EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", new Locale("en"), strResourceKey);
	}
	
	public static String getFrameworkStringResourceKeyValue(Context context, String strResourceKey) {
		return EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", context.getLocale(), strResourceKey);
	}
	
	public static String getContextCompanyId(Context context) throws Exception{
		Person person = Person.getPerson(context);
		return person.getCompanyId(context);
	}
	
	public static String getContextPersonId(Context context) throws Exception{
		Person person = Person.getPerson(context);
		return person.getObjectId(context);
	}
	
	public static String getContextPersonName(Context context) throws Exception{
		Person person = Person.getPerson(context);		
		return person.getInfo(context, DomainConstants.SELECT_NAME);
	}
	
	public static String getUSFormattedDate(Context context, String strFormattedDate, String strLocale)  throws Exception{				
		String strFormattedUSDate = "";
		
		try {
			// Any conversion failure is swallowed and yields "".
			strFormattedUSDate= eMatrixDateFormat.getDateValue(context, strFormattedDate, strLocale, Locale.US);
		} catch (Exception ex) {
			strFormattedUSDate = "";
		}
		
		return strFormattedUSDate;
	}
	
	public static String trimJavaExceptionMessage(Context context, String strExceptionMessage) throws Exception{		
		// replaceAll removes every occurrence, not only the leading one, and treats the text as a
		// regex. The space after the colon stays, so "java.lang.Exception: x" becomes " x". Null
		// input throws NullPointerException.
		if (strExceptionMessage.indexOf("java.lang.Exception:") != -1){
			strExceptionMessage = strExceptionMessage.replaceAll("java.lang.Exception:", "");			
		}
		return strExceptionMessage;		
	}
	
	public static String getTimezone(Context context) throws Exception{		

		int millisInHour = 0;	
		double offsetDoubleFormat = 0.0;
		String timeZoneInput ="";

		try {
			timeZoneInput = context.getSession().getTimezone();						

			TimeZone uSimeZone = TimeZone.getTimeZone(timeZoneInput);	
			
			// The raw offset ignores daylight saving time. An unknown zone ID resolves to GMT,
			// which gives "0.0".
			millisInHour = uSimeZone.getRawOffset();

			// The sign is inverted. UTC+5:30 (19800000 ms) gives "-5.5", and UTC-5 (-18000000 ms)
			// gives "5.0". On any exception the stack trace is printed and "0.0" is returned.
			if (millisInHour > 0) {
				millisInHour = (0 - millisInHour);
			}

			else if (millisInHour < 0) {
				millisInHour = (0 - millisInHour); 
			}

			offsetDoubleFormat = (millisInHour/3600000.0);

		}
		catch (Exception ex) {
			ex.printStackTrace();
		}

		return Double.toString(offsetDoubleFormat);
	}
	
	/**
     * Breaks the tableRowId and returns a Map which consists relId, objectId,
     * parentOId and rowid.
     * 
     * @param context
     *            Context for this request
     * @param strTableRowId
     *            tableRowId separated by |
     * @return Map, or null if strTableRowId is null or empty
     * @throws MatrixException
     *             if operation fails
     */
    public static Map parseTableRowId(Context context, String strTableRowId) throws MatrixException {
    	String strRowId = "";
    	String strRelId = "";
    	String strObjectId = "";
    	String strParentOId = "";    	
    
    	Map tempMap = null;
    	
    	// Null or empty input returns null, not an empty map.
    	if (UIUtil.isNullOrEmpty(strTableRowId))
    		return tempMap;
    	
    	StringList tempList = null;    	
    	int tempListSize = 0;
    	
    	try{    		    		
    		// Fields are read in the order relId|objectId|parentOId|rowId. Missing trailing fields
    		// become "", so "r1|o1" gives relId "r1", objectId "o1" and "" for the other two.
    		// Fields beyond the fourth are ignored.
    		tempList = FrameworkUtil.splitString(strTableRowId, "|");
    		if (null != tempList && tempList.size() > 0){
    			tempMap = new HashMap();    		    			
    			tempListSize = tempList.size();
    			if (tempListSize > 3) {    				
    				strRelId = (String)tempList.get(0);
    				strObjectId = (String)tempList.get(1);
    				strParentOId = (String)tempList.get(2); 
    				strRowId = (String)tempList.get(3);    				
    			} else if (tempListSize > 2) {
    				strRelId = (String)tempList.get(0);
    				strObjectId = (String)tempList.get(1);
    				strParentOId = (String)tempList.get(2);
    			} else if (tempListSize > 1) {
    				strRelId = (String)tempList.get(0);
    				strObjectId = (String)tempList.get(1);
    			} else if (tempListSize > 0) {
    				strRelId = (String)tempList.get(0);    				
    			}    				
    			    			
    			tempMap.put("relId", getValue(strRelId));
        		tempMap.put("objectId", getValue(strObjectId));
        		tempMap.put("parentOId", getValue(strParentOId));
        		tempMap.put("rowId", getValue(strRowId));
    		}
    	}    	
        catch (Exception e) {    	
            throw new MatrixException(e);
        }
        
        return tempMap;
    }
    
        
    /**
     * Breaks the tableRowIds and returns the objectIds
     * 
     * @param context
     *            Context for this request
     * @param tableRowIds
     *            tableRowIds, each separated by |
     * @return String[] with the object ids
     * @throws MatrixException
     *             if operation fails
     */
    public static String[] parseTableRowObjectId(Context context, String[] tableRowIds) throws MatrixException {     
        try {
            // Only the first entry is tested for "|". If it has none, the array is returned
            // untouched. Otherwise the array is overwritten in place and returned. A null array is
            // returned as null, and an empty array ends in MatrixException.
            if (null != tableRowIds && tableRowIds[0].contains("|")) {
                for (int i = 0; i < tableRowIds.length; i++) {
                	tableRowIds[i] = (String)parseTableRowId(context, tableRowIds[i]).get("objectId");                	
                }
            }
        } catch (Exception e) {
            throw new MatrixException(e);
        }
        return tableRowIds;
    }
    
    /**
     * Breaks the tableRowIds and returns the relationship IDs
     * 
     * @param context
     *            Context for this request
     * @param tableRowIds
     *            tableRowIds, each separated by |
     * @return String[] with the relationship ids
     * @throws MatrixException
     *             if operation fails
     */
    public static String[] parseTableRowRelId(Context context, String[] tableRowIds) throws MatrixException {     
        try {
            // Same rules as parseTableRowObjectId, but each entry is replaced with its
            // relationship id.
            if (null != tableRowIds && tableRowIds[0].contains("|")) {
                for (int i = 0; i < tableRowIds.length; i++) {
                	tableRowIds[i] = (String)parseTableRowId(context, tableRowIds[i]).get("relId");                	
                }
            }
        } catch (Exception e) {
            throw new MatrixException(e);
        }
        return tableRowIds;
    }
    
    /**
     * Returns the type from a _selectedType selector, or resolves the
     * symbolic name otherwise.
     * @param context
     * @param selectedType
     * @return type name.
     */
    public static String getSelectedTypeFromForm(Context context, String selectedType){    	
    	// "_selectedType:Part,Other" gives "Part", and a selector without ":" is returned as
    	// given. Any other value is resolved as a symbolic schema name.
    	if(selectedType.startsWith("_selectedType")) {
    		StringList sList = FrameworkUtil.split(selectedType, ":");
    		
    		if (sList.size() > 1){
    			sList = FrameworkUtil.split((String)sList.get(1), ",");    			
    			selectedType = (String)sList.get(0);    			
    		}    		
    	} else {
    		selectedType = PropertyUtil.getSchemaProperty(context, selectedType);
    	}
    	
    	return selectedType;
    }
}
