/*
 * Supports an indented table UI in several ways: it renders cell style attributes and
 * alternate-link HTML, applies edited cell values to a business object and its relationship, and
 * reads table definitions and posted changes out of XML documents. The static extractors turn a
 * posted document into plain maps: request settings keyed by name, column maps keyed by column
 * name with a nested settings map, and changed values keyed by column name. These key shapes are
 * the same ones updateTableData reads from columnMaps and valueMap. updateTableData classifies
 * each changed column, queues basic-property and attribute writes, commits them, and then runs any
 * per-column update program, while updateIndentedTableObjects passes a whole document to the
 * emxUITable program instead. The remaining statics build callback script paths from properties
 * and read the root node's name, type and icon.
 */
package com.calnera.apps.framework.ui;
import com.calnera.apps.domain.util.DateUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MessageUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.XSSUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.Attribute;
import matrix.db.AttributeItr;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Relationship;
import matrix.util.MatrixException;
import matrix.util.StringItr;
import matrix.util.StringList;

/**
 * Declares no fields, so every method works only from its arguments and from the inherited helpers
 * getSetting, getValue, getHRef and the select getters; calls share no state.
 */
public class UITableIndented extends UITableCustom {

    /**
     * Sets style to cell element.
     * @param   element XML Element for a cell
     * @param   cellStyles
     * @param   columnStyles
     * @param   rowStyle
     * @param   columnNumber    column number
     * @param   rowNumber       row number
     * @param   isNumeric       if true, right alignment is appended to the styles
     */
    private void setStyleToCellElement(Element element, Vector[] cellStyles, Vector[] columnStyles, String rowStyle, int columnNumber, int rowNumber, boolean isNumeric)
    {
        // Cell styles are read as cellStyles[rowNumber].get(columnNumber), so the array is indexed
        // by row and each Vector by column. The chained checks skip an empty array, a null or
        // empty row vector, and a null or blank entry. For example, with cellStyles[2] holding
        // ["", "bold"] and columnNumber 1, the cell in row 2 gets styleCell "bold", or "bold
        // right-align" when isNumeric is true.
        if (cellStyles.length != 0 && cellStyles[rowNumber] != null && cellStyles[rowNumber].size() != 0 && cellStyles[rowNumber].get(columnNumber) != null && !"".equals(cellStyles[rowNumber].get(columnNumber).toString()))
        {
            String cellStyle = cellStyles[rowNumber].get(columnNumber).toString();
            if (isNumeric)
            {
                cellStyle = cellStyle + " right-align";
            }
            element.setAttribute("styleCell", cellStyle);
        }

        // Column styles are also indexed by rowNumber here, bounded by the array length, and only
        // element 0 of the selected Vector is read. The numeric suffix is added before the blank
        // check, so for a numeric cell an empty column style becomes " right-align" and is still
        // written as styleColumn.
        if (columnStyles.length != 0 && rowNumber < columnStyles.length && columnStyles[rowNumber] != null)
        {
            String columnStyle = columnStyles[rowNumber].get(0).toString();
            if (isNumeric)
            {
                columnStyle = columnStyle + " right-align";
            }
            if (!"".equals(columnStyle))
            {
                element.setAttribute("styleColumn", columnStyle);
            }
        }

        // The row style is a parameter, so appending the suffix changes only this call's copy and
        // leaves the caller's string as it was.
        if (!UIUtil.isNullOrEmpty(rowStyle))
        {
            if (isNumeric)
            {
                rowStyle = rowStyle + " right-align";
            }
            element.setAttribute("styleRow", rowStyle);
        }
    }

