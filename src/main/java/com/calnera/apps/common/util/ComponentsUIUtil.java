package com.calnera.apps.common.util;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MessageUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * This is a Utility class which defines some components specific methods that 
 * will be used by all UI Components related code for commonality.
 */
public class ComponentsUIUtil implements DomainConstants
{
	/**
	 * Resource name used by the getI18NString overloads that take no rbName.
	 */
	public static final String COMPONENTS_STRING_RESOURCE = "emxComponentsStringResource";
	
    /**getSplitTableRowIds
     * This method is used to Splits a string which has "|" seperator
     * and returns the Sub string.
     * @param sTableRowIdArr The array of string containing "|" delim.
     * @return The String with a "|" delim removed and only the sub-String is
     * returned as a sting Array.
     * @exception Exception
     */
    public static String[] getSplitTableRowIds(String[] sTableRowIdArr)
    throws FrameworkException
    {
        // Null or empty input gives an empty array, never null.
        if (sTableRowIdArr == null || sTableRowIdArr.length == 0)
        {
            return new String[]{};
        }
        else
        {
            String[] sObjectIdArr = new String[sTableRowIdArr.length];
            for (int i = 0; i < sTableRowIdArr.length; i++)
            {
                // The entry picked depends on the number of "|" parts: 3 takes the first, 4 and 2
                // take the second, and any other count keeps the whole string. Example: "a|b|c"
                // gives "a".
                StringList slObjectId = FrameworkUtil.split(sTableRowIdArr[i], "|");
                int idSize = slObjectId.size();
                if (idSize == 3)
                {
                    sObjectIdArr[i] = (String)slObjectId.get(0);
                }
                else if (idSize == 4)
                {
                    sObjectIdArr[i] = (String)slObjectId.get(1);
                }
                else if (idSize == 2)
                {
                    sObjectIdArr[i] = (String)slObjectId.get(1);
                }
                else
                {
                    sObjectIdArr[i] = sTableRowIdArr[i];
                }
            }
            return sObjectIdArr;
        }
    }

    /**
     * This method is used to Splits a string which has "|" seperator
     * and returns object Id.
     * @param sTableRowIdArr The array of string containing "|" delim.
     * @return StringList of selected object Id's.
     * @throws Exception
     */
    public static StringList getSelectedTableRowIds(String[] sTableRowIdArr)
    throws FrameworkException
    {
        // sTableRowIdArr must not be null. The part picked differs from getSplitTableRowIds: 3
        // parts take the third, 4 the fourth, 2 the second, otherwise the whole string. Example:
        // "a|b|c" gives "c".
        StringList slObjectIdList = new StringList(sTableRowIdArr.length);
        String sObjectId = "";
        for (int i = 0; i < sTableRowIdArr.length; i++)
        {
            StringList slObjectId = FrameworkUtil.split(sTableRowIdArr[i], "|");
            int idSize = slObjectId.size();
            if (idSize == 3)
            {
                sObjectId = (String)slObjectId.get(2);
            }
            else if (idSize == 4)
            {
                sObjectId = (String)slObjectId.get(3);
            }
            else if (idSize == 2)
            {
                sObjectId = (String)slObjectId.get(1);
            }
            else
            {
                sObjectId = sTableRowIdArr[i];
            }
            slObjectIdList.add(sObjectId);
        }
        return slObjectIdList;
    }

     /**arrayToString
     * This method Converts an array of strings into one string.
     * @param strArray an array of Strings.
     * @param delim the String to insert between the elements
     * of the returned string.
     * @return The string representation of the StringArray.
     */
    public static String arrayToString (String[] strArray, String delim) 
    {
        StringBuffer sb = null;
        String result = "";
        // Null or empty input gives "".
        if(strArray != null && strArray.length != 0 ) {
            // The capacity is only an estimate of about ten characters per element. The buffer
            // grows if entries are longer.
            sb = new StringBuffer((10 + delim.length()) * strArray.length);
            int i;
            // The loop stops one short, so the last element is appended without a trailing
            // delimiter. Example: a, b with "," gives "a,b".
            for(i = 0; i < strArray.length - 1; ++i) {
                sb.append(strArray[i]).append(delim);
            }
            sb.append(strArray[i]);

            result = sb.toString();
        }
        return result;
    }

