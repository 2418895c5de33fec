package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.UOMUtil;
import com.calnera.apps.domain.util.XSSUtil;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.jdom.Element;
import com.calnera.jdom.Text;
import com.calnera.jdom.input.SAXBuilder;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.ExpansionIterator;
import matrix.db.JPO;
import matrix.db.RelationshipWithSelect;
import matrix.util.StringList;

/**
 * The <code>UITableIndented</code> class is the XML generator class
 * for indented tables.
 *
 */
public class UITableIndented extends UITableCustom {

    /**
     * Returns one map per expanded connection with keys id, id[connection], type, level, direction
     * and relationship. When commandPI is given, it returns whatever list the "class:method"
     * program returns instead. Every failure reaches the caller as a FrameworkException.
     */
    protected MapList getObjects(Context context, HashMap requestMap, String objectId, String commandPI, String relationshipName, String typePattern) throws FrameworkException {
        //Gather the Common information early on in the method
        String strLanguage = getValue(requestMap, "languageStr");
        MapList objectList2 = new MapList(0);
        MapList objectList = new MapList();

        try {
            // Gather data
            String sDirection = getValue(requestMap, "direction");

            boolean blnJSScript = false;
            if ((commandPI != null) && (commandPI.length() > 0)) {
                blnJSScript = true;
            }

            BusinessObject businessObject = new BusinessObject(objectId);
            String filter       = "";
            String revFilter    = "revision==last";
            short recurseToLevel = 1;
            StringList busSelects = new StringList();
            StringList relSelects = new StringList();
            boolean getTo = false;
            boolean getFrom = false;

            // An empty direction means both directions. Any value other than "", "both", "to" or
            // "from" is rejected before any expansion.
            if (("".equals(sDirection)) || ("both".equals(sDirection))) {
                getTo = true;
                getFrom = true;
            } else if ("to".equals(sDirection)) {
                getTo = true;
            } else if ("from".equals(sDirection)) {
                getFrom = true;
            } else {
                throw (new FrameworkException("Direction '" + sDirection + "' unknown"));
            }

            if (blnJSScript) {
                String sMethodName = "";
                String sClassName = "";
                String sFullMethodName = commandPI;

                if ((sFullMethodName == null) || (sFullMethodName.length() == 0)) {
                    throw (new FrameworkException("Unable to get command info for : program"));
                }
                if (sFullMethodName != null) {
                    int index = sFullMethodName.indexOf(":");
                    // Only an index greater than 0 splits the name. With no colon, or a leading
                    // colon, nothing is invoked and an empty list is returned. The split is at the
                    // first colon: "a:b:c" gives class "a" and method "b:c".
                    if (index > 0) {
                        sClassName = sFullMethodName.substring(0, index);
                        sMethodName = sFullMethodName.substring(index + ":".length());
                        // params is the caller's request map itself, so objectId is written into
                        // that map.
                        HashMap params = requestMap;
                        params.put("objectId", objectId);

                        try {
                            // The class and method are validated before the program runs. A
                            // rejection surfaces as a FrameworkException carrying the original
                            // exception text.
                            FrameworkUtil.validateMethodBeforeInvoke(context,sClassName, sMethodName, "program");

                            objectList = (MapList)JPO.invoke(context, sClassName, new String[0], sMethodName, JPO.packArgs(params), MapList.class);
                        } catch(Exception ex) {
                            throw (new FrameworkException(ex.toString()));
                        }

                    }
                }
            } else {

                // Object fields
                busSelects.add("id");
                busSelects.add("type");
                //
                // Relationship fields
                relSelects.add("id");
                relSelects.add("to.id");
                relSelects.add("to.id[direction]");
                //
                MapList relList = null;
                short limitLevel = 0;

                String strExpandSelectLimitValue = null;
                try{
                    strExpandSelectLimitValue = EnoviaResourceBundle.getProperty(context, "emxFramework.FreezePane.ExpandSelectLimit");
                    if (strExpandSelectLimitValue == null || strExpandSelectLimitValue.length() == 0) {
                        strExpandSelectLimitValue = "0";
                    }
                }catch(FrameworkException fe) {
                    strExpandSelectLimitValue = "0";
                    throw (new FrameworkException(fe.toString()));
                }

                // A missing or empty limit becomes 0. A non-numeric value, or one outside the
                // short range, throws here and goes to the outer catch.
                limitLevel = (  new Short(strExpandSelectLimitValue)).shortValue();

                // Start transaction
                boolean getPreviousTransactionStatus = false;
                // The transaction covers only the expansion. The iterator is closed in the finally
                // block before the commit, and any failure reaches the outer catch, which aborts.
                ContextUtil.startTransaction(context, getPreviousTransactionStatus);
                // Expands one level, following only the last revision, with duplicates suppressed.
                ExpansionIterator expItr = businessObject.getExpansionIterator(context, relationshipName, typePattern, busSelects, relSelects,
                     getTo, getFrom, recurseToLevel, revFilter, filter, limitLevel, true,// preventDuplicates
                     false, (short)10, false);
                try {
                    String sTo = "to";
                    String sFrom = "from";
                    HashMap map;
                    while (expItr.hasNext()) {
                        // A new map is made per row because each one is kept in objectList.
                        // Reusing one map would make every entry the same object.
                        map = new HashMap(6);
                        RelationshipWithSelect relWithSelect = (RelationshipWithSelect)expItr.next();
                        relWithSelect.getSelectKeys();
                        relWithSelect.getSelectValues();
                        String relationshipDirection = relWithSelect.getSelectData("to.id[direction]");
                        String sDirTemp = "";
                        // When the selected to.id matches the target's id the row is labelled
                        // "from", otherwise "to".
                        if(relationshipDirection.equals(relWithSelect.getTargetSelectData("id"))) {
                            sDirTemp = sFrom;
                        } else {
                            sDirTemp = sTo;
                        }
                        String sType = relWithSelect.getTargetSelectData("type");
                        String sLevel = Short.toString(relWithSelect.getLevel());
                        String sRel = relWithSelect.getTypeName();
                        String sId = relWithSelect.getTargetSelectData("id");
                        String connectionId = relWithSelect.getSelectData("id");
                        MapList fieldsList = new MapList();
                        // Remember the data
                        map.put("id", sId);
                        map.put("id[connection]", connectionId);
                        map.put("type", sType);
                        map.put("level", sLevel);
                        map.put("direction", sDirTemp);
                        map.put("relationship", sRel);

                        objectList.add(map);
                    }
                }
                finally {
                    expItr.close();
                }

                // Close transaction
                ContextUtil.commitTransaction(context);

            } // end else if
            return objectList;
        }
        catch (Exception e) {
            // Abort runs for every exception in this method, including failures raised before the
            // transaction was started.
            ContextUtil.abortTransaction(context);
            throw (new FrameworkException(e.toString()));
        } // end catch
    }