    /**
     * Generates the HTML for the alternate table links.
     * @param   columnNumber
     * @param   requestMap
     * @param   hrefList
     * @param   imageList
     * @param   idList
     * @param   recursiveLevel
     * @param   language
     * @return  html - StringBuffer - the HTML
     */
    private StringBuffer getAlternateColumnHTML(int columnNumber, HashMap requestMap, StringList hrefList, StringList imageList, StringList idList, StringList recursiveLevel, String language)
    {
        StringBuffer html = new StringBuffer();

        // All four settings come from requestMap through the inherited getSetting. Of the main
        // href, only its length is used below, as a gate that decides whether entries are rendered
        // as links.
        String showAlternateIcon = (String) getSetting(requestMap, "Show Alternate Icon");
        String altOIDExpr        = (String) getSetting(requestMap, "Alternate OID expression");
        String altPolicyExpr     = (String) getSetting(requestMap, "Alternate Policy expression");
        String mainHREF          = (String) getHRef(requestMap);
        String rmbMenu           = (String) getSetting(requestMap, "RMB Menu");

        // This localized text replaces any entry that contains the "#DENIED!" marker.
        String noAccessString    = UINavigatorUtil.getI18nString("emxFramework.Access.NoAccess", "emxFrameworkStringResource", language);

        // i walks hrefList, imageList and idList in step, so the three lists must be aligned and
        // the image and id lists at least as long as hrefList.
        int i = 0;

        // A table of links is built only when an alternate OID or policy expression is set;
        // otherwise only the first href is returned as is.
        if ((altOIDExpr != null && !"".equals(altOIDExpr)) || (altPolicyExpr != null && !"".equals(altPolicyExpr)))
        {
            StringBuffer sb = new StringBuffer();
            sb.append("<table>");

            StringItr strItr   = new StringItr(hrefList);

            while (strItr.next())
            {
                sb.append("<tr><td>");

                String museURL = strItr.obj();

                // An entry becomes a link only when both the main href and the entry are non-empty
                // and the entry is not exactly the denied marker; every other entry is written as
                // text below.
                if (mainHREF.length() > 0 && museURL.length() > 0 && !"#DENIED!".equals(museURL))
                {
                    // Ampersands are escaped because the URL is placed both in the href attribute
                    // and in the link text; for example "a.jsp?x=1&y=2" becomes
                    // "a.jsp?x=1&amp;y=2".
                    museURL = FrameworkUtil.findAndReplace(museURL, "&","&amp;");

                    // The icon is shown unless the Show Alternate Icon setting is null, empty or
                    // exactly "false".
                    if (showAlternateIcon != null && !"".equals(showAlternateIcon) && !"false".equals(showAlternateIcon))
                    {
                        sb.append("<img src=\"" + imageList.get(i) + "\" width=\"16\" rmb = \"" + rmbMenu + "\" rmbID =\"" + idList.get(i) + "\" aloid='true' />");
                    }
                    // The generated anchor calls the page's link() function with a one-based
                    // column number, the entry's id, two empty strings and the escaped URL. For
                    // example, columnNumber 0 passes '1'. The rmb and rmbID attributes carry the
                    // right-click menu name and the entry's id.
                    sb.append("<a aloid='true' rmb = \"" + rmbMenu + "\" rmbID =\"" + idList.get(i) + "\" href=\"javascript:link(").
                       append("'" + (columnNumber+1) + "',").
                       append("'" + idList.get(i) + "',").
                       append("'',").
                       append("'',").
                       append("'" + museURL + "'").
                       append(")\">").
                       append(museURL).
                       append("</a>");
                }
                else
                {
                    // Unlike the exact match above, any entry that contains the marker anywhere is
                    // shown as the no-access text; a blank entry is written as the empty string.
                    sb.append((museURL.indexOf("#DENIED!") >= 0 ? noAccessString : museURL));
                }
                // i advances for every entry, whether it is a link or not, so the image and id
                // lookups stay aligned with hrefList.
                i++;
                sb.append("</td></tr>");
            }
            sb.append("</table>");
            html.append(sb.toString());
        }
        else
        {
            html.append(hrefList.get(0));
        }

        return html;
    }