    /**
     * getPersonSearchFTSURL
     * This method construct the search Person Full Text Search
     * url for a AEFChooser Component.
     * @param paramMap a HashMap of all parameters which needs to
     * be formatted and added to the return url.
     * @return A String representing a URI to which the frame for
     * this component should be set.
     */
    public static String getPersonSearchFTSURL(Map paramMap) 
    {
        String pValue;
        String pName;
        StringBuffer urlBuffer = new StringBuffer(200);
        urlBuffer.append("../common/emxFullSearch.jsp?");

        // size() is never negative, so this is only a null check.
        boolean paramsNotEmpty = (paramMap != null && paramMap.size() >= 0);

        /*
         * parameter "showInitialResults" defaults to false
         */
        pName = "showInitialResults";
        // Each known parameter is taken from the map, defaulted when absent, then removed so the
        // loop at the end does not append it a second time. The caller's map is modified.
        pValue = (paramsNotEmpty ? (String) paramMap.get(pName) : null);
        if (pValue == null)
            pValue = "false";
        if (paramsNotEmpty)
            paramMap.remove(pName);
        urlBuffer.append(pName).append('=').append(pValue).append('&');

        /* table, selection, form, and submitURL get default values
         * unless given in the param map
         */
        pName = "table";
        pValue = (paramsNotEmpty ? (String) paramMap.get(pName) : null);
        if (pValue == null)
            pValue = "AEFPersonChooserDetails";
        if (paramsNotEmpty)
            paramMap.remove(pName);
        urlBuffer.append(pName).append('=').append(pValue).append('&');

        pName = "selection";
        pValue = (paramsNotEmpty ? (String) paramMap.get(pName) : null);
        if (pValue == null)
            pValue = "multiple";
        if (paramsNotEmpty)
            paramMap.remove(pName);
        urlBuffer.append(pName).append('=').append(pValue).append('&');

        pName = "form";
        pValue = (paramsNotEmpty ? (String) paramMap.get(pName) : null);
        if (pValue == null)
            pValue = "AEFSearchPersonForm";
        if (paramsNotEmpty)
            paramMap.remove(pName);
        urlBuffer.append(pName).append('=').append(pValue).append('&');

        pName = "submitURL";
        pValue = (paramsNotEmpty ? (String) paramMap.get(pName) : null);
        if (pValue == null)
            pValue = "../common/AEFSearchUtil.jsp";
        if (paramsNotEmpty)
            paramMap.remove(pName);
        urlBuffer.append(pName).append('=').append(pValue).append('&');

        pName = "field";
        pValue = (paramsNotEmpty ? (String) paramMap.get(pName) : null);
        if (pValue == null)
            pValue = "TYPES=type_Person:CURRENT=policy_Person.state_Active";
        if (paramsNotEmpty)
            paramMap.remove(pName);
        urlBuffer.append(pName).append('=').append(pValue).append('&');

        /* HelpMarker is always added
         */
        urlBuffer.append("HelpMarker=emxhelpsearch").append('&');

        // Add the rest of the key, values in the param map
        paramsNotEmpty = (paramMap != null && paramMap.size() >= 0);
        // Remaining entries are appended in the map's iteration order. Every append, including
        // HelpMarker, ends with '&', so there is always a final '&' to delete.
        if (paramsNotEmpty)
        {
            for (Iterator paramIter = paramMap.keySet().iterator(); paramIter.hasNext(); )
            {
                pName = (String) paramIter.next();
                pValue = (String) paramMap.get(pName);
                urlBuffer.append(pName).append('=').append(pValue).append('&');
            }
        }

        // Remove the last character
        // Done to remove the last '&'
        urlBuffer.deleteCharAt(urlBuffer.length() - 1);
        return urlBuffer.toString();
    }

	/**
	 * This method get the i18n string
	 * @param context
	 * @param bundle
	 * @param key
	 * @param locale
	 * @param rbName resource bundle name
	 * @return String the string internationalized
	 * @throws Exception if the operation fails
	 */
	public static String getI18NString(Context context,String bundle,String key,String[] values,String nullValue,Locale locale,String rbName) throws Exception
	{
    	// All overloads below end here, passing the bundle, nullValue, locale and resource name
    	// through unchanged.
    	return MessageUtil.getMessage(context,bundle,key,values,nullValue,locale,rbName);
	}

	/**
	 * This method get the i18n string considering the user's locale
	 * e.g. ComponentsUIUtil.getI18NString(context,key,values);
	 * @param context
	 * @param key
	 * @return String the string internationalized
	 * @throws Exception if the operation fails
	 */
	public static String getI18NString(Context context,String key,String[] values) throws Exception
	{
		// Uses the context's locale and the components string resource, with null for bundle and
		// nullValue.
		return getI18NString(context,null,key,values,null,MessageUtil.getLocale(context),COMPONENTS_STRING_RESOURCE);
	}

