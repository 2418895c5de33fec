package com.calnera.apps.app.rfq;

import com.calnera.apps.app.common.util.SelectsStringListHelper;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

/*
 **  RFQTemplateHelper
 **
 **  Helper methods for creating and updating UI for RFQ line item.
 */
public final class RFQTemplateHelper
{
    //============================================================================
    // Relationship symbolic names
    //============================================================================
    public static final String SYMBOLIC_REL_RFQ_LINE_ITEM_TEMPLATE     = "relationship_RFQLineItemTemplate";
    public static final String SYMBOLIC_TYPE_LINE_ITEM_TEMPLATE     = "type_LineItemTemplate";
    public static final String SYMBOLIC_ATTR_COMPANY_ATTRIBUTES = "attribute_CompanyAttributes";
    public static final String SYMBOLIC_ATTR_ATTRIBUTE_GROUP_TYPE = "attribute_AttributeGroupType";
    public static final String COLUMN_CONFIG_ATTRIBUTE_PATTERN = "attributePattern";
    public static final String MATCH_ATTRIBUTE_SYMBOLIC_PREFIX = "attribute_";
    public static final String MATCH_ATTRIBUTE_TAG = "attribute[";

    //============================================================================
    // private default constructor ensures this class is non-instantiable
    // This pattern applies to classes which are non-instantiable.                
    //============================================================================
    private RFQTemplateHelper()
    {
        // Non-instantiable
    }

    //============================================================================
    // Returns a list of related LineItemTemplate objects
    //
    // @param context the context for the request
    // @param rfqID is the rfq id
    // @param stAttributeGroup symbolic name of the attribute group used to
    //     filter the templates; empty for no filter
    // @return MapList is returned containing all objects found
    //============================================================================
    public static MapList getLineItemTemplateObjects(Context context, String rfqID, String stAttributeGroup)
        throws Exception
    {
        MapList mlLineItemTemp = new MapList();

        String stRel = PropertyUtil.getSchemaProperty(context, SYMBOLIC_REL_RFQ_LINE_ITEM_TEMPLATE);

        String stLineItemTemplateType = PropertyUtil.getSchemaProperty(context, SYMBOLIC_TYPE_LINE_ITEM_TEMPLATE);

        StringList slResultList = new StringList();
        slResultList.add("id");

        String stWhereCondition = "";
        // filter the templates by attribute group type when a group is given
        if (stAttributeGroup.length() > 0)
        {
            String stAttributeGroupType = PropertyUtil.getSchemaProperty(context,  SYMBOLIC_ATTR_ATTRIBUTE_GROUP_TYPE);
            // The group is a symbolic name, so the filter compares the attribute against its
            // resolved schema name.
            String stAttributeGroupName = PropertyUtil.getSchemaProperty(context,  stAttributeGroup);

            // e.g. attribute[ type ] == "line"
            stWhereCondition = MATCH_ATTRIBUTE_TAG + stAttributeGroupType + "]==\"" + stAttributeGroupName + "\"";
        }

        DomainObject doRFQ = DomainObject.newInstance(context, rfqID);
        // Follows outgoing template relationships one level deep. The limit of 0 puts no cap on
        // the result count.
        mlLineItemTemp = doRFQ.getRelatedObjects(
            context
            , stRel
            , stLineItemTemplateType
            , slResultList                            // objectSelects
            , SelectsStringListHelper.getRIDRelSelectList()        // relationshipSelects
            , false                                   // to direction
            , true                                    // from direction
            , (short) 1                               // recursion level
            , stWhereCondition                        // object where clause
            , ""                                      // relationship where clause
            , 0 );                                    // limit
        return mlLineItemTemp;
    }

    //============================================================================
    // Returns a list of related LineItemTemplate objects
    //
    // @param context the context for the request
    // @param rfqID is the rfq id
    // @return MapList is returned containing all objects found
    //============================================================================
    public static MapList getLineItemTemplateObjects(Context context, String rfqID)
        throws Exception
    {
        // An empty group disables the attribute group filter.
        return getLineItemTemplateObjects(context, rfqID, "");
    }

    //============================================================================
    // Returns the HashMap of the attributes setting
    //
    // @param context the context for the request
    // @param rfqID is the rfq id
    // @param attributeGroup symbolic name of the attribute group
    // @return a hash map keyed by company attribute symbolic name with a
    // value of REQUIRED, MANDATORY, OPTIONAL, or IGNORED
    //============================================================================
    public static HashMap getLineItemTemplateAttributeSetting(Context context, String rfqID, String attributeGroup)
        throws Exception
    {
        MapList mlLineItemTemp = getLineItemTemplateObjects(context, rfqID, attributeGroup);
        HashMap hmCompanyAttSetting = new HashMap();

        // When no template is connected, the result is an empty map.
        if (mlLineItemTemp.size() > 0)
        {
            // Only the first matching template is used. Which one comes first depends on the query
            // order.
            String lineItemTemplateID = (String) ((Map) mlLineItemTemp.get(0)).get("id");
            hmCompanyAttSetting = getLineItemTemplateAttributeSetting(context, lineItemTemplateID);
        }
        return hmCompanyAttSetting;
    }