    /**
     * Updates the table with the modified data.
     * @param context the eMatrix <code>Context</code> object
     * @param requestMap the request map
     * @param objectId Id of the object to update
     * @param relId Id of the relationship to update
     * @param timeZone Timezone of the user
     * @param columnMaps Map with the column names as keys and their maps as values
     * @param valueMap Map with the changed field values
     * @param locale Locale of the user
     * @return Object id of the updated object
     * @throws FrameworkException if operation fails
     */
    public String updateTableData(Context context, HashMap requestMap, String objectId, String relId,String timeZone,
                                  HashMap columnMaps, HashMap valueMap, Locale locale) throws FrameworkException
    {

        try
        {
            // UIFormCommon classifies each column as date, update-program, basic, attribute, or
            // business-object versus relationship expression, and finally writes the basic
            // properties.
            UIFormCommon formCommon = new UIFormCommon();

            String languageStr       = (String) getValue(requestMap,"languageStr");
            // timeZone must parse as a double, for example "-5.0". A non-numeric value throws here
            // and is wrapped into a FrameworkException by the outer catch.
            double clientTZOffset    = new Double(timeZone).doubleValue();
            PersonUtil.getPreferenceDateFormatValue (context);
            // attrSetList collects object-level attribute writes and attrsRel collects
            // relationship-level ones; both are applied only after every changed field has been
            // examined.
            AttributeList attrSetList = new AttributeList ();

            boolean doBasicUpdate      = false;
            BusinessObject boBasic     = null;

            //  names of the object level attributes
            Vector basicAttributes    = new Vector ();

            //  relationship level attributes and their names
            AttributeList attrsRel   = new AttributeList ();
            Relationship relRel      = new Relationship ();
            // vectAttrNames holds the relationship's attribute names, and basicAttributes holds
            // the object's. Writes to attribute names missing from these lists are rejected below.
            Vector vectAttrNames     = new Vector ();

            BusinessObject dbCompObj = null;
            boolean existComObj      = false;
            // The existence probe treats any failure, including a malformed id, as "not existing".
            // The probe object is closed in finally, whatever the outcome.
            try {
                dbCompObj  = new BusinessObject(objectId);
                existComObj  = dbCompObj.exists(context);
            } catch (Exception ex) {
                existComObj = false;
            } finally {
                if (dbCompObj != null)
                    dbCompObj.close(context);
            }

            // check if object is existing
            if (objectId != null && objectId.trim().length() > 0) {
                // Only an existing object is opened. Its attribute names fill basicAttributes,
                // which is later used both to detect _RTE companion attributes and to refuse
                // unknown attributes.
                if (existComObj == true) {
                    boBasic = new BusinessObject (objectId);
                    boBasic.open(context);

                    AttributeList objAttrs    = boBasic.getAttributes(context, true).getAttributes();
                    if (objAttrs != null) {
                        AttributeItr objItrs  = new AttributeItr(objAttrs);
                        while (objItrs.next()) {
                            basicAttributes.addElement(((Attribute)objItrs.obj()).getName());
                        }
                    }
                }
            }

            //check if related object is existing
            if(relId != null && relId.length() > 0) {
                // The relationship is opened only when the object also exists, because this gate
                // tests existComObj rather than the relationship itself.
                if(existComObj == true) {
                    relRel = new Relationship (relId);
                    relRel.open(context);
                    AttributeList relAttrs = relRel.getAttributes(context);
                    if (relAttrs != null) {
                        AttributeItr relItrs = new AttributeItr(relAttrs);
                        while (relItrs.next()) {
                            vectAttrNames.addElement(((Attribute)relItrs.obj()).getName());
                        }
                    }
                }
            }
            // fieldName and fieldValue live outside the loop so that the MatrixException handler
            // after it can report the last field that was processed.
            String fieldName = "";
            String fieldValue = "";
            Iterator fieldIter = valueMap.keySet().iterator();

            HashMap basicInfo = new HashMap();

            while (fieldIter.hasNext()) {
                fieldName = (String) fieldIter.next();
                HashMap columnMap  = (HashMap) columnMaps.get(fieldName);
                fieldValue = (String) getValue(valueMap, fieldName);

                // For a date column with a numeric Display Format, the input is parsed with that
                // format and the client offset into milliseconds, then rendered back to a date
                // string. A non-empty value is then converted to the database input format.
                if(formCommon.isDateField(columnMap)){
                    try{
                        String dateFormat = (String)getSetting(columnMap,"Display Format");
                        // A null Display Format makes this call throw; the exception is swallowed,
                        // so the value skips the first conversion and goes straight to
                        // getFormattedInputDate.
                        if(!dateFormat.equals("")){
                            int dateFormatFromDB = Integer.parseInt(dateFormat);
                            long lngFromDateInput = new Date(DateUtil.getMilliseconds(context, fieldValue,dateFormatFromDB, clientTZOffset,locale)).getTime();
                            fieldValue = eMatrixDateFormat.getDateValue(context,(new Long(lngFromDateInput)).toString(),timeZone,locale);
                        }
                    }catch(Exception ex){
                        //ignore
                    }
                    if(!"".equals(fieldValue)){
                        fieldValue = eMatrixDateFormat.getFormattedInputDate(context, fieldValue,clientTZOffset,locale);
                    }
                }
                // Columns with an update program are skipped here and handled only in the second
                // pass at the end. That pass re-reads the raw value from valueMap, so the date
                // conversion above does not reach those programs.
                if (formCommon.isUpdateProgramField(columnMap)) {
                    continue;
                }
                // Basic columns are collected into basicInfo. When the select is description and
                // the object has a description_RTE attribute, the rich text goes to that attribute
                // instead.
                if(formCommon.isBasicField(columnMap)) {
                    String strBoSelect        = getBusinessObjectSelect(columnMap);
                    boolean isDescriptionRtrEnabled = false;

                    if((strBoSelect.equals("description")) && basicAttributes.contains("description_RTE")) {
                        isDescriptionRtrEnabled = true;
                    }

                    // On the first basic column, basicInfo is seeded with the object's current
                    // type, name, revision, vault, policy, owner and usually description. This
                    // gives setBasicAttributes a complete set, which later columns overwrite key
                    // by key.
                    if(!doBasicUpdate) {
                        doBasicUpdate = true;
                        if (boBasic != null) {
                            basicInfo.put("type", boBasic.getTypeName());
                            basicInfo.put("name", boBasic.getName());
                            basicInfo.put("revision", boBasic.getRevision());
                            basicInfo.put("vault", boBasic.getVault());
                            basicInfo.put("policy", (boBasic.getPolicy(context)).getName());
                            if(!isDescriptionRtrEnabled) {
                                basicInfo.put("description", boBasic.getDescription(context));
                            }
                            basicInfo.put("owner", boBasic.getOwner(context));
                        }
                    }

                    // Each recognized select overwrites its key and sets a flag: "update basic"
                    // for type, name, revision, vault and policy, or "update description" or
                    // "update owner". A null value or an unlisted select changes nothing. For
                    // example, a column selecting "name" with value "P-100" sets name to P-100 and
                    // "update basic" to true.
                    String newValue = fieldValue;
                    if (strBoSelect.length()>0 && newValue != null) {
                        if (strBoSelect.equals("type")) {
                            basicInfo.put("type", newValue);
                            basicInfo.put("update basic", "true");
                        } else if (strBoSelect.equals("name")) {
                            basicInfo.put("name", newValue);
                            basicInfo.put("update basic", "true");
                        } else if (strBoSelect.equals("revision")) {
                            basicInfo.put("revision", newValue);
                            basicInfo.put("update basic", "true");
                        } else if (strBoSelect.equals("type")) {
                            basicInfo.put("type", newValue);
                            basicInfo.put("update basic", "true");
                        } else if (strBoSelect.equals("vault")) {
                            basicInfo.put("vault", newValue);
                            basicInfo.put("update basic", "true");
                        } else if (strBoSelect.equals("policy")) {
                            basicInfo.put("policy", newValue);
                            basicInfo.put("update basic", "true");
                        } else if (strBoSelect.equals("description")) {
                            if(!isDescriptionRtrEnabled) {
                                basicInfo.put("description", newValue);
                                basicInfo.put("update description", "true");
                            } else {
                                // For rich-text descriptions, the raw value is queued for the
                                // description_RTE attribute, and the plain-text form from
                                // UIRTEUtil becomes the description property.
                                AttributeType attrWrite = new AttributeType("description_RTE");
                                Attribute attrSet = new Attribute (attrWrite, fieldValue);
                                if (attrSet != null) {
                                    attrSetList.addElement (attrSet);
                                    basicInfo.put("description", UIRTEUtil.getNonRTEString(context, newValue));
                                    basicInfo.put("update description", "true");

                                } else {
                                    throw new FrameworkException("Cannot update the attribute for : " + fieldName);
                                }
                            }
                        } else if (strBoSelect.equals("owner")) {
                            basicInfo.put("owner", newValue);
                            basicInfo.put("update owner", "true");
                        }
                    }
                }
                else if (formCommon.isAttributeField(columnMap)) {
                    if (formCommon.isBusinessObjectExpressionField(columnMap)) {
                        //get the attribute name
                        String strBoSelect        = getBusinessObjectSelect(columnMap);
                        // The attribute name is taken from the select expression. For a textarea
                        // whose object also has a companion attribute, such as Comments with
                        // Comments_RTE, the write is redirected to the _RTE attribute.
                        String strAttrName = formCommon.getAttrNameFromSelect(strBoSelect);
                        // If it is a textarea with RTE enabled, set the text in the _RTE attribute
                        if ("textarea".equals(getSetting(columnMap, "Input Type")) && basicAttributes.contains(strAttrName + "_RTE")) {
                            strAttrName = strAttrName + "_RTE";
                        }
                        AttributeType attrWrite = new AttributeType(strAttrName);
                        Attribute attrSet = new Attribute (attrWrite, fieldValue);
                        // A write is queued only if the object has that attribute. Otherwise the
                        // whole update stops with a FrameworkException before any write has been
                        // applied.
                        if (attrSet != null && basicAttributes.contains(strAttrName)) {
                            attrSetList.addElement (attrSet);
                        } else {
                            throw new FrameworkException("Cannot update the attribute for : " + fieldName);
                        }
                    } else if (formCommon.isRelationshipExpressionField(columnMap)) {
                        //get the attribute name
                        String attrName = getRelationshipSelect(columnMap);
                        String strAttrName = formCommon.getAttrNameFromSelect(attrName);
                        AttributeType attrWrite = new AttributeType(strAttrName);
                        Attribute attrSet = new Attribute (attrWrite, fieldValue);
                        // Relationship attributes must exist on the opened relationship. Because
                        // vectAttrNames is filled only when the relationship was opened, a
                        // relationship column fails whenever relId is empty or the object does not
                        // exist.
                        if (attrSet != null && vectAttrNames.contains(strAttrName)) {
                            attrsRel.addElement (attrSet);
                        } else {
                            throw new FrameworkException("Cannot update the attribute for : " + fieldName);
                        }
                    }
                }
            }

            // objectId is refreshed from the object that setBasicAttributes returns. This
            // refreshed id is what the update programs receive and what the method returns.
            if (doBasicUpdate) {
                // set any basic attributes
                boBasic = formCommon.setBasicAttributes (context, boBasic, basicInfo);
                objectId = boBasic.getObjectId(context);
            }

            // Attribute writes come after the basic update so that they target the object returned
            // by setBasicAttributes.
            try {
                if(attrSetList!=null && boBasic != null) {
                    boBasic.setAttributes(context, attrSetList);
                }
                if(attrsRel!=null) {
                    relRel.setAttributes(context, attrsRel);
                }
            }catch(MatrixException mex) {
                String errMsg = mex.getMessage();
                // The attribute label is the part of the last field name after "|"; for example,
                // "col|Weight" gives "Weight", and a name without "|" is used whole because
                // indexOf returns -1.
                String attrValue = fieldName.substring(fieldName.indexOf("|")+1);
                // "ErrorCode:" is ten characters long, so this takes the text following the
                // marker; for example "... ErrorCode:1500174" yields "1500174". Only for that code
                // is the message replaced by the localized invalid-value text built from the value
                // and label. Either way, a new MatrixException is thrown.
                String strErrorCode = errMsg.substring(errMsg.indexOf("ErrorCode:")+10);
                if(strErrorCode.equals("1500174")) {
                    String[] oArgs = new String[2];
                    oArgs[0] = fieldValue;
                    oArgs[1] = attrValue;
                    errMsg   = MessageUtil.getMessage(context,null,"emxFramework.Attribute.Invalid.Value",oArgs,null,locale,"emxFrameworkStringResource");
                }
                throw new MatrixException(errMsg);
            }

            // The relationship is updated and closed first, then the object, and only after both
            // attribute lists were applied.
            if(relRel != null) {
                relRel.update(context);
                relRel.close(context);
            }
            if (boBasic != null) {
                boBasic.update (context);
                boBasic.close(context);
            }

            // Second pass over every changed column. Only a column that has both Update Program
            // and Update Function settings invokes a program; values are trimmed here, unlike in
            // the first pass.
            for (String key: (Set<String>) valueMap.keySet()) {
                HashMap columnMap  = (HashMap) columnMaps.get(key);
                String newValue    = (String) getValue(valueMap, key);

                if (newValue!= null) {
                    newValue = newValue.trim();
                }

                String programName = (String) getSetting(columnMap, "Update Program");
                String functionName = (String) getSetting(columnMap, "Update Function");
                HashMap methodMap  = new HashMap(3);
                // Each program receives a packed map holding requestMap, columnMap and a paramMap
                // with objectId, relId, languageStr and the trimmed "New Value".
                HashMap paramMap   = new HashMap(8);
                paramMap.put("objectId", objectId);
                paramMap.put("relId", relId);
                paramMap.put("languageStr", languageStr);
                paramMap.put("New Value", newValue);
                // The locale is put into the caller's own requestMap, so the caller still sees it
                // after this method returns.
                requestMap.put ("locale", locale);
                methodMap.put("requestMap", requestMap);
                methodMap.put("paramMap", paramMap);
                methodMap.put("columnMap", columnMap);

                if (programName != null && !"".equalsIgnoreCase(programName)) {
                    if (functionName != null && !"".equalsIgnoreCase(functionName)) {
                        String errMsg = "";
                        int ret = 0;

                        try {
                            // A "local:" prefix, six characters long, is removed and the program
                            // is run through invokeLocal instead of invoke; for example,
                            // "local:emxPart" becomes "emxPart".
                            if(programName.startsWith("local:")){
                                programName = programName.substring(6);
                                ret = JPO.invokeLocal(context, programName, null, functionName, JPO.packArgs(methodMap));
                            }else {
                                ret = JPO.invoke(context, programName, null, functionName, JPO.packArgs(methodMap));
                            }
                            // A return value of 1 counts as failure and is turned into an
                            // exception with an empty message, which the catch below handles.
                            if (ret == 1){
                                throw new MatrixException("");
                            }
                        }catch(Throwable ex){

                            // A non-empty message becomes the error text, and an empty message
                            // with ret 0 gets a generic text. An empty message with ret 1 leaves
                            // the text empty. A FrameworkException is thrown in every case, which
                            // stops the remaining programs after the object and relationship
                            // updates above were already applied.
                            if (ex.getMessage().length() > 0){
                                errMsg = ex.getMessage();
                                DebugUtil.debug(ex.getMessage());
                            } else if (ex.getMessage().length() == 0 && ret == 0) {
                                errMsg = "Unable to invoke Method : " + functionName + " in JPO : " +programName + "<\\n>";
                            }
                            DebugUtil.debug("Unable to invoke Method : " + functionName + " in JPO : " +programName + "<\\n>");
                            throw new FrameworkException(errMsg);

                        }
                    }
                }
            }

            return objectId;
        }
        catch (Exception ex)
        {
            // Every exception, including the FrameworkExceptions thrown above, is rewrapped with
            // the original's toString as its message, so the message begins with the original
            // exception's class name.
            throw (new FrameworkException(ex.toString()));
        }
    }