	/**
	 * This method get the i18n string considering the user's locale
	 * e.g. ComponentsUIUtil.getI18NString(context,key,values);
	 * @param context
	 * @param key
	 * @return String the string internationalized
	 * @throws Exception if the operation fails
	 */
	public static String getI18NString(Context context,String bundle,String key,String[] values) throws Exception
	{
		return getI18NString(context,null,key,values,null,MessageUtil.getLocale(context),COMPONENTS_STRING_RESOURCE);
	}

	/**
	 * This method get the i18n string
	 * @param context
	 * @param locale
	 * @param key
	 * @return String the string internationalized
	 * @throws Exception if the operation fails
	 */
	public static String getI18NString(Context context,Locale locale,String key,String[] values) throws Exception
	{
		// Locale is supplied by the caller and the resource is fixed to the components resource.
		return getI18NString(context,null,key,values,null,locale,COMPONENTS_STRING_RESOURCE);
	}

	/**
	 * This method get the i18n string
	 * @param context
	 * @param bundle
	 * @param rbName resource bundle name
	 * @param key
	 * @return String the string internationalized
	 * @throws Exception if the operation fails
	 */
	public static String getI18NString(Context context,String bundle,String rbName,String key,String[] values) throws Exception{
		// The resource name is chosen by the caller and the locale comes from the context.
		return getI18NString(context,null,key,values,null,MessageUtil.getLocale(context),rbName);
	}

	/**
	 * This method get the i18n string
	 * @param context
	 * @param locale
	 * @param rbName resource bundle name
	 * @param key
	 * @return the string internationalized
	 * @throws Exception if the operation fails
	 */
	public static String getI18NString(Context context,Locale locale,String rbName,String key,String[] values) throws Exception{
		return getI18NString(context,null,key,values,null,locale,rbName);
	}
	
  /**
   * Find if the input dateTime is past or not.
   *
   * @param dateObject This date is the one which we want to find is the one passed.
   * @param stringTime time in string format.
   * @return boolean value as false if passed date is greater than the current date.
   * @exception Exception
   */
  public static boolean isPastDate(Date dateObject, String stringTime) throws Exception
  {
    String strHour = "";
    String strMinutes = "";
    String strAmPm = "";
    // A null or empty time is never treated as past.
    if(UIUtil.isNullOrEmpty(stringTime)){
       return false;
    }
    // The time is read by position, as in "10:30:00 PM" or "10:30 PM": the hour is the text before
    // the first ':', the minutes are the two characters after it, and AM/PM is the two characters
    // after the first space. This gives hour 10, minutes 30, "PM", and sets 22:30. Seconds are not
    // read.
    strHour = stringTime.substring(0,stringTime.indexOf(":"));
    strMinutes = stringTime.substring(stringTime.indexOf(":")+1,stringTime.indexOf(":")+3);
    strAmPm = stringTime.substring(stringTime.indexOf(" ") + 1,stringTime.indexOf(" ") + 3 );
    // 12 AM becomes hour 0, and 12 PM becomes 0 + 12 = 12. A suffix other than AM or PM leaves the
    // hour untouched.
    if (strAmPm.equals("AM")){
      // 12 AM is midnight
      if (Integer.parseInt(strHour) == 12){
        strHour = "0";
      }
      // The caller's Date is changed in place. Its seconds and milliseconds are kept as passed.
      dateObject.setHours(Integer.parseInt(strHour));
    }else  if (strAmPm.equals("PM")){
      if (Integer.parseInt(strHour) == 12){
        strHour = "0";
      }
      dateObject.setHours(Integer.parseInt(strHour) + 12);
    }
    dateObject.setMinutes(Integer.parseInt(strMinutes));
    Date currentDate = new Date();
    // True only when strictly earlier than now. A time equal to now is not past.
    return !dateObject.equals(currentDate) && !dateObject.after(currentDate);
  }
  
  /**
   * This method splits the input string to 1D array based on input delimiter
   * e.g. ComponentsUIUtil.stringToArray(string, delimiter);
   * @param string
   * @return string[] the array, or null for a null or empty input
   */
  public static String[] stringToArray(String string, String delim) 
  {
      String[] stringArrayResult = null;
      // Null or empty input gives null, unlike getSplitTableRowIds, which returns an empty array.
      if(string == null || string.length() == 0 ) {
       return null;
      }
   
      StringList slObjectId = FrameworkUtil.split(string, delim);
      // The array has one slot per part returned by the split.
      stringArrayResult= new String[slObjectId.size()];		
		int i = 0;
		for (Iterator iterator = slObjectId.iterator(); iterator.hasNext();i++) 
		{
		    String sElement = (String) iterator.next();
		    stringArrayResult[i]=sElement;
		}
      return stringArrayResult;
  }
}
