/*
 * Static helpers for plant objects that hand list, delete and remove requests to a caller-named
 * JPO program, turn a plant's stored time zone into a localized label, and detach security
 * contexts linked to plants. The JPO helpers each pack their arguments into a HashMap under fixed
 * keys, so the invoked program must read those same keys. A static table, filled once when the
 * class loads, maps time zone IDs to resource keys; getTimeZoneMap and getTimeZoneDisplayValue
 * both read it. The disconnect helper first gathers all matching relationship ids across every
 * given plant and only then removes them under a pushed context.
 */
package com.calnera.apps.common;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.mxBus;
import com.calnera.jsystem.util.MxLinkedHashMap;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * The <code>Plant</code> class represents the Plant type on matrix.
 */

public class Plant extends Organization{

    /**
     * Keys are the values that may be stored in a plant's time zone attribute; values are resource
     * keys in emxFrameworkStringResource, not display text.
     */
    private static Map timeZone = new MxLinkedHashMap();

    static {
        // Runs once at class load, so the table is complete before any static method can read it.
        timeZone.put("Pacific/Majuro" ,"emxFramework.Preferences.TimeZone.GMT-12");
        timeZone.put("Pacific/Apia" , "emxFramework.Preferences.TimeZone.GMT-11");
        timeZone.put("Pacific/Honolulu" , "emxFramework.Preferences.TimeZone.GMT-10");
        timeZone.put("America/Anchorage" , "emxFramework.Preferences.TimeZone.GMT-9");
        timeZone.put("America/Los_Angeles" , "emxFramework.Preferences.TimeZone.GMT-8");
        timeZone.put("America/Phoenix" , "emxFramework.Preferences.TimeZone.GMT-7_1");
        timeZone.put("America/Denver" , "emxFramework.Preferences.TimeZone.GMT-7_2");
        timeZone.put("GMT+6:00" , "emxFramework.Preferences.TimeZone.GMT-6_1");
        timeZone.put("America/Chicago" , "emxFramework.Preferences.TimeZone.GMT-6_2");
        timeZone.put("America/Mexico_City" , "emxFramework.Preferences.TimeZone.GMT-6_3");
        timeZone.put("America/Regina" , "emxFramework.Preferences.TimeZone.GMT-6_4");
        timeZone.put("America/Bogota" , "emxFramework.Preferences.TimeZone.GMT-5_1");
        timeZone.put("America/New_York" , "emxFramework.Preferences.TimeZone.GMT-5_2");
        timeZone.put("America/Indianapolis" , "emxFramework.Preferences.TimeZone.GMT-5_3");
        timeZone.put("America/Halifax" , "emxFramework.Preferences.TimeZone.GMT-4_1");
        timeZone.put("America/Caracas" , "emxFramework.Preferences.TimeZone.GMT-4_2");
        timeZone.put("America/Santiago" , "emxFramework.Preferences.TimeZone.GMT-4_3");
        timeZone.put("America/St_Johns" , "emxFramework.Preferences.TimeZone.GMT-3_30");
        timeZone.put("America/Sao_Paulo" , "emxFramework.Preferences.TimeZone.GMT-3_1");
        timeZone.put("America/Buenos_Aires" , "emxFramework.Preferences.TimeZone.GMT-3_2");
        timeZone.put("America/Godthab" , "emxFramework.Preferences.TimeZone.GMT-3_3");
        timeZone.put("Atlantic/South_Georgia" , "emxFramework.Preferences.TimeZone.GMT-2");
        timeZone.put("Atlantic/Azores" , "emxFramework.Preferences.TimeZone.GMT-1_1");
        timeZone.put("Atlantic/Cape_Verde" , "emxFramework.Preferences.TimeZone.GMT-1_2");
        timeZone.put("Africa/Casablanca" , "emxFramework.Preferences.TimeZone.GMT_1");
        timeZone.put("Europe/London" , "emxFramework.Preferences.TimeZone.GMT_2");
        timeZone.put("Europe/Amsterdam" , "emxFramework.Preferences.TimeZone.GMT+1_1");
        timeZone.put("Europe/Belgrade" , "emxFramework.Preferences.TimeZone.GMT+1_2");
        timeZone.put("Europe/Brussels" , "emxFramework.Preferences.TimeZone.GMT+1_3");
        timeZone.put("Europe/Belgrade" , "emxFramework.Preferences.TimeZone.GMT+1_4");
        timeZone.put("Africa/Libreville" , "emxFramework.Preferences.TimeZone.GMT+1_5");
        timeZone.put("Europe/Athens" , "emxFramework.Preferences.TimeZone.GMT+2_1");
        timeZone.put("Europe/Bucharest" , "emxFramework.Preferences.TimeZone.GMT+2_2");
        timeZone.put("Africa/Cairo" , "emxFramework.Preferences.TimeZone.GMT+2_3");
        timeZone.put("Africa/Harare" , "emxFramework.Preferences.TimeZone.GMT+2_4");
        timeZone.put("Europe/Helsinki" , "emxFramework.Preferences.TimeZone.GMT+2_5");
        timeZone.put("Asia/Jerusalem", "emxFramework.Preferences.TimeZone.GMT+2_6");
        timeZone.put("Asia/Baghdad" , "emxFramework.Preferences.TimeZone.GMT+3_1");
        timeZone.put("Asia/Kuwait" , "emxFramework.Preferences.TimeZone.GMT+3_2");
        timeZone.put("Europe/Moscow" , "emxFramework.Preferences.TimeZone.GMT+3_3");
        timeZone.put("Africa/Nairobi" , "emxFramework.Preferences.TimeZone.GMT+3_4");
        timeZone.put("Asia/Tehran" , "emxFramework.Preferences.TimeZone.GMT+3_30");
        timeZone.put("Asia/Muscat" , "emxFramework.Preferences.TimeZone.GMT+4_1");
        timeZone.put("Asia/Baku" , "emxFramework.Preferences.TimeZone.GMT+4_2");
        timeZone.put("Asia/Kabul" , "emxFramework.Preferences.TimeZone.GMT+4_30");
        timeZone.put("Asia/Yekaterinburg" , "emxFramework.Preferences.TimeZone.GMT+5_1");
        timeZone.put("Asia/Karachi" , "emxFramework.Preferences.TimeZone.GMT+5_2");
        timeZone.put("Asia/Calcutta" , "emxFramework.Preferences.TimeZone.GMT+5_30");
        timeZone.put("Asia/Katmandu" , "emxFramework.Preferences.TimeZone.GMT+5_45");
        timeZone.put("Asia/Almaty" , "emxFramework.Preferences.TimeZone.GMT+6_1");
        timeZone.put("Asia/Dhaka" , "emxFramework.Preferences.TimeZone.GMT+6_2");
        timeZone.put("Asia/Colombo" , "emxFramework.Preferences.TimeZone.GMT+6_3");
        timeZone.put("Asia/Rangoon" , "emxFramework.Preferences.TimeZone.GMT+6_30");
        timeZone.put("Asia/Bangkok" , "emxFramework.Preferences.TimeZone.GMT+7_1");
        timeZone.put("Asia/Krasnoyarsk" , "emxFramework.Preferences.TimeZone.GMT+7_2");
        timeZone.put("Asia/Shanghai" , "emxFramework.Preferences.TimeZone.GMT+8_1");
        timeZone.put("Asia/Irkutsk" , "emxFramework.Preferences.TimeZone.GMT+8_2");
        timeZone.put("Asia/Singapore" , "emxFramework.Preferences.TimeZone.GMT+8_3");
        timeZone.put("Australia/Perth" , "emxFramework.Preferences.TimeZone.GMT+8_4");
        timeZone.put("Asia/Taipei" , "emxFramework.Preferences.TimeZone.GMT+8_5");
        timeZone.put("Asia/Tokyo" , "emxFramework.Preferences.TimeZone.GMT+9_1");
        timeZone.put("Asia/Seoul" , "emxFramework.Preferences.TimeZone.GMT+9_2");
        timeZone.put("Asia/Yakutsk" , "emxFramework.Preferences.TimeZone.GMT+9_3");
        timeZone.put("Australia/Adelaide" , "emxFramework.Preferences.TimeZone.GMT+9_30_1");
        timeZone.put("Australia/Darwin" , "emxFramework.Preferences.TimeZone.GMT+9_30_2");
        timeZone.put("Australia/Brisbane" , "emxFramework.Preferences.TimeZone.GMT+10_1");
        timeZone.put("Australia/Sydney" , "emxFramework.Preferences.TimeZone.GMT+10_2");
        timeZone.put("Pacific/Guam" , "emxFramework.Preferences.TimeZone.GMT+10_3");
        timeZone.put("Australia/Hobart" , "emxFramework.Preferences.TimeZone.GMT+10_4");
        timeZone.put("Asia/Vladivostok" , "emxFramework.Preferences.TimeZone.GMT+10_5");
        timeZone.put("Asia/Magadan" , "emxFramework.Preferences.TimeZone.GMT+11");
        timeZone.put("Pacific/Auckland" , "emxFramework.Preferences.TimeZone.GMT+12_1");
        timeZone.put("Pacific/Fiji" , "emxFramework.Preferences.TimeZone.GMT+12_2");
        timeZone.put("Pacific/Tongatapu" , "emxFramework.Preferences.TimeZone.GMT+13");
    }
     
