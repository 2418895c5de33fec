package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.UOMUtil;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.SelectList;
import matrix.util.StringList;

/**
 * Form helper that completes each field map in place with its value, access flag, group counts,
 * label, choices and range helper URL.
 */
public class UIFormCommon extends UIComponent
{

    /**
     * Sets the field values of the form.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param requestMap the request hash map
     * @param fieldMaps a Maplist containing field hash maps
     * @param editable true for edit mode false for view mode
     * @return maximum columns used in the field group
     * @exception FrameworkException if the operation fails
     *
     */
    @SuppressWarnings("unused")
    public int setFieldsValues(Context context, HashMap requestMap, MapList fieldMaps, boolean editable)
            throws FrameworkException {
        // These are Integer objects because they are passed to field programs. Both are at least
        // 1, and only maxCols is returned.
        Integer   maxCols              = new Integer(1);
        Integer   maxVerticalRows      = new Integer(1);
        int       maxGroupCount        = 1;
        int       maxVerticalGroupCnt  = 1;
        int       nextIndex;

        StringBuffer strbfrMessage = new StringBuffer();
        try
        {
            String language   = (String)requestMap.get("languageStr");
            String objectId   = (String)requestMap.get("objectId");
            String relationshipId = (String)requestMap.get("relId");
            BusinessObject businessObject  = new BusinessObject();
            boolean hasAccess = true;
            String  parentOID  = (String) requestMap.get("parentOID");
            String objectType = "";
            HashMap objectAttributes = null;
            // if objectId is present then we are dealing with real data
            if (objectId != null && objectId.trim().length() > 0)
            {
                // Opening the object is required before the access check. The object stays open
                // until the data fetch below closes it.
                businessObject = new BusinessObject(objectId);
                businessObject.open(context);
                hasAccess      = businessObject.checkAccess(context, (short)31);
                // Type and attribute lookup failures are ignored. objectType then stays "" and
                // objectAttributes stays null.
                try {
                    DomainObject domObject = new DomainObject(objectId);
                    objectType = FrameworkUtil.getType(context, domObject);
                    AttributeList objectAttrList = domObject.getAttributes(context, true).getAttributes();
                    objectAttributes = (HashMap)FrameworkUtil.toMap(context, objectAttrList);
                } catch (Exception ex) {
                    //omit
                }
            }

            HashMap relAttributes = null;
            // On failure relAttributes stays null, and relationship fields then have no attribute
            // map for choices.
            if (relationshipId != null && relationshipId.trim().length() > 0) {
              try {
                  DomainRelationship rel = new DomainRelationship(relationshipId);
                  relAttributes = (HashMap)rel.getAttributeDetails(context);
              } catch (Exception ex) {
                  //omit
              }
                
            }

            boolean   needsBOValues          = false;
            boolean   needsRelValues          = false;
            String    select                 = "";
            SelectList businessObjectSelects  = new SelectList();
            SelectList relationshipSelects  = new SelectList();
            // The first pass only collects selectables across all fields. All object values are
            // then fetched in one query and all relationship values in another, instead of one
            // query per field. When hasAccess is false this whole block is skipped, no field gets
            // a value, and the method returns 1.
            if (fieldMaps != null && fieldMaps.size() > 0 && hasAccess)
            {
                for (Iterator itr = fieldMaps.iterator(); itr.hasNext(); ) {
                  HashMap fieldMap = (HashMap)itr.next();
                    // Reset per field so a value left over from the previous field is not reused.
                    select = "";

                    // determine what the select/expression to use to get this field's value if any
                    if (isBusinessObjectExpressionField(fieldMap) )
                    {
                        select = getBusinessObjectSelect(fieldMap);
                        // An "empty" select queries nothing but still marks the field as needing
                        // an object id.
                        if (!"empty".equalsIgnoreCase(select)) {
                            // Handle Description field as a special case.
                            if (select.equals("description")) {
                                // The rich-text select is stored on the field map under "RTE
                                // Expression" so that the value pass can find it. The plain
                                // description is still selected, both as a fallback and as
                                // field_nonrte_value.
                                if (objectAttributes.containsKey("description_RTE")) {
                                    String rteValueExpression = "attribute[description_RTE].value";
                                    fieldMap.put("RTE Expression", rteValueExpression);
                                    businessObjectSelects.addElement(rteValueExpression);
                                    fieldMap.put("isRTEField","true");
                                }
                                businessObjectSelects.addElement(select);
                            }
                            // Try to get the expression for RTE field in case the RTE is enabled and does exist
                            else {
                                // Any rich-text expression is selected ahead of the plain value.
                                String rteExpression = getRTEBOExpression(context, fieldMap, objectType);
                                if (rteExpression != null && !"".equals(rteExpression)) {
                                    businessObjectSelects.addElement(rteExpression);
                                }
                                businessObjectSelects.addElement(select);
                            }
                        }

                        // for policy expressions also select type.policy
                        if ("policy".equals(select))
                        {
                            businessObjectSelects.addElement("type.policy");
                            businessObjectSelects.addElement("type.policy.hidden");
                        }
                        needsBOValues = true;
                        //DataConversion
                        if(isUOMAttributeField(fieldMap)){
                        	// Unit-of-measure fields add the selectables needed later for their
                        	// input and system values.
                        	StringList uomSelectables = getUOMSelectables(context, select);
                        	if (uomSelectables != null && uomSelectables.size() > 0) {
                        		businessObjectSelects.addAll(uomSelectables);
                        	}
                        }
                    }
                    if (isRelationshipExpressionField(fieldMap)) {
                        select = getRelationshipSelect(fieldMap);
                        if (!"empty".equalsIgnoreCase(select)) {
                                relationshipSelects.addElement(select);
                        }
                        needsRelValues = true;
                        //DataConversion
                        if(isUOMAttributeField(fieldMap)){
                        	StringList uomSelectables = getUOMSelectables(context, select);
                        	if (uomSelectables != null && uomSelectables.size() > 0) {
                        		relationshipSelects.addAll(uomSelectables);
                        	}
                        }
                    }
                    // select holds whichever expression was set last for this field: the
                    // relationship one if both apply, or "" if neither does. The attribute's
                    // multi-value flag and data type are recorded only when that name is a known
                    // attribute.
                    String attrName = UOMUtil.getAttrNameFromSelect(select);
                    boolean isMultiVal =false;
                	AttributeType type = null;
                	// The AttributeType is opened only for names the cache knows as attributes.
                	if(attrName!=null && !attrName.isEmpty() && UICache.isAttrExists(context, attrName)){
                		try
                		{
                			type = new AttributeType(attrName);
                			type.open(context);
                			isMultiVal=type.isMultiVal();
                		}catch(Exception ex){
                			//ignore exception
                		}finally{
                			type.close(context);
                		}
                		fieldMap.put("isMultiVal", String.valueOf(isMultiVal));
                		fieldMap.put("Attribute Data Type", UICache.getAttributeType(context,attrName));
                	}
                    // add type when the type icon is to be shown
                    String restrictTypeSetting = getSetting(fieldMap, "Show Type Icon");

                    if (restrictTypeSetting.length() > 0)     {
                        if ("true".equalsIgnoreCase(restrictTypeSetting)) {
                            // The contains check keeps type from being selected twice.
                            if (businessObjectSelects.contains("type") == false) {
                                businessObjectSelects.addType();
                            }
                        }
                    }

                    String altOid = getSetting(fieldMap,"Alternate OID expression");
                    if (altOid.length() > 0)  {
                        businessObjectSelects.addElement(altOid);
                    }

                    String restrictAltIcon = getSetting(fieldMap,"Show Alternate Icon");
                    String altType = getSetting(fieldMap,"Alternate Type expression");
                    if (altType.length() > 0 && restrictAltIcon.equalsIgnoreCase("true")) {
                        businessObjectSelects.addElement(altType);
                    }

                    if (isAdminTypeState(fieldMap)) {
                        // The contains check means these three selects are added only once,
                        // however many state fields there are.
                        if (businessObjectSelects.contains("policy") == false) {
                            businessObjectSelects.addElement("policy");
                            businessObjectSelects.addElement("type.policy");
                            businessObjectSelects.addElement("type.policy.hidden");
                        }
                    }
                    // always add in type to any bo expression
                    if (businessObjectSelects.contains("type") == false) {
                        businessObjectSelects.addType();
                    }

                }

                Hashtable businessObjectHash = new Hashtable();
                Hashtable relationshipHash = new Hashtable();
                try
                {
                    // did we find any business object expressions to process? if so make sure we have a valid objectId
                    if (businessObjectSelects != null && (objectId == null || objectId.length() == 0) && needsBOValues)
                    {
                        throw new FrameworkException("Cannot process the Business Object Expressions - Invalid OID");
                    }
                    // did we find any relationship expressions to process? if so make sure we have a valid relationshipId
                    if (relationshipSelects != null && ((relationshipId == null || relationshipId.length() == 0 )) && needsRelValues) {
                        throw new FrameworkException("Cannot process the Relationship Object Expressions - Invalid OID");
                    }
                    // did we find any select statements? across all field maps? do one query to get all select data across all field maps
                    if (businessObjectSelects != null && objectId != null && objectId.trim().length() > 0)	{
                        DomainObject domainObject = new DomainObject(businessObject);
                        businessObjectHash = domainObject.getBusinessObjectData(context, businessObjectSelects);
                    }
                    //Do the same for the relationship selects
                    if ( (relationshipSelects != null && relationshipId != null) &&
                            relationshipSelects.size() > 0 ) {
                            DomainRelationship domainRel = new DomainRelationship(relationshipId);
                            relationshipHash = domainRel.getRelationshipData(context, relationshipSelects);
                    }

                }
                catch(Exception ex)
                {
                    throw new FrameworkException("unable to retrieve select data - " + ex.toString());
                }
                finally
                {
                    // The object opened at the start is closed here whether the fetch succeeded or
                    // threw.
                    if (businessObject != null)
                    {
                        businessObject.close(context);
                    }
                }

                // so if the business object is partially accessable we can show the non secure fields and tell the hidden fields that they have no access.
                if (hasAccess)
                {

                    // check each fields access settings but only if we have access to the object
                    for (Iterator itr = fieldMaps.iterator(); itr.hasNext(); )
                    {
                      HashMap fieldMap = (HashMap)itr.next();

                        // A field already marked hasAccess=false stays hidden. The settings check
                        // can only hide fields, never re-enable one.
                        if ("false".equalsIgnoreCase(getValue(fieldMap, "hasAccess"))) {
                           continue;
                        }
                        if ( !UINavigatorUtil.checkAccessForSettings(context, businessObject, requestMap, getSettings(fieldMap)) )
                            fieldMap.put("hasAccess", "false");
                        else
                            fieldMap.put("hasAccess", "true");
                    }
                }

                // ================================================================================================
                // loop through looking for the group starting fields to figure out max columns
                for (int index = 0; index < fieldMaps.size(); ++index)
                {
                   HashMap fieldMap = (HashMap)fieldMaps.get(index);

                    // skip all fields we don't need to worry about
                    if (!hasAccessToFiled(fieldMap))
                    {
                        // field setting may not allow access.. so skip
                        continue;
                    }

                    // we found a group field holder
                    if (isGroupHolderField(fieldMap))
                    {
                        // Group holder fields carry their own count, which competes for the
                        // maximum.
                        int tempGroupCount = getFieldGroupCount(fieldMap);

                        // we have a new max
                        if (maxGroupCount < tempGroupCount)
                            maxGroupCount = tempGroupCount;
                    }
                    else if (isGroupField(fieldMap))
                    {
                        String groupName = getSetting(fieldMap, "Group Name");
                        int groupCount = 1;
                        // Counts the following accessible fields with the same Group Name. Fields
                        // the user cannot see are skipped and do not break the run, so a hidden
                        // field inside a group does not split it.
                        for (nextIndex = index + 1; nextIndex < fieldMaps.size(); ++nextIndex)
                        {
                          HashMap nextFieldMap = (HashMap)fieldMaps.get(nextIndex);

                            // skip all fields we don't need to worry about
                            if (!hasAccessToFiled(nextFieldMap))
                            {
                                // field setting may not allow access.. so skip
                                continue;
                            }

                            String tempGroupName = getSetting(nextFieldMap, "Group Name");
                            if (tempGroupName != null && tempGroupName != "" && tempGroupName.equals(groupName))
                                ++groupCount;
                            else
                                break;
                        }
                        // Only the first field of each run gets Group Count. The following members
                        // are consumed by the jump below and never visited as starts.
                        modifySetting(fieldMap, "Group Count", String.valueOf(groupCount));
                        // Jumps the outer loop past the run just counted, since the loop's ++index
                        // lands on nextIndex. For example, with fields A(G), B(G), C(hidden, G),
                        // D(H): starting at A, B counts, C is skipped without ending the run, and
                        // D ends it. Group Count is 2 and the next pass starts at D. When the run
                        // reaches the end of the list, index becomes size - 1 and the loop ends.
                        index = nextIndex - 1;  // next for loop we want to start one before the next group field

                        if (maxGroupCount < groupCount)
                            maxGroupCount = groupCount;
                    }
                }
                maxCols = new Integer(maxGroupCount);

                // ================================================================================================
                // loop through looking for the vertical group starting fields to figure out max rows
                for (int index = 0; index < fieldMaps.size(); ++index)
                {
                   HashMap fieldMap = (HashMap)fieldMaps.get(index);

                    // skip all fields we don't need to worry about
                    if (!hasAccessToFiled(fieldMap))
                    {
                        // field setting may not allow access .. so skip
                        continue;
                    }

                    if(isVerticalGroupField(fieldMap))
                    {
                    	String groupName = getSetting(fieldMap, "Vertical Group Name");
                    	int groupCount = 1;

                    	for (nextIndex = index + 1; nextIndex < fieldMaps.size(); ++nextIndex)
                    	{
                          HashMap nextFieldMap = (HashMap)fieldMaps.get(nextIndex);

                    		// skip all fields we don't need to worry about
                    		if (!hasAccessToFiled(nextFieldMap))
                    		{
                    			// field setting may not allow access .. so skip
                    			continue;
                    		}

                    		String tempGroupName = getSetting(nextFieldMap, "Vertical Group Name");
                    		if (tempGroupName != null && tempGroupName != "" && tempGroupName.equals(groupName))
                    			++groupCount;
                    		else
                    			break;
                    	}
                    	modifySetting(fieldMap, "Vertical Group Count", String.valueOf(groupCount));
                    	// Same jump as in the horizontal pass. Vertical Group Count is written
                    	// only on the first field of each vertical run.
                    	index = nextIndex - 1;  // next for loop we want to start one before the next group field

                    	if (maxVerticalGroupCnt < groupCount)
                    		maxVerticalGroupCnt = groupCount;
                    }
                }
                // end loop looking for group starts to find max rows
                maxVerticalRows = new Integer(maxVerticalGroupCnt);

                // ================================================================================================
                // loop through and get the field's values (including group holders)
                for (Iterator itr = fieldMaps.iterator(); itr.hasNext(); )
                {
                  HashMap fieldMap = (HashMap)itr.next();
                    HashMap attributeSource = null;

                    // skip all fields we don't need to worry about
                    if (!hasAccessToFiled(fieldMap))
                    {
                        // field setting may not allow access .. so skip
                        continue;
                    }

                    if (!hasAccess)
                    {
                        // we have already determined that we do not have access to the business object so skip
                        continue;
                    }

                    // The attribute map of the side the field reads from is kept for the choices
                    // and range lookups further down.
                    if (isRelationshipExpressionField(fieldMap)) {
                            attributeSource = relAttributes;
                    } else {
                        attributeSource = objectAttributes;
                    }

                    // set the field value if it is a program type or program html output
                    if (isProgramField(fieldMap) == true || isProgramHTMLOutputField(fieldMap) == true)
                    {
                        String programName = getSetting(fieldMap, "program");
                        String functionName = getSetting(fieldMap, "function");
                        if (programName.length() > 0 && functionName.length() > 0)
                        {
                            // Every program call receives the same argument shape: requestMap, a
                            // paramMap with objectId, relId and languageStr, the field map itself,
                            // and the column and row maxima computed above.
                            HashMap fieldArgv = new HashMap(6);
                            HashMap tempHash  = new HashMap(6);

                            tempHash.put("objectId", objectId);
                            tempHash.put("relId", relationshipId);
                            tempHash.put("languageStr", language);

                            fieldArgv.put("requestMap", requestMap);
                            fieldArgv.put("paramMap", tempHash);
                            fieldArgv.put("fieldMap", fieldMap);
                            fieldArgv.put("maxCols", maxCols);
                            fieldArgv.put("maxVerticalRows", maxVerticalRows);

                            StringList stringListValue = new StringList();
                            try
                            {
                                // program HTML output fields return their HTML as a single string
                                if (isProgramHTMLOutputField(fieldMap) == true)
                                {
                                    String htmlOutput = (String)JPO.invoke(context, programName, null, functionName, JPO.packArgs(fieldArgv), String.class);

                                    // A null result or the literal text "null" is shown as an
                                    // empty value.
                                    if (htmlOutput == null || htmlOutput.equalsIgnoreCase("null"))
                                        htmlOutput = "";
                                    stringListValue.addElement(htmlOutput);
                                    fieldMap.put("field_value", stringListValue);
                                }
                                else
                                {
                                    Object value = null;
                                    try
                                    {
                                        value = JPO.invoke(context, programName, null, functionName, JPO.packArgs(fieldArgv), Object.class);
                                        try {
                                            // A program may return either a StringList or a single
                                            // String, and a String is wrapped in a one-entry list.
                                            // Any other return type fails the String cast as well,
                                            // and that failure ends in the FrameworkException
                                            // below. A null return is stored as a null
                                            // field_value.
                                            stringListValue = (StringList)value;
                                        } catch (ClassCastException ex) {
                                            stringListValue = new StringList();
                                            stringListValue.add((String)value);
                                        }
                                        fieldMap.put("field_value", stringListValue);
                                    }
                                    catch(Exception ex)
                                    {
                                        throw new FrameworkException(ex.toString());
                                    }
                                    // Only program fields that return values get the additional
                                    // settings data. HTML output fields do not.
                                    addAdditionalSettingsData(context, requestMap, (Hashtable)businessObjectHash, fieldMap);
                                }
                            }
                            catch(MatrixException ex)
                            {
                                throw new FrameworkException("Unable to invoke JPO Method : " + functionName +  " : " + ex.toString());
                            }
                        }
                    }
                    else if ( isClassificationAttributesField(fieldMap) )
                    {
                         // Classification attributes are rendered by the library JPO only when
                         // that suite is registered. Otherwise a message row is rendered spanning
                         // maxCols * 2 cells, so with maxCols 3 it gets colspan=6.
                         boolean result = FrameworkUtil.isSuiteRegistered(context, "appVersionLibraryCentral", false, null, null);
                        StringList stringListValue = new StringList();
                        String html = "";
                        if (result)
                        {
                          String updateProgramName = "emxMultipleClassificationAttributeFormHtml";
                          String updateFunctionName = "getHTMLFields";
                          HashMap fieldArgv = new HashMap(6);
                          HashMap tempHash  = new HashMap(6);
                          tempHash.put("objectId", objectId);
                          tempHash.put("relId", relationshipId);
                          tempHash.put("languageStr", language);
                          fieldArgv.put("requestMap", requestMap);
                          fieldArgv.put("paramMap", tempHash);
                          fieldArgv.put("fieldMap", fieldMap);
                          fieldArgv.put("maxCols", maxCols);
                          fieldArgv.put("maxVerticalRows", maxVerticalRows);

                          try
                          {
                            html = (String)JPO.invoke(context, updateProgramName, null, updateFunctionName, JPO.packArgs(fieldArgv), String.class);

                            if (html == null || html.equalsIgnoreCase("null"))
                              html = "";
                          }
                          catch(MatrixException ex)
                          {
                            throw new FrameworkException("Unable to invoke JPO Method : " + updateFunctionName +  " : " + ex.toString());
                          }
                        }
                        else
                        {
                          StringBuffer sb = new StringBuffer();
                          sb.append("<TR><TD colspan=");
                          sb.append((maxCols.intValue() * 2));
                          sb.append(" align='center' nowrap> <FONT COLOR=\"#FF3300\">");
                          sb.append(UINavigatorUtil.getI18nString("emxFramework.message.NoLCInstalled", "emxFrameworkStringResource", language));
                          sb.append("</FONT></TD></TR>");

                          html = sb.toString();
                        }
                        stringListValue.addElement(html);
                        fieldMap.put("field_value", stringListValue);
                    } else if (isClassificationPathsField(fieldMap)) {
                         boolean result = FrameworkUtil.isSuiteRegistered(context, "appVersionLibraryCentral", false, null, null);
                        StringList stringListValue = new StringList();
                        String html = "";
                        if (result) {
                          String updateProgramName = "emxLibraryCentralClassificationPath";
                          String updateFunctionName = "getClassificationPathsHTML";
                          HashMap fieldArgv = new HashMap(6);
                          HashMap tempHash  = new HashMap(6);
                          tempHash.put("objectId", objectId);
                          tempHash.put("relId", relationshipId);
                          tempHash.put("languageStr", language);
                          fieldArgv.put("requestMap", requestMap);
                          fieldArgv.put("paramMap", tempHash);
                          fieldArgv.put("fieldMap", fieldMap);
                          fieldArgv.put("maxCols", maxCols);
                          fieldArgv.put("maxVerticalRows", maxVerticalRows);

                          try {
                            html = (String)JPO.invoke(context, updateProgramName, null, updateFunctionName, JPO.packArgs(fieldArgv), String.class);

                            if (html == null || html.equalsIgnoreCase("null")) {
                              html = "";
                            }
                          }
                          catch(MatrixException ex) {
                            throw new FrameworkException("Unable to invoke JPO Method : " + updateFunctionName +  " : " + ex.toString());
                          }
                        } else {
                          // Same suite check as above. Here the message is a bare fragment with no
                          // table row around it.
                          html = "<FONT COLOR=\"#FF3300\">" +
                              UINavigatorUtil.getI18nString("emxFramework.message.NoLCInstalled", "emxFrameworkStringResource", language) +
                              "</FONT>";
                        }

                        stringListValue.addElement(html);
                        fieldMap.put("field_value", stringListValue);
                    } else if  ( isImageField(fieldMap) ) {
                            String hasImagemanagerJarEnabled = PersonUtil.getImagesForms(context);
                            //If Image Forms is disabled then don't show the image on form
                            if("No".equalsIgnoreCase(hasImagemanagerJarEnabled)){
                                 fieldMap.put("hasAccess", "false");
                               //skip that Image form field
                            }else {
                            // make sure Common Components is installed
                            boolean result = FrameworkUtil.isSuiteRegistered(context, "featureVersionCommonComponents", false, null, null);
                                   String html = "";
                            StringList stringListValue = new StringList();
                                  String href = getHRef(fieldMap);
                                  String suiteKey = getSetting(fieldMap, "Registered Suite");
                                  href = UINavigatorUtil.parseHREF(href, suiteKey);
                                    // Without Common Components the field_value holds a single
                                    // empty string.
                                    if (result) {
                                                String imageSize = getSetting(fieldMap, "Image Size");
                                                if(UIUtil.isNullOrEmpty(imageSize)) {
                                                  // Default image format used when the field sets no
                                                  // Image Size.
                                                  imageSize = "format_mxSmallImage";
                                                }

                                                HashMap objectMap = new HashMap();
                                                objectMap.put("id", objectId);

                                                MapList objectList = new MapList();
                                                objectList.add(objectMap);
                                                HashMap tempMap = new HashMap(6);
                                                tempMap.put("objectId", objectId);
                                                tempMap.put("paramList", requestMap);
                                                tempMap.put("fieldMap", fieldMap);
                                                tempMap.put("format", imageSize);
                                                tempMap.put("objectList", objectList);
                                                tempMap.put("href", href);
                                                html = getImageManagerFieldHTML(context, tempMap, fieldMap);

                                    }
                                        stringListValue.addElement(html);
                                        fieldMap.put("field_value", stringListValue);
                  }
                    } else if (isBusinessObjectExpressionField(fieldMap) == true) {
                        select = getBusinessObjectSelect(fieldMap);
                        // The value is looked up by the exact select string built in the first
                        // pass. A field whose select was "empty" was never queried, so it gets a
                        // null field_value.
                        StringList stringListValue = (StringList)businessObjectHash.get(select);

                        String rteExpression = (String) fieldMap.get("RTE Expression");

                        if (rteExpression != null && !"".equals(rteExpression)) {
                            StringList richTextValue = (StringList)businessObjectHash.get(rteExpression);
                            // The rich-text value is used only when it has a non-empty first
                            // entry; otherwise the plain value is shown. field_nonrte_value always
                            // keeps the plain value.
                            if (richTextValue == null || richTextValue.size() == 0 || "".equals((String)richTextValue.get(0))) {
                                richTextValue = stringListValue;
                            }
                            fieldMap.put("field_value", richTextValue);
                            fieldMap.put("field_nonrte_value", stringListValue);
                        } else {
                            fieldMap.put("field_value", stringListValue);
                        }
                        addAdditionalSettingsData(context, requestMap, (Hashtable)businessObjectHash, fieldMap);
                        //DataConversion
                        if(isUOMAttributeField(fieldMap)){
                        	HashMap uomSystemAndInputValues = getUOMInputAndSystemValues(context, (Hashtable)businessObjectHash,stringListValue,select, language);
                            String formatType = (String) requestMap.get("reportFormat");
                            // Only CSV reports for fields with isNF=true get a formatted
                            // uom_display_value on top of the input and system values.
                            if(UIUtil.isNotNullAndNotEmpty(formatType) && "CSV".equals(formatType) && uomSystemAndInputValues !=null &&  uomSystemAndInputValues.size() > 0 &&  ("true").equalsIgnoreCase(getSetting(fieldMap,"isNF"))){
                                uomSystemAndInputValues.put("uom_display_value", getFormattedValuesForUOM(context,uomSystemAndInputValues));
                            }
                            if(uomSystemAndInputValues!=null && uomSystemAndInputValues.size() > 0)
                              fieldMap.putAll(uomSystemAndInputValues);
                        }

                    } else if (isRelationshipExpressionField(fieldMap) == true) {
                        select = getRelationshipSelect(fieldMap);
                        StringList stringListValue = (StringList)relationshipHash.get(select);
                        fieldMap.put("field_value", stringListValue);
                        addAdditionalSettingsData(context, requestMap, (Hashtable)relationshipHash, fieldMap);
                        if(isUOMAttributeField(fieldMap)){
	                       	HashMap uomSystemAndInputValues = getUOMInputAndSystemValues(context, (Hashtable)relationshipHash,stringListValue,select, language);
	                        String formatType = (String) requestMap.get("reportFormat");
	                        if(UIUtil.isNotNullAndNotEmpty(formatType) && "CSV".equals(formatType) && uomSystemAndInputValues !=null &&  uomSystemAndInputValues.size() > 0 && ("true").equalsIgnoreCase(getSetting(fieldMap,"isNF"))){
	                           uomSystemAndInputValues.put("uom_display_value", getFormattedValuesForUOM(context,uomSystemAndInputValues));
	                        }
	                        if(uomSystemAndInputValues!=null && uomSystemAndInputValues.size() > 0)
	                            fieldMap.putAll(uomSystemAndInputValues);
                            }
                    } else
                    {
                        // Fields of no other kind get an empty list, not null, so later code can
                        // read field_value without a null check.
                        StringList emptyValue = new StringList();
                        fieldMap.put("field_value", emptyValue);
                    }

                    // resolve the suite settings and the label of the field
                    String suiteDirectory = "";
                    String suiteKey = "";
                    String stringResourceFileId = "";

                    // Label translation and the suite entries are applied only when Registered
                    // Suite is set. Otherwise the label stays as configured.
                    if ((suiteKey = getSetting(fieldMap, "Registered Suite")).length() > 0)
                    {
                        suiteDirectory = UINavigatorUtil.getRegisteredDirectory(suiteKey);
                        stringResourceFileId = UINavigatorUtil.getStringResourceFileId(suiteKey);

                        // substitute the label
                        if (getFieldLabel(fieldMap).length() > 0)
                        {
                            String label = UINavigatorUtil.getI18nString(getFieldLabel(fieldMap), stringResourceFileId, language);
                            // substitute expressions embedded in the label
                            if (label.indexOf("$<") >= 0)
                                label = UIExpression.substituteValues(context, label);
                            fieldMap.put("label", label);
                        }

                        fieldMap.put("suiteKey",                suiteKey);
                        fieldMap.put("suiteDirectory",          suiteDirectory);
                        fieldMap.put("StringResourceFileId",    stringResourceFileId);
                    }

                    adjustFieldType(fieldMap);

                    if (isCheckBoxField(fieldMap))
                        processCheckboxField(context, fieldMap);

                    if (editable && isFieldEditable(fieldMap))
                    {
                        if (isAttributeField(fieldMap) == true)
                        {
                            // we need to get the list of choices for this field to see if any of them match what is in the database
                            String single_select = "";
                            if (isBusinessObjectExpressionField(fieldMap) == true)
                                single_select = getBusinessObjectSelect(fieldMap);
                            else if (isRelationshipExpressionField(fieldMap) == true)
                                single_select = getRelationshipSelect(fieldMap);

                            String attributeName = getAttrNameFromSelect(single_select);
                            try
                            {
                                String result = MqlUtil.mqlCommand(context, "print attribute $1 select $2 dump $3", new String[] {attributeName, "range", "|" });
                                StringList choices = new StringList();
                                if (!UIUtil.isNullOrEmpty(result)) {
                                    // The last character of the dump is cut before splitting on
                                    // "|".
                                    StringTokenizer rangeValuesTokens = new StringTokenizer(result.substring(0, result.length() - 1), "|");
                                    while (rangeValuesTokens.hasMoreTokens())
                                    {
                                        String token = rangeValuesTokens.nextToken();
                                        if (token.startsWith("!= "))
                                        {
                                            choices.addElement(token.substring(token.indexOf("!= ") + 3));
                                        }
                                    }
                                }
                                StringList choicesFromCache = new StringList();

                                String attributeType = null;
                                if (attributeSource != null) {
                                        Map attrInfo = (Map)attributeSource.get(attributeName);
                                        if (attrInfo != null) {
                                            choicesFromCache = (StringList)attrInfo.get("choices");
                                            attributeType = (String)attrInfo.get("type");
                                        }
                                }

                                // Choices and data type come from the attribute map read at the
                                // start. The attribute schema is opened only when that map is null
                                // or empty.
                                if ((choicesFromCache == null) || (attributeType == null)) {
                                    if ((attributeSource == null) || attributeSource.isEmpty()) {
                                        AttributeType tempAttr = new AttributeType(attributeName);
                                        tempAttr.open(context);
                                        choicesFromCache = (StringList)tempAttr.getChoices();
                                        attributeType = tempAttr.getDataType();
                                        tempAttr.close(context);
                                    } else {
                                        Map attrInfo = (Map)attributeSource.get(attributeName);
                                        choicesFromCache = (StringList)attrInfo.get("choices");
                                        attributeType = (String)attrInfo.get("type");
                                    }
                                }

                                if (choicesFromCache != null) {
                                    fieldMap.put("field_choices", choicesFromCache);
                                }
                            }
                            catch(Exception ex)
                            {
                                // A failure here is only printed. The field is left without
                                // field_choices and processing of the remaining fields continues.
                                System.out.println("Exception getting field choices : " + ex.getMessage());
                            }
                        }
                        // Re-run after field_choices may have been attached above, and before
                        // range values are filled.
                        adjustFieldType(fieldMap);
                        fillRangeValues(context, requestMap, objectId, relationshipId, fieldMap, language, -1, attributeSource);
                        if (hasPopupRangeHelper(fieldMap) == true)
                        {
                            // verify the range source is a JavaScript or a URL
                            String rangeHelperURL = getRangeHelperURL(fieldMap);
                            if (rangeHelperURL != null && rangeHelperURL.length() >0) {
                                rangeHelperURL = UINavigatorUtil.parseHREF(rangeHelperURL, suiteKey);
                                // javascript: helpers are used as they are. URL helpers get the
                                // field names and ids appended, using "?" or "&" depending on
                                // whether the URL already has a query. For example, "a.jsp"
                                // becomes
                                // "a.jsp?fieldNameActual=Owner&fieldNameDisplay=OwnerDisplay&objectId=…"
                                // for a field named Owner. A null id is appended as the text
                                // "null".
                                if (rangeHelperURL.startsWith("javascript:") == false)
                                {
                                	String fieldName = getName(fieldMap);
                                    String fieldNameDisplay = getName(fieldMap) + "Display";
                                    String fieldNameOID = getName(fieldMap) + "OID";

                                    StringBuffer rangeHelperSearchData = new StringBuffer();
                                    rangeHelperSearchData.append("fieldNameActual=");
                                    rangeHelperSearchData.append(fieldName);
                                    rangeHelperSearchData.append("&fieldNameDisplay=");
                                    rangeHelperSearchData.append(fieldNameDisplay);

                                    rangeHelperSearchData.append("&objectId=");
                                    rangeHelperSearchData.append(objectId);
                                    rangeHelperSearchData.append("&fieldNameOID=");
                                    rangeHelperSearchData.append(fieldNameOID);

                                    rangeHelperSearchData.append("&relId=");
                                    rangeHelperSearchData.append(relationshipId);
                                    rangeHelperSearchData.append("&parentOID=");
                                    rangeHelperSearchData.append(parentOID);

                                    rangeHelperSearchData.append("&suiteKey=");
                                    rangeHelperSearchData.append(suiteKey);

                                    rangeHelperURL = (rangeHelperURL + ((rangeHelperURL.indexOf("?") == -1) ? "?" : "&") + rangeHelperSearchData.toString());

                                }
                                fieldMap.put("range", rangeHelperURL);
                                // Type-ahead is configured only after the final range URL is
                                // stored on the field.
                                UISearchUtil.configureTypeAhead(context,fieldMap);
                            }
                        }
                    }
                }
            }
            // return the number of columns in the field group
            return maxCols.intValue();
        }
        catch (Exception ex)
        {
            // Every failure above ends here as a FrameworkException prefixed with this message, so
            // callers see a single exception type.
            throw new FrameworkException("Error processing the field maps - " + ex.toString());
        }
    }

}