    /**
     * Updates the indented table objects through the emxUITable program.
     *
     * @param context    the eMatrix <code>Context</code> object
     * @param document   the XML document with the changes
     * @param timeZone   Timezone of the user
     * @param locale     Locale of the user
     * @param requestMap the request map
     * @return HashMap
     * @throws FrameworkException if operation fails
     */
    public HashMap updateIndentedTableObjects(Context context,
                                            Document document,
                                            String timeZone,
                                            Locale locale,
                                            HashMap requestMap)
                                            throws FrameworkException
    {
        // Packs the time zone, document, locale and request map under fixed keys and delegates the
        // whole update to updateIndentedTableObjects in the emxUITable program. The HashMap that
        // program returns is passed back, and any failure becomes a FrameworkException.
        HashMap returnMap = new HashMap();
        HashMap temp = new HashMap();
        temp.put("timeZone",timeZone);
        temp.put("document",document);
        temp.put("locale",locale);
        temp.put("requestMap",requestMap);
        try {
            returnMap = (HashMap) JPO.invoke(context, "emxUITable", null, "updateIndentedTableObjects", JPO.packArgs(temp), HashMap.class);
        }catch(Exception ex){
            throw (new FrameworkException(ex.toString()));
        }
        return returnMap;
    }

    /**
     * Extracts the Map which represents the requestMap
     *
     * @param context     the eMatrix <code>Context</code> object
     * @param portalObj the XML document
     * @return HashMap
     */
    public static HashMap getRequestMapFromDocument(Context context, Document portalObj)
    {
        HashMap returnMap = new HashMap();
        Element root      = null;
        Element settingEl = null;
        String name  = "";
        String value = "";

        // Every child of the root's requestMap element becomes one entry, keyed by its name
        // attribute with its text as the value.
        root = portalObj.getRootElement();

        for (Iterator cmpIt = root.getChild("requestMap").getChildren().iterator(); cmpIt.hasNext();) {
            settingEl = (Element) cmpIt.next();
            name      = settingEl.getAttributeValue("name");
            value     = settingEl.getText();

            // Children without a name, or named "null" in any letter case, are skipped. A repeated
            // name keeps the last value; for example, a child with name="mode" and text "edit"
            // yields mode mapped to edit.
            if (name != null && !"null".equalsIgnoreCase(name)) {
                returnMap.put(name, value);
            }
        }

        return returnMap;
    }

