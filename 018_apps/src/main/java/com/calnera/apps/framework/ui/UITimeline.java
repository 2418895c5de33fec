package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.util.FrameworkProperties;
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
 * The <code>UITimeline</code> class contains methods helpful in
 * setting up a timeline in JPO.
 *
 */
public final class UITimeline
{
    /** String to select the parameter whether more milestones left(true) are there or not. */
    public static final String SELECT_MORE_MILESTONES_LEFT  = "moreMilestonesLeft";

    /** String to select the parameter whether more milestones right(true) are there or not. */
    public static final String SELECT_MORE_MILESTONES_RIGHT = "moreMilestonesRight";

    /** Filter attribute delimiters. */
    public static final String FILTER_ATTRIBUTE_DELIMITER = ",";

    /** String to select the milestone details in the map. */
    public static final String SELECT_DETAILS = "details";

    /** String to select the current milestone of program in the map. */
    public static final String SELECT_CURRENT_MILESTONE = "currentMilestone";

    /** String to select the milestones of program in the map. */
    public static final String SELECT_MILESTONES = "milestones";

    /** String to select the display name of milestone in the map. */
    public static final String SELECT_DISPLAY_NAME = "displayName";

    /** String to select the value of attribute in the map. */
    public static final String SELECT_VALUE = "value";

    /** String to select the URL of milestone image in the map. */
    public static final String SELECT_IMAGE_URL = "imageURL";

    /** String to select the image object in the map. */
    public static final String SELECT_IMAGE_OBJECT = "imageObject";

    /** String to select estimated start date of milestone in the map. */
    public static final String SELECT_ESTIMATED_START_DATE = "estimatedStartDate";

    /** String to select actual start date of milestone in the map. */
    public static final String SELECT_ACTUAL_START_DATE    = "actualStartDate";

    /** String to select estimated finish date of milestone in the map. */
    public static final String SELECT_ESTIMATED_FINISH_DATE = "estimatedFinishDate";

    /** String to select actual finish date of milestone in the map. */
    public static final String SELECT_ACTUAL_FINISH_DATE    = "actualFinishDate";

    /** String to select the user settings, related to attribute filter, in the map. */
    public static final String SETTING_ATTRIBUTE_FILTER_LIST = "attributeFilterList";

    /** String to select the filter data related to attributes in the map. */
    public static final String SELECT_FILTER_DATA = "filterData";

    /** String to select millestone date in the map. */
    public static final String SELECT_MILESTONE_DATE = "milestoneDate";

    /**
     * Formats the detail of milestone.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param pageTitle title of the page
     * @param details milestone details
     * @param language  current language
     * @param suite     application name
     * @return it returns the detail of milestone in formatted manner
     * @exception Exception if operation fails
     */
    public static String formatDetails(
        Context context, String pageTitle, MapList details, String language, String suite)
                    throws Exception
    {
        // Each entry is appended as "<b>label</b>: value<br>". The closing substring drops the
        // trailing 4-character "<br>" from the last entry.
        StringBuffer sb           = new StringBuffer();
        Iterator     iterator     = details.iterator();
        Map          detail       = null;
        String       displayName  = null;
        String       value        = null;
        // Resolved once per call. It is used only for labels that do not start with
        // "emxFramework.".
        String       suiteId      = FrameworkProperties.getProperty(context, "eServiceSuite" + suite + ".StringResourceFileId");

        if (pageTitle != null)
        {
            sb.append("<b><u>");
            sb.append(pageTitle);
            sb.append("</u></b>");

            // The separator follows the title only when entries come after it.
            if(details.size() != 0){
                sb.append("<br>");
            }
        }
        i18nNow objI18nNow = new i18nNow();

        while (iterator.hasNext())
        {
            detail      = (Map) iterator.next();
            displayName = (String) detail.get(SELECT_DISPLAY_NAME);

            // Keys with the "emxFramework." prefix are looked up in the framework string resource.
            // Every other key is looked up in the suite's own resource file.
            if(displayName.indexOf("emxFramework.") == 0){
                value = objI18nNow.GetString("emxFrameworkStringResource",language,displayName);
            }else{
                value = objI18nNow.GetString(suiteId, language, displayName);
            }

            // When there is no translation, the raw display name key is shown as the label.
            if (value == null || value.length() == 0)
            {
                value = displayName;
            }
            sb.append("<b>");
            sb.append(value);
            sb.append("</b>: ");
            sb.append((String) detail.get(SELECT_VALUE));

            sb.append("<br>");
        }
        // For example, "<b>A</b>: 1<br><b>B</b>: 2<br>" becomes "<b>A</b>: 1<br><b>B</b>: 2".
        return details.size() == 0 ? sb.toString() : sb.substring(0, sb.length() - 4);
    }

