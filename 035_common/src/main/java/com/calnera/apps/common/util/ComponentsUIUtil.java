/*
 * Static helpers for JSP pages that pull ids out of selected table rows, join and split strings,
 * build a person-search URL from a parameter map, look up localized messages, and test whether a
 * date set to a given clock time lies in the past. All getI18NString overloads end in the
 * seven-argument form, which hands off to MessageUtil, so a change to default locale or bundle
 * handling belongs there or in the overload that supplies it. No state is kept between calls.
 * getPersonSearchFTSURL changes the map passed to it and isPastDate changes the Date passed to it.
 * ComponentsUtil also uses arrayToString to join person names.
 */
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
import java.util.Set;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * This is a class defined for Util Methods for JSPs specifically
 */

public class ComponentsUIUtil implements DomainConstants
{   
    
    /**
     * Used by Components to get the resource bundle file.
     */
    public static final String COMPONENTS_STRING_RESOURCE ="emxComponentsStringResource";
    /**
     * gets the table.getRowSelectedIds values without the relationship id and the businessObject ids 
     * 
     * @param rowIds the table.getRowSelectedIds() .
     * @return returns the values without the relationship ids and the pids
     * @exception throws FrameworkException
     */
    public static String[] getSplitTableRowIds(String[] rowIds) throws FrameworkException
    {
        
        // Null or empty input yields an empty array, never null, so callers can loop over the
        // result without a check.
        if ((rowIds == null) || (rowIds.length == 0)) {
            return new String[0];
        }
        
        // The output has exactly one entry per input row, in the same order.
        String[] newRowIds = new String[rowIds.length];       

        
        for (int i=0; i<rowIds.length; i++)
        {
            // Each row id is split on '|', and the part kept depends on how many parts there are:
            // 'a|b|c' gives 'a', 'a|b|c|d' gives 'b', 'a|b' gives 'b', and any other count, such
            // as a plain 'a', keeps the whole input string unchanged.
            StringList tempList = FrameworkUtil.split(rowIds[i], "|");
            int listSize = tempList.size();
            if(listSize == 3) 
            {
                newRowIds[i] = (String)tempList.get(0);
            }
            //has relationship id and pids
            else if(listSize == 4) 
            {
                newRowIds[i] = (String)tempList.get(1);
            }
            //has only two ids in it
            else if(listSize == 2) 
            {
                newRowIds[i] = (String)tempList.get(1);
            }
            //has only one id in it
            else 
            {
                newRowIds[i] = rowIds[i];
            }
        }
        return newRowIds;
    }

    /**
     * Converts array to string
     * 
     * @param strArray
     *            the String array
     * @param separator
     *            String placed between the array elements
     * @return actual string value
     */
    public static String arrayToString(String strArray[], String separator) 
    {
        // A null or empty array returns the empty string before separator is read, so separator
        // may be null only in that case and must be non-null otherwise.
        if (strArray == null || strArray.length == 0)
            return "";

        // The capacity estimate is ten characters plus one separator per element; the StringBuffer
        // grows if the estimate is too small.
        StringBuffer sb = new StringBuffer((separator.length() + 10) * strArray.length);
        int i;
        // The loop stops one element short so the separator goes only between elements:
        // {"a","b","c"} with "," gives "a,b,c". i is declared outside the loop so that the last
        // element can be appended after it. A null element is appended as the text "null".
        for (i = 0; i < strArray.length - 1; i++) {
            sb.append(strArray[i]).append(separator);
        }
        sb.append(strArray[i]);
        return sb.toString();
    }
    