    /**
     * Extracts the HashMap of HashMaps which represents the columns of the table
     *
     * @param context     the eMatrix <code>Context</code> object
     * @param portalObj the XML document
     * @return HashMap
     */
    public static HashMap getColumnsMapFromDocument(Context context, Document portalObj)
    {
        HashMap returnMap = new HashMap();//column maps keyed by column name
        Element columnEl  = null; //individual <column> element under<columns> tag
        Element settingEl = null;
        Element root      = null; //root of the document
        HashMap columnMap = null; //a map of properties of a column. contains label, name, href & settings
        HashMap settingsMap = null;//the contents inside <setting> tags
        String name  = "";
        String label = "";
        String href  = "";
        String type  = "";
        String expression = "";
        String value = "";


        root = portalObj.getRootElement();

        // Each child of the root's columns element becomes one column map holding name, label,
        // href, the expression under a type-dependent key, and a nested settings map.
        for (Iterator cmpIt = root.getChild("columns").getChildren().iterator(); cmpIt.hasNext();) {
            columnEl  = (Element) cmpIt.next();
            columnMap = new HashMap ();
            name      = columnEl.getAttributeValue("name");
            label     = columnEl.getAttributeValue("label");
            href      = columnEl.getAttributeValue("href");
            columnMap.put("name",name);
            columnMap.put("label",label);
            columnMap.put("href",href);
            type      = columnEl.getAttributeValue("type");
            expression = columnEl.getAttributeValue("expression");
            //check if it is a relationship field expression and add the bus select and rel select to different sets
            if (type != null && "relationship".equalsIgnoreCase(type)) {
                columnMap.put("expression_relationship",expression);
            }
            else if(type.equals("program") || type.equals("programHTMLOutput")){
                if("expression_relationship" != null){
                    columnMap.put("expression_relationship",expression);
                }
                else if("expression_businessobject" !=null){
                    columnMap.put("expression_businessobject",expression);
                }
            }
            else{
                columnMap.put("expression_businessobject",expression);
            }

            settingsMap = new HashMap(); //the contents inside <setting> tags
            // Each child of the column's settings element maps its name attribute to its text. A
            // repeated setting name keeps the last value.
            for (Iterator settingIt = columnEl.getChild("settings").getChildren().iterator(); settingIt.hasNext();) {
                settingEl   = (Element) settingIt.next();
                String settingName = settingEl.getAttributeValue("name");
                value    = settingEl.getText();
                settingsMap.put(settingName,value);
            }
            columnMap.put("settings",settingsMap);
            // Column maps are keyed by column name, so a later column with the same name replaces
            // an earlier one.
            returnMap.put(name,columnMap);
        }

        return returnMap;
    }

