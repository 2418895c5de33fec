package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.domain.util.i18nNow;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.util.StringItr;
import matrix.util.StringList;

/**
 * Static helpers for timeline data. Each object is a Map whose SELECT_MILESTONES entry is a
 * MapList of milestone Maps, keyed by the selectables below.
 */
public final class UITimeline
{
    // Additional selects
    public static final String SELECT_MORE_MILESTONES_LEFT  = "moreMilestonesLeft";
    public static final String SELECT_MORE_MILESTONES_RIGHT = "moreMilestonesRight";

	public static final String FILTER_ATTRIBUTE_DELIMITER = ",";
  
    /** selectable: object details in a List of Maps (key & value used) */
    public static final String SELECT_DETAILS                       = "details";

    /** selectable: stage title of the current milestone ("Planning") */
    public static final String SELECT_CURRENT_MILESTONE             = "currentMilestone";

    /** selectable: Java Map of the the milestone in a List of Maps */
    public static final String SELECT_MILESTONES                    = "milestones";

    // sub-items of SELECT_MILESTONES
    /** milestone: stage title of the succeeding milestone ("Concept") */
    public static final String SELECT_DISPLAY_NAME                  = "displayName";

    /** milestone: date title of the succeeding milestone (14-May-2008) */
    public static final String SELECT_VALUE                         = "value";

    /** milestone: image url of the succeeding milestone */
    public static final String SELECT_IMAGE_URL                     = "imageURL";

    /** selectable: object image in SVG format (internal use by the Timeline Freezepane) */
    public static final String SELECT_IMAGE_OBJECT                  = "imageObject";

    // Estimated or actual date selectables (sub item of SELECT_MILESTONES)
    /** selectable: estimated start date for this task [DATE] */
    public static final String SELECT_ESTIMATED_START_DATE          = "estimatedStartDate";

    /** selectable: actual start date for this task [DATE] */
    public static final String SELECT_ACTUAL_START_DATE             = "actualStartDate";

    /** selectable: estimated finish date for this task [DATE] */
    public static final String SELECT_ESTIMATED_FINISH_DATE         = "estimatedFinishDate";

    /** selectable: actual finish date for this task [DATE] */
    public static final String SELECT_ACTUAL_FINISH_DATE            = "actualFinishDate";


	public static final String SETTING_ATTRIBUTE_FILTER_LIST        = "attributeFilterList";
	/**
	 * Milestone key whose value is a Map of attribute name to value. filter() checks it against
	 * the attribute filter map.
	 */
	public static final String SELECT_FILTER_DATA                   = "filterData";

    // Selectable to get the date for the milestone to be included in the filter
    public static final String SELECT_MILESTONE_DATE                = "milestoneDate";

	/**
     * This method will format the createDetails String as the displayName/Value pair.
     *
     * @param context  The context of the user making the request.
     * @param label String containing title for details
     * @param details  List of Maps
     * @param langStr  String containing Language 
     * @param strRegSuite  String containing Registered Suite
     *
     */
    public static String formatDetails(Context     context,
                                String      label,
                                MapList     details,
                                String      langStr,
                                                         String      strRegSuite) throws Exception
    {
        // Each detail becomes one "<b>name</b>: value<br>" line, after an optional underlined
        // label. Only the values are HTML-escaped; the label and the names are appended as they
        // are.
        StringBuffer sbDetails = new StringBuffer();

        Iterator itr    = details.iterator();
        Map      detail = null;

        // The resource file id is read from the suite property, e.g. suite "Framework" reads
        // "eServiceSuiteFramework.StringResourceFileId".
        String strStringResourceFile = EnoviaResourceBundle.getProperty(context,"eServiceSuite"+strRegSuite+".StringResourceFileId");
        
        String  strKey    = null;
        String  strValue  = null;
        String sI18nValue = null;

        if (label != null) {
            sbDetails.append("<b><u>");
            sbDetails.append(label);
            sbDetails.append("</u></b>");
            if (details.size() != 0) {
                // The break comes before the detail lines, so the label stays on a line of its
                // own.
                sbDetails.append("<br>");
            }
        }


        i18nNow mln = new i18nNow();
        // Write the displayName/Value List
        while (itr.hasNext()) {
            detail = (Map)itr.next();
            strKey = (String)detail.get(SELECT_DISPLAY_NAME);
            
            // Keys starting with "emxFramework." are looked up in the framework bundle, and all
            // others in the suite's bundle, both in the context locale.
            if((strKey.indexOf("emxFramework.")== 0)){
        	    //Get the range String from standard Bundle
        	    sI18nValue = EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource",context.getLocale(),strKey);	                
            }else{	            	     
                //Get the range String from App bundle
        	    sI18nValue = EnoviaResourceBundle.getProperty(context,strStringResourceFile,context.getLocale(),strKey);	            		
            }
	    
            // A missing or empty translation leaves the raw key as the displayed name.
            if(sI18nValue != null && sI18nValue.length() != 0){
                strKey = sI18nValue;
            }
            strValue  = (String)detail.get(SELECT_VALUE);
            sbDetails.append("<b>");
            sbDetails.append(strKey);
            sbDetails.append("</b>: ");
            sbDetails.append(encodeHTML(strValue));
            sbDetails.append("<br>");
        }
        // Removes the "<br>" (4 characters) appended after the last line.
        return details.size() == 0 ? sbDetails.toString() : sbDetails.substring(0, sbDetails.length()-4);
    }

