/*
 * Builds choice lists for attribute search page fields from the JPO arguments that the page passes
 * in. Both methods unpack the packed argument array, read the field's "settings" map, and resolve
 * the symbolic name stored in a setting to a schema name through PropertyUtil. getSimpleRange then
 * queries every object of the resolved type and returns the names as choices, with an optional
 * default first. getSimpleAttributeRange hands the resolved attribute name to AttributeHelper and
 * returns its range list unchanged.
 */
package com.calnera.apps.app.common.util;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * The <code>RangeProgramHelper</code> class contains helper methods for
 * implementing jpos for creating ranges for attribute search pages.
 */
public final class RangeProgramHelper
{

    // ~ Static fields/initializers
    // ---------------------------------------------

    /** Indicates name of settings to specify action <b>Range Type</b> */
    public static final String RANGE_TYPE = "Range Type";

    /** Indicates name of settings to specify action <b>Range Attribute</b> */
    public static final String RANGE_ATTRIBUTE = "Range Attribute";

    // ~ Constructors ------------------------------------------------------

    /**
     * Private constructor
     */
    private RangeProgramHelper()
    {

    }

    // ~ Methods
    // -----------------------------------------------------------------

    /**
     * Generates range for object of type specified using settings Range Type.
     * 
     * @param context
     *            Context variable to get connection to the Data Base
     * @return Hashmap Map containing the key <b>field_choices </b> having the
     *         ranges for the object of type specified using settings Range Type
     * @exception Exception
     */
    public static HashMap getSimpleRange(Context context, String args[]) throws Exception
    {

        // The field definition is read from "fieldMap" and, only when that key is absent, from
        // "columnMap", so one method serves both sources; one of them must be present and carry a
        // "settings" map.
        HashMap progMap = (HashMap) JPO.unpackArgs(args);
        HashMap columnMap = (HashMap) progMap.get("fieldMap");
        if (columnMap == null)
        {
            columnMap = (HashMap) progMap.get("columnMap");
        }
        HashMap settings = (HashMap) columnMap.get("settings");
        String strRangeType = (String) settings.get(RANGE_TYPE);
        String strDefaultValue = (String) settings.get("Default");

        // get the schema symbolic name for the source type
        strRangeType = PropertyUtil.getSchemaProperty(context, strRangeType);

        String objWhere = "";
        StringList objSelects = new StringList();
        objSelects.add(DomainObject.SELECT_NAME);
        StringList listFieldChoices = new StringList();

        // The "Default" setting decides the first choice: "blank" in any letter case adds an empty
        // string, any other value is added as it stands, and no setting adds no leading entry.
        if (strDefaultValue != null)
        {
            if (strDefaultValue.equalsIgnoreCase("blank"))
            {
                listFieldChoices.add("");
            }
            else
            {
                listFieldChoices.add(strDefaultValue);
            }
        }

        // The empty where clause and the wildcard name pattern make the query return every object
        // of the resolved type, and only the name is selected for each.
        MapList mapList = DomainObject.findObjects(context,
                                                   strRangeType,
                                                   DomainObject.QUERY_WILDCARD,
                                                   objWhere,
                                                   objSelects);
        int size = mapList.size();

        // Names are appended after the default in the order the query returned them. For example,
        // Default "blank" and objects named A and B give the choices "", "A", "B".
        for (int i = 0; i < size; i++)
        {
            Map temp = (Map) mapList.get(i);
            listFieldChoices.add((String) temp.get(DomainObject.SELECT_NAME));
        }

        HashMap tempMap = new HashMap();

        // The same list fills both keys, so every choice is displayed exactly as it is stored.
        tempMap.put("field_choices", listFieldChoices);
        tempMap.put("field_display_choices", listFieldChoices);

        return tempMap;

    }

    /**
     * Generates range of values for the attribute whose name is given in
     * the setting Range Attribute
     * 
     * @param context
     *            Context variable to get connection to the Data Base
     * @return StringList Stringlist containing the range values of the
     *         given attribute
     * @exception Exception
     */
    public static StringList getSimpleAttributeRange(Context context, String args[])
            throws Exception
    {

        HashMap progMap = (HashMap) JPO.unpackArgs(args);
        // Unlike getSimpleRange, this method reads only "fieldMap" and has no fallback to
        // "columnMap".
        HashMap columnMap = (HashMap) progMap.get("fieldMap");
        HashMap settings = (HashMap) columnMap.get("settings");
        String strRangeAttribute = (String) settings.get(RANGE_ATTRIBUTE);

        // get the schema symbolic name for the attribute
        strRangeAttribute = PropertyUtil.getSchemaProperty(context, strRangeAttribute);

        // The settings value is a symbolic name; the resolved schema name is what AttributeHelper
        // receives.
        return (AttributeHelper.getAttributeRange(context, strRangeAttribute));

    }

}