    /**
     * Applies display filter to the MapList passed in as argument.
     *
     * @param milestones MapList containing the milestones
     * @param displayAttributes StringList containing list of all the attributes to be displayed
     * @param startDate start date of time for filtering
     * @param endDate end date of time for filtering
     * @param userSettings Map user setting
     * @return it returns the filtered milestone data
     */
    public static MapList filter(
            MapList milestones, StringList displayAttributes, Date startDate, Date endDate, Map userSettings)
    {
        // With no date bounds and no attribute settings, the same MapList instance is returned. No
        // more-left or more-right flags are added in this case. userSettings must be non-null.
        if (startDate == null && endDate == null && userSettings.size() == 0)
        {
            return milestones;
        }
        else
        {
            MapList result = new MapList();
            boolean    moreLeft  = false;
            boolean    moreRight = false;
            Map        program   = null;
            Map        milestone = null;
            MapList    milestoneList;
            MapList    newMilestones  = null;
            Map        programClone   = null;
            Map        filterData     = null;
            StringList filterValues   = null;
            String     milestoneName  = null;
            String     attributeValue = null;
            Set        desiredKeys    = null;
            String     key            = null;

            boolean    remove         = false;

            // Each program's milestones are filtered on their own. A program left with no
            // milestones is dropped from the result.
            for (int i = 0; i < milestones.size(); i++)
            {
                program       = (Map) milestones.get(i);
                moreLeft      = false;
                moreRight     = false;
                milestoneList = (MapList) program.get(SELECT_MILESTONES);
                newMilestones = new MapList();

                for(int j = 0; j < milestoneList.size(); j++)
                {
                    milestone       = (Map) milestoneList.get(j);
                    milestoneName   = (String) milestone.get(SELECT_DISPLAY_NAME);
                    remove          = false;

                    if(!remove)
                    {
                        // A milestone is removed when its date is strictly before startDate. A
                        // date equal to the bound is kept. SELECT_MILESTONE_DATE must hold a
                        // string that eMatrixDateFormat.getJavaDate can parse.
                        if ((startDate != null) && (startDate.after(eMatrixDateFormat
                                .getJavaDate((String)milestone.get(SELECT_MILESTONE_DATE)))))
                        {
                            remove = true;
                        }

                        // A milestone is removed when its date is strictly after endDate.
                        if (!remove && (endDate != null) && (endDate.before(eMatrixDateFormat
                                .getJavaDate((String)milestone.get(SELECT_MILESTONE_DATE)))))
                        {
                            remove = true;
                        }
                    }

                    if (!remove)
                    {
                        // Every milestone reaching this point must carry a filterData map. Keys
                        // with no entry in userSettings do not filter. Each key that does appear
                        // must have its value among the allowed values, so any single mismatch
                        // removes the milestone.
                        filterData = (Map) milestone.get(SELECT_FILTER_DATA);
                        desiredKeys = filterData.keySet();
                        filterValues = null;
                        attributeValue = null;

                        for (Iterator iterator = desiredKeys.iterator(); iterator.hasNext();)
                        {
                            key = (String) iterator.next();

                            if (userSettings.containsKey(key))
                            {
                                //contains the list of values as choices in the drop down
                                filterValues   = (StringList) userSettings.get(key);
                                //value of the attribute for the milestone
                                attributeValue = (String) filterData.get(key);
                                if (!filterValues.contains(attributeValue))
                                {
                                    remove = true;
                                }
                            }
                        }
                    }

                    if (!remove)
                    {
                        newMilestones.add(milestone);
                    }

                    // The flags depend on the position in the unfiltered list. For example, with 3
                    // milestones where the first is out of range, moreLeft becomes true. A removed
                    // middle milestone sets neither flag.
                    if (remove)
                    {
                        if (j == 0)
                        {
                            moreLeft = true;
                        }

                        if (j == milestoneList.size() - 1)
                        {
                            moreRight = true;
                        }
                    }
                }

                // A new map is built rather than editing the input, so the caller's program map
                // and its milestone list stay unchanged. Only the top-level entries are copied
                // across.
                if (newMilestones.size() > 0)
                {
                    desiredKeys  = program.keySet();
                    programClone = new HashMap(desiredKeys.size());

                    for (Iterator iterator = desiredKeys.iterator(); iterator.hasNext();)
                    {
                        key = (String) iterator.next();

                        if (!key.equals(SELECT_MILESTONES))
                        {
                            programClone.put(key, program.get(key));
                        }
                    }

                    programClone.put(SELECT_MILESTONES, newMilestones);

                    // Stored as the strings "true" or "false", not as Boolean values.
                    programClone.put(SELECT_MORE_MILESTONES_LEFT, String.valueOf(moreLeft));
                    programClone.put(SELECT_MORE_MILESTONES_RIGHT, String.valueOf(moreRight));
                    result.add(programClone);
                }
            }

            return result;
        }
    }

