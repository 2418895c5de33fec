package com.calnera.apps.framework.ui;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;
import com.calnera.jdom.Text;
import com.calnera.jdom.input.SAXBuilder;
import com.calnera.json.JSONObject;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.RelationshipWithSelectList;
import matrix.util.StringItr;
import matrix.util.StringList;

public class UITableIndented extends UITableCustom
{
    
    /**
     * Builds the XML of the table rows: one "r" element per object under
     * mxRoot/rows. When existing row elements are given, those are filled
     * instead and no new document is created.
     */
    protected Document getXML(Context context, MapList objectList, String parentOID,
            String searchString, ArrayList excludeOIDList) throws FrameworkException {
        
        Document document = null;
        // This control character stands in for the "</spn><spn>" boundaries in the fallback parse
        // below, so the joined markup can be split back into one piece per cell.
        char separator = 0x08;
        final String SEPARATOR = "\n" + separator + "";    
        SAXBuilder builder = new SAXBuilder();
        HashMap requestMap = getTableData(parentOID); 
        
        // propagates protection against XXE injection to JDOM parser
        builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        
        try {
            HashMap integrationSessionData = getRequestMap(requestMap);
            String currentLanguage = getValue(integrationSessionData,
                    "languageStr");
            
            // This message follows the session locale, while the other labels follow languageStr.
            String noAccessMessage = EnoviaResourceBundle.getProperty(context,
                            "emxFrameworkStringResource",
                            context.getSession().getLocale(),
                            "emxFramework.Access.NoAccess");
            MapList columnMapList = getColumns(requestMap);
            
            String images = (String) integrationSessionData.get("sbImages");
            HashMap imgMap;
            MapList finalMap;
            
            if(images!=null)
            {
                HashMap tempMap;
                imgMap = null;
                for (Iterator imgItr = columnMapList.iterator(); imgItr.hasNext(); ) {
                    
                    tempMap = (HashMap)imgItr.next();
                    if("Image".equalsIgnoreCase(getSetting(tempMap, "Column Type")))  {
                        
                        // HashMap.clone is shallow, so the settings map inside the clone is the
                        // same object as the image column's own settings. The put below also
                        // changes the column in columnMapList. When several Image columns exist,
                        // the last one wins.
                        imgMap = (HashMap)tempMap.clone();
                    }
                }
                
 
                // No image column is configured, so a popup, non-editable image column is made up
                // with the thumbnail format as its image size.
                if(imgMap==null)
                {
                    
                    imgMap = new HashMap();

                    HashMap settingsMap2 = new HashMap();
                    settingsMap2.put("Column Type", "Image");
                    settingsMap2.put("Target Location","popup");
                    settingsMap2.put("Editable","false");
                    settingsMap2.put("Dynamic URL","disable");
                    settingsMap2.put("BlankCell","true");
                    settingsMap2.put("Popup Modal","false");
                    settingsMap2.put("Image Size", integrationSessionData.get("thumbnailFormat"));                        

                    imgMap.put("hasAccess", "true");
                    imgMap.put("label", "Image");
                    imgMap.put("settings", settingsMap2);

                }
                else
                {
                    
                    HashMap settingsMap2 = (HashMap)imgMap.get("settings");
                    if(settingsMap2!=null)
                    {
                         settingsMap2.put("thumbnailFormat", integrationSessionData.get("thumbnailFormat"));                        
                    }
                    
                }

                
                // In image-only mode the table is reduced to this single image column.
                if("ImageOnly".equalsIgnoreCase(images))
                {

                    finalMap = new MapList();
                    finalMap.add(imgMap);
                    columnMapList = finalMap;
                }
                
                
            }
            
            boolean rootNode = false;
            Vector[] programHTMLOutputList = null;
            Vector[] imageHTMLOutputList = null;
            Vector[] fileHTMLOutputList = null;
            MapList[] objectIconList = null;
            Vector[] checkboxHTMLOutputList = null;
            Vector[] styleDisplayTextList = null;
            Vector[] styleContent = null;

            HashMap columnValuesMap = null;

            // Only the first row's "Root Node" value decides root-node handling for the whole
            // table.
            String rootNodeValue = (objectList != null && objectList.size() > 0)
                    ? (String) ((Map) objectList.get(0)).get("Root Node")
                    : null;
            rootNode = (rootNodeValue != null && "true".equalsIgnoreCase(rootNodeValue )) ? true
                    : false;

            // Without rows no column values are fetched, and every per-column output array stays
            // null.
            if (objectList != null && objectList.size() > 0) {
                columnValuesMap = getColumnValuesMap(context, columnMapList, objectList, requestMap,true); 
            }
            String freezeColumnName = ""; 
            
            // Unboxing requires integrationSessionData to hold a Boolean under "userTable". A
            // missing value throws NullPointerException here.
            if(!(Boolean)integrationSessionData.get("userTable"))
            {
                freezeColumnName = this.getValue((Map<?, ?>) integrationSessionData,
                        "freezePane");
                   }
            else
            {
                freezeColumnName = this.getValue((Map<?, ?>) integrationSessionData,
                        "customFreezePane");
            }
            
            HashMap freezeColumnMap = null;
            // Without a freeze pane name the first column is frozen, so columnMapList must not be
            // empty.
            if (freezeColumnName!=null && freezeColumnName.length()>0)
            {
                freezeColumnMap = getColumn(context, columnMapList, freezeColumnName);
            }
            else
            {
                freezeColumnMap = (HashMap) columnMapList.get(0); 
            }
            
            BusinessObjectWithSelectList businessobjectList = null;
            RelationshipWithSelectList relationshipList = null;
            if (columnValuesMap != null) {
                businessobjectList = (BusinessObjectWithSelectList) columnValuesMap
                        .get("Businessobject");
                relationshipList = (RelationshipWithSelectList) columnValuesMap
                        .get("Relationship");
                programHTMLOutputList = (Vector[]) columnValuesMap.get("Program");
                imageHTMLOutputList = (Vector[]) columnValuesMap.get("Image");
                checkboxHTMLOutputList = (Vector[] ) columnValuesMap.get("Checkbox");
                styleDisplayTextList= (Vector[]) columnValuesMap.get("StyleCell");
                fileHTMLOutputList
                        = (Vector[]) columnValuesMap.get("File");
                styleContent = (Vector[]) columnValuesMap.get("StyleColumn");
                objectIconList = (MapList[]) columnValuesMap.get("Icons");
                
            }
            
            Element mxRoot = null;
            Element rowsElement = null;
            Element thisElement = null;
            
            // A null list means a full build of a new document. Otherwise the list holds existing
            // row elements: the first one's parent becomes the rows element, and document stays
            // null, so null is returned.
            if (excludeOIDList == null) {
            // full reload
             mxRoot = new Element("mxRoot");
                document = new Document(mxRoot);
                // create the root element
            rowsElement = new Element("rows");
            mxRoot.addContent(rowsElement);
            // attach the rows Element to the mxRoot Element
            thisElement = new Element("r");
                thisElement.setAttribute("t", "" + System.currentTimeMillis());
            // "total" is the number of objects, and objectList must not be null here.
            rowsElement.setAttribute("total", Integer.toString(objectList.size())); 
            } else {
                mxRoot = (Element) excludeOIDList.get(0);
                if (mxRoot != null) rowsElement = mxRoot.getParentElement();
            }

            StringBuffer textBuffer = new StringBuffer(120);
            StringBuffer displayBuffer = new StringBuffer(120);
           
            // The column index i is used both for this list and for the per-column arrays from
            // columnValuesMap, so both must follow the same column order.
            MapList linkedColumnMapList = UITableIndentedUtil.configureForMergedCells(columnMapList, false, freezeColumnName, null);

            String isIndentedView = (String) getValue(integrationSessionData, "isIndentedView");
            String dataStatus = (String)integrationSessionData.get("dataStatus");

            StringList displayTextList = null;
            StringList hrefList = null;
            // objectIdList is reused as the scratch list for each row's display values and cleared
            // per row, so the no-access branch starts from an empty list.
            StringList objectIdList = new StringList();
            StringList relIdList = new StringList();
            StringList directionList = new StringList();

            // policyList is reused as the state and policy value buffer to avoid a new list per
            // cell.
            StringList policyList = new StringList();  

            StringBuffer xmlSB = new StringBuffer(objectList.size() * 10);
            ArrayList<Element> spnList = new ArrayList<Element>(objectList.size());
            ArrayList<Element> rowsList = new ArrayList<Element>(objectList.size());

            for (int i = 0; i < linkedColumnMapList.size(); i++) {
                int levelCount = 1;
                HashMap map = (HashMap) linkedColumnMapList.get(i);
        
                String editAccessProgram = (String) getSetting(map, "Edit Access Program");
                String editAccessFunction = (String) getSetting(map, "Edit Access Function");
                StringList columnEditAccessValueList = null;
                // The edit access program is invoked once per column with the whole object list.
                // If it fails, the error is only logged and the list stays null.
                if(UIUtil.isNullOrEmpty(editAccessProgram) == false && UIUtil.isNullOrEmpty(editAccessFunction) == false){
                    try
                      {
                        HashMap settingRangeProgramMap = new HashMap();
                        settingRangeProgramMap.put("columnMap", map);
                        settingRangeProgramMap.put("requestMap", integrationSessionData);
                        settingRangeProgramMap.put("objectList", objectList);
                        columnEditAccessValueList = (StringList)JPO.invoke(context, editAccessProgram, null,editAccessFunction, JPO.packArgs(settingRangeProgramMap) ,StringList.class);
                     } catch (Exception e) {
                       System.err.println("From UITableIndented.getXML: Problem retrieving Edit Access settings from program: " + editAccessProgram + ", method: " + editAccessFunction);
                    }
                }
                
                String columnType = (String) getSetting(map,"Column Type");
                String adminType = (String) getSetting(map,"Admin Type");
                String fieldType = (String) getSetting(map,"Field Type");
                String format = (String) getSetting(map,"format");
                String overriddenType = EnoviaResourceBundle.getProperty(context,
                        "emxFramework.UIComponents.OverriddenTypeIcon.Program");
                String altExpr = (String) getSetting(map, "Alternate OID expression");
                // An empty alternate OID expression counts as none.
                if (altExpr != null && altExpr.length() == 0) altExpr = null;
                String dynamicURL = (String) getSetting(map,"Dynamic URL");
                boolean disableURL = (dynamicURL==null || "disable".equalsIgnoreCase(dynamicURL))? true : false;

                boolean requireFreezeAlgorithm = false;
                // HashMap.equals compares content, so this matches any column whose map is equal
                // to the freeze column's.
                if (map.equals(freezeColumnMap)) requireFreezeAlgorithm = true;
                getHRef(map);
                String firstElement = null;
                String href = "";
                
                StringList objectColumnExpressionList = getColumnTypeList(context, map);
                String columnExpr = getSelect(objectColumnExpressionList, map);
                boolean tableColumnObjectTypeExpression = false;
                boolean tableColumnObjectTNRExpression = false;
                // Every column must carry a "Column Type" setting; a null value throws here.
                if (columnType.equals("businessobject")) {
                    tableColumnObjectTNRExpression = UIExpression
                            .isTNRExpression(context, columnExpr);
 
                    tableColumnObjectTypeExpression = UIExpression
                            .isTypeExpression(context, columnExpr);
                    
                    getSetting(map, "Input Type");
                    
                } 

                // The markup buffer and its target list are collected per column and converted
                // after the row loop.
                xmlSB.setLength(0);
                spnList.clear();
                // index into the per-column program/checkbox/image/file outputs, counted per column
                int programIndex = 0;
                
                for (int rowId = 0; rowId < objectList.size(); rowId++) {
                    
                    HashMap scanBytes = new HashMap();
                    Map mapInfo = (Map) objectList.get(rowId);
                    String level = (String) getValue(mapInfo, "level");
                    String id = (String)getValue(mapInfo, "id");
                    String rowStyle = (String)getValue(mapInfo, "styleRows");
                    JSONObject json = new JSONObject();
                    json.put("isRTE", false);

                    Element rowRef;
                                                   
                    // Row elements are created or fetched while the first column is processed.
                    // Every later column finds the same element here by rowId, so rowsList must
                    // outlive the column loop.
                    if (rowsList.size()>rowId) {
                          rowRef = (Element)rowsList.get(rowId);
                      } else {
                          // creates rows when rowList.size()<=rowId
                          if (excludeOIDList != null) {
                              // refresh from original document
                              rowRef = (Element)excludeOIDList.get(rowId);
                          } else {
                              // New row
                              rowRef = new Element("r");
                              rowsElement.addContent(rowRef);
                          }
                          rowsList.add(rowRef);
                          // The "t" attribute is stamped with the current time when a row is first
                          // seen.
                          rowRef.setAttribute("t", "" + System.currentTimeMillis());
                          
                          // These attributes are never changed once the row is conceived.
                          rowRef.setAttribute("o",(String)getValue(mapInfo, "id"));
                          rowRef.setAttribute("r",(String)getValue(mapInfo, "id[connection]"));
                          rowRef.setAttribute("d",(String)getValue(mapInfo, "direction"));
                          String id2 = (String)getValue(mapInfo, "id[level]");
                          if (id2!=null&& id2.length()>0) rowRef.setAttribute("id", id2);
                          
                          // Parent, pid, level and selection are written only for pending data.
                          // Only the first character of the selection is kept, so "abc" becomes
                          // "a".
                          if ("pending".equals(dataStatus)) {
                              rowRef.setAttribute("p", (String)getValue(mapInfo, "id[parent]"));
                              String s = (String)getValue(mapInfo, "selection");
                              String pid = (String)getValue(mapInfo, "pid");
                              if (pid != null && pid.length()>0) rowRef.setAttribute("pid", pid);
                              if (level != null && level.length() > 0) rowRef.setAttribute("level", level);
                              if (s != null && s.length()>0) rowRef.setAttribute("s", s.substring(0, 1));
                          }
                      }
                    
                    boolean hasAccess = true;
                    // A missing or empty objReadAccess means access. Otherwise only "true", in any
                    // case, grants it: "TRUE" gives access and "yes" does not.
                    if(UIUtil.isNotNullAndNotEmpty((String)mapInfo.get("objReadAccess")))
                    {
                       hasAccess = Boolean.valueOf((String)mapInfo.get("objReadAccess")).booleanValue();
                    }
                    
                    if(hasAccess)
                    {
                           rowRef.setAttribute("ra", "t");
                    }
                    else 
                    {
                           rowRef.setAttribute("ra", "f");
                           rowRef.setAttribute("disableSelection", "true");
                           // Changing mapInfo makes the row read-only for every later column and
                           // for createRowElement.
                           mapInfo.put("RowEditable", "false");
                    }

                    String rootLabel = "";
                    boolean requireRootLabel = false;
                    boolean requireReadACLProgram = false;
                    // The root label and read ACL handling apply only to the freeze column, and
                    // only at level "0" or in a flat view.
                    if((requireFreezeAlgorithm == true) && (("0".equals(level)) || "false".equalsIgnoreCase(isIndentedView))) 
                    {
                        requireReadACLProgram = true;
                        rootLabel = getSetting(freezeColumnMap, "Root Label");
                        if(rootLabel!=null && !"".equals(rootLabel))
                        {
                            requireRootLabel = true;
                            String sImportString = UINavigatorUtil.getStringResourceFileId(context, getSetting(freezeColumnMap, "Registered Suite"));
                            String sTempString = null;
                            try
                            {
                                sTempString = EnoviaResourceBundle.getProperty(context,(String)sImportString,new Locale(currentLanguage),rootLabel);
                            }
                            catch (Exception ex1) 
                            {
                                // A lookup failure is rethrown carrying only the exception's text.
                                throw new FrameworkException(ex1.toString());
                            }
                            
                            // Labels containing "$<" are resolved as expressions, against the
                            // row's object when it has an id.
                            if(sTempString.indexOf("$<")>=0)
                            {
                            String activeId  = (String)getValue(mapInfo, "id");
                            if(activeId!=null && activeId.length()>0)
                            {
                                
                                sTempString = UIExpression.substituteValues(context,sTempString,activeId);
                                
                            }
                            else
                            {
                                sTempString = UIExpression.substituteValues(context,sTempString);
                            }
                            }
                            
                            rootLabel  = UIComponent.getI18nNoAccessStringValue(context, sTempString, currentLanguage);
                        }
                    } 

                    firstElement = "";
                    textBuffer.setLength(0);
                    displayBuffer.setLength(0);
                    String policyStateI18NString = "";
                    StringList displayTextFromByteArray1 = (StringList) objectIdList;
                    displayTextFromByteArray1.clear();
                    HashMap modifiedColumnMap = new HashMap();
                    String nextLevelExists = "";
                    BusinessObjectWithSelect bws = null;
                    if(businessobjectList!=null)
                    {
                        bws = (BusinessObjectWithSelect)businessobjectList.elementAt(rowId);
                    }

                    // Type/name/revision columns are filled even without read access. Other cells
                    // get only the no-access message.
                    if((hasAccess) || (tableColumnObjectTNRExpression))
                    {
                        displayTextFromByteArray1 = getValues(context, objectColumnExpressionList, requireRootLabel, mapInfo, rootLabel, map, currentLanguage, columnExpr, modifiedColumnMap,requireReadACLProgram,dataStatus,columnValuesMap,rowId,i,programIndex, json);
                    }
                    else
                    {
                        displayTextFromByteArray1.add(noAccessMessage);
                    }

                    StringList subText2 = null; 
                    if (altExpr != null) {
                        subText2 = (StringList) getSelectableValues(
                                bws, mapInfo, altExpr,
                                relIdList);
                        if (subText2 != null) firstElement =  (String) (subText2.firstElement());
                    }
                    StringList finalObjectIconList = getObjectIconList(context, map, mapInfo, objectIconList, rowId, i, businessobjectList);

                    boolean isMultiVal = false;
                    try
                    {
                       String val = getSetting(map, "isMultiVal");
                       if((val!=null) && !("".equalsIgnoreCase(val)))
                       {
                         isMultiVal = Boolean.valueOf(val).booleanValue();
                       }
                    }
                    catch (Exception ex)
                    {
                        // ignore 
                    }
                    // Nothing to show: both buffers stay empty from the reset at the top of the
                    // row.
                    if (displayTextFromByteArray1 == null || displayTextFromByteArray1.size() <= 0) {
                        //ignore
                    } else {
                        if(requireRootLabel)
                        {
                            textBuffer.setLength(0);
                            textBuffer.append((String) (String) displayTextFromByteArray1
                                    .firstElement());
                            displayBuffer.setLength(0);
                            displayBuffer.append(textBuffer.toString());
                        }
                        else if ((adminType != null) && (!"".equals(adminType)))
                        {
                            displayTextList = policyList; // clear the list
                            displayTextList.clear();
                            nextLevelExists = "";
                            for (int replaceById = 0; replaceById < displayTextFromByteArray1.size(); replaceById++) {
                                String htmlLink = (String) displayTextFromByteArray1.get(replaceById);
                                if (htmlLink != null) {
                                    
                                    
                                    // Multi-value cells are joined with the literal text "0x08 ",
                                    // not with the separator character. Values a and b become
                                    // "a0x08 b"; otherwise they become "a, b".
                                    if(isMultiVal && replaceById > 0)
                                    {
                                        textBuffer.append("0x08 ");
                                        displayBuffer.append("0x08 ");
                                    }
                                    else if (replaceById > 0) {
                                        textBuffer.append(", ");
                                        displayBuffer.append(", ");
                                    }
                                    
                                    // The "#DENIED!" marker is replaced in the plain text only.
                                    // The display text is translated below.
                                    textBuffer.append(("#DENIED!".equals(htmlLink)) ? noAccessMessage : htmlLink);

                                    if (!hasAccess) {
                                        
                                    if(objectColumnExpressionList.contains("businessobject") && tableColumnObjectTypeExpression)
                                    {
                                        displayBuffer.append(UINavigatorUtil.getAdminI18NString(context, adminType, (String) htmlLink, currentLanguage));
                                    }
                                    else 
                                    {
                                        displayBuffer.append((String) htmlLink);
                                    }
                                    
                                    } else if (adminType.equals("State")) {
                                    
                                    // The policy used to translate a state comes from the
                                    // alternate policy expression if it is set, otherwise from
                                    // "policy". Only its first value is used.
                                    nextLevelExists = getSetting(map, "Alternate Policy expression");
                                    if (nextLevelExists != null && nextLevelExists.length() > 0) {
                                            displayTextList = (StringList) getSelectableValues(bws,
                                                    mapInfo, nextLevelExists, policyList);
                                        policyStateI18NString = UINavigatorUtil.getStateI18NString((String) displayTextList.get(0), (String) htmlLink,
                                                currentLanguage);
                                        displayBuffer.append(policyStateI18NString);
                                    } else {
                                            displayTextList = (StringList) getSelectableValues(bws,
                                                    mapInfo, "policy", policyList);
                                        policyStateI18NString = UINavigatorUtil.getStateI18NString((String) displayTextList.get(0), (String) htmlLink,
                                                currentLanguage);
                                        displayBuffer.append(policyStateI18NString);
                                    } 
                                } else if(adminType.startsWith("attribute_"))
                                 {
                                    // Attribute admin types are translated as range values of the
                                    // attribute's schema name.
                                    String rangeI18NDisplayValue = UINavigatorUtil
                                    .getMXI18NString(
                                            (String) htmlLink,
                                            PropertyUtil
                                                    .getSchemaProperty(
                                                            context,
                                                            adminType),
                                            currentLanguage, "Range");
                                    displayBuffer.append(rangeI18NDisplayValue);
                                } else {
                                    displayBuffer.append(UINavigatorUtil
                                            .getAdminI18NString(context, adminType, (String) htmlLink,
                                                    currentLanguage));

                                }    
                                }
                            }
                                // With an alternate policy expression, the display text is rebuilt
                                // as alternate HTML. Each comma-separated piece gets the row's id
                                // as its link target; "A, B" gives two copies of id.
                                if (nextLevelExists == null || "".equals(nextLevelExists)) {
                                // no alternate policy expression
                            } else {

                                StringList stringList = FrameworkUtil.split(displayBuffer.toString(), ",");
                                hrefList = new StringList();
                                for (int j = 0; j < stringList.size(); j++) {
                                    hrefList.add(id);
                                }
                                // The alternate OID values take precedence over the row-id list
                                // when present.
                                if (subText2 == null || subText2.size() <= 0) {
                                    subText2 = hrefList;
                                }
                                displayBuffer.setLength(0);
                                    displayBuffer.append(getAlternateColumnHTML(context, i,
                                        map,
                                        stringList,
                                            finalObjectIconList,
                                        subText2,
                                        displayTextList,
                                        currentLanguage));
                            }
                        } else {
                             if (altExpr != null) {

                                if (!hasAccess) {
                                    textBuffer.append(noAccessMessage);
                                    displayBuffer.append(noAccessMessage);
                                } else {
                                    int j = 0;
                                    for (StringItr ItrDisplayTextFromByteArray = new StringItr(displayTextFromByteArray1); ItrDisplayTextFromByteArray
                                            .next();) {
                                        if (j > 0 && isMultiVal) {
                                            textBuffer.append("0x08 ");
                                            displayBuffer.append("0x08 ");
                                        } else if (j > 0) {
                                            textBuffer.append(", ");
                                            displayBuffer.append(", ");
                                        }
                                        j++;
                                        href = ItrDisplayTextFromByteArray.obj();
                                        textBuffer.append(("#DENIED!".equals(href)) ? noAccessMessage : href);
                                    }

                                    // The plain text keeps the joined values, while the display is
                                    // replaced by the alternate column HTML.
                                    displayBuffer.setLength(0);
                                    displayBuffer.append(getAlternateColumnHTML(context, i,
                                            map,
                                            displayTextFromByteArray1,
                                            finalObjectIconList,
                                            subText2,
                                            null,
                                            currentLanguage));

                                }
                            } else {
                                textBuffer.setLength(0);
                                for (int replaceById = 0; replaceById < displayTextFromByteArray1.size(); replaceById++) {
                                    href = (String) displayTextFromByteArray1.get(replaceById);
                                    if (href != null) {
                                        if( isMultiVal && replaceById > 0)
                                        {
                                            textBuffer.append("0x08 ");
                                        }
                                        else if (replaceById > 0) {
                                            textBuffer.append(", ");
                                        }
                                        textBuffer.append(href);
                                    }
                                }


                                displayBuffer.setLength(0);

                                if (columnType.equals("program")) {

                                    if (!hasAccess) {
                                        displayBuffer.append(noAccessMessage);

                                    }
                                    else{
                                    // Indexed by programIndex, not rowId, because rows without
                                    // access do not consume an entry.
                                    displayBuffer.append((String) ((HashMap) programHTMLOutputList[i]
                                            .get(programIndex)).get("DisplayValue"));
                                }
                                
                                } 
                                else {
                                    displayBuffer.append(textBuffer.toString());
                                }

                            }
                        }
                    }

                // For business object columns without a type/name/revision expression, a row
                // without read access shows only the no-access message, whatever was built above.
                if (!hasAccess && objectColumnExpressionList.contains("businessobject") && tableColumnObjectTNRExpression == false){
                     textBuffer.setLength(0);
                    displayBuffer.setLength(0);

                    displayBuffer.append(noAccessMessage);
                    textBuffer.append(noAccessMessage);
                }
                
                    createRowElement(context,
                                      mapInfo,
                                      rowRef,
                                      rowId,
                                      i,
                            textBuffer,
                                      displayBuffer,
                                      map,
                                      requireFreezeAlgorithm,
                            rootNode,
                                      finalObjectIconList,
                            columnEditAccessValueList,
                                      firstElement,
                                      objectColumnExpressionList,
                            displayTextFromByteArray1,
                                      columnValuesMap,
                                      integrationSessionData,
                                      searchString,
                                      isMultiVal,
                                      spnList, xmlSB, hasAccess,tableColumnObjectTNRExpression,json
                    );
    
            // increment the program index...
                // (program, checkbox, image and file columns need to do this)
    
                if(hasAccess &&  ((programHTMLOutputList[i]!=null && (objectColumnExpressionList.contains("programHTMLOutput")|| (columnType.equals("program"))))
                            || (checkboxHTMLOutputList[i] != null && (columnType.equalsIgnoreCase("checkbox")))
                            || (imageHTMLOutputList[i] != null && (columnType.equals("Image")))
                            || (fileHTMLOutputList[i]!=null && (columnType.equals("File")))))
                {
                    // Advanced only for rows with read access whose column has program, checkbox,
                    // image or file output. Entry n of that output is therefore read for the n-th
                    // such row, not for rowId n.
                    programIndex++;
                
            }
                } // for each row
    
                
                // All cells of this column are parsed in one pass. createRowElement appends each
                // cell's markup to xmlSB and its target element to spnList in the same order, so
                // parsed child n belongs to spnList entry n.
                if (spnList.size()>0)  {
                List<Element> convertedRows;
                try {
                    String s = xmlSB.toString();
                    xmlSB = new StringBuffer(UINavigatorUtil.makeWellFormedHTML(context, s));
                    Element root = builder.build(new StringReader("<root>"+xmlSB+"</root>")).getRootElement();
                        convertedRows = root.getChildren("spn");
                } catch (Exception e) {
                    // parse each spn on its own so that one bad cell does not spoil the others
                    String s = FrameworkUtil.findAndReplace(xmlSB.toString(), "</spn><spn>", String.valueOf(separator));
                    StringList xmlList = FrameworkUtil.split(s, String.valueOf(separator));
                    // Strips the outer tags so every piece is bare cell content. For example
                    // "<spn>a</spn><spn>b</spn>" becomes "a", separator, "b", which splits into
                    // "a" and "b".
                    if (xmlList.size()>0) {
                            firstElement = (String)xmlList.remove(0);
                            firstElement = FrameworkUtil.findAndReplace(firstElement, "<spn>", "");
                            xmlList.add(0, firstElement);
                            s = (String)xmlList.remove(xmlList.size()-1);
                            firstElement = FrameworkUtil.findAndReplace(s, "</spn>", "");
                            xmlList.add(xmlList.size(), firstElement);
                        }
                            convertedRows= new ArrayList<Element>();
                        for (int i2=0; i2<xmlList.size(); i2++) {
                            s = (String)xmlList.get(i2);
                            s = "<spn>"+s+"</spn>";
                            try {
                                    convertedRows.add(builder.build(new StringReader(s)).getRootElement());
                            } catch (Exception e1) {
                                    // An empty placeholder keeps convertedRows aligned with
                                    // spnList by index. The unparsable piece is decoded and added
                                    // to the original spn as plain text, and its iFH attribute is
                                    // dropped.
                                    convertedRows.add(builder.build(new StringReader("<spn/>")).getRootElement());
                                    firstElement = UIRTEUtil.htmlDecode(context,(String)xmlList.get(i2));
                                
                                Element spn = (Element)spnList.get(i2); 
                                spn.addContent(firstElement);
                                spn.removeAttribute("iFH");
                        }
                    }
                }
                    // Each parsed child is removed from its parsed parent before it is added to
                    // the original spn. JDOM refuses to add content that still has a parent.
                    for (int i2=0; i2<convertedRows.size(); i2++) {
                        Element spn = (Element)convertedRows.get(i2);
                        Element orig = (Element)spnList.get(i2);
                        Iterator items = spn.getContent().iterator();
                        while (items.hasNext()) {
                            Object o = items.next();
                            items.remove();
                            try {
                                // Text nodes fail this cast and are added by the catch instead.
                                // Content that is neither Element nor Text makes the second cast
                                // throw as well.
                                orig.addContent((Element)o);
                            } catch (Exception ex) {
                                // content that is not an Element is added as Text
                                orig.addContent((Text)o);
                            }
                        }
                    } // converting the spn elements to XML
                }
            } // for each column
        } catch (FrameworkException e)
        {
           // FrameworkException is passed on unchanged; any other exception is wrapped in one.
           e.printStackTrace();
            throw e;

        } catch (Exception e)
        {
            e.printStackTrace();
            throw new FrameworkException(e);
        }

        // Null when existing row elements were refreshed instead of building a new document.
        return document;
    }
}