    /**
     * Builds a relative URL to emxFullSearch.jsp for a person search. Six known keys are read from
     * table, replaced by a default when absent, removed from the map and appended in a fixed
     * order, followed by a fixed HelpMarker. Every entry still left in the map is then appended as
     * key=value in the map's iteration order. The caller's map is changed, and keys and values are
     * appended exactly as given, without encoding.
     */
    public static String getPersonSearchFTSURL(Map table)
    {
        // passed in values.
        String strShowInitialResult 	= null;
        String strTable 				= null;
        String strSelection 			= null;
        String strForm 					= null;
        String strSubmitURL 			= null;
        String strField 				= null;
                
        // variable for URL from PerformSearch
        StringBuffer url = new StringBuffer(200); 

        // generate the url based upon passed in map
        url.append("../common/emxFullSearch.jsp?");

        // check if the hash map passed in is valid
        boolean validHash = (table != null && table.size() >= 0);
        // table.size() >= 0 always holds, so validHash is true exactly when table is non-null; a
        // null table produces a URL made only of the defaults.
        String initialString = "";
        
        // showinitialresult
        initialString = "showInitialResults";
        // Each known key follows the same get, default, remove, append steps. The removal keeps
        // the later loop over leftover entries from appending the same key a second time.
        strShowInitialResult = (validHash ? (String) table.get(initialString) : null);
        // set default if value is null
        strShowInitialResult = (strShowInitialResult == null ? "false" : strShowInitialResult);
        // remove the parameter from table
        if (validHash) table.remove(initialString);          
        // append so final string looks like... showInitialResults=false
        url.append(initialString).append('=').append(strShowInitialResult).append('&');

        // table
        initialString = "table";
        strTable = (validHash ? (String) table.get(initialString) : null);
        strTable = (strTable == null ? "AEFPersonChooserDetails" : strTable);
        // remove the parameter from table
        if (validHash) table.remove(initialString);          
        // append so final string looks like... table=AEFPersonChooserDetails
        url.append(initialString).append('=').append(strTable).append('&');

        // selection
        initialString = "selection";
        strSelection = (validHash ? (String) table.get(initialString) : null);
        strSelection = (strSelection == null ? "multiple" : strSelection);
        // remove the parameter from table
        if (validHash) table.remove(initialString);          
        // append so final string looks like... selection=multiple
        url.append(initialString).append('=').append(strSelection).append('&');
        
        // form
        initialString = "form";
        strForm = (validHash ? (String) table.get(initialString) : null);
        strForm = (strForm == null ? "AEFSearchPersonForm" : strForm);
        // remove the parameter from table
        if (validHash) table.remove(initialString);          
        // append so final string looks like... form=AEFSearchPersonForm
        url.append(initialString).append('=').append(strForm).append('&');

        // submitURL
        initialString = "submitURL";
        strSubmitURL = (validHash ? (String) table.get(initialString) : null);
        strSubmitURL = (strSubmitURL == null ? "../common/AEFSearchUtil.jsp" : strSubmitURL);
        // remove the parameter from table
        if (validHash) table.remove(initialString);          
        // append so final string looks like... submitURL=../common/AEFSearchUtil.jsp
        url.append(initialString).append('=').append(strSubmitURL).append('&');

        // field
        // "TYPES=type_Person:CURRENT=policy_Person.state_Active"
        initialString = "field";
        strField = (validHash ? (String) table.get(initialString) : null);
        strField = (strField == null ? "TYPES=type_Person:CURRENT=policy_Person.state_Active" : strField);
        // remove the parameter from table
        if (validHash) table.remove(initialString);          
        // append so final string looks like... field=TYPES=type_Person:CURRENT=policy_Person.state_Active
        url.append(initialString).append('=').append(strField).append('&');
        
        // the help marker is always added
        url.append("HelpMarker=emxhelpsearch").append('&');

        // check if the hash map passed in is valid
        validHash = (table != null && table.size() >= 0);
        
        // if table maps contained values, must add it into the url.
        if (validHash)
        {
            // retrieve set of key for table
            Set keySet = table.keySet();
            // Every append ends with '&', and HelpMarker is always added, so there is always one
            // trailing '&' for the final deleteCharAt to remove. A caller-supplied HelpMarker key
            // is not removed, so it would appear twice in the URL.
            String key;
            String value;
            // loop through all keys...
            for (Iterator itr = keySet.iterator() ; itr.hasNext() ; ) 
            {
               // retrieve key item
               key      = (String) itr.next();
               // retrieive its value
               value    = (String) table.get(key);
               // append key and value into url
               url.append(key).append('=').append(value).append('&');
            }        
        }
        
        // since at this point, i will have extra '&' appended to the it
        url.deleteCharAt(url.length() - 1);

        // return with our URL string
        return url.toString();
    }

    /**
     * This method is used to get an I18N string message.
     * @param context ematrix context
     * @param property property passed through to the message lookup.
     * @param stringKey key for i18n properties.
     * @param PropertyKey String array of i18n properties key.
     * @param Language value passed through to the message lookup.
     * @param locale locale of the message.
     * @param resourceBundle resource bundle to look in.
     * @return It returns the string value.
     */
    public static String getI18NString(Context context, String property, String stringKey, String[] PropertyKey, String Language, Locale locale, String resourceBundle) throws Exception
    {
       // Every shorter overload ends here. All arguments go straight to MessageUtil.getMessage,
       // and its exceptions propagate to the caller.
       return MessageUtil.getMessage(context, property, stringKey, PropertyKey, Language, locale, resourceBundle);
    }

    /**
     * This method is used to get an I18N string message.
     * @param context Matrix context.
     * @param key key for i18n properties.
     * @param bundle String array of i18n properties key.
     * @return It returns the string value.
     */
    public static String getI18NString(Context context,String key,String[] bundle) throws Exception
    {
       // Uses the context's locale from MessageUtil.getLocale and the components bundle, and
       // passes null for property and language.
       return getI18NString(context,null,key,bundle,null,MessageUtil.getLocale(context),COMPONENTS_STRING_RESOURCE);
    }

    /**
     * This method is used to get an I18N string message.
     * @param context ematrix context.
     * @param bundle not used.
     * @param stringKey key for i18n properties.
     * @param PropertyKey String array of i18n properties key.
     * @return It returns the string value.
     */
    public static String getI18NString(Context context,String bundle,String stringKey,String[] PropertyKey) throws Exception
    {
       // The bundle argument is ignored, so this behaves like the default lookup with stringKey
       // and PropertyKey.
       return getI18NString(context,null,stringKey,PropertyKey,null,MessageUtil.getLocale(context),COMPONENTS_STRING_RESOURCE);
    }