    /**
     * extracts the names of columns and corresponding data from the XML element.
     *
     * @param context     the eMatrix <code>Context</code> object
     * @param paramsElement an XML Element within the Post data
     * @return HashMap
     */
    public static HashMap getChangedColumnMapFromElement(Context context, Element paramsElement)
    {
        HashMap returnMap    = new HashMap();
        Element columnElement = null;
        String colName        = "";
        String value         = "";

        // Each "column" child gives one entry keyed by its name attribute. The text is
        // canonicalized and then passed through strip_tags with the column name and "false" before
        // it is stored. A repeated name keeps the last value.
        for (Iterator paramIt = paramsElement.getChildren("column").iterator(); paramIt.hasNext();) {
            columnElement = (Element) paramIt.next();
            colName       = columnElement.getAttributeValue("name");
            value        = XSSUtil.strip_tags(context, XSSUtil.canonicalize(context, columnElement.getText()), colName, "false");

            returnMap.put(colName, value);
        }

        return returnMap;
    }

    /**
     * Returns the List of Javascript validation files to be included
     *
     * @param context the eMatrix <code>Context</code> object
     * @param objectType the admin type of the Object
     * @return StringList
     * @throws FrameworkException if the operation fails
     *
     */
    public static StringList getJSValidationFileList(Context context, String objectType) throws FrameworkException
    {
        // Delegates to the three-argument form with "UIFreezePane" as the fixed third argument.
        return getJSValidationFileList(context, objectType, "UIFreezePane");
    }