    //============================================================================
    // Returns the HashMap of the required only attributes setting
    //
    // @param context the context for the request
    // @param rfqID is the rfq id
    // @param attributeGroup symbolic name of the attribute group
    // @return a hash map keyed by company attribute symbolic name with a
    // value of REQUIRED or MANDATORY
    //============================================================================
    public static HashMap getLineItemTemplateRequiredOnlyAttributeSetting(Context context, String rfqID, String attributeGroup)
        throws Exception
    {
        MapList mlLineItemTemp = getLineItemTemplateObjects(context, rfqID, attributeGroup);
        HashMap hmCompanyAttSetting = new HashMap();

        if (mlLineItemTemp.size() > 0)
        {
            String lineItemTemplateID = (String) ((Map) mlLineItemTemp.get(0)).get("id");
            hmCompanyAttSetting = getLineItemTemplateRequiredOnlyAttributeSetting(context, lineItemTemplateID);
        }
        return hmCompanyAttSetting;
    }

    //============================================================================
    // Returns the HashMap of the attributes setting
    //
    // @param context the context for the request
    // @param rfqID is the rfq id
    // @param attributeGroupList attribute group symbolic names separated by "|"
    // @return a hash map keyed by company attribute symbolic name with a
    // value of REQUIRED, MANDATORY, OPTIONAL, or IGNORED
    //============================================================================
    public static HashMap getMultipleLineItemTemplateAttributeSetting(Context context, String rfqID, String attributeGroupList)
        throws Exception
    {
        // The brackets make the regex match a literal "|". For example, "g1|g2" gives ["g1","g2"].
        // Because of putAll, a later group wins for the same attribute. An empty string gives [""]
        // and so one unfiltered lookup.
        String attributeGroup[] = attributeGroupList.split("[|]");
        HashMap hmAttSetting = new HashMap();
        for (int i = 0; i < attributeGroup.length; i++)
        {
            hmAttSetting.putAll(getLineItemTemplateAttributeSetting(context, rfqID, attributeGroup[i]));
        }
        return hmAttSetting;
    }

    //============================================================================
    // Returns the HashMap of the attributes setting
    //
    // @param context the context for the request
    // @param lineItemTempID is the line item template id
    // @return a hash map keyed by company attribute symbolic name with a
    // value of REQUIRED, MANDATORY, OPTIONAL, or IGNORED
    //============================================================================
    public static HashMap getLineItemTemplateAttributeSetting(Context context, String lineItemTempID)
        throws Exception
    {
        return getLineItemTemplateAttributeSetting(context, lineItemTempID, false);
    }

    //============================================================================
    // Returns the HashMap of the required only attributes setting
    //
    // @param context the context for the request
    // @param lineItemTempID is the line item template id
    // @return a hash map keyed by company attribute symbolic name with a
    // value of REQUIRED or MANDATORY
    //============================================================================
    public static HashMap getLineItemTemplateRequiredOnlyAttributeSetting(Context context, String lineItemTempID)
        throws Exception
    {
        return getLineItemTemplateAttributeSetting(context, lineItemTempID, true);
    }