    /**
     * This method is used to get an I18N string message.
     * @param context ematrix context.
     * @param locale locale of the message.
     * @param stringKey key for i18n properties.
     * @param PropertyKey String array of i18n properties key.
     * @return It returns the string value.
     */
    public static String getI18NString(Context context,Locale locale,String stringKey,String[] PropertyKey) throws Exception
    {
       // Same as the default lookup, but with the caller's locale instead of the context's.
       return getI18NString(context,null,stringKey,PropertyKey,null,locale,COMPONENTS_STRING_RESOURCE);
    }

    /**
     * This method is used to get an I18N string message.
     * @param context ematrix context.
     * @param bundle not used.
     * @param resourceBundle specify resourcebundle
     * @param stringKey key for i18n properties.
     * @param PropertyKey String array of i18n properties key.
     * @return It returns the string value.
     */
    public static String getI18NString(Context context,String bundle,String resourceBundle,String stringKey,String[] PropertyKey) throws Exception
    {
       // bundle is ignored. resourceBundle replaces the components default, while the locale still
       // comes from the context.
       return getI18NString(context,null,stringKey,PropertyKey,null,MessageUtil.getLocale(context),resourceBundle);
    }

    /**
     * This method is used to get an I18N string message.
     * @param context ematrix context.
     * @param locale locale of the message.
     * @param resourceBunle specify resourcebundle
     * @param stringKey key for i18n properties.
     * @param PropertyKey String array of i18n properties key.
     * @return It returns the string value.
     */
    public static String getI18NString(Context context,Locale locale,String resourceBunle,String stringKey,String[] PropertyKey) throws Exception
    {
       // The caller supplies both locale and bundle; only property and language stay null.
       return getI18NString(context,null,stringKey,PropertyKey,null,locale,resourceBunle);
    }

    /**
     * This method sets the given time ("hh:mm AM/PM") on the date and checks whether it lies before the current system time.
     * @param dateToComp this is the date to compare to the current system date.
     * @param time the time of day to set on the date
     * @return true if the resulting date is in the past, false otherwise.
     */
    public static boolean isPastDate(Date dateToComp,String time) throws Exception
    {
        boolean found = false;

        // A null or empty time returns false without touching dateToComp. Otherwise the caller's
        // Date object is changed in place.
        if(!UIUtil.isNullOrEmpty(time))
        {
            // time must look like 'h:mm AM' or 'hh:mm PM'. hour is the text before the first ':',
            // minutes are the two characters after it, and the marker is the two characters after
            // the first space. A string without these parts throws from substring or parseInt.
            String hour = time.substring(0,time.indexOf(":"));
            String minutes = time.substring(time.indexOf(":")+1,time.indexOf(":")+3);

            String amPmTime = time.substring(time.indexOf(" ")+1,(time.indexOf(" ")+1)+2);
            // Hours are mapped to a 24-hour clock: '12:30 AM' gives 0, '9:05 AM' gives 9, '3:45
            // PM' gives 15, and '12:10 PM' gives 0 + 12 = 12. setHours runs in every case; only
            // the reset to "0" depends on the hour being 12.
            if(amPmTime.equals("AM"))
            {
               if(Integer.parseInt(hour)==12)
                    hour="0";
                    dateToComp.setHours(Integer.parseInt(hour));
            }
            else if(amPmTime.equals("PM"))
            {
               if(Integer.parseInt(hour)==12)
                    hour="0";
                    dateToComp.setHours(Integer.parseInt(hour)+12);
            }

            // A marker other than AM or PM leaves the hours as they were, but the minutes are
            // still set.
            dateToComp.setMinutes(Integer.parseInt(minutes));
            Date systemDate = new Date();
            // A date equal to the current instant counts as not past; only a strictly earlier
            // moment returns true.
            if(dateToComp.equals(systemDate) || dateToComp.after(systemDate))
            {
                found = false;
            }
            else
            {
                found = true;
            }
		}
        else
        {
            found = false;
        }
        return found;
    }

    /** Converts string to array
     * @param inputStr
     * @param separator the string
     */
    public static String[] stringToArray(String inputStr, String separator) 
    {
        String[] strArray = null;

        // Unlike getSplitTableRowIds, null or empty input returns null rather than an empty array,
        // so callers must check the result.
        if (inputStr == null || inputStr.length() == 0) {
            return strArray;
        }

        // The array is sized from the split list and filled element by element in the list's
        // order.
        StringList strList = FrameworkUtil.split(inputStr,separator);
        strArray = new String[strList.size()];
        java.util.Iterator strItr = strList.iterator();

        int index = 0;
        while (strItr.hasNext()) {
            strArray[index] = (String)strItr.next();
            index++;
        }

        return strArray;
    }
}