    /**
     * Escapes the five HTML-special characters, e.g. a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
     * Null stays null, and StringBuffer.append then writes "null".
     */
    private static String encodeHTML(String text) {
        if (text == null) {
            return null;
        }
        // The input length is only a starting capacity, since escaping makes the text longer.
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':  sb.append("&amp;");  break;
                case '<':  sb.append("&lt;");   break;
                case '>':  sb.append("&gt;");   break;
                case '"':  sb.append("&quot;"); break;
                case '\'': sb.append("&#39;");  break;
                default:   sb.append(c);
            }
        }
        return sb.toString();
    }
  
    /**
     * This method will drop the milestones outside the date range or not matching the
     * attribute filters, and return the objects that still have milestones.
     *
     * @param objectList  List of object Maps containing their milestones
     * @param selectList  List of selectables
     * @param fromDate  Start of the date range, or null
     * @param toDate  End of the date range, or null
     * @param filterList  Map of attribute names to the allowed values
     *
     */
    public static MapList filter(MapList  objectList  ,
                                 StringList  selectList  ,
                                 Date        fromDate    ,
                                 Date        toDate      ,
                                 Map         filterList ){

        // Don't waste our time copying, just return objectList
        if( ( (fromDate == null) && (toDate == null)) &&
            (filterList.size()==0) ) {
            // The same list instance is returned, not a copy, and no moreMilestones flags are
            // added. filterList must be non-null, because size() is called on it.
            return objectList;
        }

        MapList filteredMapList = new MapList();

        String  parentName      = null;
        MapList milestones      = null;    // All milestone objectList
        MapList list            = null;    // Filtered objectList
        Map     milestone       = null;    // Map of the milestone
        Map     proposedMap     = null;
        String  displayName     = null;
        boolean include;
        boolean moreMilestonesLeft;
        boolean moreMilestonesRight;

        Map     attNames        = null;
        StringList attSet       = null;

        for (int idx=0; idx<objectList.size(); idx++) {

            moreMilestonesLeft  = false;
            moreMilestonesRight = false;

            proposedMap = (Map)objectList.get(idx);

            milestones = (MapList)proposedMap.get(SELECT_MILESTONES);
            list = new MapList();
            for (int sidx=0; sidx<milestones.size(); sidx++) {
                milestone   = (Map)milestones.get(sidx);
                displayName = (String)milestone.get(SELECT_DISPLAY_NAME);

                // When set, the milestone is filtered out
                include = false;
                if (!include) {

                    if (fromDate != null) {
                        // Milestone dates are parsed with eMatrixDateFormat. A milestone strictly
                        // before fromDate is dropped, and one equal to fromDate is kept.
                        if (fromDate.after(eMatrixDateFormat.getJavaDate((String)milestone.get(SELECT_MILESTONE_DATE)))) {
                          include = true;
                        }
                    }
                    // A milestone already dropped skips the toDate check. One strictly after
                    // toDate is dropped.
                    if (!include && toDate != null) {
                        if (toDate.before(eMatrixDateFormat.getJavaDate((String)milestone.get(SELECT_MILESTONE_DATE)))) {
                          include = true;
                        }
                    }
                }

				if(!include){
					// Every milestone that reaches here needs a SELECT_FILTER_DATA map. Attributes
					// not named in filterList never drop a milestone. For example, with the filter
					// {Phase: [A, B]}, a milestone with Phase=C is dropped.
					attNames = (Map)milestone.get(SELECT_FILTER_DATA);
					for(String sKey : (Set<String>)attNames.keySet() ) {						
						if(filterList.containsKey(sKey)){
							attSet = (StringList)filterList.get(sKey);
							if(!attSet.contains((String)attNames.get(sKey))) {
								include  = true ;
							}
						}
					}
				}

                // Keep the milestones that passed all filters
                if (!include) {
                    list.add(milestone);
                }

                // If the current timeFrame is before the first milestone arrow is needed to travel left
                if (include) {
                    // Only the first and the last positions set the arrow flags. Dropped
                    // milestones in the middle set neither flag.
                    if (sidx==0) {
                        moreMilestonesLeft = true;
                    }
                }

                // If the current timeFrame is after the last milestone arrow is needed to travel right
                if (include) {
                    if (sidx==(milestones.size()-1)) {
                        moreMilestonesRight = true;
                    }
                }

            }

            // An object whose milestones were all dropped is left out of the result.
            if (list.size()>0) {
                //Create a new Map
                Set keys = proposedMap.keySet();
                // The kept object is a new map, so the input map is left unchanged. Its other
                // values are the same references, not copies.
                Map newMap = new HashMap(keys.size());

                Iterator itr = keys.iterator();
                // If milestone List, then modify the list of the that Map
                while (itr.hasNext()) {
                    String key = (String)itr.next();
                    if (!key.equals(SELECT_MILESTONES)) {
                        newMap.put(key,proposedMap.get(key));
                    }
                }

                // Modify the milestone items
                newMap.put(SELECT_MILESTONES,list);
                // The flags are stored as the strings "true" or "false" under
                // SELECT_MORE_MILESTONES_LEFT and SELECT_MORE_MILESTONES_RIGHT.
                newMap.put(SELECT_MORE_MILESTONES_LEFT,String.valueOf(moreMilestonesLeft));
                newMap.put(SELECT_MORE_MILESTONES_RIGHT,String.valueOf(moreMilestonesRight));

                filteredMapList.add(newMap);
            }
        }

        return filteredMapList;
    }

    /**
     * get the URL
     *
     * @param context  The context of the user making the request.
     * @param map   Contains the href and settings
     *
     */
    public static String getFilterUrl(Context context, Map map)
                                      throws Exception
    {
        // Builds href?k1=v1&k2=v2 in the settings map's iteration order, without URL encoding.
        // settings must be non-null.
        StringBuffer url = new StringBuffer();
        StringBuffer sbSettings = new StringBuffer();

        String href = (String)map.get("href");
        Map settings = (Map)map.get("settings");
        String key = null;
        String value = null;
        String strRegSuite = null;
        for (Object aokKey : settings.keySet() ) {
        	key = (String)aokKey;
                value = (String)settings.get(aokKey);
                sbSettings.append(key);
                sbSettings.append('=');
                sbSettings.append(value);
                sbSettings.append('&');
            // The "Registered Suite" setting also goes into the query string, besides being passed
            // to parseHREF.
            if(key.equals("Registered Suite")) { strRegSuite = value; }
        }

        url.append(UINavigatorUtil.parseHREF(context, href, strRegSuite));
        // With no settings, no "?" is added.
        if (sbSettings.length() != 0) {
            url.append('?');
            //Delete final &
            url.append(sbSettings.substring(0, sbSettings.length()-1));
        }
        return url.toString();
    }

    /**
     * This method will generate a Map from the settings that begin with "att_".
     *
     * @param settings  Map of the settings
     *
     */
    public static Map getFilterAttributeMapList(HashMap settings){
    
        Iterator iItr = settings.keySet().iterator();
        String key = null;
        String value = null;
        String attr = null;
        StringList attrValues = null;
        Map filterMap = new HashMap();
        while(iItr.hasNext()){
          key = (String)iItr.next();

          //Keys starting with "att_" are considered
          //Attributes
          if(key.indexOf("att_")==0){
              value = (String)settings.get(key);
              // "att_" is 4 characters, so "att_Phase" with value "A|B" gives Phase -> [A, B].
              attr = key.substring(4,key.length());
              attrValues = FrameworkUtil.split(value,"|");

          // A split that yields no values adds no entry for that attribute.
          if(attrValues.size()!=0){
              filterMap.put(attr,attrValues);
          }
          }
        }

        return filterMap;
    }


    /**
     * This method return an array of values from the input array.  Inputs with a '_'
     * are assumed to be schema properties.
     *
     * @param context  The context of the user making the request.
     *
     */
    public static StringList getPropertyValues(Context context,StringList propIDs){
        StringList propValues = new StringList();
        String strValue = null;
        int _idx = -1;
        StringItr si = new StringItr(propIDs);
        while(si.next()){
            strValue = (String)si.obj();

            // Any underscore marks a symbolic name that is resolved through getSchemaProperty,
            // e.g. "type_Part"; "Part" is passed through unchanged. The output has the same order
            // and size as the input.
            _idx = strValue.indexOf('_');
            if( _idx > -1){
              propValues.addElement(PropertyUtil.getSchemaProperty(context,strValue));
            } else {
              propValues.addElement(strValue);
            }
        }
        return propValues;
    }

    /**
     * This method will replace WebService Newline characters with an HTML break
     * @param descString
     * @return New String with HTML breaks
     */
    public static String getStringForHTML(String descString){
      // Null gives the empty string. Only '\n' is replaced, and a preceding '\r' is kept. For
      // example, "a\nb" gives "a<BR>b", and a trailing newline gives a trailing "<BR>".
      if(descString==null) return "";
      StringBuffer newString = new StringBuffer();
      int currIndex = 0;
      int newLineIndex = 0;
      // Copy the description value, replacing each newline with a Break tag
      while(currIndex < descString.length()){
        newLineIndex = descString.indexOf('\n',currIndex);
        if(newLineIndex==-1){
          newString.append(descString.substring(currIndex, descString.length()));
          break;
        }
        newString.append(descString.substring(currIndex,newLineIndex));
        newString.append("<BR>");
        currIndex = newLineIndex+1;
      }
      return newString.toString();
    }

}