    /**
     * Return the value of the data element 'total' for the <rows> tag
     *
     * @param rows element the <rows> element to augment
     * @param tableKey the key identifying the table data
     */
    public void getRowTotal(Element rows, String tableKey) {

        MapList objectList = getTableData(tableKey);
        MapList filteredObjectList = getFilteredObjectList(objectList);

        // The total counts the rows left after filtering, not the full table data.
        Integer total = new Integer(filteredObjectList.size());
        String sTotal = total.toString();

        // The total goes on a new nested rows child, not on the element passed in.
        Element elRows = new Element("rows");
        elRows.setAttribute("total", sTotal);

        rows.addContent(elRows);

     } // end of method


     /**
     * Return the ControlMap
     *
     * @param rows element the <rows> element to augment
     * @param tableKey the key identifying the table data
     */
    public void getTableControlMap(Element rows, String tableKey) {

        MapList objectList = getTableData(tableKey);
        Map controlMap = getControlMap(objectList);

        rows.addContent(explodeMap("tableControlMap", controlMap));

    } // end of method

     /**
     * Return the RequestMap
     *
     * @param rows element the <rows> element to augment
     * @param tableKey the key identifying the table data
     */
    public void getRequestMap(Element rows, String tableKey) {

        MapList objectList = getTableData(tableKey);
        Map requestMap = getRequestMap(objectList);

        rows.addContent(explodeMap("requestMap", requestMap));

    } // end of method