    //============================================================================
    // Returns the HashMap of the attributes setting
    //
    // @param context the context for the request
    // @param lineItemTempID is the line item template id
    // @param isRequiredOnly is to return only the required attribute
    // @return a hash map keyed by company attribute symbolic name with a
    // value of REQUIRED, MANDATORY, OPTIONAL, or IGNORED
    //============================================================================
    private static HashMap getLineItemTemplateAttributeSetting(Context context, String lineItemTempID, boolean isRequiredOnly)
        throws Exception
    {
        DomainObject dObj = DomainObject.newInstance(context, lineItemTempID);
        String stCompanyAttSym = PropertyUtil.getSchemaProperty(context, SYMBOLIC_ATTR_COMPANY_ATTRIBUTES);
        HashMap hmCompanyAttSetting = new HashMap();

        // The value is a ";"-separated list of "name~flag" entries. For example,
        // "attribute_A~M;attribute_B~x" gives A=MANDATORY and B=IGNORED.
        String stCompanyAttValue = dObj.getAttributeValue(context, stCompanyAttSym);

        String arrCompnAtt[] = stCompanyAttValue.split(";");
        for (int i = 0; i < arrCompnAtt.length; i++)
        {
            String stTempValue = arrCompnAtt[i];
            // Splits at the first "~", so a name cannot contain "~" but the flag may.
            int iDelimPos = stTempValue.indexOf("~");
            // entries are "name~flag"; skip anything else (e.g. an empty value)
            if (iDelimPos < 0)
            {
                continue;
            }
            String stAttSymName = stTempValue.substring(0, iDelimPos);
            String stCompnAttRequired = stTempValue.substring(iDelimPos + 1);
            String stFinalValue = RFQTemplateConstants.IGNORED;
            // Flags are compared case-insensitively, so "m" also means MANDATORY.
            if (stCompnAttRequired.equalsIgnoreCase("M"))
            {
                stFinalValue = RFQTemplateConstants.MANDATORY;
            }
            else if (stCompnAttRequired.equalsIgnoreCase("R"))
            {
                stFinalValue = RFQTemplateConstants.REQUIRED;
            }
            else if (stCompnAttRequired.equalsIgnoreCase("O"))
            {
                stFinalValue = RFQTemplateConstants.OPTIONAL;
            }
            // In required-only mode, only MANDATORY and REQUIRED entries are kept. If a name
            // repeats, the later entry overwrites the earlier one.
            if (!isRequiredOnly)
            {
                hmCompanyAttSetting.put(stAttSymName, stFinalValue);
            }
            else
            {
                if (isRequiredOnly)
                {
                    if (stFinalValue.equalsIgnoreCase(RFQTemplateConstants.MANDATORY) || stFinalValue.equalsIgnoreCase(RFQTemplateConstants.REQUIRED))
                    {
                        hmCompanyAttSetting.put(stAttSymName, stFinalValue);
                    }
                }
            }
        }
        return hmCompanyAttSetting;
    }

    //============================================================================
    // Returns the template setting of the attribute referenced by the field.
    //
    // @param context the context for the request
    // @param templateAttributeSettingMap is the hashmap of company attributes/setting
    // pair.
    // @param fieldMap is a hashmap of the field definition, including its settings
    // @return REQUIRED, MANDATORY, OPTIONAL or IGNORED value of the
    // attribute setting; IGNORED when no attribute matches.
    //============================================================================
    public static String getFieldSetting(
        Context context,
        HashMap templateAttributeSettingMap,
        HashMap fieldMap)
        throws Exception
    {
        // The business object expression takes priority. The relationship expression is used only
        // when the first is null or empty.
        String stAttPattern = (String)fieldMap.get("expression_businessobject");
        if(stAttPattern==null || stAttPattern.length() == 0)
            stAttPattern = (String)fieldMap.get("expression_relationship");
        HashMap hmSettings = (HashMap)fieldMap.get("settings");
        if(stAttPattern!=null && stAttPattern.length()>0)
        {
            // Matches symbolic names as substrings of the expression. When several names occur,
            // the longest one is used.
            if(stAttPattern.indexOf(MATCH_ATTRIBUTE_SYMBOLIC_PREFIX)>-1)
            {
                String stBestName = null;
                int iBestLength = -1;
                for (Iterator it = templateAttributeSettingMap.keySet().iterator(); it.hasNext();)
                {
                    String stAttName = (String) it.next();
                    if(stAttPattern.indexOf(stAttName)>-1 && stAttName.length() > iBestLength)
                    {
                        stBestName = stAttName;
                        iBestLength = stAttName.length();
                    }
                }
                if (stBestName != null)
                {
                    String stAttSetting = (String) templateAttributeSettingMap.get(stBestName);
                    return stAttSetting;
                }
            }
            else if(stAttPattern.indexOf(MATCH_ATTRIBUTE_TAG)>-1)
            {
                String stBestName = null;
                int iBestLength = -1;
                for (Iterator it = templateAttributeSettingMap.keySet().iterator(); it.hasNext();)
                {
                    String stAttName = (String) it.next();
                    String stPhysicalAttName = PropertyUtil.getSchemaProperty(context, stAttName);
                    if(stAttPattern.indexOf(stPhysicalAttName)>-1 && stPhysicalAttName.length() > iBestLength)
                    {
                        stBestName = stAttName;
                        iBestLength = stPhysicalAttName.length();
                    }
                }
                if (stBestName != null)
                {
                    String stAttSetting = (String) templateAttributeSettingMap.get(stBestName);
                    return stAttSetting;
                }
            }
            else if(hmSettings.containsKey(COLUMN_CONFIG_ATTRIBUTE_PATTERN))
            {
                String stPatternName = (String) hmSettings.get(COLUMN_CONFIG_ATTRIBUTE_PATTERN);
                if(templateAttributeSettingMap.containsKey(stPatternName))
                {
                        String stSettingValue = (String) templateAttributeSettingMap.get(stPatternName);
                        return stSettingValue;
                }
            }
        }
        // IGNORED also covers fields with no expression at all.
        return RFQTemplateConstants.IGNORED;
    }

}