    /**
     * The selects, holder id and mode reach the program only through the keys objectSelects,
     * plantHolderId and strMode, so renaming a key breaks the program's lookup.
     */
    public static MapList getPlants(Context context, String jpoName, String jpoMethodName, String plantHolderId, StringList selects, String strMode)
        throws Exception
    {
    	HashMap programMap = new HashMap();
    	programMap.put("objectSelects", selects);
    	programMap.put("plantHolderId", plantHolderId);
    	programMap.put("strMode", strMode);
    	
    	// The program gets an empty constructor argument array and the packed map, and its result
    	// is cast to MapList; a program returning another type fails with a ClassCastException
    	// here.
    	return (MapList) JPO.invoke (context, jpoName, new String[] {}, jpoMethodName, JPO.packArgs(programMap), MapList.class);
    	
    }    
    /**
     * The whole objectList string travels under the single key plantId, and nothing is returned to
     * the caller.
     */
    public static void deletePlants(Context context, String jpoName, String jpoMethodName, String objectList)
        throws Exception
        {
    	HashMap programMap = new HashMap();
    	programMap.put("plantId", objectList);
    	String[] methodargs = new String[0];
    	JPO.invoke (context, jpoName, null, jpoMethodName, JPO.packArgs(programMap));
    }
    /**
     * objectType is sent under the key plantId and objectList under objectId; the invoked program
     * reads them by these keys, not by the parameter names here.
     */
    public static void removePlants(Context context, String jpoName, String jpoMethodName, String objectType,String objectList)
        throws Exception
    {
    	HashMap programMap = new HashMap();
    	programMap.put("plantId", objectType);
    	programMap.put("objectId", objectList);
    	String[] methodargs = new String[0];
    	JPO.invoke (context, jpoName, null, jpoMethodName, JPO.packArgs(programMap));
    }
    /**
     * Hands back the static map itself, so a caller that changes it changes the lookup used by
     * getTimeZoneDisplayValue for every later call.
     */
    public  static Map getTimeZoneMap () {
        return  timeZone ;
    }