    /**
     * It provides the link for user settings application page.
     *
     * @param beanMap it contains the beanMap information
     * @return it returns the filter data setting
     * @exception Exception if operation fails
     */
    public static String getFilterUrl(Map beanMap) throws Exception
    {
        // Builds href?key1=value1&key2=value2 from every setting, in the settings map's iteration
        // order.
        StringBuffer buffer     = new StringBuffer();
        StringBuffer parameters = new StringBuffer();
        String       value      = null;
        String       suite      = null;
        String       key        = null;
        String       href       = (String) beanMap.get("href");
        Map          settings   = (Map) beanMap.get("settings");

        for (Iterator iterator = settings.keySet().iterator(); iterator.hasNext();)
        {
            key   = (String) iterator.next();
            value = (String) settings.get(key);
            parameters.append(key);
            parameters.append('=');
            parameters.append(value);
            parameters.append('&');

            // The "Registered Suite" setting is also sent as a query parameter. Its value is also
            // used to resolve the href.
            if (key.equals("Registered Suite"))
            {
                suite = value;
            }
        }

        // parseHREF runs only after the loop, so the suite value is known wherever it appeared
        // among the settings.
        buffer.append(UINavigatorUtil.parseHREF(href, suite));

        // With no settings, no '?' is added. Otherwise the trailing '&' is dropped.
        if (parameters.length() != 0)
        {
            buffer.append('?');
            buffer.append(parameters.substring(0, parameters.length() - 1));
        }

        return buffer.toString();
    }

    /**
     * Retrieves attributes from hash map.
     *
     * @param tableBean
     *            contains table details
     * @return attribute map
     */
    public static Map getFilterAttributeMapList(HashMap tableBean)
    {
        // Only keys with the "att_" prefix are read. All other table bean entries are ignored.
        Iterator iterator   = tableBean.keySet().iterator();
        String   columnName = null;
        String   key        = null;
        String   value      = null;
        Map      map        = new HashMap();
        StringList range    = null;

        while (iterator.hasNext())
        {
            key = (String) iterator.next();
            if (key.indexOf("att_") == 0)
            {
                value      = (String) tableBean.get(key);
                // For example, "att_Status" = "Open|Closed" gives "Status" -> [Open, Closed]. This
                // is the same key-to-StringList form that filter reads from userSettings.
                columnName = key.substring(4, key
                                .length());
                range      = FrameworkUtil.split(value, "|");
                // Keys whose value splits into nothing are left out of the result.
                if (range.size() != 0)
                {
                    map.put(columnName, range);
                }
            }
        }

        return map;
    }


    /**
     * Retrieves property values.
     *
     * @param context current context
     * @param propertyValues StringList containing property values
     * @return resolved property values with schema names
     */
    public static StringList getPropertyValues(Context context, StringList propertyValues)
    {
        StringList schemaObjectNames = new StringList();
        String     schemaName        = null;

        for (StringItr stringItr = new StringItr(propertyValues); stringItr.next();)
        {
            schemaName = stringItr.obj();

            // A name containing '_' is treated as a symbolic name and resolved through
            // PropertyUtil. Any other name passes through unchanged. The output keeps the input
            // order, one entry per input.
            if (schemaName.indexOf('_') > -1)
            {
                schemaObjectNames
                                .addElement(PropertyUtil.getSchemaProperty(context, schemaName));
            }
            else
            {
                schemaObjectNames.addElement(schemaName);
            }
        }

        return schemaObjectNames;
    }

    /**
     * Returns String with <BR> tags replacing charecter Enter(Return).
     *
     * @param text the original text
     * @return String String with <BR> tags for the String with Enter\n chars.
     */
    public static String getStringForHTML(String text)
    {
        // Null input gives an empty string rather than null.
        if (text == null) {
            return("");
        }
        int Enterpos = 0;
        int begpos = 0;
        int endpos = 0;
        StringBuffer result  = new StringBuffer();
        int length = text.length();

        // Each segment is copied and each '\n' becomes "<BR>". Any '\r' is copied unchanged. For
        // example, "a\nb" gives "a<BR>b", "a\n" gives "a<BR>", and "\n\n" gives "<BR><BR>".
        for (Enterpos=0; Enterpos < length; Enterpos = endpos +1) {
            endpos = text.indexOf('\n', Enterpos);
             if (endpos == -1){
                    result.append(text.substring(Enterpos, text.length())) ;
                    break;
              }
            result.append(text.substring(Enterpos, endpos));
            result.append("<BR>");
         }
         return result.toString();
     }

}