    /**
     * Return the List of Columns
     *
     * @param context the eMatrix <code>Context</code> object
     * @param rows element the <rows> element to augment
     * @param tableKey the key identifying the table data
     * @throws Exception
     */
    public void getColumns(Context context, Element rows, String tableKey) throws Exception {

        try {
            Element columns = new Element("columns");
    
                MapList columnList = getColumns(tableKey);
                int i = 0;
                HashMap column;
            HashMap requestMap = getRequestMap(tableKey);
            boolean isReadAccess  = true;
            
            String objectId = getValue(requestMap, "objectId");
            
          // Read access is checked only when show-access is enabled and objectId is a real object
          // id. Otherwise it stays true. Without read access, range values and checkbox choices
          // are not emitted.
          if (UIComponent.isShowAccessEnabled(context) && !UIUtil.isNullOrEmpty(objectId) && FrameworkUtil.isObjectId(context, objectId)) {
                DomainObject dObj = new DomainObject(objectId);
            isReadAccess = dObj.checkAccess(context, (short)0);
        }

                String freezePaneIndex = "";
    
                // User tables take their freeze pane index from customFreezePane.
                if (!(Boolean)requestMap.get("userTable")) {
                    freezePaneIndex = getValue(requestMap, "freezePane");
                } else {
                    freezePaneIndex = getValue(requestMap, "customFreezePane");
                }
    
                UIFormCommon formCommon = new UIFormCommon();
                String allowKeyableDates = "false";
        	    // If the property cannot be read, keyable dates stay off.
        	    try {
                allowKeyableDates = EnoviaResourceBundle.getProperty(context, "emxFramework.AllowKeyableDates");
        	    } catch(Exception e) {
        		allowKeyableDates = "false";
        	    }
                String sKeyableDateAttrs = "";
                String fieldCalendarFormat = "";
    
                int rowHeight = 16;
                // The default height is 16. A non-numeric rowHeight throws NumberFormatException,
                // which the final catch does not handle, so it leaves the method through the
                // throws clause.
                String height = getValue(requestMap, "rowHeight");
                if (!"".equalsIgnoreCase(height)) {
                    rowHeight = Integer.parseInt(height);
                }
    
                // Every loop below works on this merged list, not on columnList.
                MapList updatedColumnList = UITableIndentedUtil.configureForMergedCells(columnList, true, freezePaneIndex, requestMap);
            String sdateFormat ="";
            
            // Columns that are not on the second row
            MapList masterStructureColumnlist = new MapList();
            // Columns on row 2 are left out of all three lists. The view list also drops edit-only
            // columns and the edit list drops view-only ones. These lists feed the group header
            // col spans.
            Iterator masterColumnItr = updatedColumnList.iterator ();
            HashMap tempMap;
            while (masterColumnItr.hasNext()) {
            	tempMap = (HashMap)masterColumnItr.next();
            	String sRowNumber = getSetting(tempMap, "Row Number");
            	if(!"2".equals(sRowNumber)){
            		masterStructureColumnlist.add (tempMap);
            	}
            }
            // Columns shown in view mode
            MapList viewMapList = new MapList();
            Iterator columnItr = updatedColumnList.iterator ();
            while (columnItr.hasNext()) {
               HashMap columnMap1 = (HashMap)columnItr.next();
               String sDisplayColumn = getSetting(columnMap1, "Display Mode");
                String sRowNumber = getSetting(columnMap1, "Row Number");
               if (!"2".equals(sRowNumber) && (!"edit".equalsIgnoreCase(sDisplayColumn))) {
                 viewMapList.add(columnMap1);
               }
            }
    
            // Columns shown in edit mode
            MapList editMapList = new MapList();
            Iterator editColumnItr = updatedColumnList.iterator();
            while (editColumnItr.hasNext()) {
                HashMap editColumnMap = (HashMap)editColumnItr.next();
                String sDisplayColumn = getSetting(editColumnMap, "Display Mode");
                String sRowNumber = getSetting(editColumnMap, "Row Number");
                if (!"2".equals(sRowNumber) && (!"view".equalsIgnoreCase(sDisplayColumn))) {
                    editMapList.add(editColumnMap);
                }
            }
            while (i < updatedColumnList.size() ) {
                column = (HashMap)updatedColumnList.get(i);
                String strCheckFastExpansionField = "false";
                boolean blnUOMFieldFound = formCommon.isUOMAttributeField(column);
                // UOM columns are forced to a textbox with the DB unit as default unit before
                // Input Type is read. They therefore always count as having an input type.
                if (blnUOMFieldFound) {
                    // Added for UOM related implementation
                    String dbUnitValue = getValue(column, "DB Unit");
                    modifySetting(column, "Input Type", "textbox");
                    modifySetting(column, "Default Unit", dbUnitValue);
                    modifySetting(column, "Dynamic URL", "disable");
                }
    
                strCheckFastExpansionField = "false";
                String strDynamicURL = "";
                String fieldID = getSetting(column, "Column Type");
                String strWidth = getSetting(column, "Width");
                // A width of 0 or less becomes "150". A non-numeric width throws
                // NumberFormatException.
                if (!"".equals(strWidth)) {
                  int iWidth = Integer.parseInt(strWidth);
                  if (iWidth <= 0) modifySetting(column, "Width", "150"); 
                }

                if (fieldID.equalsIgnoreCase("Image")) {
                    modifySetting(column, "Dynamic URL", "disable");
                }
    
                if(fieldID.equalsIgnoreCase("programHTMLOutput")){
                        modifySetting(column, "Dynamic URL", "disable");
                }
    
                  // Input Type is read here, before the editable default below writes "textbox",
                  // so in this pass an editable column with no input type still counts as empty at
                  // the next check. The value is read again further down, after all of these
                  // adjustments.
                  String strInputType = getSetting(column, "Input Type");
                String sRegisteredSuite = getSetting(column,"Registered Suite");
                // Null Input Type marks an input type that was only defaulted. It is checked below
                // to build checkbox choices.
                if (formCommon.isFieldEditable(column)) {
                    if ((strInputType == null) || (strInputType.length() == 0)) {
                        modifySetting(column, "Input Type", "textbox");
                        modifySetting(column, "Null Input Type", "true");
                    }
                }

                if ((strInputType != null) && (strInputType.length() > 0))  {
                    if ((!"textbox".equals(strInputType)) && (!"textarea".equals(strInputType))) {
                        modifySetting(column, "Dynamic URL", "disable");
                    }
                }

                String strRangeProgram = getSetting(column, "Range Program");
                if (strRangeProgram.length() > 0) {
                     modifySetting(column, "Dynamic URL", "disable");
                }

                String strRowGrpgRangePrm = getSetting(column, "Row Grouping Range Program");
                 boolean blnRowGrouping = false;
                if ((strRowGrpgRangePrm != null) && (strRowGrpgRangePrm.length() > 0)) {
                    blnRowGrouping = true;
                    modifySetting(column, "Dynamic URL", "disable");
                }

                Element columnEl = new Element("column");
                columnEl.setAttribute("name", getName(column));
                columnEl.setAttribute("type", fieldID);
                String strLabel =  getLabel(column);
                if(strLabel.indexOf("img") > -1 && strLabel.indexOf("src") > -1) {
                	Element imageHeaderEl = new Element("imageHeader");
                	  List content = null;
                	  Object objContent = null;
                	try
                	{
                		SAXBuilder parser = new SAXBuilder();
        		
                		// The label is parsed as markup, so DOCTYPE declarations are refused and
                		// external general and parameter entities are not resolved.
                		parser.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
                		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                		
                		// The label is wrapped in a span so that mixed text and several image tags
                		// still form one root element.
                		Element e = parser.build(new StringReader("<span>"+strLabel+"</span>")).getRootElement();
                		content = e.getContent();
                		if(content.size() > 0) {
                			java.util.Iterator iter = content.iterator();
                			// Each node is detached from the parsed document before it is added,
                			// because a JDOM node can have only one parent. A text node fails the
                			// Element cast and is added as Text. Any other node type fails both
                			// casts, and the outer catch then appends the raw label as well.
                			while(iter.hasNext()) {
						objContent = iter.next();
                				iter.remove();
                		try {
						imageHeaderEl.addContent((Element)objContent);
                		}
                		catch(Exception e1) {
						imageHeaderEl.addContent((Text)objContent);
                      }
                			}
                		}                                               
                		else {
						imageHeaderEl.addContent((Element)(e.clone()));
                	}
                	}
                	catch(Exception ex){
                		// If the label does not parse, the raw label text becomes the header
                		// content instead.
                		imageHeaderEl.addContent(strLabel);
                		
                	}
                	// For image labels only, double quotes in the label attribute become single
                	// quotes.
                	columnEl.setAttribute("label", FrameworkUtil.findAndReplace(strLabel, "\"", "'"));
                	columnEl.addContent(imageHeaderEl);
                }
                else {
                	columnEl.setAttribute("label", strLabel);
                }

                // Export added
                columnEl.setAttribute("export", String.valueOf(isColumnExport(column)));

                String strManualEditFlag = getSetting(column, "Allow Manual Edit");
                // Date fields follow the keyable dates property
                if("date".equals(getSetting(column, "format"))) {
                	fieldCalendarFormat = allowKeyableDates;
                }
               
                // Only alphanumeric fields keep the dynamic URL
                if (!isAlphanumericField(column)) {
                    modifySetting(column, "Dynamic URL", "disable");
                }
    
                // Allows manually editing the date using the keyboard
                if (((fieldCalendarFormat != null) && ("true".equalsIgnoreCase(fieldCalendarFormat))) || ((strManualEditFlag != null) && ("true".equalsIgnoreCase(strManualEditFlag)))) {
                    columnEl.setAttribute("AllowManualEdit", "true");
                }
    
                String hRef = getHRef(column);
    
                if ((hRef != null) && (hRef.length() > 0)) {
                    String portalMode = (String)requestMap.get("portalMode");
                    if (portalMode != null && "true".equalsIgnoreCase(portalMode)) {
                    	hRef += "&portalCmdName=" + XSSUtil.encodeForURL(context,(String)requestMap.get("portalCmdName"));
                    }
                    String otherTollbarParams = (String)requestMap.get("otherTollbarParams");
                      if (otherTollbarParams != null && !"".equals(otherTollbarParams)) {
                        // Every listed parameter except treeLabel and isStructure is appended with
                        // its request value. The full original list, skipped names included, is
                        // appended once only if at least one name was used. For example
                        // "a,treeLabel" gives "&a=<value>&otherTollbarParams=a,treeLabel",
                        // URL-encoded.
                        StringList listToolbarInputs = FrameworkUtil.split(otherTollbarParams,",");
                          String strPropName = "";
                        String strOTollbarParams = "";
                         for (int j=0; j < listToolbarInputs.size(); j++) {
                             strPropName  = (String)listToolbarInputs.get(j);
                               if (strPropName.equals("treeLabel") || strPropName.equals("isStructure"))
                                    continue;
                               if ("".equals(strOTollbarParams)) {

                                      strOTollbarParams += strPropName;
                                   } else {
                                      strOTollbarParams += "," + strPropName;
                                 }
                                hRef += "&" + strPropName + "=" + XSSUtil.encodeForURL(context,(String)requestMap.get(strPropName));
                            }
                             // strOTollbarParams only serves as the "something was appended" flag.
                             // The unfiltered otherTollbarParams is what gets encoded.
                             if (!"".equals(strOTollbarParams)) {
                                hRef += "&otherTollbarParams=" +XSSUtil.encodeForURL(context,otherTollbarParams);
                       }
                      }
                    columnEl.setAttribute("href", hRef);
                }
    
                String alt = getAlt(column);
                if ((alt != null) &&(alt.length() > 0)) {
                    columnEl.setAttribute("alt", alt);
                }
    
                String strRangeHelperURL = formCommon.getRangeHelperURL(column);
                String sHref = "";
                if ((strRangeHelperURL != null) && (strRangeHelperURL.length() > 0)) {
    
                    sHref = UINavigatorUtil.parseHREF(context, strRangeHelperURL, sRegisteredSuite);
    
                    if ((sHref != null) && (sHref.length() > 0)) {
                        columnEl.setAttribute("rangeHref", sHref);
                    }
                    // The range is stored on the column even when the parsed href is empty.
                    column.put("range", sHref);
                }
    
                String strExpression = "";
                  if (fieldID.equals("businessobject")) {
                    strExpression = getBusinessObjectSelect(column);
                    columnEl.setAttribute("expression", strExpression);
                    columnEl.setAttribute("typeofColumn", "businessobject");
                } else if (fieldID.equals("relationship")) {
                    strExpression = getRelationshipSelect(column);
                    columnEl.setAttribute("expression", strExpression);
                    columnEl.setAttribute("typeofColumn", "relationship");
                } else if ((fieldID.equals("program") || fieldID.equals("programHTMLOutput"))) {
                    
                      // When both expressions are present, the relationship select wins because it
                      // is set last.
                      if (column.get("expression_businessobject") != null) {
                        strExpression = getBusinessObjectSelect(column);
                          columnEl.setAttribute("expression", strExpression);
                            columnEl.setAttribute("typeofColumn", "businessobject");
                      }
                        if (column.get("expression_relationship") != null) {
                        strExpression = getRelationshipSelect(column);
                         columnEl.setAttribute("expression", strExpression);
                           columnEl.setAttribute("typeofColumn", "relationship");
                      }
                } else if (fieldID.equals("checkbox")) {
                    columnEl.setAttribute("typeofColumn", "checkbox");
                }

                // Dynamically determine if we should make the field editable.
                // If the read expression is not a pure attribute, then make if non-editable
                if (!("".equals(strExpression))) {
                    // A plain attribute select keeps the dynamic URL only for string attributes
                    // without a choice list.
                    if (UOMUtil.isSimpleAttributeExpression(strExpression)) {
                        String sAttrName = UOMUtil.getAttrNameFromSelect(strExpression);
                        AttributeType attType = new AttributeType(sAttrName);
                        if (!"string".equalsIgnoreCase(attType.getDataType(context))) {
                            modifySetting(column, "Dynamic URL", "disable");
                        }
                        StringList checkalternate = attType.getChoices();
                        if (checkalternate != null) {
                                modifySetting(column, "Dynamic URL", "disable");
                        }
                    } else {
                        String strExpressionFieldName = strExpression;
                        int x = strExpression.lastIndexOf(".");
                        if (x != -1) {
                            strExpressionFieldName = strExpressionFieldName.substring(x);
                        }
                        if (!"description".equalsIgnoreCase(strExpressionFieldName)) {
                            // The expression is not a single attribute.  So disable fast-update
                            modifySetting(column, "Dynamic URL", "disable");
                        }
                    }
                }


		// Determine input type before giving the range values
		String strInputTypeLater = getSetting(column, "Input Type");
		String strLanguage = getValue(requestMap, "languageStr");
		String sortDirection = getSetting(column, "Sort Direction");

              // Range values are fetched only with read access, and only when the column has an
              // input type or uses row grouping.
              if(isReadAccess && ( (((strInputTypeLater != null) && (strInputTypeLater.length() > 0))) || blnRowGrouping) ){
                   Map rangeValues = formCommon.getRangeValues(context, requestMap, getValue(requestMap, "objectId"),
                                getValue(requestMap, "relId"), column, strLanguage);

                   if ((rangeValues != null) && (rangeValues.size() > 0)) {
                        boolean blnSortable = false;
                        
                        String sAttributeSortType = getValue(column, "Attribute Sort Type");
                        // The literal string "null" counts as no sort type, just like an empty
                        // one.
                        if (sAttributeSortType != null && !"".equals(sAttributeSortType) && !"null".equals(sAttributeSortType)) {
                            blnSortable = true;
                        }

                        if (blnRowGrouping) {
                            if ("true".equalsIgnoreCase(getSetting(column, "Sortable")) && blnSortable) {
                              columnEl.addContent(explodeSortMap("GroupedRangeValues", rangeValues, sAttributeSortType,sortDirection));
                          } else {
                              columnEl.addContent(explodeMap("GroupedRangeValues", rangeValues));
                          }
                      }  else if (blnSortable) {
                          columnEl.addContent(explodeSortMap("RangeValues", rangeValues, sAttributeSortType,sortDirection));
                        }else {
                          columnEl.addContent(explodeMap("RangeValues", rangeValues));
                      }
                   }
                }// end of if

                // Choices are read by switching Input Type to checkbox and adding a temporary
                // field_choices entry. Both are undone below, after the boolean check that needs
                // them.
                String flag = getSetting(column, "Null Input Type");
                // If boolean do not put Boolean choices column
                if (isReadAccess && (("true".equalsIgnoreCase(flag)) || ("checkbox".equalsIgnoreCase(strInputTypeLater)))) {
                    String strObjectIdBool   = getValue(requestMap, "objectId");
                    String strRelIdBool  = getValue(requestMap, "relId");
                    Map rangeValuesBool = null;
                    StringList strListChoices = new StringList();
                    String strInputTypeOriginal = getSetting(column, "Input Type");
                    modifySetting(column, "Input Type", "checkbox");
                    try {

                        rangeValuesBool = formCommon.getRangeValues(context, requestMap, strObjectIdBool, strRelIdBool, column, strLanguage);
                        if ((rangeValuesBool != null) && (rangeValuesBool.size() > 0)) {
                            Iterator keyItr = rangeValuesBool.keySet().iterator();
                            while (keyItr.hasNext()) {
                                strListChoices.add(rangeValuesBool.get(keyItr.next()));
                            }
    
                          }
                          } catch(Exception e) {
                         }
                    column.put("field_choices", strListChoices);
                    HashMap mapDummy = new HashMap();
			if (formCommon.isBooleanRangeAttribute(column,"emxFramework.UIFreezePane.Checkbox.BooleanValues",mapDummy)){
				columnEl.setAttribute("BooleanAttribute", "true");
				columnEl.setAttribute("BooleanMatch",(String)mapDummy.get("BooleanMatch"));
				// A matching boolean range attribute is restored with Input Type "boolean" rather
				// than its original value.
				strInputTypeOriginal = "boolean";
			}
    
                    column.remove("field_choices");
                    modifySetting(column, "Input Type", strInputTypeOriginal);
                }

                // Set the GroupHeader Col span
                try {
                    String sSplit = (String)requestMap.get("split");
                    // An absent or empty split is treated as "1".
                    if ("".equals(sSplit) || sSplit == null) {
                        sSplit = "1";
                    }
                    String sDelimiter = "";
                    String strGroupHeader = getSetting(column,"Group Header");
                    String strALTypePropertyFile = UINavigatorUtil.getStringResourceFileId(context, sRegisteredSuite);
                    if ((strGroupHeader != null) && (strGroupHeader.length() > 0)) {
                        // Group Header is replaced by its localized text from the suite's string
                        // resource file.
                        modifySetting(column, "Group Header", EnoviaResourceBundle.getProperty(context, strALTypePropertyFile,new Locale(strLanguage), strGroupHeader));
                        int iColSpan = 0;
                        // the column belongs to the structure
                        if ("1".equals(getSetting(column,"Row Number"))) {
                              iColSpan = getGroupHeaderColspan(context, masterStructureColumnlist, column, sSplit, tableKey);
                             String sDisplayCol = getSetting(column, "Display Mode");
                              if (!"edit".equalsIgnoreCase(sDisplayCol)) {
                                  int iViewColSpan = getGroupHeaderColspan(context, viewMapList, column, sSplit, tableKey);
                                modifySetting(column, "View Col Span", (new Integer(iViewColSpan)).toString());
                              }
                              if (!"view".equalsIgnoreCase(sDisplayCol)) {
                                int iEditColSpan = getGroupHeaderColspan(context, editMapList, column, sSplit, tableKey);
                                 modifySetting(column, "Edit Col Span", (new Integer(iEditColSpan)).toString());
                           }
                        modifySetting(column, "Col Span", (new Integer(iColSpan)).toString());
                        } 
                    } // if GroupHeader is not null
                }
                  catch(Exception e){
                      // Any failure while computing group headers is printed and rethrown as a
                      // FrameworkException.
                      e.printStackTrace(System.out);
                      throw(new FrameworkException(e.toString()));
                }
                HashMap mapUOMValues = new HashMap();
                if (blnUOMFieldFound) {
                    modifySetting(column, "UOMAssociated", Boolean.valueOf(blnUOMFieldFound).toString());
                    // UOM columns must carry a DB UnitList. Each unit is stored as a setting keyed
                    // by its localized name, with spaces turned into underscores for the lookup,
                    // so "Square Meter" is looked up as "Square_Meter".
                    StringList alDimensionNamesValues = (StringList)column.get("DB UnitList");
                    if (alDimensionNamesValues.size() > 0) {
                        alDimensionNamesValues.sort();
                        for (int j=0; j < alDimensionNamesValues.size(); j++) {
                            String strValue = (String)alDimensionNamesValues.get(j);
                            String strUOMRangeValue = i18nNow.getDimensionI18NString(FrameworkUtil.findAndReplace(strValue," ","_"), strLanguage);
    
                            modifySetting(column, strUOMRangeValue, strValue);
                            mapUOMValues.put(strUOMRangeValue,strValue);
                        }
    
                        columnEl.addContent(explodeSortMap("RangeValues", mapUOMValues, "string",sortDirection));
                    }
                }
                // Get all the settings in a Map
                Map map = getSettings(column);
                String strColumnIcon = (String)map.get("Column Icon");
                  if (strColumnIcon != null && strColumnIcon.length() > 0) {
                    strColumnIcon = UINavigatorUtil.parseHREF(context, strColumnIcon, sRegisteredSuite);
                    map.put("Column Icon", strColumnIcon);
                }
    
                columnEl.addContent(explodeMap("settings", getSettings(column)));

                        // default values
                        Map defaultMap = (Map)column.get("_default_");
                        if (defaultMap != null) {
                            // Double quotes in default values are escaped with a backslash.
                            columnEl.setAttribute("defNewValue", FrameworkUtil.findAndReplace(getValue(defaultMap, "Default_AddNewRow"), "\"", "\\\""));
                            columnEl.setAttribute("defExnValue", FrameworkUtil.findAndReplace(getValue(defaultMap, "Default_ExistingRow"), "\"", "\\\""));
                            columnEl.setAttribute("defNewDisplayValue", FrameworkUtil.findAndReplace(getValue(defaultMap, "Default_AddNewRow_Display"), "\"", "\\\""));
                            columnEl.setAttribute("defExnDisplayValue", FrameworkUtil.findAndReplace(getValue(defaultMap, "Default_ExistingRow_Display"), "\"", "\\\""));
                        }

            // Add the column to the list
            columns.addContent(columnEl);
            i = i + 1;
            }
                // Row Height - +4 is an approximate value to minimize scrolling
                rows.addContent(createSetting("rowHeight", (new Integer(rowHeight + 4)).toString()));
    
                // Add the list of columns to the rows list
                rows.addContent(columns);


        }catch(FrameworkException ex) {
                  // A FrameworkException is rethrown unchanged. Other exceptions pass through the
                  // throws clause.
                  throw(ex);
        }
    } // end of method

  } // end of class