    public static String getTimeZoneDisplayValue(Context context,String plantId)
		    throws Exception
    {
        // The attribute name comes from the schema property attribute_PlantTimeZone, so the stored
        // value is read by its symbolic name rather than a hard-coded one.
        String timeZoneValue = mxBus.getAttributeValue(context,plantId,PropertyUtil.getSchemaProperty(context,"attribute_PlantTimeZone"));
        // For example a stored "Asia/Tokyo" finds the key ending GMT+9_1, which is then resolved
        // in the string resource bundle for the user's locale.
        if( timeZone.containsKey(timeZoneValue)){
         return EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource",context.getLocale(),timeZone.get(timeZoneValue).toString());
        }
        // Any value not in the table, including one outside these zone IDs, yields an empty label
        // rather than an exception.
        return "";
    }

    /**
     * Only plantId's name is used for matching, while plantsArray decides which objects' security
     * context links are scanned; a link counts if its to-side name contains that one name.
     */
    public static void disconnectSecurityContextsFromPlant(Context context, String []plantsArray, String plantId) throws Exception {
        DomainObject plantObj = new DomainObject(plantId);
        String plantName          = plantObj.getName(context);
        String SCTypePattern      = PropertyUtil.getSchemaProperty(context, "type_SecurityContext");
        String SCAssignedRelPattern= PropertyUtil.getSchemaProperty(context,"relationship_AssignedSecurityContext");
        MapList SCList			  = null;
        String[] SCIds 			  = null;

        StringList toConnectSCList = new StringList();
        StringList objectSelects =  null;
        for(int i=0; i < plantsArray.length ; i++) {
            String selectedObject = plantsArray[i];
            DomainObject domObj = new DomainObject( selectedObject);

            objectSelects = new StringList();
            objectSelects.add("id");
            objectSelects.add("to.name");

            // Reads id and to.name for each AssignedSecurityContext link to a SecurityContext
            // object, following both directions.
            SCList = domObj.getRelatedObjects(context,
                    SCAssignedRelPattern,
                    SCTypePattern,
                    null,
                    objectSelects,
                    true,
                    true,
                    (short) 0,
                    null,
                    null);

            // Sized afresh for each plant, so it holds only the current plant's ids; the running
            // total lives in toConnectSCList.
            SCIds = new String[SCList.size()];

            for(int iCnt=0; iCnt<SCList.size(); iCnt++) {
                Map SCInfoMap = (Map) SCList.get(iCnt);
                // This id is later passed to DomainRelationship.disconnect, so it is treated as
                // the id of the link, not of the security context object.
                SCIds[iCnt] = (String) SCInfoMap.get("id");
                String scName = (String) SCInfoMap.get("to.name");
                // Matches wherever the plant name occurs. With plant "P1", both "SC.P1" and
                // "P1.SC" match.
                if (scName.indexOf(plantName) >= 0){
                    toConnectSCList.add(SCIds[iCnt]);
                }
            }
        }

        // Removal starts only after every plant has been scanned, and runs under a pushed context.
        ContextUtil.pushContext(context);
        try {
            for (int i=0; i < toConnectSCList.size(); i++){
                DomainRelationship.disconnect(context, (String)toConnectSCList.get(i));
            }
        } finally {
            ContextUtil.popContext(context);
        }

	}
      
}