    /**
     * Returns the List of full text callback files to be included
     *
     * @param context the eMatrix <code>Context</code> object
     * @param objectType the admin type of the Object
     * @return StringList
     * @throws FrameworkException if the operation fails
     *
     */
    public static StringList getCallBackFileList(Context context, String objectType)
                 throws FrameworkException {

        StringList returnList  = new StringList();
        StringList propertyRoots = new StringList();

        StringBuffer strBuf = new StringBuffer(32);

        // Two property keys are built, the second being the first with "eServiceSuite" prefixed
        // and no separator. For example, objectType "Framework" gives
        // "Framework.FullText.CallbackInclude" and
        // "eServiceSuiteFramework.FullText.CallbackInclude". A null or empty type yields an empty
        // list.
        if (objectType != null && objectType.length() >0) {
            strBuf.append(objectType).append(".").append("FullText.CallbackInclude");
            propertyRoots.add(strBuf.toString());
            strBuf = strBuf.insert(0,"eServiceSuite");
            propertyRoots.add(strBuf.toString());
        }

        StringItr strItr = new StringItr(propertyRoots);
        while (strItr.next()) {
            String propertyRoot = (String)strItr.obj();
            StringTokenizer jsFiles = new StringTokenizer("");

            try {
                // The property is a comma-separated file list. Any exception, such as a missing
                // property, abandons only the remaining files of this key; files already added
                // stay in the list and the next key is still read.
                String jsFileList  = FrameworkProperties.getProperty(context, propertyRoot);

                jsFiles = new StringTokenizer(jsFileList, ",");
                while (jsFiles.hasMoreTokens()) {
                    String nextFile    = jsFiles.nextToken().trim();
                    String suiteDir    = objectType;

                    if (nextFile != null && nextFile.trim().length() >0 ) {
                        // Keys starting with emxFramework or eServiceSuiteFramework use the
                        // Framework directory, and all other keys use objectType; the name is then
                        // mapped through getRegisteredDirectory.
                        if (propertyRoot.startsWith("emxFramework") || propertyRoot.startsWith("eServiceSuiteFramework")){
                            suiteDir = "Framework";
                        }

                        suiteDir = UINavigatorUtil.getRegisteredDirectory(suiteDir);
                        // Relative names are prefixed with "../<dir>/", while names already
                        // starting with "../" are kept as they are. For example, "x.js" with a
                        // registered directory "common" becomes "../common/x.js".
                        if (!nextFile.startsWith("../")){
                           nextFile = "../"+suiteDir+"/"+nextFile;
                        }


                        returnList.add(nextFile);
                    }
                } // end of while (jsFiles.hasMoreTokens())
            } catch (Exception e) {
                // a missing or unreadable property is skipped
            }
        } // end of while (strItr.next())

        return returnList;
    }

    /**
     * Gets the name, type and type icon of the root node.
     *
     * @param context      the eMatrix <code>Context</code> object
     * @param objectId    the objectId
     * @param nodeName   the nodeName
     * @return HashMap
     * @throws FrameworkException if operation fails
     */
    public static HashMap getRootNodeInfoMap(Context context, String objectId, String nodeName) throws FrameworkException {
        HashMap nodeMap = new HashMap();
        try {
            String resultStr = "";

            if (objectId != null && objectId.length() > 0) {
                // The MQL print selects name and type with "|" as the dump separator, so the
                // result looks like "Widget-01|Part".
                resultStr = MqlUtil.mqlCommand(context, "print bus $1 select $2 $3 dump $4", new String[]{objectId,"name","type","|"});
                if ( resultStr != null && resultStr.length() > 0 ) {
                    // The result is split at the first "|": "Widget-01|Part" gives name Widget-01
                    // and type Part, and the icon is looked up for Part. An empty id or empty
                    // result leaves the map empty.
                    int pos       = resultStr.indexOf("|");
                    String nodeId = resultStr.substring(0, pos);
                    String type   = resultStr.substring(pos+1);
                    String icon   = UINavigatorUtil.getTypeIconProperty(context, type);
                    nodeMap.put("name",nodeId);
                    nodeMap.put("type",type);
                    nodeMap.put("typeIcon",icon);
                }
            }
        } catch (Exception e) {
            // The failure is logged through DebugUtil and then rethrown as a FrameworkException
            // carrying the original's toString.
            DebugUtil.debug("UITableIndented:getRootNodeInfoMap : "+e.toString());
            throw (new FrameworkException(e.toString()));
        }
        return nodeMap;
    }

}
